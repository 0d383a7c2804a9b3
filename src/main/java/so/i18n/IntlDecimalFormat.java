/*
 * Describes a number, currency or percent format by a NumberType and builds a new
 * java.text.NumberFormat for the effective locale on each request, falling back to Translator's
 * current locale when none is set. The type is kept both as its integer code, which is serialized,
 * and as the transient NumberType, which readObject rebuilds from that code. intlFormat wraps
 * values in IntlObjImpl, and equality of these wrappers requires equal enclosing formats.
 */
package so.i18n;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Locale;

public class IntlDecimalFormat extends IntlNumberFormat {
    private static final long serialVersionUID = -4755085436528088360L;

    /**
     * Serialized form of choiceType; equals compares this code rather than the enum constant.
     */
    private final int choice;
    private transient NumberType choiceType;
    
    private Locale locale;
    
    IntlDecimalFormat(NumberType choice) {
        super("","");
        this.choice=choice.getType();
        this.choiceType=choice;
    }
    
    protected Format getInnerFormat() {
        return getFormat();
    }

    public Format getFormat() {
        return getNumberFormat();
    }
    
    public NumberFormat getNumberFormat() {
        // NumberType constants other than the three listed yield null.
        switch (choiceType) {
            case NUMBERSTYLE:
                return NumberFormat.getNumberInstance(getLocale());
            case CURRENCYSTYLE:
                return NumberFormat.getCurrencyInstance(getLocale());
            case PERCENTSTYLE:
                return NumberFormat.getPercentInstance(getLocale());
            default:
                return null;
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
        return hash^2;
    }
    
    public boolean equals(Object obj) {
        if (obj instanceof IntlDecimalFormat) {
            IntlDecimalFormat other=(IntlDecimalFormat) obj;
            if (choice==other.choice) {
                return (locale==other.locale) || (locale!=null &&
                    locale.equals(other.locale));
            }
        }
        return false;
    }
    
    public IntlObj intlFormat(Object obj) {
        return new IntlObjImpl(obj);
    }
    
    /**
     * Restores the transient choiceType after default deserialization; without this, the switch in
     * getNumberFormat would throw on a null choiceType.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.choiceType=NumberType.getInstance(choice);
    }

    protected class IntlObjImpl extends IntlFormat.IntlObjImpl {
        private static final long serialVersionUID = 786843935553054112L;

        protected IntlObjImpl(Object value) {
            super(value);
        }
        
        public int hashCode() {
            int hash=super.hashCode();
            return hash^3;
        }

        /**
         * A wrapper is equal only to a wrapper whose enclosing format is equal; a null value
         * matches only a null value, and non-null values are compared by the superclass.
         */
        public boolean equals(Object obj) {
            if (obj instanceof IntlDecimalFormat.IntlObjImpl) {
                IntlDecimalFormat.IntlObjImpl other=(IntlDecimalFormat.IntlObjImpl) obj;
                if (other.parentEquals(IntlDecimalFormat.this)) {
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

        private boolean parentEquals(IntlDecimalFormat other) {
            return IntlDecimalFormat.this.equals(other);
        }
    }
}
