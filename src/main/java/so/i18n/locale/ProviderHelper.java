/*
 * Turns the locale codes found for one bundle base name into Locale objects and answers string and
 * array lookups from those bundles for the locale providers in this package. The constructor asks
 * ResourcesScanner once for a space-delimited code list, keeps it for membership tests and parses
 * it into the array of available locales. A lookup checks the code list first, then loads the
 * bundle through a per-locale cache. It returns the caller's default when the locale is not
 * listed, the bundle cannot be loaded, the key is absent or, for arrays, the value has another
 * type.
 */
package so.i18n.locale;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Provides service to obtain and check locale localization resources.
 */
final class ProviderHelper {

    private final String base;
    private final Locale[] availableLocales;
    /**
     * Each code is wrapped in single spaces, such as " de  de_CH ", so a lookup can test for "
     * de_CH " without " de" matching the start of a longer code.
     */
    private final String supported;
    /**
     * Bundles loaded so far, keyed by the requested locale; entries are never removed.
     */
    private final ConcurrentMap<Locale, ResourceBundle> cache
            = new ConcurrentHashMap<Locale, ResourceBundle>();

    ProviderHelper(String base) {
        this.base = base;
        supported = ResourcesScanner.getSupported(base);
        if (!supported.isEmpty()) {
            // Adjacent codes are separated by two spaces, so splitting " de  fr " gives "", "de",
            // "", "fr"; the empty pieces are skipped below.
            String[] elements = supported.split(" ");
            List<Locale> locs = new ArrayList<Locale>();
            for (String element : elements) {
                if (!element.isEmpty()) {
                    Locale loc = getLocale(element);
                    locs.add(loc);
                }
            }
            availableLocales = locs.toArray(new Locale[locs.size()]);
        } else {
            availableLocales = new Locale[0];
        }
    }
    
    /**
     * Splits a code on its first two underscores: "de_CH_POSIX" gives language de, country CH and
     * variant POSIX, and "de" gives only a language. Any later underscores stay in the variant.
     */
    static Locale getLocale(String element) {
        String language = "";
        String country = "";
        String variant = "";
        language = element;
        int index = language.indexOf('_');
        if (index != -1) {
            country = language.substring(index + 1);
            language = language.substring(0, index);
            index = country.indexOf('_');
            if (index != -1) {
                variant = country.substring(index + 1);
                country = country.substring(0, index);
            }
        }
        return new Locale(language, country, variant);
    }
    
    private ResourceBundle getBundle(Locale loc) {
        ResourceBundle bundle = cache.get(loc);
        if  (bundle == null) {
            bundle = ResourcesScanner.getBundle(base, loc);
            // the cache cannot hold null values
            if (bundle != null) {
                // putIfAbsent followed by get makes threads that race on the same locale all
                // return the bundle that won the insert.
                cache.putIfAbsent(loc, bundle);
                bundle = cache.get(loc);
            }
        }
        return bundle;
    }
    
    String getString(String key, Locale locale) {
        return getString(key, locale, key);
    }
    
    /**
     * The lookup exception is swallowed, so a missing key yields def.
     */
    String getString(String key, Locale locale, String def) {
        String code = locale.toString();
        String result = def;
        if (supported.contains(" " + code + " ")) {
            ResourceBundle bundle = getBundle(locale);
            if (bundle != null) {
                try {
                    result = bundle.getString(key);
                } catch (MissingResourceException ex) {
                }
            }
        }
        return result;
    }
    
    Object[] getArray(String key, Locale locale, Object[] def) {
        String code = locale.toString();
        Object[] result = def;
        if (supported.contains(" " + code + " ")) {
            ResourceBundle bundle = getBundle(locale);
            if (bundle != null) {
                try {
                    result = (Object[]) bundle.getObject(key);
                } catch (MissingResourceException ex) {
                } catch (ClassCastException ex) {
                    // A value that is not an array is logged and the default is returned.
                    Logger.getLogger(ProviderHelper.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return result;
    }

    Locale[] getAvailableLocales() {
        // Returns the stored array itself, so every caller gets the same instance.
        return availableLocales;
    }
    
}
