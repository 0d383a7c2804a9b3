/*
 * Builds rule-based collators by appending a locale's Rule string from its CollationData bundle to
 * the JDK's default collation rules, which are read once by reflection. The JDK class that holds
 * those rules is chosen through Initializer.isOldLocaleAPI().
 */
package so.i18n.locale;

import java.lang.reflect.Field;
import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.text.spi.CollatorProvider;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides SO locale collator.
 */
public class SOCollatorProvider extends CollatorProvider {

    private static final String DEFAULTRULES = createDefaultRules();
    
    /**
     * Reads the static DEFAULTRULES field of the JDK's CollationRules class. Any failure,
     * including denied access, is logged and yields an empty string.
     */
    private static String createDefaultRules() {
        String className;
        if (Initializer.isOldLocaleAPI()) {
            className = "java.text.CollationRules";
        } else {
            className = "sun.util.locale.provider.CollationRules";
        }
        try {
            Class clazz = Class.forName(className);
            Field field = clazz.getDeclaredField("DEFAULTRULES");
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (Throwable ex) {
            Logger.getLogger(SOCollatorProvider.class.getName()).log(Level.SEVERE, null, ex);
            return "";
        }
    }
    
    private final ProviderHelper helper = new ProviderHelper("CollationData");

    @Override
    public Locale[] getAvailableLocales() {
        return helper.getAvailableLocales();
    }    

    @Override
    public Collator getInstance(Locale locale) {
        // The result is empty when the locale is not listed or has no Rule entry, which leaves
        // only the default rules.
        String colString = helper.getString("Rule", locale, "");
        Collator rval = null;
        try {
            rval = new RuleBasedCollator(DEFAULTRULES + colString);
        } catch (ParseException ex) {
            // If the combined rules do not parse, the default rules alone are used; if those also
            // fail, null is returned.
            try {
                // Fallback to default
                rval = new RuleBasedCollator(DEFAULTRULES);
            } catch (ParseException ignored) {
            }
        }
        if (rval != null) {
            rval.setDecomposition(Collator.NO_DECOMPOSITION);
        }
        return rval;
    }

}
