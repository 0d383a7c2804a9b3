/*
 * Looks up display names of languages, countries and variants in LocaleNames bundles, using the
 * code itself as the key for all three kinds.
 */
package so.i18n.locale;

import java.util.Locale;
import java.util.spi.LocaleNameProvider;

/**
 * Provides locale names of various types: language, country and variant.
 */
public class SOLocaleNameProvider extends LocaleNameProvider {

    private final ProviderHelper helper = new ProviderHelper("LocaleNames");

    @Override
    public String getDisplayLanguage(String languageCode, Locale locale) {
        // When the locale is unlisted or the key is absent, the code is returned unchanged rather
        // than null.
        return helper.getString(languageCode, locale);
    }

    @Override
    public String getDisplayCountry(String countryCode, Locale locale) {
        return helper.getString(countryCode, locale);
    }

    @Override
    public String getDisplayVariant(String variant, Locale locale) {
        return helper.getString(variant, locale);
    }

    @Override
    public Locale[] getAvailableLocales() {
        return helper.getAvailableLocales();
    }

}
