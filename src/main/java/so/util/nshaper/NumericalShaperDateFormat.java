package so.util.nshaper;

import java.awt.font.NumericShaper;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A SimpleDateFormat whose formatted text has its European digits shaped by a NumericShaper.
 */
public class NumericalShaperDateFormat extends SimpleDateFormat {
    private static final long serialVersionUID = 4923502937140587473L;

    private final NumericShaper shaper;

    public NumericalShaperDateFormat(String pattern, Locale locale,
            NumericShaper shaper) {
        super(pattern, locale);
        this.shaper = shaper;
    }

    /**
     * Shaping replaces one char by one char, so the field positions stay valid.
     */
    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo,
            FieldPosition pos) {
        // Only text appended by this call is shaped; what toAppendTo held before stays as it was.
        int start = toAppendTo.length();
        super.format(date, toAppendTo, pos);
        char[] text = new char[toAppendTo.length() - start];
        toAppendTo.getChars(start, toAppendTo.length(), text, 0);
        // A shaper from a single range maps every European digit, so 1970 becomes four digits of
        // that range.
        shaper.shape(text, 0, text.length);
        toAppendTo.replace(start, toAppendTo.length(), new String(text));
        return toAppendTo;
    }
}
