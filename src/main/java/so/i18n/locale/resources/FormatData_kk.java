package so.i18n.locale.resources;

/**
 * Date and time patterns for Kazakh.
 */
public class FormatData_kk extends AbstractListResourceBundle {

    /**
     * Times FULL to SHORT at 0-3, dates FULL to SHORT at 4-7, and at 8 the date-time join, {0}
     * the date and {1} the time.
     */
    @Override
    protected final Object[][] getContents() {
        // Nine entries read by index. The quoted letter after y is literal text; SHORT uses yy, a
        // two-digit year.
        return new Object[][]{
            {"DateTimePatterns", new String[]{
                "HH:mm:ss zzzz",
                "HH:mm:ss z",
                "HH:mm:ss",
                "HH:mm",
                "y '\u0436'. d MMMM, EEEE",
                "y '\u0436'. d MMMM",
                "y '\u0436'. dd MMM",
                "dd.MM.yy",
                "{0}, {1}"
            }}
        };
    }
}
