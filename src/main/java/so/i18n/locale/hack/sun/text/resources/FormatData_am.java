/*
 * Serves the table of so.i18n.locale.resources.FormatData_am from this package by having the base
 * class read that class reflectively.
 */
package so.i18n.locale.hack.sun.text.resources;

import so.i18n.locale.resources.AbstractListResourceBundle;

/**
 * Proxy bundle that delegates to
 * {@link so.i18n.locale.resources.FormatData_am}.
 */
public class FormatData_am extends AbstractListResourceBundle {

    @Override
    protected final Object[][] getContents() {
        return getContents(so.i18n.locale.resources.FormatData_am.class.getName());
    }

}
