/*
 * Builds SimpleDateFormat instances from a locale's DateTimePatterns array in its FormatData
 * bundle and fills any absent entry from built-in defaults. The patterns use a nine-slot layout:
 * time patterns in slots 0 to 3, date patterns in 4 to 7 and the date-time join pattern in slot 8.
 * An unlisted locale gives a null array, so every slot then comes from the defaults.
 */
package so.i18n.locale;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.text.spi.DateFormatProvider;
import java.util.Locale;

/**
 * Replacement for abstract DateFormatProvider...
 */
public class SODateFormatProvider extends DateFormatProvider {
    
    private final ProviderHelper helper = new ProviderHelper("FormatData");

    @Override
    public Locale[] getAvailableLocales() {
        return helper.getAvailableLocales();
    }
    
    /**
     * FULL, LONG, MEDIUM and SHORT map to 0 to 3; any other value uses the MEDIUM slot.
     */
    private int styleToIndex(int style) {
        switch (style) {
            case DateFormat.FULL:
                return 0;
            case DateFormat.LONG:
                return 1;
            case DateFormat.MEDIUM:
                return 2;
            case DateFormat.SHORT:
                return 3;
            default:
                return 2;
        }
    }
    
    /**
     * Slot 8 joins the two patterns, with {0} taking the date and {1} the time.
     */
    private static final String[] DEF = {
        "HH:mm:ss zzzz",
        "HH:mm:ss z",
        "HH:mm:ss",
        "HH:mm",
        "EEEE, dd MMMM yyyy",
        "dd MMMM yyyy",
        "dd-MM-yyyy",
        "d-M-yy",
        "{0} {1}"
    };
    
    /**
     * Uses the default for a null array, an array too short to hold index or a null entry; a
     * non-String entry throws ClassCastException.
     */
    private static final String getPattern(Object[] styles, int index) {
        String pattern = null;
        if (styles != null && styles.length > index) {
            pattern = (String) styles[index];
        }
        if (pattern == null) {
            return DEF[index];
        } else {
            return pattern;
        }
    }
    
    private String getTimePattern(Object[] styles, int style) {
        return getPattern(styles, styleToIndex(style));
    }
    
    private String getDatePattern(Object[] styles, int style) {
        // Date slots sit four after the matching time slots, so SHORT gives 3 + 4 = 7.
        return getPattern(styles, styleToIndex(style) + 4);
    }

    @Override
    public DateFormat getTimeInstance(int style, Locale locale) {
        Object[] props = helper.getArray("DateTimePatterns", locale, null);
        String pattern = getTimePattern(props, style);
        return new SimpleDateFormat(pattern, locale);
    }

    @Override
    public DateFormat getDateInstance(int style, Locale locale) {
        Object[] props = helper.getArray("DateTimePatterns", locale, null);
        String pattern = getDatePattern(props, style);
        return new SimpleDateFormat(pattern, locale);
    }

    @Override
    public DateFormat getDateTimeInstance(int dateStyle, int timeStyle, Locale locale) {
        Object[] props = helper.getArray("DateTimePatterns", locale, null);
        String pattern = getPattern(props, 8);
        String[] args = {
            getDatePattern(props, dateStyle),
            getTimePattern(props, timeStyle)
        };
        // With the default join and SHORT for both styles, the args are d-M-yy and HH:mm, giving
        // d-M-yy HH:mm.
        String dtPattern = new MessageFormat(pattern, locale).format(args);
        return new SimpleDateFormat(dtPattern, locale);
    }
    
}
