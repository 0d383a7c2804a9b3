/*
 * Supplies Bosnian week rules as string values: weeks start on Monday, and the first week needs at
 * least four days.
 */
package so.i18n.locale.hack.sun.util.resources;

import so.i18n.locale.resources.AbstractListResourceBundle;

/**
 * Calendar data for Bosnian.
 */
public final class CalendarData_bs extends AbstractListResourceBundle {

    @Override
    protected final Object[][] getContents() {
        final Object[][] data = {
            { "firstDayOfWeek", "2" }, // MONDAY
            { "minimalDaysInFirstWeek", "4" }
        };
        return data;
    }
}
