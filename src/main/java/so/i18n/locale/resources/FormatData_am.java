package so.i18n.locale.resources;

/**
 * Date and time patterns for Amharic.
 */
public class FormatData_am extends AbstractListResourceBundle {

    /**
     * Times FULL to SHORT at 0-3, dates FULL to SHORT at 4-7, and at 8 the date-time join, {0}
     * the date and {1} the time.
     */
    @Override
    protected final Object[][] getContents() {
        // Styles are read by index, so all nine entries must keep this order. Times use h with a,
        // a 12-hour clock.
        return new Object[][]{
            {"DateTimePatterns", new String[]{
                "h:mm:ss a zzzz",
                "h:mm:ss a z",
                "h:mm:ss a",
                "h:mm a",
                "y MMMM d, EEEE",
                "d MMMM y",
                "d MMM y",
                "dd/MM/y",
                "{0} {1}"
            }}
        };
    }
}
