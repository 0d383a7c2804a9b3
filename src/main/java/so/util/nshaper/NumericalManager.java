package so.util.nshaper;

import java.awt.font.NumericShaper;

/**
 * Recognises a numerical-shaping fragment at the start of a date pattern: "{RANGE}", where RANGE
 * names a {@link NumericShaper.Range}, for example "{ARABIC}dd/MM/yyyy".
 */
public final class NumericalManager {
    private NumericalManager() {
    }

    /**
     * True only when the pattern begins with a fragment naming a known range; false for null.
     */
    public static boolean hasNumericalShapingFragment(String pattern) {
        return getRange(pattern) != null;
    }

    /**
     * The fragment of a pattern for which hasNumericalShapingFragment is true.
     */
    public static NumericalShapingFragment parse(String pattern) {
        NumericShaper.Range range = getRange(pattern);
        if (range == null) {
            throw new IllegalArgumentException(
                    "No numerical shaping fragment in " + pattern);
        }
        return new NumericalShapingFragment(NumericShaper.getShaper(range),
                pattern.substring(pattern.indexOf('}') + 1));
    }

    private static NumericShaper.Range getRange(String pattern) {
        // The fragment must start at index 0; "'{ARABIC}'dd" starts with a quote and stays a plain
        // pattern.
        if (pattern == null || !pattern.startsWith("{")) {
            return null;
        }
        // The first } closes the fragment; without one there is none.
        int end = pattern.indexOf('}');
        if (end == -1) {
            return null;
        }
        try {
            // Matched exactly as an enum constant name, so "{arabic}" is not a fragment.
            return NumericShaper.Range.valueOf(pattern.substring(1, end));
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
