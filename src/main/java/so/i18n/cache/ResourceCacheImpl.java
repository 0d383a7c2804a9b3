package so.i18n.cache;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Resource cache that reads bundles with ResourceBundle and keeps a copy of each on disk, one file
 * a key (save of its map), written by a background thread once start has been called.
 */
public class ResourceCacheImpl extends AbstractResourceCache {

	/**
	 * Folder for the disk copies. Each file is named by its key's toString as it stands, so keys
	 * with equal strings share one file.
	 */
	private final File dir;

	/**
	 * Set once by _start; a later call finds it non-null and returns without a second thread.
	 */
	private Thread writer;

	public ResourceCacheImpl(File dir) {
		this.dir = dir;
	}

	private File file(ResourceKey key) {
		return new File(dir, key.toString());
	}

	private static void log(Throwable thr) {
		Logger.getLogger(ResourceCacheImpl.class.getName()).log(Level.SEVERE, null, thr);
	}

	/**
	 * With cache set, a disk copy for the key or its nearest parent wins over a fresh load. A
	 * missing bundle returns null, and its key string is remembered so it is never looked up
	 * again.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected synchronized Map<String, Object> getResource(ResourceKey key, boolean cache) {

		if (missing.contains(key.toString()))
			return null;

		if (cache) {
			ResourceItem item = citems.get(key);
			// The disk is searched only when no cached item is held for this key.
			ResourceKey ck = item == null ? _findExistingOnCache(key) : null;
			if (ck != null) {
				try {
					byte[] b = Files.readAllBytes(file(ck).toPath());
					Object[] o = load(b, false);
					if (o != null) {
						// The item keeps the key its file was found under, which may be a parent
						// of the key asked for.
						item = new Item(ck, (Map<String, Object>) o[0], b);
						citems.put(key, item);
					}
				} catch (IOException ex) {
					// A failed read is logged and the lookup goes on with items as though no file
					// existed.
					log(ex);
				}
			}
			if (item != null)
				return item.getResource();
		}

		ResourceItem item = items.get(key);
		if (item != null)
			return item.getResource();

		ResourceKey dk = _findExistingOnCache(key);
		try {
			item = load(key, dk);
		} catch (MissingResourceException ex) {
			missing.add(key.toString());
			return null;
		}

		ResourceKey rk = item.getRealKey();
		items.put(rk, item);
		// A fallback load, say fr_CA answered by fr, is stored under fr with a link under fr_CA,
		// so both keys hit next time.
		if (!rk.equals(key))
			items.put(key, new ResourceItemLink(item));

		updateDiskCache(item, dk);

		return item.getResource();
	}

	/**
	 * Falls back only to the key's own parents, never to the default locale.
	 */
	@Override
	protected ResourceItem load(ResourceKey key, ResourceKey dk) throws MissingResourceException {

		ResourceBundle rb = ResourceBundle.getBundle(key.getBase(), key.getLocale(),
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));

		Map<String, Object> map = new HashMap<String, Object>();
		// keySet includes keys inherited from parent bundles, so the map is flattened.
		for (String k : rb.keySet())
			map.put(k, rb.getObject(k));

		// rb.getLocale() is the locale actually found, which becomes the real key.
		return new Item(new ResourceKey(key.getBase(), rb.getLocale()), map, save(map));
	}

	/**
	 * The key, or the nearest of its parents, that has a file in the disk folder; null where none
	 * has.
	 */
	@Override
	protected ResourceKey _findExistingOnCache(ResourceKey key) {

		for (ResourceKey k = key; k != null; k = k.getParent())
			if (file(k).isFile())
				return k;

		return null;
	}

	@Override
	protected byte[] _getResourceCache(String base, Locale l) {

		// With cache false, the bytes come from the loaded bundle, never from a disk copy.
		return save(getResource(new ResourceKey(base, l), false));
	}

	@Override
	protected synchronized void _start() {

		if (writer != null)
			return;

		started = true;
		writer = new Thread(new Runnable() {
			@Override
			public void run() {
				startPvt();
			}
		}, "ResourceCacheImpl");
		// Daemon, so it never keeps the JVM alive; anything still queued at exit may not reach
		// disk.
		writer.setDaemon(true);
		writer.start();
	}

	/**
	 * Writes each item handed to at into its file and removes the file of each key, until getAt
	 * gives null.
	 */
	@Override
	protected void startPvt() {

		for (Object o = getAt(); o != null; o = getAt()) {
			try {
				if (o instanceof ResourceItem) {
					ResourceItem item = (ResourceItem) o;
					byte[] b = save(item.getResource());
					if (b != null) {
						// Written beside and moved in place, so a reader never sees half a file.
						Path target = file(item.getRealKey()).toPath();
						// The folder is recreated when absent. The temp file sits in the same
						// folder because an atomic move needs one file store.
						Path tmp = Files.createTempFile(Files.createDirectories(dir.toPath()), null, null);
						Files.write(tmp, b);
						Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
					}
				} else if (o instanceof ResourceKey) {
					// A key means its file is dropped; a file already gone is no error.
					Files.deleteIfExists(file((ResourceKey) o).toPath());
				}
			} catch (IOException ex) {
				// One failed write is logged, and the loop goes on with the next object.
				log(ex);
			}
		}
	}

	/**
	 * A loaded map with the key it was really loaded under; its hash is the MD5 digest of the
	 * saved map.
	 */
	private static class Item implements ResourceItem {

		private final ResourceKey realKey;
		private final Map<String, Object> resource;
		private final byte[] hash;

		Item(ResourceKey realKey, Map<String, Object> resource, byte[] saved) {
			this.realKey = realKey;
			this.resource = resource;
			this.hash = saved == null ? null : md5(saved);
		}

		private static byte[] md5(byte[] b) {
			try {
				return MessageDigest.getInstance("MD5").digest(b);
			} catch (NoSuchAlgorithmException ex) {
				// Every Java platform must provide MD5, so this is not expected.
				throw new IllegalStateException(ex);
			}
		}

		@Override
		public ResourceKey getRealKey() {
			return realKey;
		}

		@Override
		public Map<String, Object> getResource() {
			return resource;
		}

		@Override
		public byte[] getHash() {
			return hash;
		}
	}
}
