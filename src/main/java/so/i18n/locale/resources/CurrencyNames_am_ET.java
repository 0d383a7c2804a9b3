package so.i18n.locale.resources;

public final class CurrencyNames_am_ET extends AbstractListResourceBundle {

    /**
     * Override <code>getContents</code> and provide an array, where objects at
     * even-numbered indexes are the currency codes, and objects at odd-numbered
     * indexes are the currency names. For example,
     * <code>{"xxx", "xxxCurrencyName",...}</code>.
     *
     * @return The associated currency names for the default locale.
     */
    @Override
    protected final Object[][] getContents() {
        // Uppercase keys give currency symbols and lowercase keys give display names, both keyed
        // by ISO 4217 code.
        return new Object[][]{
                    { "ETB", "ብር" }, // Bir
                    { "EUR", "€" }, // euro
                    { "etb", "ብር" }, // Bir
                    { "eur", "ዩሮ" } // euro
        };
    }
}
