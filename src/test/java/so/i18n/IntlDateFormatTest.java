/*
 * Checks that IntlDateFormat's factories and pattern constructor format exactly as the JDK does,
 * and that the objects intlFormat returns compare by their dates.
 */
package so.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class IntlDateFormatTest {

	/**
	 * 31 days after the epoch.
	 */
	private final Date date = new Date(86400000L * 31);

	@Test
	void formatsAsTheJdkDoesForEachKind() {
		Locale it = Locale.ITALY;
		assertEquals(DateFormat.getDateInstance(DateFormat.LONG, it).format(date),
				IntlDateFormat.getDateInstance(DateFormat.LONG, it).format(date));
		assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT, it).format(date),
				IntlDateFormat.getTimeInstance(DateFormat.SHORT, it).format(date));
		assertEquals(DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM, it).format(date),
				IntlDateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM, it).format(date));
		// The constructor with a pattern must match a SimpleDateFormat in the default locale.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(date),
				new IntlDateFormat("yyyy-MM-dd").format(date));
	}

	@Test
	@SuppressWarnings("unchecked")
	void wrappedDatesCompareByDate() {
		IntlDateFormat format = IntlDateFormat.getDateInstance();
		// The wrapper is cast to Comparable so compareTo can be called with any argument.
		Comparable<Object> earlier = (Comparable<Object>) format.intlFormat(date);
		IntlObj later = format.intlFormat(new Date(date.getTime() + 1));
		assertTrue(earlier.compareTo(later) < 0);
		assertTrue(earlier.compareTo(new Date(date.getTime() - 1)) > 0);
		// A null argument gives 1, so wrapped dates sort after null.
		assertEquals(1, earlier.compareTo(null));
		// Anything that is neither a wrapped date nor a Date is refused.
		assertThrows(IllegalArgumentException.class, () -> earlier.compareTo("text"));
	}
}
