/*
 * Gives time zone display names from TimeZoneNames bundles, where each zone ID maps to an array of
 * names.
 */
package so.i18n.locale;

import java.util.Locale;
import java.util.spi.TimeZoneNameProvider;

/**
 * Provides SO specific names for time zones.
 */
public class SOTimeZoneNameProvider extends TimeZoneNameProvider {

    private final ProviderHelper helper = new ProviderHelper("TimeZoneNames");

    @Override
    public Locale[] getAvailableLocales() {
        return helper.getAvailableLocales();
    }

    @Override
    public String getDisplayName(String ID, boolean daylight, int style, Locale locale) {
        Object[] array = helper.getArray(ID, locale, null);
        if (array == null) {
            return null;
        }
        // Bit 0 of style and the daylight flag pick the slot: LONG (1) with daylight gives 1 + 2 =
        // 3, and SHORT (0) standard gives 0. A missing or too-short array returns null.
        int index = (style & 1) + (daylight ? 2 : 0);
        if (index < array.length) {
            return (String) array[index];
        }
        return null;
    }

}
