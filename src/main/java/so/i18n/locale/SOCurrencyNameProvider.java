/*
 * Supplies currency symbols from CurrencyNames bundles, keyed by currency code; an unlisted locale
 * or a missing key returns the currency code itself rather than null.
 */
package so.i18n.locale;

import java.util.Locale;
import java.util.spi.CurrencyNameProvider;

/**
 * Provides SO currency symbols.
 */
public class SOCurrencyNameProvider extends CurrencyNameProvider{
    
    private final ProviderHelper helper = new ProviderHelper("CurrencyNames");

    @Override
    public Locale[] getAvailableLocales() {
        return helper.getAvailableLocales();
    }

    @Override
    public String getSymbol(String currencyCode, Locale locale) {
        return helper.getString(currencyCode, locale);
    }    
    
}
