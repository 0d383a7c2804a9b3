/*
 * Checks DateFormatFactory against the JDK. With no extra data for a locale, the base bundle must
 * give the JDK's patterns and log nothing severe. Data for XX overrides patterns, calendar and
 * symbols one entry at a time. Faulty data for XY is ignored, and styles outside FULL to SHORT are
 * refused. It also checks the "{RANGE}" digit-shaping prefix and isOnlyDatePattern.
 */
package so.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class DateFormatFactoryTest {

	/**
	 * The assertions expect XX to carry overriding data and XY and XY_ZZ to end up with the JDK's
	 * values.
	 */
	private static final Locale XX = new Locale("xx");
	private static final Locale XY = new Locale("xy");
	private static final Locale XY_ZZ = new Locale("xy", "ZZ");

	/** 1 January 1970, 00:00 UTC. */
	private static final Date EPOCH = new Date(0);

	/**
	 * Public and static with an implicit no-argument constructor, so code outside this class can
	 * create it; the XX calendar is expected to be of this type.
	 */
	public static class TestCalendar extends GregorianCalendar {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Works only where the JDK returns a SimpleDateFormat, as it does for these locales; anything
	 * else fails the cast.
	 */
	private static String jdkPattern(DateFormat format) {
		return ((SimpleDateFormat) format).toPattern();
	}

	@Test
	void baseBundleKeepsTheJdkPatternsAndHasEveryKey() {
		List<LogRecord> severe = new ArrayList<LogRecord>();
		// Collects records at SEVERE or above sent to DateFormatFactory's logger, so that silent
		// misreads of the base bundle fail the test.
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				if (record.getLevel().intValue() >= Level.SEVERE.intValue()) {
					severe.add(record);
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		Logger logger = Logger.getLogger(DateFormatFactory.class.getName());
		logger.addHandler(handler);
		try {
			// FULL is 0 and SHORT is 3, so this covers all four styles.
			for (int style = DateFormat.FULL; style <= DateFormat.SHORT; style++) {
				assertEquals(jdkPattern(DateFormat.getDateInstance(style, Locale.GERMANY)),
						DateFormatFactory.getDateInstance(style, Locale.GERMANY).toPattern());
			}
			DateFormatFactory.getPatternInstance("dd", Locale.GERMANY);
		} finally {
			// The handler is removed in finally so it does not stay on the shared logger for later
			// tests.
			logger.removeHandler(handler);
		}
		// Compared with an empty list so a failure prints the records that were logged.
		assertEquals(new ArrayList<LogRecord>(), severe);
	}

	@Test
	void localeBundleOverridesPatternsCalendarAndSymbols() {
		assertEquals("dd~MM~yyyy HH~mm",
				DateFormatFactory.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, XX).toPattern());
		// XX overrides the MEDIUM date but not the LONG time, so the JDK's LONG time pattern is
		// joined after it.
		assertEquals("dd~MM~yyyy " + jdkPattern(DateFormat.getTimeInstance(DateFormat.LONG, XX)),
				DateFormatFactory.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG, XX).toPattern());
		SimpleDateFormat format = DateFormatFactory.getDateInstance(DateFormat.MEDIUM, XX);
		assertTrue(format.getCalendar() instanceof TestCalendar);
		assertEquals(Calendar.TUESDAY, format.getCalendar().getFirstDayOfWeek());
		String[] months = format.getDateFormatSymbols().getMonths();
		assertEquals("Jan-xx", months[0]);
		assertEquals("Dec-xx", months[11]);
		// Only January and December are overridden; the other months keep the JDK names.
		assertEquals(DateFormatSymbols.getInstance(XX).getMonths()[1], months[1]);
	}

	@Test
	void harmlessMistakesAreIgnoredAndBadStylesRefused() {
		assertEquals(Calendar.getInstance(XY).getFirstDayOfWeek(),
				DateFormatFactory.getDateInstance(DateFormat.SHORT, XY).getCalendar().getFirstDayOfWeek());
		assertEquals(Calendar.getInstance(XY_ZZ).getFirstDayOfWeek(),
				DateFormatFactory.getDateInstance(DateFormat.SHORT, XY_ZZ).getCalendar().getFirstDayOfWeek());
		assertEquals(DateFormatSymbols.getInstance(XY).getAmPmStrings()[0],
				DateFormatFactory.getTimeInstance(DateFormat.SHORT, XY).getDateFormatSymbols().getAmPmStrings()[0]);
		// 4 is one past SHORT and -1 is one below FULL, and both throw.
		assertThrows(IllegalArgumentException.class, () -> DateFormatFactory.getDateInstance(4, XX));
		assertThrows(IllegalArgumentException.class, () -> DateFormatFactory.getTimeInstance(-1, XX));
	}

	@Test
	void numericalShapingFragmentShapesTheDigits() {
		SimpleDateFormat arabic = DateFormatFactory.getPatternInstance("{ARABIC}dd/MM/yyyy", Locale.US);
		// UTC is set because the default zone could move the instant onto another day.
		arabic.setTimeZone(TimeZone.getTimeZone("UTC"));
		// 31 days of 86400000 ms after the epoch gives day 01, month 02, year 1970, and each digit
		// is shaped while the slashes stay.
		assertEquals("\u0660\u0661/\u0660\u0662/\u0661\u0669\u0667\u0660",
				arabic.format(new Date(31L * 86400000L)));
		SimpleDateFormat overridden = DateFormatFactory.getPatternInstance("{ARABIC}dd MMMM", XX);
		overridden.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Letters from the XX months pass through, and only the day digits are shaped.
		assertEquals("\u0660\u0661 Jan-xx", overridden.format(EPOCH));
		// The pattern starts with a quote, not "{", so no fragment is found: a plain
		// SimpleDateFormat prints the quoted text literally.
		SimpleDateFormat plain = DateFormatFactory.getPatternInstance("'{ARABIC}'dd", Locale.US);
		plain.setTimeZone(TimeZone.getTimeZone("UTC"));
		assertEquals(SimpleDateFormat.class, plain.getClass());
		assertEquals("{ARABIC}01", plain.format(EPOCH));
	}

	@Test
	void onlyDatePatterns() {
		assertTrue(DateFormatFactory.isOnlyDatePattern("dd.MM.yyyy"));
		assertFalse(DateFormatFactory.isOnlyDatePattern("dd.MM.yyyy HH:mm"));
		// Quoted text is skipped, including the letters in 'o''clock', so only dd counts; "'at'"
		// has no date field at all.
		assertTrue(DateFormatFactory.isOnlyDatePattern("'at' dd 'o''clock'"));
		assertFalse(DateFormatFactory.isOnlyDatePattern("'at'"));
		assertFalse(DateFormatFactory.isOnlyDatePattern(null));
	}
}
