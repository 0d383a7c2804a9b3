/*
 * Derives the name of a sun.text.resources or sun.util.resources class from a type, a language and
 * a base name, and serves that class's table through the reflective reader it inherits. It also
 * reads .properties files from the system class path. getPropContentDeep walks from a locale up to
 * the root locale and merges the files so the most specific value of each key wins. The static
 * getPropContent reads one file under a free-form base name.
 */
package so.i18n.locale.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import so.i18n.locale.Initializer;
import so.util.StringUtil;

/**
 * Bundle that proxies a JRE resource class, e.g.
 * ("sun.text.resources.FormatData", kk) or
 * ("sun.text.resources.kk.FormatData", kk).
 */
public abstract class AbstractProxyResource extends AbstractListResourceBundle {
    public enum Type { TEXT, UTIL }
    private final String className;
    /**
     * Base for .properties lookups; with the second constructor it lacks the _lng suffix that
     * className carries.
     */
    private final String baseName;
    private final Type    type;


    /**
     * Joins the package prefix, an optional language folder and the name: (TEXT, "kk",
     * "FormatData") gives sun.text.resources.kk.FormatData, or sun.text.resources.FormatData when
     * Initializer.OLD_LOCALE_API is set or the language is empty.
     */
    static private String buildClassName(Type type, String lng, String name) {
        StringBuilder sb = new StringBuilder();
        switch(type) {
            case TEXT:
                sb.append("sun.text.resources.");
                break;
            case UTIL:
                sb.append("sun.util.resources.");
                break;
        }
        if(!lng.isEmpty() && !Initializer.OLD_LOCALE_API) {
            sb.append(lng).append('.');
        }
        sb.append(name);
        return sb.toString();
    }


    /**
     * Uses name unchanged, so (TEXT, "ar", "FormatData_ar_JO") reads
     * sun.text.resources.ar.FormatData_ar_JO, and name is also the properties base.
     */
    protected AbstractProxyResource(Type type, String lng, String name) {
        this.className = buildClassName(type, lng, name);
        this.type  = type;
        this.baseName = name;
    }

    /**
     * Appends the language, so ("FormatData", UTIL, "kk") reads
     * sun.util.resources.kk.FormatData_kk while properties still use FormatData.
     */
    protected AbstractProxyResource(String baseName, Type type, String lng) {
        this.className = buildClassName(type, lng, baseName + "_" + lng);
        this.type  = type;
        this.baseName = baseName;
    }
    
    @Override
    protected Object[][] getContents() {
        return getContents(className);
    }

    /**
     * Collects properties for the locale and its parent locales; entries of
     * more specific locales take precedence.
     *
     * @param locale
     * @return the collected entries, or null if none were found
     */
    protected final Object[][] getPropContentDeep(Locale locale) {
        Properties prop = new Properties();
        String language = locale.getLanguage();
        String country  = locale.getCountry();
        String variant  = locale.getVariant();

        // Lookups run from the most to the least specific locale, and each later file only fills
        // keys that are still missing. Each parent step runs only when the field it drops is
        // non-empty.
        getPropContent(prop, baseName, locale);
        
        if(!StringUtil.isEmptyString(variant)) {
           getPropContent(prop, baseName, new Locale(language, country));
        }

        if(!StringUtil.isEmptyString(country)) {
           getPropContent(prop, baseName, new Locale(language));
        }

        if(!StringUtil.isEmptyString(language)) {
           getPropContent(prop, baseName, new Locale(""));
        }
        if(prop.isEmpty()) {
            return null;
        } else {
            // Rows come out in Properties hash order, not file order.
            List<Object[]> v = new ArrayList();
            for(Object key : prop.keySet()) {
                v.add(new Object[] {key, prop.get(key)});
            }
            return v.toArray(new Object[v.size()][]);
        }
    }

    /**
     * 
     * @param prop
     * @param base
     * @param locale
     * @return true if resource found
     */
    private boolean getPropContent(Properties prop, String base, Locale locale) {
        try {
            String slng    = locale.toString();
            String lng     = locale.getLanguage();

            // With type TEXT and base FormatData, Locale("kk", "KZ") yields
            // sun/text/resources/kk/FormatData_kk_KZ.properties, and the root locale yields
            // sun/text/resources/FormatData.properties.
            String name    = buildClassName(type, lng,  base);
            name  = name.replace('.', '/');
            if(!slng.isEmpty()) {
                name += "_" + slng;
            }
            name += ".properties";
            // A missing resource gives a null stream, which try-with-resources does not close, and
            // the method reports false.
            try (InputStream in  = ClassLoader.getSystemResourceAsStream(name)) {
                if(in != null) {
                    // Later, less specific files may only add absent keys, so values from earlier
                    // files stay.
                    if(prop.isEmpty()) {
                        prop.load(in);
                    } else {
                        Properties p = new Properties();
                        p.load(in);
                        for(String key : p.stringPropertyNames()) {
                            if(prop.getProperty(key) == null) {
                                prop.setProperty(key, p.getProperty(key));
                            }
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(AbstractProxyResource.class.getName()).log(Level.SEVERE, null, ex);
            // Fallback
            return false;
        }
    }

    /**
     * @param base
     * @param lng
     * @return the entries of the properties resource, or null if not found
     */
    final protected static Object[][] getPropContent(String base, Locale lng) {
        // Uses base as given, with no type prefix or language folder: ("so.i18n.Foo", bs_BA) reads
        // so/i18n/Foo_bs_BA.properties. An empty file yields an empty array, while a missing file
        // or a read error yields null.
        try {
            String slng    = lng.toString();

            String name  = base.replace('.', '/');
            if(!slng.isEmpty()) {
                name += "_" + slng;
            }
            name += ".properties";
            try (InputStream in  = ClassLoader.getSystemResourceAsStream(name)) {
                if(in != null) {
                        Properties prop = new Properties();
                        prop.load(in);
                        List<Object[]> v = new ArrayList();
                        for(Object key : prop.keySet()) {
                            v.add(new Object[] {key, prop.get(key)});
                        }
                        return v.toArray(new Object[v.size()][]);
                } else {
                    return null;
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(AbstractProxyResource.class.getName()).log(Level.SEVERE, null, ex);
            // Fallback
            return null;
        }
    }

}
