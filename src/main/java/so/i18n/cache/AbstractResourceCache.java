/*
 * Holds one process-wide cache implementation behind static methods that forward to it, along with
 * helpers that subclasses share. Items to store and keys to drop go through a producer/consumer
 * queue: at() adds elements and wakes waiters, and getAt() blocks until an element arrives or the
 * cache is stopped. save and load turn maps into gzip-compressed Java serialization bytes and back
 * again. setInstance must be called before any static forwarding method.
 */
package so.i18n.cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Queue;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class AbstractResourceCache {

	/**
	 * The one instance that every static method forwards to; until setInstance runs it is null,
	 * and a forwarding call then throws NullPointerException.
	 */
	private static AbstractResourceCache instance;


	protected final Map<ResourceKey, ResourceItem> items = new HashMap<>();
	protected final Map<ResourceKey, ResourceItem> citems = new HashMap<>();

	protected final Set<String> missing = new HashSet<>();

	/**
	 * Work queue shared by at() producers and getAt() consumers; every access to it is
	 * synchronized on this cache object.
	 */
	protected final Queue<Object> atElements = new ArrayDeque<Object>();

	protected boolean stopped = false;

	/**
	 * Static, so all instances share it; at() silently discards elements while it is false.
	 */
	protected static boolean started = false;


	public static AbstractResourceCache  getInstance() {
		return instance;
	}


	public static void setInstance(AbstractResourceCache   cr) {
		instance = cr;
	}


	protected abstract void _start();

	public static void start() { 

		getInstance()._start(); 
	} 

	protected abstract void startPvt();


	protected abstract byte[] _getResourceCache(String base, Locale l);


	public static byte[] getResourceCache(String base, Locale l) {
		return getInstance()._getResourceCache(base, l);
	} 


	/**
	 * Enqueues under the cache's monitor, then wakes every thread blocked in getAt().
	 */
	protected void at(Object o) { 

		synchronized (this) {

			if (!started)
				return;

			if (!atElements.offer(o))
				throw new IllegalStateException("Cannot add element to Queue");

			notifyAll();
		}
	}


	/**
	 * Blocks until an element is queued or stopped is set, and swallows interrupts and waits
	 * again; returns null only once stopped and the queue is drained, so work queued before a stop
	 * is still handed out.
	 */
	protected Object getAt() {

		synchronized (this) {

			while (!stopped && atElements.isEmpty())
				try {
					wait();
				} catch (InterruptedException ex) {
				}

			if (stopped && atElements.isEmpty()) 
				return null;

			return atElements.poll();
		}
	}


	protected abstract ResourceKey _findExistingOnCache(ResourceKey key);


	private static ResourceKey findExistingOnCache(ResourceKey key) {
		return getInstance()._findExistingOnCache(key);
	}


	protected abstract ResourceItem load(ResourceKey key, ResourceKey dk) throws MissingResourceException;

	/**
	 * When the item was resolved from a shorter key than the one requested, the requested key's
	 * disk entry is queued for removal before the item: real key "app_it", requested "app_it_IT",
	 * prefix matches, so removeDiskCache("app_it_IT") runs first.
	 */
	protected void updateDiskCache(ResourceItem item, ResourceKey dk) { 

		ResourceKey rk = item.getRealKey();
		if (dk != null && !rk.equals(dk)) {
			String srk = rk.toString();
			String sdk = dk.toString();
			if (sdk.startsWith(srk))
				removeDiskCache(dk);	
		}

		at(item);
	}


	/**
	 * Removal is requested by queuing the key itself on the same queue that carries ResourceItem
	 * objects.
	 */
	protected void removeDiskCache(ResourceKey dk) {

		at(dk);
	}

	/**
	 * Serializes the map through a buffer into gzip into a byte array; close() flushes the buffer
	 * and writes the gzip trailer, so the bytes are read only after it. Logs and returns null on
	 * IOException.
	 */
	protected byte[] save(Map<?, ?> map) {
		try {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			BufferedOutputStream bos = new BufferedOutputStream(new GZIPOutputStream(baos));
			ObjectOutputStream   out  = new ObjectOutputStream(bos);

			out.writeObject(map);
			out.close();

			return baos.toByteArray();

		} catch (IOException ex) {
			Logger.getLogger(AbstractResourceCache.class.getName()).log(Level.SEVERE, null, ex);
		}

		return null;
	}

	protected abstract Map<String, Object> getResource(ResourceKey key, boolean cache);



	public static Map<String, Object> getResource(String base, Locale l) {

		return getResource(base, l, false);
	}


	public static Map<String, Object> getResource(String base, Locale l, boolean cache) {

		ResourceKey key = new ResourceKey(base, l);
		return instance.getResource(key, cache);
	}



	/**
	 * Does nothing unless the exact key is cached; otherwise removes every item whose key string
	 * starts with this key's string, so clearing "app_it" also drops "app_it_IT".
	 */
	protected void cleanCache(ResourceKey key) {

		ResourceItem item = items.get(key);

		if (item == null)
			return;

		String s = key.toString();
		Iterator<ResourceKey> iter = items.keySet().iterator();
		while (iter.hasNext()) {
			ResourceKey _key = iter.next();
			
			String s1 = _key.toString();
			
			if (!s1.equals(s) && !s1.startsWith(s))
				continue;
			
			iter.remove();
		}
	}



	public static void cleanCache(String base, Locale l) {

		// A null locale clears the whole base, from its root key.
		ResourceKey key = new ResourceKey(base, l == null ? Locale.ROOT : l);

		getInstance().cleanCache(key);
	}



	/**
	 * Reads one object, or three in order when ext is true, from gzip-compressed serialized bytes;
	 * logs and returns null if the stream is unreadable or a class cannot be found.
	 */
	public static Object[] load(byte[] b, boolean ext) {

		try {

			ByteArrayInputStream bais = new ByteArrayInputStream(b);                                       
			BufferedInputStream bis = new BufferedInputStream(new GZIPInputStream(bais));

			ObjectInputStream in = new ObjectInputStream(bis);
			Object[] retval = new Object[ext ? 3 : 1];


			retval[0] = in.readObject(); 

			if (ext) {

				retval[1] = in.readObject(); 
				retval[2] = in.readObject(); 

			}

			return retval;


		} catch (IOException ex) {
			Logger.getLogger(AbstractResourceCache.class.getName()).log(Level.SEVERE, null, ex);
		} catch (ClassNotFoundException ex) {
			Logger.getLogger(AbstractResourceCache.class.getName()).log(Level.SEVERE, null, ex);
		}

		return null;

	}

	
}
