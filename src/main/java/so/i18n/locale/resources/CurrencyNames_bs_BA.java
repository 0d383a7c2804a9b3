package so.i18n.locale.resources;

public final class CurrencyNames_bs_BA extends AbstractListResourceBundle {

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
                    { "BAM", "KM" }, // Convertible MARK
                    { "EUR", "€" }, // euro
                    { "bam", "Bosansko-Hercegovačka konvertibilna marka" }, // Convertible MARK
                    { "eur", "Evro" } // euro
        };
    }
}
