/*
 * Decimal format symbols provider that reports no locales; getInstance throws
 * UnsupportedOperationException for every locale.
 */
package so.i18n.locale;

import java.text.DecimalFormatSymbols;
import java.text.spi.DecimalFormatSymbolsProvider;
import java.util.Locale;

/**
 * Provides SO locale decimal format symbols.
 */
public class SODecimalFormatSymbolsProvider extends DecimalFormatSymbolsProvider {

    @Override
    public Locale[] getAvailableLocales() {
        // A new zero-length array is returned on every call.
        return new Locale[0];
    }

    @Override
    public DecimalFormatSymbols getInstance(Locale locale) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
