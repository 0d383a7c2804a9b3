/*
 * Adds locale support to the running JDK by reaching into its private locale classes with
 * reflection and inserting service providers and resource bundles packaged in a jar. init runs the
 * steps in order: providers listed under the jar's META-INF/services go into the JDK provider
 * pools; ResourceBundle's internal loader is swapped for ClassLoaderImpl, which serves classes and
 * files from a so/i18n/locale/hack/ tree; extra locale codes are written into the JDK's
 * supported-locale tables; and ResourceBundle's cache is cleared. OLD_LOCALE_API picks between the
 * sun.util and sun.util.locale.provider layouts. Each reflective step catches Throwable and logs
 * it, so a failure skips that step without aborting the others.
 */
package so.i18n.locale;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.Collator;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.spi.BreakIteratorProvider;
import java.text.spi.CollatorProvider;
import java.text.spi.DateFormatProvider;
import java.text.spi.DateFormatSymbolsProvider;
import java.text.spi.DecimalFormatSymbolsProvider;
import java.text.spi.NumberFormatProvider;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.spi.CurrencyNameProvider;
import java.util.spi.LocaleNameProvider;
import java.util.spi.LocaleServiceProvider;
import java.util.spi.TimeZoneNameProvider;

public class Initializer {

    /**
     * Patches only the older layout, because the pool class name is fixed to sun.util; on a newer
     * JDK Class.forName throws and the error is logged. It adds one SOLocaleNameProvider to the
     * LocaleNameProvider pool and adds the provider's locales to the global locale list.
     */
    private static void fixLocaleProviderPool() {
        // The returned array is discarded; only the call's effect on JDK locale state matters
        // before the private fields are read.
        Locale[] forceload = Locale.getAvailableLocales();
        try {
            Class<?> clazz = Class.forName("sun.util.LocaleServiceProviderPool");
            Field fldPools = clazz.getDeclaredField("poolOfPools");
            fldPools.setAccessible(true);
            Field fldProviders = clazz.getDeclaredField("providers");
            fldProviders.setAccessible(true);
            Field fldProvidersCache = clazz.getDeclaredField("providersCache");
            fldProvidersCache.setAccessible(true);
            Field fldAvailableLocales = clazz.getDeclaredField("availableLocales");
            fldAvailableLocales.setAccessible(true);
            Field fldProviderLocales = clazz.getDeclaredField("providerLocales");
            fldProviderLocales.setAccessible(true);
            // poolOfPools is a static map from provider interface to its pool, so it is read with
            // a null target.
            ConcurrentMap<Class<? extends LocaleServiceProvider>, Object> poolOfPools = (ConcurrentMap<Class<? extends LocaleServiceProvider>, Object>) fldPools.get(null);
            Object value = poolOfPools.get(LocaleNameProvider.class);
            // No pool has been created yet for LocaleNameProvider, so there is nothing to patch.
            if (value == null) {
                return;
            }
            Set<LocaleServiceProvider> providers = (Set<LocaleServiceProvider>) fldProviders.get(value);
            // Matching by instanceof makes repeated calls add at most one provider of this type.
            boolean found = false;
            for (LocaleServiceProvider provider : providers) {
                if (provider instanceof SOLocaleNameProvider) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                SOLocaleNameProvider myProvider = new SOLocaleNameProvider();
                providers.add(myProvider);
                ((Map) fldProvidersCache.get(value)).clear();
                // Together with clearing providersCache, nulling these fields makes the pool
                // recompute its locale lists instead of returning answers cached before the new
                // provider joined.
                fldAvailableLocales.set(value, null);
                fldProviderLocales.set(value, null);
                // Each locale the new provider reports is also appended to the global
                // all-available-locales array, and locales already present are left alone.
                for (Locale locale : myProvider.getAvailableLocales()) {
                    addAllLocale(locale);
                }
            }
        } catch (Throwable ex) {
            Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The locale codes come as one space-separated string. For example, " de_CH  fr" splits into
     * "", "de_CH", "" and "fr". The empty pieces are skipped, so only de_CH and fr are registered
     * under base.
     */
    private static void fixHackResources(String base) {
        String supported = ResourcesScanner.getHackTextSupported(base);
        if (supported.isEmpty()) {
            return;
        }
        String[] codes = supported.split(" ");
        for (String code : codes) {
            if (!code.isEmpty()) {
                addToSupportedLocale(base, code);
            }
        }
    }

    /**
     * Uses an exact, case-sensitive match on Locale.toString, such as "en_US", and returns the
     * first match or null.
     */
    private static Locale findLocale(String localeName) {
        Locale[] availableLocales = Locale.getAvailableLocales();
        Locale found = null;
        for (Locale availableLocale : availableLocales) {
            if (localeName.equals(availableLocale.toString())) {
                found = availableLocale;
                break;
            }
        }
        return found;
    }

    /**
     * cacheList is ResourceBundle's static bundle cache. Emptying it forces later getBundle calls
     * to load again, this time through the replaced loader.
     */
    private static void clearResourceBundleCache() {
        try {
            Class<?> clazz = ResourceBundle.class;
            Field fld = clazz.getDeclaredField("cacheList");
            fld.setAccessible(true);
            Map cacheList = (Map) fld.get(null);
            cacheList.clear();
        } catch (Throwable ex) {
            Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Computed once during class initialization. It must be declared above PREF_API, which reads
     * it while being initialized and would otherwise see the default false.
     */
    public static final boolean OLD_LOCALE_API = isOldLocaleAPI();

    /**
     * The presence of sun.util.LocaleServiceProviderPool marks the older layout; any other JDK is
     * treated as using sun.util.locale.provider.
     */
    static boolean isOldLocaleAPI() {
        try {
            Class.forName("sun.util.LocaleServiceProviderPool");
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    final static String PREF_API = OLD_LOCALE_API ? "sun.util." : "sun.util.locale.provider.";

    /**
     * For each of the nine provider interfaces, it fetches the JDK pool through the static getPool
     * method, loads the matching providers listed in the jar, and hands them to the inserter for
     * the detected layout. Interfaces with no listed providers are left untouched.
     */
    private static void fixProviders() {
        try {
            JarFile jarFile = findJar();
            Class<LocaleServiceProvider>[] providerClasses = new Class[]{
                BreakIteratorProvider.class,
                CollatorProvider.class,
                DateFormatProvider.class,
                DateFormatSymbolsProvider.class,
                DecimalFormatSymbolsProvider.class,
                NumberFormatProvider.class,
                CurrencyNameProvider.class,
                LocaleNameProvider.class,
                TimeZoneNameProvider.class,};
            Class<?> localeServiceProviderPoolClass = Class.forName(PREF_API + "LocaleServiceProviderPool");
            Method mGetPool = localeServiceProviderPoolClass.getDeclaredMethod("getPool", Class.class);
            for (Class<LocaleServiceProvider> providerClass : providerClasses) {
                Object pool = mGetPool.invoke(null, providerClass);
                List<LocaleServiceProvider> classes = loadProviderClasses(jarFile, providerClass);
                if (!classes.isEmpty()) {
                    if (isOldLocaleAPI()) {
                        plugInto(pool, classes);
                    } else {
                        plugIntoNew(pool, classes, providerClass);
                    }
                }
            }
        } catch (Throwable ex) {
            Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Reads META-INF/services/<interface name> from the jar as ASCII, one class name per trimmed,
     * non-blank line. It returns an empty list if the entry is missing or cannot be read.
     */
    private static List<LocaleServiceProvider> loadProviderClasses(JarFile jarFile, Class<LocaleServiceProvider> baseClass) {
        try {
            String fname = "META-INF/services/" + baseClass.getName();
            JarEntry je = jarFile.getJarEntry(fname);
            if (je == null) {
                return Collections.emptyList();
            }
            InputStream is = jarFile.getInputStream(je);
            try (BufferedReader in = new BufferedReader(new InputStreamReader(is, "ASCII"))) {
                List<LocaleServiceProvider> rval = new ArrayList<>();
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    line = line.trim();
                    if (!line.isEmpty()) {
                        try {
                            Class<?> clazz = Class.forName(line);
                            // A listed class that does not implement the interface is reported on
                            // stdout and skipped rather than added.
                            if (!baseClass.isAssignableFrom(clazz)) {
                                System.out.println("The class " + clazz + " is not instance of " + baseClass);
                            } else {
                                rval.add((LocaleServiceProvider) clazz.newInstance());
                            }
                        } catch (Throwable ex) {
                            Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
                return rval;
            }
        } catch (IOException ex) {
            Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
            return Collections.emptyList();
        }
    }

    /**
     * In the older layout, the pool keeps its providers in a Set. A provider is added only if no
     * provider of the exact same runtime class is already there, so calling this twice with the
     * same list adds nothing the second time.
     */
    private static void plugInto(Object pool, List<LocaleServiceProvider> providersToAdd) {
        try {
            Class<?> clazz = pool.getClass();
            Field fldProviders = clazz.getDeclaredField("providers");
            fldProviders.setAccessible(true);
            Field fldProvidersCache = clazz.getDeclaredField("providersCache");
            fldProvidersCache.setAccessible(true);
            Field fldAvailableLocales = clazz.getDeclaredField("availableLocales");
            fldAvailableLocales.setAccessible(true);
            Field fldProviderLocales = clazz.getDeclaredField("providerLocales");
            fldProviderLocales.setAccessible(true);
            Set<LocaleServiceProvider> providers = (Set<LocaleServiceProvider>) fldProviders.get(pool);
            boolean added = false;
            for (LocaleServiceProvider lsp : providersToAdd) {
                boolean found = false;
                for (LocaleServiceProvider provider : providers) {
                    if (provider.getClass().equals(lsp.getClass())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    providers.add(lsp);
                    added = true;
                }
            }
            // Caches are reset only when something was added, so a call that changes nothing
            // leaves the pool's cached answers in place.
            if (added) {
                Map<Locale, LocaleServiceProvider> providersCache = (Map<Locale, LocaleServiceProvider>) fldProvidersCache.get(pool);
                providersCache.clear();
                fldAvailableLocales.set(pool, null);
                fldProviderLocales.set(pool, null);
            }
        } catch (Throwable ex) {
            Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * In the newer layout, the pool's providers field is a Map keyed by adapter type. Jar
     * providers are not stored there directly: they are attached to one delegate per interface,
     * held in the SPI adapter's providersMap, and that delegate is then put into the pool.
     */
    private static void plugIntoNew(Object pool, List<LocaleServiceProvider> providersToAdd, Class<LocaleServiceProvider> providerClass) {
        try {
            Class<?> clazz = pool.getClass();
            Field fldProviders = clazz.getDeclaredField("providers");
            fldProviders.setAccessible(true);
            Field fldProvidersCache = clazz.getDeclaredField("providersCache");
            fldProvidersCache.setAccessible(true);
            Field fldAvailableLocales = clazz.getDeclaredField("availableLocales");
            fldAvailableLocales.setAccessible(true);
            clazz = Class.forName(PREF_API + "LocaleProviderAdapter");
            Field fld = clazz.getDeclaredField("spiLocaleProviderAdapter");
            fld.setAccessible(true);
            // spiLocaleProviderAdapter is a static field of LocaleProviderAdapter, hence the null
            // target, while providersMap is an instance field of that adapter.
            Object spiLPAdapter = fld.get(null);
            clazz = Class.forName(PREF_API + "AuxLocaleProviderAdapter");
            fld = clazz.getDeclaredField("providersMap");
            fld.setAccessible(true);
            ConcurrentMap map = (ConcurrentMap) fld.get(spiLPAdapter);
            Field fldAvailableLocalesAdapter = clazz.getDeclaredField("availableLocales");
            fldAvailableLocalesAdapter.setAccessible(true);
            Method m = clazz.getDeclaredMethod("getLocaleServiceProvider", Class.class);
            m.setAccessible(true);
            LocaleServiceProvider lp = (LocaleServiceProvider) map.get(providerClass);
            if (lp == null) {
                lp = (LocaleServiceProvider) m.invoke(spiLPAdapter, providerClass);
            } else if (!providerClass.isInstance(lp)) {
                lp = null;
            }
            if (lp == null) {
                // The delegate class name is derived from the interface. For example,
                // CollatorProvider becomes SPILocaleProviderAdapter$CollatorProviderDelegate,
                // built through its no-argument constructor and stored in providersMap for later
                // lookups.
                Class<?> dclass = Class.forName(PREF_API + "SPILocaleProviderAdapter$" + providerClass.getSimpleName() + "Delegate");
                Constructor constructor = dclass.getDeclaredConstructor(new Class[0]);
                constructor.setAccessible(true);
                lp = (LocaleServiceProvider) constructor.newInstance(new Object[0]);
                map.put(providerClass, lp);
            }
            // getDeclaredMethod searches only the delegate's own class, with the interface as the
            // parameter type.
            m = lp.getClass().getDeclaredMethod("addImpl", providerClass);
            m.setAccessible(true);
            for (LocaleServiceProvider lsp : providersToAdd) {
                m.invoke(lp, lsp);
            }
            Map<Object, LocaleServiceProvider> providers = (Map<Object, LocaleServiceProvider>) fldProviders.get(pool);
            m = spiLPAdapter.getClass().getDeclaredMethod("getAdapterType");
            m.setAccessible(true);
            // The delegate is filed in the pool under the SPI adapter's own type key.
            Object type = m.invoke(spiLPAdapter);
            providers.put(type, lp);
            Map<Locale, LocaleServiceProvider> providersCache = (Map<Locale, LocaleServiceProvider>) fldProvidersCache.get(pool);
            providersCache.clear();
            // availableLocales on AuxLocaleProviderAdapter is static, hence the null target.
            // Resetting it and the pool's locale list, along with the cleared providersCache,
            // makes both recompute with the new implementations.
            fldAvailableLocalesAdapter.set(null, null);
            fldAvailableLocales.set(pool, null);
        } catch (Throwable ex) {
            Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Formats the current moment for the given locale: 4 date styles, 4 time styles, and all 4×4 =
     * 16 date-time pairs, for 24 lines in total.
     */
    private static void printDateFormats(Locale loc) {
        Date date = new Date();
        String[] names = new String[]{"FULL", "LONG", "MEDIUM", "SHORT"};
        int[] styles = new int[]{
            DateFormat.FULL,
            DateFormat.LONG,
            DateFormat.MEDIUM,
            DateFormat.SHORT
        };
        for (int i = 0; i < styles.length; i++) {
            DateFormat instance = DateFormat.getDateInstance(styles[i], loc);
            System.out.println("Date." + names[i] + " " + instance.format(date));
        }
        for (int i = 0; i < styles.length; i++) {
            DateFormat instance = DateFormat.getTimeInstance(styles[i], loc);
            System.out.println("Time." + names[i] + " " + instance.format(date));
        }
        for (int i = 0; i < styles.length; i++) {
            for (int j = 0; j < styles.length; j++) {
                DateFormat instance = DateFormat.getDateTimeInstance(styles[i], styles[j], loc);
                System.out.println("DateTime." + names[i] + "." + names[j] + " " + instance.format(date));
            }
        }
    }

    /**
     * Prints each DateFormatSymbols array with Arrays.toString, including any empty entries that
     * array contains.
     */
    private static void print(DateFormatSymbols dfs) {
        System.out.println("AmPmStrings = " + Arrays.toString(dfs.getAmPmStrings()));
        System.out.println("Eras = " + Arrays.toString(dfs.getEras()));
        System.out.println("Months = " + Arrays.toString(dfs.getMonths()));
        System.out.println("ShortMonths = " + Arrays.toString(dfs.getShortMonths()));
        System.out.println("Weekdays = " + Arrays.toString(dfs.getWeekdays()));
        System.out.println("ShortWeekdays = " + Arrays.toString(dfs.getShortWeekdays()));
    }

    /**
     * Sorts two lowercase and two uppercase Cyrillic letters. The first sort uses String order,
     * which compares UTF-16 code units, so both capitals come first. The next three use the
     * collator at PRIMARY, SECONDARY and TERTIARY strength. setStrength changes the collator
     * passed in, and it stays at TERTIARY afterwards.
     */
    private static void print(Collator collator) {
        List<String> words = new ArrayList<>(Arrays.asList("б", "а", "Б", "А"));
        List<String> sorted = new ArrayList<>(words);
        Collections.sort(sorted);
        System.out.println(sorted);
        collator.setStrength(Collator.PRIMARY);
        sorted = new ArrayList<>(words);
        Collections.sort(sorted, collator);
        System.out.println(sorted);
        collator.setStrength(Collator.SECONDARY);
        sorted = new ArrayList<>(words);
        Collections.sort(sorted, collator);
        System.out.println(sorted);
        collator.setStrength(Collator.TERTIARY);
        sorted = new ArrayList<>(words);
        Collections.sort(sorted, collator);
        System.out.println(sorted);
    }

    private static void print(Calendar calendar) {
        // Prints the raw Calendar constant, for example 1 for SUNDAY or 2 for MONDAY.
        System.out.println("FirstDayOfWeek=" + calendar.getFirstDayOfWeek());
        System.out.println("MinimalDaysInFirstWeek=" + calendar.getMinimalDaysInFirstWeek());
    }

    /**
     * Display names are requested in the locale itself, so they show how the locale names itself
     * rather than how the default locale names it.
     */
    private static void print(Locale loc) {
        System.out.println("Display Language = " + loc.getDisplayLanguage(loc));
        System.out.println("Display Country = " + loc.getDisplayCountry(loc));
        System.out.println("Display Variant = " + loc.getDisplayVariant(loc));
        System.out.println("Display Name = " + loc.getDisplayName(loc));
        printDateFormats(loc);
        DateFormatSymbols dfs = new DateFormatSymbols(loc);
        print(dfs);
        Collator collator = Collator.getInstance(loc);
        print(collator);
        Calendar calendar = Calendar.getInstance(loc);
        print(calendar);

    }

    /**
     * Currency.getInstance needs a supported ISO 3166 country in the locale; otherwise it throws
     * IllegalArgumentException, which is not caught here.
     */
    private static void printCurrency(Locale loc) {
        System.out.println(loc.getCountry());
        Currency currency = Currency.getInstance(loc);
        System.out.println(currency.getCurrencyCode());
        System.out.println(currency.getSymbol(loc));

    }

    /**
     * Same delegate lookup-or-create as plugIntoNew, limited to LocaleNameProvider, with
     * adapterPreference and providersMap printed for inspection. It only attaches the jar's
     * providers to the delegate and touches neither the pool's providers map nor its caches.
     */
    private static void reinitNewApi() {
        try {
            Class<?> clazz = Class.forName(PREF_API + "LocaleProviderAdapter");
            Field fld = clazz.getDeclaredField("adapterPreference");
            fld.setAccessible(true);
            List adapterPreference = (List) fld.get(null);
            System.out.println("adapterPreference = " + adapterPreference);
            fld = clazz.getDeclaredField("spiLocaleProviderAdapter");
            fld.setAccessible(true);
            Object spiLPAdapter = fld.get(null);
            Class<?> aclazz = Class.forName(PREF_API + "AuxLocaleProviderAdapter");
            fld = aclazz.getDeclaredField("providersMap");
            fld.setAccessible(true);
            ConcurrentMap map = (ConcurrentMap) fld.get(spiLPAdapter);
            System.out.println("providersMap " + map);
            Method m = aclazz.getDeclaredMethod("getLocaleServiceProvider", Class.class);
            m.setAccessible(true);
            LocaleNameProvider lp = (LocaleNameProvider) m.invoke(spiLPAdapter, LocaleNameProvider.class);
            System.out.println("providersMap " + map);
            System.out.println("providersMap " + lp);
            JarFile jarFile = findJar();
            List<LocaleServiceProvider> classes = loadProviderClasses(jarFile,
                    (Class<LocaleServiceProvider>) (Class) LocaleNameProvider.class);
            if (!classes.isEmpty()) {
                if (lp == null) {
                    Class<?> dclass = Class.forName(PREF_API + "SPILocaleProviderAdapter$LocaleNameProviderDelegate");
                    Constructor constructor = dclass.getDeclaredConstructor(new Class[0]);
                    constructor.setAccessible(true);
                    lp = (LocaleNameProvider) constructor.newInstance(new Object[0]);
                }
                // Stores the delegate even when it came from the lookup above, so providersMap
                // always holds the instance that receives addImpl.
                map.put(LocaleNameProvider.class, lp);
                m = lp.getClass().getDeclaredMethod("addImpl", LocaleNameProvider.class);
                m.setAccessible(true);
                for (LocaleServiceProvider lsp : classes) {
                    m.invoke(lp, lsp);
                }
            }
        } catch (Throwable ex) {
            Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Order matters: providers and the replacement loader are in place before locale codes are
     * registered, and the ResourceBundle cache is cleared last so no bundle loaded before the swap
     * survives.
     */
    public static void init() {
        fixProviders();
        plugIntoResourceBundle();
        fixHackResources("sun.text.resources.FormatData");
        fixHackResources("sun.util.resources.CalendarData");
        clearResourceBundleCache();

    }

    /**
     * Returns null, after logging, when the class or field cannot be found, so callers must check
     * before use.
     */
    private static Field field(String clazzName, String fieldName) {
        try {
            return field(Class.forName(clazzName), fieldName);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    private static Field field(Class<?> clazz, String fieldName) {
        try {
            return clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException ex) {
            Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Returns null on failure, which looks the same as a field whose value is null.
     */
    private static Object get(Object obj, Field fld) {
        try {
            fld.setAccessible(true);
            return fld.get(obj);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Returns the same object after enabling access, so a lookup and setAccessible fit in one
     * expression.
     */
    private static <A extends AccessibleObject> A accessed(A method) {
        method.setAccessible(true);
        return method;
    }

    private static Method method(String clazzName, String method, Class<?>... types) {
        try {
            return method(Class.forName(clazzName), method, types);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Resolves each parameter type by name. One unknown name logs the error and returns null
     * without searching for the method.
     */
    private static Method methodS(String clazzName, String method, String... types) {
        Class<?>[] typeClasses = null;
        if (types != null) {
            typeClasses = new Class[types.length];
            for (int i = 0; i < typeClasses.length; i++) {
                String s = types[i];
                try {
                    typeClasses[i] = Class.forName(s);
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
                }
            }
        }
        try {
            return method(Class.forName(clazzName), method, typeClasses);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Walks up the superclass chain and returns the first declared match, so private methods
     * inherited from a parent class are found. It returns null once Object's superclass (null) is
     * reached.
     */
    private static Method method(Class<?> clazz, String method, Class<?>... types) {
        NoSuchMethodException nsme = null;
        while (clazz != null) {
            try {
                return clazz.getDeclaredMethod(method, types);
            } catch (NoSuchMethodException ex) {
                if (nsme == null) {
                    nsme = ex;
                }
                clazz = clazz.getSuperclass();
            } catch (SecurityException ex) {
                Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null for access errors, bad arguments, and exceptions thrown by the invoked method
     * (wrapped in InvocationTargetException), as well as for void methods.
     */
    private static Object invoke(Object obj, Method method, Object... params) {
        try {
            return method.invoke(obj, params);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Returns the same array instance when a locale with that toString already exists, so callers
     * detect a change by reference. For example, ["en","fr"] plus "de" gives a new array of length
     * 3 with de at index 2.
     */
    private static Locale[] addLocaleTo(Locale[] allLocales, String neededLocale) {
        for (Locale loc : allLocales) {
            if (neededLocale.equals(loc.toString())) {
                return allLocales;
            }
        }
        Locale[] rval = new Locale[allLocales.length + 1];
        System.arraycopy(allLocales, 0, rval, 0, allLocales.length);
        // The whole string becomes the language part, which the Locale constructor lowercases, so
        // "de_CH" yields a locale whose toString is "de_ch".
        Locale loc = new Locale(neededLocale);
        rval[allLocales.length] = loc;
        return rval;
    }

    /**
     * Appends a locale code to the JDK's supported-locale string for one resource family. It
     * returns true only when the string was changed, and false if the code was already there or
     * reflection failed.
     */
    private static boolean addToSupportedLocale(String base, String neededLocale) {
        if (!isOldLocaleAPI()) {
            // The newer layout keys its table by simple name, so "sun.text.resources.FormatData"
            // becomes "FormatData".
            int index = base.lastIndexOf('.');
            if (index != -1) {
                base = base.substring(index + 1);
            }
        }
        // Padding with spaces matches whole codes only: " de " does not match inside " de_CH ".
        String target = " " + neededLocale + " ";
        try {
            Class<?> localeDataMetaInfoClass = Class.forName(PREF_API + "LocaleDataMetaInfo");
            Method mGetSupportedLocaleString = localeDataMetaInfoClass.getMethod("getSupportedLocaleString", String.class);
            String supported = (String) mGetSupportedLocaleString.invoke(null, base);
            if (supported == null) {
                supported = "";
            }
            if (supported.contains(target)) {
                return false;
            }
            Field fld = localeDataMetaInfoClass.getDeclaredField("resourceNameToLocales");
            fld.setAccessible(true);
            Map<String, String> resourceNameToLocales = (Map) fld.get(null);
            // For example, supported " en fr " plus target " de " stores " en fr  de ", and a
            // later call for "de" then finds " de " and returns false.
            String nslocales = supported + target;
            resourceNameToLocales.put(base, nslocales);
            return true;
        } catch (Throwable ex) {
            Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * Uses the older-layout class only. The array is replaced only when addLocaleTo returned a new
     * one, and fixFieldAccessor runs first so the write to the final field is allowed.
     */
    private static void addAllLocale(Locale loc) {
        try {
            Class<?> clazz = Class.forName("sun.util.LocaleServiceProviderPool$AllAvailableLocales");
            Field fld = clazz.getDeclaredField("allAvailableLocales");
            fld.setAccessible(true);
            Locale[] allLocales = (Locale[]) fld.get(null);
            Locale[] newAllLocales = addLocaleTo(allLocales, loc.toString());
            if (newAllLocales != allLocales) {
                fixFieldAccessor(fld);
                fld.set(fld, newAllLocales);
            }
        } catch (Throwable ex) {
            Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * The global locale array is extended only when the LocaleNames registration actually added
     * the code. The four other resource families are registered regardless of that result.
     */
    private static void addLocale(String neededLocale) {
        if (addToSupportedLocale("sun.util.resources.LocaleNames", neededLocale)) {
            try {
                Class<?> clazz = Class.forName("sun.util.LocaleServiceProviderPool$AllAvailableLocales");
                Field fld = clazz.getDeclaredField("allAvailableLocales");
                fld.setAccessible(true);
                Locale[] allLocales = (Locale[]) fld.get(null);
                Locale[] newAllLocales = addLocaleTo(allLocales, neededLocale);
                if (newAllLocales != allLocales) {
                    fixFieldAccessor(fld);
                    fld.set(fld, newAllLocales);
                }
            } catch (Throwable ex) {
                Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        addToSupportedLocale("sun.text.resources.CollationData", neededLocale);
        addToSupportedLocale("sun.text.resources.FormatData", neededLocale);
        addToSupportedLocale("sun.util.resources.CurrencyNames", neededLocale);
        addToSupportedLocale("sun.util.resources.CalendarData", neededLocale);
    }

    // Clears the read-only flag of the field's cached accessor so that a final field can be written.
    private static void fixFieldAccessor(Field target) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        // The accessor is only present after the field has been read once with access enabled.
        // Without it, accessor is null and the next step throws to the caller.
        Field fld = target.getClass().getDeclaredField("overrideFieldAccessor");
        fld.setAccessible(true);
        Object accessor = fld.get(target);
        fld = accessor.getClass().getSuperclass().getDeclaredField("isReadOnly");
        fld.setAccessible(true);
        fld.set(accessor, false);
    }

    private static JarFile findJar() throws IOException {
        // Returns the jar already held by ResourcesScanner. The IOException in the signature is
        // never thrown here.
        return ResourcesScanner.jar;
    }

    private static void plugIntoResourceBundle() {
        try {
            JarFile jar = findJar();
            // loader is a static field of ResourceBundle$RBClassLoader. Replacing it routes
            // ResourceBundle's class and resource loading through ClassLoaderImpl.
            Class<?> clazz = Class.forName("java.util.ResourceBundle$RBClassLoader");
            Field fld = clazz.getDeclaredField("loader");
            fld.setAccessible(true);
            // Reading the field first makes the accessor that fixFieldAccessor patches.
            fld.get(null);
            fixFieldAccessor(fld);
            fld.set(null, new ClassLoaderImpl(jar));
        } catch (Throwable ex) {
            Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Serves ResourceBundle loads from the jar's so/i18n/locale/hack/ tree. For classes the jar
     * tree is checked before the system loader; for resources the system loader is checked first.
     * Names can also be retried in the rewritten form produced by fixNameJ8.
     */
    private static class ClassLoaderImpl extends ClassLoader {

        /**
         * True on the newer layout, where fixNameJ8 rewrites names; on the older layout names are
         * used as given.
         */
        private final boolean j8behaviour;
        private final ClassLoader loader = ClassLoader.getSystemClassLoader();
        private final JarFile jar;

        ClassLoaderImpl(JarFile jar) {
            this.jar = jar;
            j8behaviour = !isOldLocaleAPI();
        }

        /**
         * Removes the parent package when the simple name ends in that package as a locale suffix.
         * For example, with sep '.', "sun.text.resources.de.FormatData_de" gives parent "de", pos
         * 10, end 13 and length 13, so it returns "sun.text.resources.FormatData_de". Names that
         * don't fit this pattern come back unchanged.
         */
        private String fixNameJ8(String name, char sep, boolean hasSuff) {
            if (!j8behaviour) {
                return name;
            }
            int last = name.lastIndexOf(sep);
            if (last == -1) {
                return name;
            }
            int prev = name.lastIndexOf(sep, last - 1);
            String parent = name.substring(prev + 1, last);
            String simple = name.substring(last + 1);
            int pos = simple.indexOf("_" + parent);
            if (pos == -1) {
                return name;
            }
            // The part after the first dot is ignored while testing, so "FormatData_de.properties"
            // is checked as "FormatData_de". The returned name still keeps the full tail, suffix
            // included.
            if (hasSuff) {
                int index = simple.indexOf('.');
                if (index != -1) {
                    simple = simple.substring(0, index);
                }
            }
            int end = pos + parent.length() + 1;
            // A match found only inside the removed suffix leaves end past the shortened name, and
            // the name is left as is.
            if (end > simple.length()) {
                return name;
            }
            // After the parent code, only the end of the name or a further '_' segment is
            // accepted. So "FormatData_de_CH" qualifies, but "FormatData_dex" does not.
            if (end < simple.length() && simple.charAt(end) != '_') {
                return name;
            }
            // With no package above the parent, only the simple name remains, e.g.
            // "de.FormatData_de" becomes "FormatData_de".
            if (prev == -1) {
                return name.substring(last + 1);
            }
            return name.substring(0, prev) + name.substring(last);
        }

        private Class<?> loadClassInner(String name) {
            return loadClassInner(name, false);
        }

        /**
         * A jar entry at so/i18n/locale/hack/<path>.class causes the class
         * so.i18n.locale.hack.<name> to be loaded from Initializer's loader instead of the
         * requested name. end stops a rewritten name from being rewritten again, so there are at
         * most two attempts.
         */
        private Class<?> loadClassInner(String name, boolean end) {
            String rname = name.replace('.', '/');
            String hname = "so/i18n/locale/hack/" + rname + ".class";
            JarEntry je = jar.getJarEntry(hname);
            if (je != null) {
                try {
                    return Initializer.class.getClassLoader().loadClass("so.i18n.locale.hack." + name);
                } catch (ClassNotFoundException ex) {
                    return null;
                }
            } else if (!end && j8behaviour) {
                String newName = fixNameJ8(name, '.', false);
                if (!newName.equals(name)) {
                    return loadClassInner(newName, true);
                }
            }
            return null;
        }

        @Override
        public Class<?> loadClass(String name) throws ClassNotFoundException {
            Class<?> rval = loadClassInner(name);
            if (rval != null) {
                return rval;
            }
            try {
                return loader.loadClass(name);
            } catch (ClassNotFoundException ex) {
                String sname = fixNameJ8(name, '.', false);
                if (!name.equals(sname)) {
                    rval = loadClassInner(sname, true);
                    if (rval != null) {
                        return rval;
                    }
                }
            }
            return Initializer.class.getClassLoader().loadClass(name);
        }

        private URL getResourceInner(String name) {
            String sname = "so/i18n/locale/hack/" + name;
            JarEntry je = jar.getJarEntry(sname);
            if (je != null) {
                try {
                    // Builds a URL of the form jar:<jar file URL>!/so/i18n/locale/hack/<name>,
                    // which points at the entry inside the jar.
                    return new URL("jar:" + new File(jar.getName()).toURI().toURL().toExternalForm() + "!/" + je.getName());
                } catch (MalformedURLException ex) {
                    Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
                }
            }
            return null;
        }

        @Override
        public URL getResource(String name) {
            URL resource = loader.getResource(name);
            if (resource == null) {
                resource = getResourceInner(name);
                if (resource == null) {
                    String sname = fixNameJ8(name, '/', j8behaviour);
                    if (!name.equals(sname)) {
                        resource = getResourceInner(sname);
                    }
                }
            }
            return resource;
        }

        /**
         * Opens the entry directly from the shared JarFile. The caller owns the returned stream
         * and must close it.
         */
        private InputStream getResourceAsStreamInner(String name) {
            String sname = "so/i18n/locale/hack/" + name;
            JarEntry je = jar.getJarEntry(sname);
            if (je != null) {
                try {
                    return jar.getInputStream(je);
                } catch (IOException ex) {
                    Logger.getLogger(Initializer.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
                }
            }
            return null;
        }

        @Override
        public InputStream getResourceAsStream(String name) {
            InputStream rval = loader.getResourceAsStream(name);
            if (rval == null) {
                rval = getResourceAsStreamInner(name);
                if (rval == null) {
                    String sname = fixNameJ8(name, '/', true);
                    if (!name.equals(sname)) {
                        rval = getResourceAsStreamInner(sname);
                    }
                }
            }
            return rval;
        }

    }
}
