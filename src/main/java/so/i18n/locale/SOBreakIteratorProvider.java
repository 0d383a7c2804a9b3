/*
 * Break iterator provider that takes its locale list from the BreakIteratorInfo bundles found by
 * ProviderHelper. All four factory methods throw UnsupportedOperationException for any locale.
 */
package so.i18n.locale;

import java.text.BreakIterator;
import java.text.spi.BreakIteratorProvider;
import java.util.Locale;

/**
 * Provides SO locale break iterators.
 */
public class SOBreakIteratorProvider extends BreakIteratorProvider {
    
    /**
     * The jar is scanned once for each provider instance, when the instance is created.
     */
    private final ProviderHelper helper = new ProviderHelper("BreakIteratorInfo");

    @Override
    public Locale[] getAvailableLocales() {
        // Holds one Locale for each BreakIteratorInfo_ class found in the jar.
        return helper.getAvailableLocales();
    }

    @Override
    public BreakIterator getWordInstance(Locale locale) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public BreakIterator getLineInstance(Locale locale) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public BreakIterator getCharacterInstance(Locale locale) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public BreakIterator getSentenceInstance(Locale locale) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
