/*
 * Describes a date format by a date style, a time style or a pattern, and builds a new
 * java.text.DateFormat from that description for the effective locale on each request. An unset
 * locale means Translator's current locale, read when getDateFormat runs, so a change of the
 * current locale affects later formatting. intlFormat wraps a value in the inner IntlObjImpl.
 * Equality of these wrappers requires equal enclosing formats, and their ordering compares the
 * wrapped Date values.
 */
package so.i18n;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IntlDateFormat extends IntlFormat {
    private static final long serialVersionUID = 7263058428489042438L;

    /**
     * Null means the format follows the translator's current locale; see getLocale.
     */
    private Locale locale;
    
    private final int dateStyle;
    private final int timeStyle;
    private final String pattern;
    
    /**
     * Marks an unused style; a pattern instance has both styles set to it.
     */
    public static final int DISABLE = -1;
    
    private IntlDateFormat(int dateStyle,int timeStyle) {
        super("","");
        this.dateStyle = dateStyle;
        this.timeStyle = timeStyle;
        this.pattern   = null;
    }
    
    public IntlDateFormat(String pattern) {
        super("","");
        this.pattern   = pattern;
        this.dateStyle = DISABLE;
        this.timeStyle = DISABLE;
    }
    
    protected Format getInnerFormat() {
        return getFormat();
    }

    public Format getFormat() {
        return getDateFormat();
    }
    
    /**
     * Both styles set gives a date-time format and one style set gives that part alone; only when
     * both are DISABLE is pattern used. The JDK DateFormat factories are called here rather than
     * DateFormatFactory, so no bundle overrides apply.
     */
    public DateFormat getDateFormat() {
        if (timeStyle!=DISABLE && dateStyle!=DISABLE) {
            return DateFormat.getDateTimeInstance(dateStyle,timeStyle,
                    getLocale());
        }if (timeStyle!=DISABLE) {
            return DateFormat.getTimeInstance(timeStyle,getLocale());
        }else if (dateStyle!=DISABLE) {
            return DateFormat.getDateInstance(dateStyle,getLocale());
        }else {
            return new SimpleDateFormat(pattern,getLocale());
        }
    }
    
    public Locale getLocale() {
        if (locale==null) {
            return Translator.getTranslator().getCurrentLocale();
        }else {
            return locale;
        }
    }
    
    public void setLocale(Locale locale) {
        this.locale=locale;
    }
    
    public int hashCode() {
        int hash=super.hashCode();
        return hash^4;
    }
    
    /**
     * Instances are equal when their styles and locales match, where two null locales count as
     * equal. The pattern is compared only when at least one style is DISABLE, and two null
     * patterns match.
     */
    public boolean equals(Object obj) {
        if (obj instanceof IntlDateFormat) {
            IntlDateFormat other=(IntlDateFormat) obj;
            if (this.timeStyle==other.timeStyle &&
                    this.dateStyle==other.dateStyle) {
                if (locale==other.locale ||
                        (locale!=null && locale.equals(other.locale))) {
                    if (this.timeStyle!=DISABLE && this.dateStyle!=DISABLE) {
                        return true;
                    }else {
                        if ((pattern!=null && pattern.equals(other.pattern))
                                || pattern==other.pattern) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    public IntlObj intlFormat(Object obj) {
        return new IntlObjImpl(obj);
    }
    
    public static IntlDateFormat getTimeInstance() {
        return new IntlDateFormat(DISABLE,DateFormat.DEFAULT);
    }
    
    public static IntlDateFormat getTimeInstance(int style) {
        return new IntlDateFormat(DISABLE,style);
    }
    
    public static IntlDateFormat getTimeInstance(int style,Locale aLocale) {
        IntlDateFormat intl = new IntlDateFormat(DISABLE,style);
        intl.setLocale(aLocale);
        return intl;
    }
    
    public static IntlDateFormat getDateInstance() {
        return new IntlDateFormat(DateFormat.DEFAULT,DISABLE);
    }
    
    public static IntlDateFormat getDateInstance(int style) {
        return new IntlDateFormat(style,DISABLE);
    }
    
    public static IntlDateFormat getDateInstance(int style,Locale aLocale) {
        IntlDateFormat intl = new IntlDateFormat(style,DISABLE);
        intl.setLocale(aLocale);
        return intl;
    }
    
    public static IntlDateFormat getDateTimeInstance() {
        return new IntlDateFormat(DateFormat.DEFAULT,DateFormat.DEFAULT);
    }
            
    public static IntlDateFormat getDateTimeInstance(int dateStyle,
            int timeStyle) {
        return new IntlDateFormat(dateStyle,timeStyle);
    }
    
    public static IntlDateFormat getDateTimeInstance(int dateStyle,
            int timeStyle,Locale aLocale) {
        IntlDateFormat intl = new IntlDateFormat(dateStyle,timeStyle);
        intl.setLocale(aLocale);
        return intl;
    }
    
    /**
     * Uses SHORT for both date and time, unlike getDateTimeInstance(), which uses DEFAULT.
     */
    public static IntlDateFormat getInstance() {
        return getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT);
    }
    
    protected class IntlObjImpl extends IntlFormat.IntlObjImpl
    implements Comparable {
        private static final long serialVersionUID = -3923965621216284525L;
                
        protected IntlObjImpl(Object value) {
            super(value);
        }
        
        public int hashCode() {
            int hash=super.hashCode();
            return hash^5;
        }
        
        /**
         * Two wrappers can be equal only if their enclosing formats are equal. In that case a null
         * value equals only another null value, and two non-null values are compared by the
         * superclass.
         */
        public boolean equals(Object obj) {
            if (obj instanceof IntlDateFormat.IntlObjImpl) {
                IntlDateFormat.IntlObjImpl other= (IntlDateFormat.IntlObjImpl)
                    obj;
                if (other.parentEquals(IntlDateFormat.this)) {
                    Object tval=this.getValue();
                    Object oval=other.getValue();
                    
                    if (tval==null || oval==null) {
                        return (tval==null && oval==null);
                    }else {
                        return super.equals(obj);
                    }
                }else {
                    return false;
                }
            }else {
                return false;
            }
        }
        
        /**
         * Compares this wrapper's enclosing format with the one given; equals calls this method on
         * the other wrapper.
         */
        private boolean parentEquals(IntlDateFormat other) {
            return IntlDateFormat.this.equals(other);
        }
        
        /**
         * Accepts another wrapper or a plain Date and compares by Date order without checking the
         * enclosing formats. A null argument ranks this wrapper after it (the result is 1), and
         * any other type throws IllegalArgumentException. Wrapped values must be Date objects, or
         * the cast throws ClassCastException.
         */
        public int compareTo(Object o) {
            Date tdate=(Date) this.getValue();
            Date odate;
            if (o instanceof IntlDateFormat.IntlObjImpl) {
                IntlDateFormat.IntlObjImpl other= (IntlDateFormat.IntlObjImpl)
                    o;
                odate=(Date) other.getValue();
            }else if (o instanceof Date) {
                odate=(Date) o;
            }else if (o==null) {
                return 1;
            }else {
                throw new IllegalArgumentException("Try to compare "
                        + "with wrong class.");
            }            
            return tdate.compareTo(odate);
        }
    }
}
