/*
 * Stand-in for the JDK 7/8 bundle sun.util.resources.en.LocaleNames_en, which JDK 9 and later
 * lack; so.i18n.locale.resources.LocaleNames_am merges its names by that name. No JDK 17 module
 * owns this package, so it loads from the class path.
 */
package sun.util.resources.en;

import java.util.ArrayList;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Locale;

/**
 * The running JRE's English display name of every ISO country code (upper case) and language code
 * (lower case).
 */
public class LocaleNames_en extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (String country : Locale.getISOCountries()) {
            rows.add(new Object[]{country, new Locale("", country).getDisplayCountry(Locale.ENGLISH)});
        }
        for (String language : Locale.getISOLanguages()) {
            rows.add(new Object[]{language, new Locale(language).getDisplayLanguage(Locale.ENGLISH)});
        }
        return rows.toArray(new Object[rows.size()][]);
    }
}
