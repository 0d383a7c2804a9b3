package so.i18n.cache;

import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import so.i18n.Translator;
import so.util.collections.EnumerationIter;

/** 
 * A <code>Resource</code> is the collection of keys and messages.
 * This implementation is to be used instead of the standard <CODE>ResourceBundle</CODE>.
 * Calling <CODE>getResource(String messages)</CODE> returns a <CODE>Resource</CODE> that contains 
 * the keys and messages of the resource bundle named baseName+"_"+current locale of the translator.
 * For example, if the current locale is <CODE>it_IT</CODE>, <CODE>getResource("test")</CODE> will load keys and 
 * messages from the resource bundle named "test_it_IT".
 * <br>
 * In a similar way, calling <CODE>getResource("test",new Locale("fr"))</CODE> will load keys and 
 * messages from the resource bundle named "test_fr".
 * <br>
 * More than one <CODE>getResource</CODE> can be called for the same Resource "messages",
 * then after the first, subsequent calls will simply return the Resource already loaded.
 */
public class Resource extends ResourceBundle {

	/**
	 * Cached by baseName + "_" + locale; for example, "test" with it_IT gives "test_it_IT".
	 */
	private static final Map< String, Resource> COLLECTION = new HashMap< String, Resource>();
	private static final ReentrantReadWriteLock LOCK = new ReentrantReadWriteLock();
	
	public static void clearResource(String baseName) {
		clearResource(baseName, Locale.getDefault());

	}
	
	public static void clearResource(String baseName, Locale locale) {
		String fullName = baseName + "_" + locale.toString();
		
		try {
			LOCK.writeLock().lock();
			COLLECTION.remove(fullName);
		} finally {
			LOCK.writeLock().unlock();
		}
	}
	
	/**
	 * Returns a Resource generated with the resource bundle for baseName, and the current locale of the translator.
	 * example: if  baseName = "test"
	 * the resource bundle read is "test_"+ current locale
	 * if locale is it_IT will be read the resource test_it_IT 
	 * 
	 * @param baseName
	 *          base name of resource bundle ex: "test" , and sequently it will load a file named test_it_IT
	 *@return Resource the array of key-value-pars 
	 */
	public static Resource getResource(String baseName) throws MissingResourceException {
		  return getResource(baseName, false);
	}
	
	public static Resource getResource(String baseName, boolean cache) {
		  return getResource(baseName
				  , Translator.getTranslator().getCurrentLocale(), cache);
	}
  
	/**
	 * Returns a Resource generated with the resource bundle for baseName, and the locale specified.
	 * example: if  baseName = "test"
	 * the resource bundle read is "test_"+ locale
	 * if locale is it_IT will be read the resource test_it_IT 
	 *  
	 * @param baseName
	 *          base name of resource bundle ex: "test" 
	 *@param locale 
	 *@return Resource the array of key-value-pars 
	 */
	public static Resource getResource(String baseName, Locale locale) throws MissingResourceException {
		return getResource(baseName, locale, false);
	}
	
	public static Resource getResource(String baseName, Locale locale, boolean cache) throws MissingResourceException {

		String fullName = baseName + "_" + locale.toString();
		
		try {

			LOCK.readLock().lock();
		
			Resource result = COLLECTION.get(fullName);

			// A Resource built with cache=true is returned only to callers that also ask for
			// cache; others fall through and build a fresh one.
			if (result != null && (cache || !result.isCache()))
				return result;
		} finally {
			LOCK.readLock().unlock();
		}

	    // Between the read and the write lock another thread may already have built the entry, so
	    // it can be built twice. The later one replaces the earlier.
	    try {
	  	  LOCK.writeLock().lock();
	  	  
	  	Map<String, Object> map = AbstractResourceCache.getResource(baseName, locale, cache);

		  Resource result = new Resource(map, baseName, locale, cache);
		
			COLLECTION.put(fullName, result);
			
			return result;
			
	    } finally {
	    	LOCK.writeLock().unlock();
			    }
	}

	public static void cleanCache(String baseName, Locale l) {
		  try {
			  LOCK.writeLock().lock();
		  
	    	  String lstr = "";
		    	
		      // Builds the same suffix as ResourceKey.toString: "_it_IT", or "___var" when only a
		      // variant is set, or nothing for a null locale, so the whole base is cleared.
		      if (l != null) {
		        String s = l.toString();

		        if (s.length() > 0)
		          lstr = "_" + s;
		        else
		         
		          if (l.getVariant().length() > 0)
		            lstr = "___" + l.getVariant();
		      }
	    	  
		      String searchName = baseName + lstr;
		      
		      Iterator<String> iter = COLLECTION.keySet().iterator();
		      
		      while (iter.hasNext()) { 
		    	  String s = iter.next();
		    	  
		    	  // Prefix match, so clearing "test_it" also removes "test_it_IT", along with any
		    	  // base that begins with "test_it".
		    	  if (!s.startsWith(searchName))
		    		  continue;
		    	  
		    	  iter.remove();
		      }
			  
			  
		      AbstractResourceCache.cleanCache(baseName, l);
		      
		  } finally {
		    LOCK.writeLock().unlock();
		  }
		}

  private final Map<String, Object> lookup = new HashMap<String, Object>();
  private final String baseName;
  private final Locale locale;
  private final boolean cache;

  private Resource(Map<String, Object> h, String baseName, Locale locale, boolean cache) {
	this.baseName = baseName;
	this.locale = locale;
	this.cache = cache;
			  
    
    if (h != null)
    	lookup.putAll(h);
      
  }
  

  public String getBaseName() {
	  return baseName;
			  }
  
  @Override
public Locale getLocale() {
	 return locale;
		  }


	public boolean isCache() {
		return cache;
	}


  public void put(String key, String value) {

    lookup.put(key, value);
  }


  @Override
public Object handleGetObject(String key) {

    return lookup.get(key);
  }

  @Override
public Enumeration<String> getKeys() {

	Iterator<String> result;
    // Merges in the parent bundle's keys through a set, so keys defined in both appear once.
    if (parent != null) {
      Set<String> temp = new HashSet<String>();
      Enumeration<String> parentKeys = parent.getKeys();

      while (parentKeys.hasMoreElements())
        temp.add(parentKeys.nextElement());

      for (String key : lookup.keySet())
        temp.add(key);

      result = temp.iterator();

    } else
      result = lookup.keySet().iterator();

    return new EnumerationIter(result);
  }

  
  /* Utility Methods */

  /**
   * <p>
   * Returns the specified resource string. Easier than calling getObject and
   * casting
   * 
   * @param key
   *          key name
   * @return The value matching the key or the key unchanged if not found
   */
  public String getResourceString(final String key) {

	String str;

    try {
      str = getString (key);

    } catch (MissingResourceException e) {
      // A missing key yields the key itself, so getResourceURL looks up the key as a resource
      // path.
      str = key;
    }

    return str;
  }

  /**
   * <p>
   * Returns the URL in the specified resource.
   * 
   * @param key
   *          key name
   * @return The <code>URL</code> in the resource matching the key
   */
  public URL getResourceURL(final String key) {

	  URL url = null;
    String name = getResourceString(key);

    if (name != null)
      url = getClass().getResource(name);

    return url;
  }


}
