/*
 * Date format symbols provider that reports an empty locale list; getInstance throws
 * UnsupportedOperationException for any locale.
 */
package so.i18n.locale;

import java.text.DateFormatSymbols;
import java.text.spi.DateFormatSymbolsProvider;
import java.util.Locale;

/**
 * Provides SO locale date format symbols.
 */
public class SODateFormatSymbolsProvider extends DateFormatSymbolsProvider {
    
    private final ProviderHelper helper = new ProviderHelper("FormatData");

    @Override
    public Locale[] getAvailableLocales() {
        // A new zero-length array is returned on every call.
        return new Locale[0];
    }

    @Override
    public DateFormatSymbols getInstance(Locale locale) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
