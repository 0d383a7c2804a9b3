/*
 * Stand-in for the JDK 7/8 bundle sun.text.resources.ar.FormatData_ar_JO, which JDK 9 and later
 * lack; so.i18n.locale.resources.FormatData_ar_JO reads it by that name. No JDK 17 module owns
 * this package, so it loads from the class path.
 */
package sun.text.resources.ar;

import java.text.DateFormatSymbols;
import java.util.ListResourceBundle;
import java.util.Locale;

/**
 * The running JRE's month names for ar_JO.
 */
public class FormatData_ar_JO extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {
        return new Object[][]{
            {"MonthNames", DateFormatSymbols.getInstance(new Locale("ar", "JO")).getMonths()}
        };
    }
}
