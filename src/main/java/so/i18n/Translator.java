/*
 * Holds a single process-wide Translator, chosen when the class loads. It is the class named by
 * the so.i18n.Translator property when that class directly extends Translator and has a
 * no-argument constructor, and TranslatorImpl otherwise. TranslatorImpl forwards each call to a
 * TranslatorSpi found through ServiceLoader for the calling thread's context class loader, and
 * caches that SPI per loader. When no provider exists it uses TranslatorSpiImpl, which returns
 * keys unchanged.
 */
package so.i18n;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import so.util.StringUtil;
import so.util.jndi.prop.SysPropUtil;

public abstract class Translator {
	private static Translator defaultTranslator;

	private final static TranslatorSpi DEFAULT_SPI = new TranslatorSpiImpl();

	/**
	 * Weak keys let an entry disappear once its class loader is garbage-collected.
	 */
	private final static Map<ClassLoader, TranslatorSpi> SPIS = new WeakHashMap<ClassLoader, TranslatorSpi>();

	private static void log(Throwable thr){
		Logger.getLogger(Translator.class.getName()).log(Level.FINEST, null, thr);
	}

	static{
		String trans;
		defaultTranslator = new TranslatorImpl();
		try{
			trans = SysPropUtil.getPropertyDef("so.i18n.Translator");
			if(!StringUtil.isEmptyString(trans)){
				Class<?> clazz = Class.forName(trans.trim());
				// Only a direct subclass is accepted; any other class is ignored silently. Each
				// listed failure is logged at FINEST and leaves TranslatorImpl in place.
				if(Translator.class.equals(clazz.getSuperclass())){
					Constructor<?> c = clazz.getDeclaredConstructor();
					c.setAccessible(true);
					defaultTranslator = (Translator)c.newInstance();
				}
			}
		}catch(ClassNotFoundException ex){
			log(ex);
		}catch(NoSuchMethodException ex){
			log(ex);
		}catch(InstantiationException ex){
			log(ex);
		}catch(IllegalAccessException ex){
			log(ex);
		}catch(InvocationTargetException ex){
			log(ex);
		}
	}

	public static Translator getTranslator(){
		return defaultTranslator;
	}

	public static void setTranslator(Translator translator){
		// Passing null never leaves the field null: it either keeps the existing TranslatorImpl or
		// installs a new one.
		if(translator == null){
			if(defaultTranslator instanceof TranslatorImpl){
				//Do not set null to defaultTranslator
				//use TranslatorImpl instead.
				return;
			}else{
				translator = new TranslatorImpl();
			}
		}
		defaultTranslator = translator;
	}

	public abstract String translate(IntlObj intl);

	public abstract String translate(String base, String key);

	public abstract Locale getCurrentLocale();

	public abstract String directTranslate(IntlObj intl);

	public abstract String getBase(String translated);

	public abstract String getKey(String translated);

	public abstract IntlObj getIntlObj(String translated);

	public abstract void addMultiLinguisticListener(MultiLinguisticListener m);

	public abstract String translateOld(String old);

	private static TranslatorSpi makeTranslatorSpi()
	{
		try {
			ServiceLoader<TranslatorSpi> loader =
				ServiceLoader.load(TranslatorSpi.class);
			Iterator<TranslatorSpi> it = loader.iterator();
			TranslatorSpi spi = null;
			// The first non-null provider wins. Any throwable is logged as SEVERE and turned into
			// null, so the caller falls back to DEFAULT_SPI.
			while (spi == null && it.hasNext()) {
				TranslatorSpi next = it.next();
				if (next != null) {
					spi = next;
				}
			}
			return spi;
		} catch (Throwable e) {
			Logger.getLogger(Translator.class.getName()).log(
					Level.SEVERE, "", e);
			return null;
		}
	}

	private static TranslatorSpi getTranslatorSpi()
	{
		ClassLoader cl;
		TranslatorSpi spi;
		cl = Thread.currentThread().getContextClassLoader();
		// The lookup happens under the lock, but the ServiceLoader scan runs outside it. The
		// second check then makes concurrent first callers share whichever SPI was stored first.
		// The fallback is cached too, so a provider added later under the same loader is not
		// picked up.
		synchronized(SPIS) {
			spi = SPIS.get(cl);
		}
		if (spi != null) {
			return spi;
		}
		spi = makeTranslatorSpi();
		if (spi == null) {
			spi = DEFAULT_SPI;
		}
		synchronized(SPIS) {
			TranslatorSpi spi1 = SPIS.get(cl);
			if (spi1 != null) {
				return spi1;
			}
			SPIS.put(cl, spi);
		}
		return spi;
	}

	/**
	 * Identity fallback: it recognizes no translated strings, so IntlObjImpl never converts array
	 * elements while it is in use.
	 */
	private static class TranslatorSpiImpl implements TranslatorSpi
	{
		@Override
		public String translate(IntlObj intl) {
			return intl.getTranslation();
		}

		@Override
		public String translate(String base, String key) {
			return key;
		}

		@Override
		public Locale getCurrentLocale() {
			return Locale.getDefault();
		}

		@Override
		public String directTranslate(IntlObj intl) {
			return intl.getKey();
		}

		@Override
		public String getBase(String translated) {
			return null;
		}

		@Override
		public String getKey(String translated) {
			return translated;
		}

		@Override
		public IntlObj getIntlObj(String translated) {
			return null;
		}

		@Override
		public void addMultiLinguisticListener(MultiLinguisticListener m) {
		}

		@Override
		public String translateOld(String old) {
			return old;
		}
	}

	/**
	 * The SPI is looked up on every call, so results follow the calling thread's context class
	 * loader.
	 */
	static class TranslatorImpl extends Translator
	{
		@Override
		public String translate(IntlObj intl)
		{
			TranslatorSpi spi = getTranslatorSpi();
			return spi.translate(intl);
		}

		@Override
		public String translate(String base, String key)
		{
			TranslatorSpi spi = getTranslatorSpi();
			return spi.translate(base, key);
		}

		@Override
		public Locale getCurrentLocale()
		{
			TranslatorSpi spi = getTranslatorSpi();
			return spi.getCurrentLocale();
		}

		@Override
		public String directTranslate(IntlObj intl)
		{
			TranslatorSpi spi = getTranslatorSpi();
			return spi.directTranslate(intl);
		}

		@Override
		public String getBase(String translated)
		{
			TranslatorSpi spi = getTranslatorSpi();
			return spi.getBase(translated);
		}

		@Override
		public String getKey(String translated)
		{
			TranslatorSpi spi = getTranslatorSpi();
			return spi.getKey(translated);
		}

		@Override
		public IntlObj getIntlObj(String translated)
		{
			TranslatorSpi spi = getTranslatorSpi();
			return spi.getIntlObj(translated);
		}

		@Override
		public void addMultiLinguisticListener(MultiLinguisticListener m)
		{
			TranslatorSpi spi = getTranslatorSpi();
			spi.addMultiLinguisticListener(m);
		}

		@Override
		public String translateOld(String old)
		{
			TranslatorSpi spi = getTranslatorSpi();
			return spi.translateOld(old);
		}
	}
}
