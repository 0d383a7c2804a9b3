/*
 * Number format provider that reports an empty locale list; each of its four factory methods
 * throws UnsupportedOperationException for any locale.
 */
package so.i18n.locale;

import java.text.NumberFormat;
import java.text.spi.NumberFormatProvider;
import java.util.Locale;

/**
 * Provides SO specific implementation of number format.
 */
public class SONumberFormatProvider extends NumberFormatProvider {
    
    @Override
    public Locale[] getAvailableLocales() {
        // No ProviderHelper is used, so nothing is scanned from the jar and the list is always
        // empty.
        return new Locale[0];
    }    

    @Override
    public NumberFormat getCurrencyInstance(Locale locale) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public NumberFormat getIntegerInstance(Locale locale) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public NumberFormat getNumberInstance(Locale locale) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public NumberFormat getPercentInstance(Locale locale) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
