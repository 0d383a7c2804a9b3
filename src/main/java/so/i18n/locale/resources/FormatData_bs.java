package so.i18n.locale.resources;

/**
 * Date and time patterns for Bosnian.
 */
public class FormatData_bs extends AbstractListResourceBundle {

    /**
     * Times FULL to SHORT at 0-3, dates FULL to SHORT at 4-7, and at 8 the date-time join, {0}
     * the date and {1} the time.
     */
    @Override
    protected final Object[][] getContents() {
        // Nine entries read by index. Times use HH, a 24-hour clock, and each date ends with a
        // period after y.
        return new Object[][]{
            {"DateTimePatterns", new String[]{
                "HH:mm:ss zzzz",
                "HH:mm:ss z",
                "HH:mm:ss",
                "HH:mm",
                "EEEE, d. MMMM y.",
                "d. MMMM y.",
                "d. MMM y.",
                "d. M. y.",
                "{0} {1}"
            }}
        };
    }
}
