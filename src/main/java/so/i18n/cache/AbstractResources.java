/*
 * Keeps a registry that maps each translated string, by its identity hash, back to the base and
 * key it came from, so code that holds only the translated string can recover its key or base, or
 * translate it again. Static methods forward to one installed instance. lngImpl hands back an
 * earlier equal string instance when there is one, so the registered identity stays valid. Every
 * shared map is guarded by the static LOCK, and ResourceItemIntl lets threads wait while one of
 * them loads a resource.
 */
package so.i18n.cache;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import so.i18n.IntlObj;
import so.util.WeakCollection;

public abstract class AbstractResources {

  private static AbstractResources instance;

  
  protected static final Object LOCK = new Object();

  /**
   * Keyed by System.identityHashCode of a returned translation, so a lookup matches only that same
   * String instance and not an equal copy.
   */
  protected static Map<Integer, MyIntlObj>  hashInfo      = new HashMap<Integer,MyIntlObj>();
  /**
   * Must be non-null when newLng is called, or newLng throws an Error; clear() resets it to null.
   */
  protected static Map<Integer, MyIntlObj>  oldHashInfo   = null;
  protected static Map<String, ResourceItemIntl>  baseResources      = new HashMap<String, ResourceItemIntl>();
  protected static Map<String, ResourceItemIntl>  cBaseResources      = new HashMap<String, ResourceItemIntl>();

  
  /**
   * For each IntlObj, the translation instances already handed out; as a WeakHashMap, it drops an
   * entry once its IntlObj is no longer referenced elsewhere.
   */
  protected static Map<IntlObj, WeakCollection<String>>  otherIntlObj   = new WeakHashMap<IntlObj, WeakCollection<String>>();


	public static AbstractResources  getInstance() {
		return instance;
	}


	public static void setInstance(AbstractResources   cr) {
		instance = cr;
	}
	
	protected abstract  String _directLng(IntlObj intlObj);
	
	
	public static  String directLng(IntlObj intlObj) {
	    return getInstance()._directLng(intlObj);
	  }
	
	private static String lngImpl(IntlObj intlObj) {
	    
	    return getInstance()._lngImpl(intlObj);
	  }
	
	
	  /**
	   * Gets the translation outside the lock, then under LOCK looks for an equal string already
	   * given out for this IntlObj and returns that earlier instance unchanged. Only a new string
	   * has its identity hash registered in hashInfo and is added to the collection, so two calls
	   * that both yield "Save" return one instance.
	   */
	  protected String _lngImpl(IntlObj intlObj) {
	
	    String str1 = intlObj.getTranslation();
	    String str = null;


	    synchronized (LOCK) {


	      WeakCollection<String> col = otherIntlObj.get(intlObj);

	      if (col == null) {  

	        col = new WeakCollection<String>();
	        otherIntlObj.put(intlObj, col);                             

	      } else
	        for (String s : col) {
	          if (s != null && s.equals(str1)) {                                       
	            str = s;
	            break;
	          }
	        }



	      if (str == null) {
	        str = str1;
	        Integer i =System.identityHashCode(str);
	        hashInfo.put(i, new MyIntlObj(intlObj, str));
	        col.add(str);

	      } 


	      return str;

	    }
	  }	
	  
	
	  public static String lng(String toTranslate, String baseName) {

	    return directLng(new IntlObj(baseName, toTranslate));
	  }
	  
	 
	  
	  /**
	   * A MyIntlObj is replaced by the first non-MyIntlObj in its parent chain. An IntlObj
	   * subclass goes through lngImpl and is registered. A plain IntlObj, or a chain with no such
	   * parent, goes to directLng.
	   */
	  public static String lng(IntlObj intlObj) {

	   IntlObj parent;

	    if (intlObj instanceof MyIntlObj) {	    
	      
	        // follow the chain of parents down to the first non-MyIntlObj
	        for (parent = ((MyIntlObj) intlObj).parent; parent != null && parent instanceof MyIntlObj; parent = ((MyIntlObj) parent).parent) {       
	     
	        }

	        if (parent != null && !parent.getClass().equals(IntlObj.class))
	          return lngImpl(parent);

	      
	    } else
	      if (!intlObj.getClass().equals(IntlObj.class))
	        return lngImpl(intlObj);

	    return directLng(intlObj);

	  }	

	
	  protected abstract Resource _getResource(Map<String, ResourceItemIntl> table, IntlObj intlObj, boolean cache); 
	
		public static Resource getResource(Map<String, ResourceItemIntl> table, IntlObj intlObj, boolean cache) {

		    return getInstance()._getResource(table, intlObj, cache);
		  }

		
		 
		  
		  public static String newLng(String oldLng) {

		    return getInstance()._newLng(oldLng);
		  }
		  
		  
		  /**
		   * Finds the old string's record by identity hash in oldHashInfo and translates that
		   * record again through lng; a string not found there is returned unchanged.
		   */
		  protected String _newLng(String oldLng) {

		    MyIntlObj mio;
		    
		    synchronized (LOCK) {

		      if (oldHashInfo == null)
		        throw new Error("Internal error - Resource.newLng(String) should be used from MultiLinguisticListener.languageChanged(Locale).");


		      Integer i =System.identityHashCode(oldLng);
		      mio = oldHashInfo.get(i);          
		    }
		     
		    
		    return mio == null ?  oldLng : AbstractResources.lng(mio);
		  }
		  

		  
		  
		  
		  public static String key(String translated) {

		    return getInstance()._key(translated);
		  }
		  
		  
		  /**
		   * Returns the key registered for this exact string instance, or the input itself when
		   * the instance was never registered.
		   */
		  protected String _key(String translated) {

		    IntlObj intl = _getIntlObj(translated);

		    if (intl != null)
		      translated = intl.getKey();

		    return translated;
		  }
		  

		 
		  
		  public static IntlObj getIntlObj(String translated) {
			    
			    return getInstance()._getIntlObj(translated);
			  }
		  
		  
			  /*
			   * Looks up the translation by the identity hash of the translated string.
			   */
			  protected   IntlObj _getIntlObj(String translated) {

			    Integer i =System.identityHashCode(translated);
			    MyIntlObj mio;


			    synchronized (LOCK) {


			      mio = hashInfo.get(i);
			    }

			    // A found record yields its parent when it has one, or else a new plain IntlObj
			    // built from its base and key, so callers never get the internal MyIntlObj.
			    if (mio == null)                
			      return null;

			    if (mio.parent != null)
			      return mio.parent;


			    return new IntlObj(mio.getBase(), mio.getKey());
			  }
			  
			  
			  public static String getBase(String translated) {

				    return getInstance()._getBase(translated);
				  }
				  
				  
			  
			  protected String _getBase(String translated) {

			    IntlObj intl = _getIntlObj(translated);

			    return intl != null ? intl.getBase() : null;
			  }

			  
			/**
			 * Record stored in hashInfo: the source's base and key plus the translated text. Its
			 * parent is the first non-MyIntlObj in the source's chain, kept only when it is a
			 * subclass of IntlObj.
			 */
			protected static class MyIntlObj extends IntlObj {

				  private static final long serialVersionUID = -1458804953391847477L;

				  private final String translatedMessage;

				  private IntlObj parent;

				  public MyIntlObj(IntlObj src, String translatedMessage) {                   
				    super(src.getBase(), src.getKey());                                       
				    this.translatedMessage = translatedMessage;

				    for (; src instanceof MyIntlObj; src = ((MyIntlObj) src).parent)
				      ;

				    if (src != null && !src.getClass().equals(IntlObj.class))                     
				      parent = src;                          
				  }

			    /**
			     * The result of lng(parent) is discarded; the call routes the parent through
			     * lngImpl, which registers its current translation, and the stored text is
			     * returned.
			     */
			    @Override
			    public String getTranslation() {
			    	
			    if (parent != null)
			      AbstractResources.lng(parent);

			    return this.translatedMessage;

			  }
			}
		 

			/**
			 * Replaces hashInfo and baseResources and resets oldHashInfo under LOCK;
			 * cBaseResources and otherIntlObj are left as they are.
			 */
			public static void clear() {

			    synchronized(LOCK) {

			      hashInfo       = new HashMap<Integer,MyIntlObj>();
			      oldHashInfo    = null;
			      baseResources  = new HashMap<String, ResourceItemIntl>();
			    }

			  }
		



			
			protected abstract void _cleanCache(String baseName, Locale l);
			
			public static void cleanCache(String baseName, Locale l) {

			
				getInstance()._cleanCache(baseName, l);
			
			}

			
			  /**
			   * One-shot latch that starts in the loading state: setResource stores the result and
			   * wakes waiters, while free() wakes them without a resource.
			   */
			  public static class ResourceItemIntl {
					  private boolean loading = true;
					  private boolean closed = false;

					  private Resource resource;

					  public void setResource(  Resource res) {

						  synchronized(this) {
							  resource = res;
							  loading = false;  
							  notifyAll();
						  }
					  }

					  public void free() {

					    synchronized(this) {
					      closed = true;
					      notifyAll();
					    }
					  }

					  public boolean isLoading() {
						  boolean loading;
					    synchronized(this) {
					      loading = this.loading;
					    }

					    return loading;
					  }

					  /**
					   * Waits once rather than in a loop, and only if not closed and still
					   * loading; returns the loading flag as read after waking, so true means the
					   * item was freed or the wait ended before setResource.
					   */
					  public boolean waitLoading() {
					    boolean loading;

					    synchronized(this) {

					      if (!closed && this.loading)
					        try {
					          wait();

					        } catch (InterruptedException ex) {
					          Logger.getLogger(ResourceItemIntl.class.getName()).log(Level.SEVERE, null, ex);
					        }

					      loading = this.loading;
					    }

					    return loading;
					  }



		              	  public Resource getResource() {
					    
					    return resource;
					  }
					}

}
