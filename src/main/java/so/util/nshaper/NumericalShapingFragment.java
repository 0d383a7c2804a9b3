package so.util.nshaper;

import java.awt.font.NumericShaper;

/**
 * A date pattern split into its numerical shaper and the pattern that follows the fragment.
 */
public final class NumericalShapingFragment {
    private final NumericShaper numericalShape;
    /**
     * Pattern after the closing }, possibly empty.
     */
    private final String trailingPattern;

    /**
     * Package-private, so built only within so.util.nshaper, as by NumericalManager.parse.
     */
    NumericalShapingFragment(NumericShaper numericalShape,
            String trailingPattern) {
        this.numericalShape = numericalShape;
        this.trailingPattern = trailingPattern;
    }

    public NumericShaper getNumericalShape() {
        return numericalShape;
    }

    public String getTrailingPattern() {
        return trailingPattern;
    }
}
