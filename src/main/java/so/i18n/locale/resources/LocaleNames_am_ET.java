/*
 * Declares the am_ET locale-names bundle, adding nothing to EmptyListResourceBundle.
 */
package so.i18n.locale.resources;

import sun.util.EmptyListResourceBundle;

public final class LocaleNames_am_ET extends EmptyListResourceBundle {
}
