/*
 * Builds SimpleDateFormat instances from a style pair or a pattern, then adjusts them from the
 * locale's resource bundle so.i18n.resources.date. Every public factory ends in one of the two get
 * methods. These load the bundle, create the base format, then in a fixed order install a
 * configured Calendar class, apply calendar.firstDayOfWeek and overlay any configured date format
 * symbols. Bundle lookups go through checkProperty, which writes the found value into one
 * StringBuilder that all helpers of a call reuse, so each value is read before the next lookup.
 * isOnlyDatePattern separately classifies a pattern string.
 */
package so.i18n;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import so.util.nshaper.NumericalManager;
import so.util.nshaper.NumericalShaperDateFormat;
import so.util.nshaper.NumericalShapingFragment;

public final class DateFormatFactory {
    private DateFormatFactory() {
    }
    
    /**
     * Bit flags passed to get to say which of the date and time styles is used; the style of an
     * absent part is replaced by the sentinel -1.
     */
    private static final int FLG_DATE=0x1;
    private static final int FLG_TIME=0x2;
    
    /**
     * A bundle value equal to this marker, ignoring case and surrounding spaces, counts as not
     * set, so the locale's built-in behaviour is kept.
     */
    private static final String DEFAULT_PROP="<DEFAULT>";
    /**
     * Indexed by DateFormat.FULL (0) through DateFormat.SHORT (3) to build keys such as
     * "time.short" or "date.full".
     */
    private static final String[] STYLES
            = new String[] {"full","long","medium","short"};
    
    /**
     * Overloads without a Locale use Translator's current locale, read at call time; overloads
     * without a style use DateFormat.DEFAULT.
     */
    public static SimpleDateFormat getTimeInstance() {
        return get(0,DateFormat.DEFAULT,FLG_TIME,
                Translator.getTranslator().getCurrentLocale());
    }
    
    public static SimpleDateFormat getTimeInstance(int style) {
        return get(0,style,FLG_TIME,
                Translator.getTranslator().getCurrentLocale());
    }
    
    public static SimpleDateFormat getTimeInstance(int style,Locale aLocale) {
        return get(0,style,FLG_TIME,aLocale);
    }
    
    public static SimpleDateFormat getDateInstance() {
        return get(DateFormat.DEFAULT,0,FLG_DATE,
                Translator.getTranslator().getCurrentLocale());
    }
    
    public static SimpleDateFormat getDateInstance(int style) {
        return get(style,0,FLG_DATE,
                Translator.getTranslator().getCurrentLocale());
    }
    
    public static SimpleDateFormat getDateInstance(int style,Locale aLocale) {
        return get(style,0,FLG_DATE,aLocale);
    }
    
    public static SimpleDateFormat getDateTimeInstance() {
        return get(DateFormat.DEFAULT,DateFormat.DEFAULT,
                FLG_DATE|FLG_TIME,
                Translator.getTranslator().getCurrentLocale());
    }
    
    public static SimpleDateFormat getDateTimeInstance(int dateStyle,
            int timeStyle) {
        return get(dateStyle,timeStyle,FLG_DATE|FLG_TIME,
                Translator.getTranslator().getCurrentLocale());
    }
    
    public static SimpleDateFormat getDateTimeInstance(int dateStyle,
            int timeStyle,Locale aLocale) {
        return get(dateStyle,timeStyle,FLG_DATE|FLG_TIME,aLocale);
    }
    
    /**
     * Validates only the styles named by flags, each of which must be in 0..3 or
     * IllegalArgumentException is thrown. The other style is set to -1 so that createFormat builds
     * a pure date or pure time format. For example get(2, 0, FLG_DATE, loc) keeps dateStyle 2 and
     * turns timeStyle 0 into -1.
     */
    private static SimpleDateFormat get(int dateStyle,int timeStyle,int flags,
            Locale loc) {
        if ((flags & FLG_TIME)!=0) {
            if (timeStyle<0 || timeStyle>3) {
                throw new IllegalArgumentException(
                        "Illegal time style "+timeStyle);
            }
        }else {
            timeStyle = -1;
        }
        if ((flags & FLG_DATE)!=0) {
            if (dateStyle<0 || dateStyle>3) {
                throw new IllegalArgumentException(
                        "Illegal date style "+dateStyle);
            }
        }else {
            dateStyle = -1;
        }
        ResourceBundle res = getResource(loc);
        StringBuilder sb = new StringBuilder();
        // sb is a shared scratch buffer; each successful checkProperty overwrites it, so its
        // content is read right after the call that filled it.
        SimpleDateFormat format = createFormat(
                dateStyle,timeStyle,loc,res,sb);
        
        // The calendar is installed before firstDayOfWeek is applied because setCalendar replaces
        // the calendar object, and a setting made on the old one would be lost.
        Calendar cal = createCalendar(res,loc,sb);
        if (cal!=null) {
            format.setCalendar(cal);
        }
        
        // The value must parse to 1..7 (Calendar.SUNDAY..SATURDAY); for example "2" makes Monday
        // the first day, while "0" or "mon" leaves the calendar unchanged and is only logged at
        // FINEST.
        if (checkProperty(res,"calendar.firstDayOfWeek",sb)) {
            boolean error = true;
            try {
                int value = Integer.parseInt(sb.toString());
                if (value>=Calendar.SUNDAY && value<=Calendar.SATURDAY) {
                    error = false;
                    format.getCalendar().setFirstDayOfWeek(value);
                }
            }catch (NumberFormatException ex) {
            }
            if (error) {
                log(Level.FINEST,"DateFormatFactory: property "
                    + "calendar.firstDayOfWeek in location {0} contains not "
                    + "correct value: \"{1}\". Expect integer number in "
                    + "[1..7] interval.",
                    new Object[] { loc,sb.toString()});
            }
        }

        // Passes the format's current symbols so that unreplaced entries keep their locale values;
        // null means no symbol property applied and the format's symbols stay as they are.
        DateFormatSymbols symbols = createDateFormatSymbols(res,
                format.getDateFormatSymbols(),loc,sb);
        if (symbols!=null) {
            format.setDateFormatSymbols(symbols);
        }
        return format;
    }
        
    public static SimpleDateFormat getPatternInstance(String pattern) {
        return get(pattern,Translator.getTranslator().getCurrentLocale());
    }
    
    public static SimpleDateFormat getPatternInstance(String pattern,
            Locale aLocale) {
        return get(pattern,aLocale);
    }
    
    /**
     * Pattern counterpart of the style path: the pattern is used as given rather than looked up in
     * the bundle, but the same calendar, first-day and symbol adjustments follow in the same
     * order.
     */
    private static SimpleDateFormat get(String pattern,Locale loc) {
        ResourceBundle res = getResource(loc);
        StringBuilder sb = new StringBuilder();
        
        SimpleDateFormat format;
        // When NumericalManager reports a numerical shaping fragment, the pattern is split into
        // that shape and the remaining pattern, and a NumericalShaperDateFormat is built from
        // both; otherwise the pattern goes straight to SimpleDateFormat.
        if (NumericalManager.hasNumericalShapingFragment(pattern)) {
            NumericalShapingFragment numericalShapingFragment = 
                    NumericalManager.parse(pattern);
            format = new NumericalShaperDateFormat(
                    numericalShapingFragment.getTrailingPattern(),loc,
                    numericalShapingFragment.getNumericalShape());
        }else {
            format = new SimpleDateFormat(pattern,loc);
        }
        
        Calendar cal = createCalendar(res,loc,sb);
        if (cal!=null) {
            format.setCalendar(cal);
        }
        
        if (checkProperty(res,"calendar.firstDayOfWeek",sb)) {
            boolean error = true;
            try {
                int value = Integer.parseInt(sb.toString());
                if (value>=Calendar.SUNDAY && value<=Calendar.SATURDAY) {
                    error = false;
                    format.getCalendar().setFirstDayOfWeek(value);
                }
            }catch (NumberFormatException ex) {
            }
            if (error) {
                log(Level.FINEST,"DateFormatFactory: property "
                    + "calendar.firstDayOfWeek in location {0} contains not "
                    + "correct value: \"{1}\". Expect integer number in "
                    + "[1..7] interval.",
                    new Object[] { loc,sb.toString()});
            }
        }
        
        DateFormatSymbols symbols = createDateFormatSymbols(res,
                format.getDateFormatSymbols(),loc,sb);
        if (symbols!=null) {
            format.setDateFormatSymbols(symbols);
        }
        
        return format;
    }

    /**
     * Looks up time.<style> before date.<style>, and each found pattern is copied out of sb at
     * once because the next lookup overwrites it. A style of -1 is never looked up.
     */
    private static SimpleDateFormat createFormat(int dateStyle,
            int timeStyle,Locale loc,ResourceBundle res, StringBuilder sb) {
        boolean overrideTimeStyle;
        String timePattern = null;
        if (timeStyle!=-1
                && checkStyle(res,"time",timeStyle,sb)) {
            overrideTimeStyle = true;
            timePattern = sb.toString();
        }else {
            overrideTimeStyle = false;
        }
        boolean overrideDateStyle;
        String datePattern = null;
        if (dateStyle!=-1
                && checkStyle(res,"date",dateStyle,sb)) {
            overrideDateStyle = true;
            datePattern = sb.toString();
        }else {
            overrideDateStyle = false;
        }
        
        SimpleDateFormat format;
        if (!overrideTimeStyle && !overrideDateStyle) {
            if (timeStyle==-1) {
                format = (SimpleDateFormat) 
                    DateFormat.getDateInstance(dateStyle,loc);
            }else if (dateStyle==-1) {
                format = (SimpleDateFormat) 
                    DateFormat.getTimeInstance(timeStyle,loc);
            }else {
                format = (SimpleDateFormat) 
                    DateFormat.getDateTimeInstance(dateStyle,timeStyle,loc);
            }
        }else {
            // With at least one override, the pattern is assembled as the date part, a space, then
            // the time part. Each part comes from the bundle if it is overridden and from the
            // JDK's locale pattern otherwise. For example date.short="dd.MM.yy" with time.medium
            // unset gives "dd.MM.yy " followed by the locale's medium time pattern.
            StringBuilder pattern = new StringBuilder();
            if (dateStyle!=-1) {
                if (overrideDateStyle) {
                    pattern.append(datePattern);
                }else {
                    SimpleDateFormat format1 = (SimpleDateFormat) 
                        DateFormat.getDateInstance(dateStyle,loc);
                    pattern.append(format1.toPattern());
                }
            }
            if (timeStyle!=-1) {
                if (dateStyle!=-1) {
                    pattern.append(' ');
                }
                if (overrideTimeStyle) {
                    pattern.append(timePattern);
                }else {
                    SimpleDateFormat format1 = (SimpleDateFormat) 
                        DateFormat.getTimeInstance(timeStyle,loc);
                    pattern.append(format1.toPattern());
                }
            }
            format = new SimpleDateFormat(pattern.toString(),loc);
        }
        return format;
    }
    
    /**
     * ResourceBundle.getBundle throws MissingResourceException when no bundle of this base name is
     * found.
     */
    private static ResourceBundle getResource(Locale loc) {
        return ResourceBundle.getBundle(
                "so.i18n.resources.date",loc);
    }
    
    /**
     * Returns true and leaves the value in sb only when the key exists and its value is not the
     * <DEFAULT> marker; on false, sb keeps its previous content. A missing key is logged at SEVERE
     * and is otherwise treated like <DEFAULT>.
     */
    private static boolean checkProperty(ResourceBundle res,String key,
            StringBuilder sb) {
        try {
            String val = res.getString(key);
            if (val!=null && !val.trim().equalsIgnoreCase(DEFAULT_PROP)) {
                sb.setLength(0);
                sb.append(val);
                return true;
            }else {
                return false;
            }
        }catch (MissingResourceException ex) {
            log(Level.SEVERE,ex);
            return false;
        }
    }
    
    /**
     * Builds the key from the prefix and the style name; for example prefix "date" with style 1
     * gives "date.long". Callers pass only 0..3, because -1 is filtered out before the call.
     */
    private static boolean checkStyle(ResourceBundle res,String prefix,
            int style,StringBuilder sb) {
        if (checkProperty(res,prefix + '.' + STYLES[style],sb)) {
            return true;
        }else {
            return false;
        }
    }
    
    /**
     * Reads a class name from calendar.impl and loads it through the thread's context class loader
     * without initializing it at load time. If the class extends Calendar, it is created with its
     * no-argument constructor. Each failure is logged at FINEST and yields null, which leaves the
     * format's own calendar in place.
     */
    private static Calendar createCalendar(ResourceBundle res,Locale loc,
            StringBuilder sb) {
        if (!checkProperty(res,"calendar.impl",sb))
            return null;
        final String className = sb.toString();
        try {
            Class<?> clazz = Class.forName(className,false,
                    Thread.currentThread().getContextClassLoader());
            if (Calendar.class.isAssignableFrom(clazz)) {
                return (Calendar) clazz.newInstance();
            }else {
               log(Level.FINEST, "DateFormatFactory: The class {0} "
                   + "does not extend java.util.Calendar!",
                   new Object[] {className});
            }
        }catch (ClassNotFoundException ex) {
            log(Level.FINEST,"Cannot find class for calendar. "
                    + "ClassName={0}",new Object[] {className});
        }catch (IllegalAccessException ex) {
            log(Level.FINEST,"DateFormatFactory: The class {0} or nullary "
                + "constructor is not accessable.",new Object[] {className});
        }catch (InstantiationException ex) {
            log(Level.FINEST, "DateFormatFactory: The class {0} is "
                + "abstract or interface or primitive type or void "
                + "or does not have nullary constructor.",
                new Object[] {className});
        }catch (ExceptionInInitializerError ex) {
            log(Level.FINEST, "DateFormatFactory: Exception in "
                + "intializion of class {0}.",new Object[] { className});
            log(Level.FINEST,ex.getException());
        }catch (SecurityException ex) {
            log(Level.FINEST, "DateFormatFactory: You cannot have "
                + "permistion to create new instance of {0}.",
                new Object[] { className});
        }
        return null;
    }
    
    /**
     * Each property lists the positions to replace, separated by spaces, and the text for position
     * n comes from the same key with ".n" appended. For example format.symbols.month="0 11" reads
     * format.symbols.month.0 and format.symbols.month.11, and the other ten month names stay
     * unchanged. Returns the updated sym if any property applied, else null.
     */
    private static DateFormatSymbols createDateFormatSymbols(ResourceBundle res,
            DateFormatSymbols sym,Locale loc,StringBuilder sb) {
        final String[] properties = {"format.symbols.era",
            "format.symbols.month","format.symbols.month.short",
            "format.symbols.weekend","format.symbols.weekend.short",
            "format.symbols.ampm"};
        // Array lengths, in the same order as properties. The weekday arrays have 8 slots because
        // DateFormatSymbols indexes weekdays by Calendar.SUNDAY (1) through SATURDAY (7), which
        // leaves slot 0 unused.
        final int[] max = new int[] {2,12,12,8,8,2};
        
        boolean replaced = false;
        for (int index=0; index<properties.length;index++) {
            if (checkProperty(res,properties[index],sb)) {
                // The list is split before the nested lookups below, because they overwrite sb.
                String[] lists = sb.toString().split(" ");
                // A list longer than the target array rejects the whole property, and the
                // rejection is only logged.
                if (lists.length>max[index]) {
                    log(Level.FINEST,"DateFormatFactory: The date format "
                        + "symbols is incorrect. Proeprty \"{0}\"=\"{1}\".",
                        new Object[]{properties[index],sb.toString()});
                }else {
                    String[] values = new String[max[index]];
                    for (int i=0; i<lists.length;i++){
                        try {
                            int pos = Integer.parseInt(lists[i]);
                            // Out-of-range positions and non-numeric entries are logged and
                            // skipped, while the remaining entries of the list still apply.
                            if (pos>=0 && pos<max[index]) {
                                if (checkProperty(res,
                                        properties[index] + '.' + pos,sb)) {
                                    values[pos] = sb.toString();
                                }
                            }else {
                                log(Level.FINEST,"DateFormatFactory: "
                                    + "The date format symbols is incorrect. "
                                    + "Proeprty \"{0}\" index={1} value=\"{2}\".",
                                    new Object[] { properties[index],i,
                                    lists[i]});
                            }
                        }catch (NumberFormatException ex) {
                            log(Level.SEVERE,ex);
                        }
                    }
                    // The two switches map the property index to the matching getter and setter,
                    // so both must follow the order of properties and max.
                    String[] orig;
                    switch (index) {
                    case 0:
                        orig = sym.getEras();
                        break;
                    case 1:
                        orig = sym.getMonths();
                        break;
                    case 2:
                        orig = sym.getShortMonths();
                        break;
                    case 3:
                        orig = sym.getWeekdays();
                        break;
                    case 4:
                        orig = sym.getShortWeekdays();
                        break;
                    case 5:
                        orig = sym.getAmPmStrings();
                        break;
                    default:
                        throw new IllegalStateException("Impossible "
                                + "exception!");
                    }
                    // Fills unlisted or unset slots from the locale's original array so that the
                    // setter receives a complete array.
                    for (int i=0; i<max[index]; i++) {
                        if (values[i] == null) {
                            values[i] = orig[i];
                        }
                    }
                    
                    switch (index) {
                    case 0:
                        sym.setEras(values);
                        break;
                    case 1:
                        sym.setMonths(values);
                        break;
                    case 2:
                        sym.setShortMonths(values);
                        break;
                    case 3:
                        sym.setWeekdays(values);
                        break;
                    case 4:
                        sym.setShortWeekdays(values);
                        break;
                    case 5:
                        sym.setAmPmStrings(values);
                        break;
                    default:
                        throw new IllegalStateException("Impossible "
                                + "exception!");
                    }
                    replaced=true;
                }
            }
        }
        
        return replaced ? sym : null;
    }
    
    /**
     * Position of 'a' in the pattern-letter list. Letters from 'a' onward (a H k K h m s S z Z)
     * are time fields, and the letters before it (G y M w W D d F E) are date fields.
     */
    private static final int START_TIME_PART =
            "GyMwWDdFEaHkKhmsSzZ".indexOf('a');
    
    /**
     * Returns true only when the pattern has at least one date letter outside quotes and no time
     * letter or unknown letter there. For example "dd.MM.yyyy" and "'at' d" give true, "d HH:mm"
     * gives false at 'H', and null, an empty string or a pattern without letters give false.
     */
    public static boolean isOnlyDatePattern(String pattern) {
        boolean rval=false;
        if (pattern==null) {
            return false;
        }
        int tag;
        int length = pattern.length();
        boolean inQuote=false;
        char c;
        for(int i=0; i<length; i++){
            c=pattern.charAt(i);
            if (c=='\'') {
                if (i+1<length) {
                    c=pattern.charAt(i+1);
                    if (c=='\'') {
                        // Two quotes in a row are an escaped literal quote and do not toggle
                        // quoting.
                        i++;
                        continue;
                    }
                }
                inQuote=!inQuote;
                continue;
            } else if (!inQuote) {
                if ((c>='a' && c<='z') || (c>='A' && c<='Z')) {
                    tag = "GyMwWDdFEaHkKhmsSzZ".indexOf(c);
                    // A time letter, or a letter not in the list, ends the scan with false even
                    // after date letters were seen.
                    if (tag>=START_TIME_PART || tag==-1) {
                        rval=false;
                        break;
                    }
                    rval=true;
                    continue;
                }else {
                    continue;
                }
            }
        }
        return rval;
    }
    
    private static Logger getLogger() {
        return Logger.getLogger(DateFormatFactory.class.getName());
    }
    
    private static void log(Level level, String message, Object[] args) {
        getLogger().log(level, message, args );
    }
    
    private static void log(Level level,Throwable thr) {
        getLogger().log(level, null, thr);
    }
}
