/*
 * Checks that standard JDK locale APIs (display names, Collator, Currency symbols and DateFormat
 * patterns) return this project's data for Amharic, Bosnian, Kazakh and Arabic (Jordan). Where the
 * project's tables have no entry, the expected value is taken from the JRE's English names or from
 * the FormatData bundle, not written out. Two tests call project classes directly: one loads
 * ResourcesScanner from a copied jar, and one queries ProviderHelper's exact-locale answers.
 */
package so.i18n.locale;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Collator;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Currency;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs on the built jar in a JVM started with jvm.options, so the JRE itself loads the providers.
 */
class LocaleProvidersIT {

	/**
	 * Each language is paired with a country variant, because the providers answer some data only
	 * for the country forms, as the ProviderHelper test shows.
	 */
	private static final Locale AM = new Locale("am");
	private static final Locale AM_ET = new Locale("am", "ET");
	private static final Locale BS = new Locale("bs");
	private static final Locale BS_BA = new Locale("bs", "BA");
	private static final Locale KK = new Locale("kk");
	private static final Locale KK_KZ = new Locale("kk", "KZ");
	private static final Locale AR_JO = new Locale("ar", "JO");

	/**
	 * The expected Amharic name for region ET. It is checked under both AM and AM_ET, so the
	 * language-only locale must get it too.
	 */
	private static final String ETHIOPIA = "\u12a2\u1275\u12ee\u1335\u12eb";

	/**
	 * Sorts the given array in place with the locale's Collator and returns that same array, ready
	 * for assertArrayEquals.
	 */
	private static String[] sorted(Locale locale, String... words) {
		Arrays.sort(words, Collator.getInstance(locale));
		return words;
	}

	/**
	 * Relies on the DateFormat factories returning a SimpleDateFormat for these locales. Any other
	 * class fails the test with a ClassCastException.
	 */
	private static String pattern(DateFormat format) {
		return ((SimpleDateFormat) format).toPattern();
	}

	@Test
	void amharicLocaleNamesWithEnglishForWhatTheTableLacks() {
		assertEquals(ETHIOPIA, new Locale("", "ET").getDisplayCountry(AM));
		assertEquals(ETHIOPIA, new Locale("", "ET").getDisplayCountry(AM_ET));
		assertEquals("\u1348\u1228\u1295\u1233\u12ed\u129b", Locale.FRENCH.getDisplayLanguage(AM));
		// For AQ and la, the Amharic result must equal the English name, meaning the fallback to
		// English is used.
		assertEquals(new Locale("", "AQ").getDisplayCountry(Locale.ENGLISH),
				new Locale("", "AQ").getDisplayCountry(AM));
		assertEquals(new Locale("la").getDisplayLanguage(Locale.ENGLISH),
				new Locale("la").getDisplayLanguage(AM));
	}

	@Test
	void amharicRegionNamesStandUnderTheirOwnCodes() {
		assertEquals("\u1309\u12cb\u12f0\u1209\u1355", new Locale("", "GP").getDisplayCountry(AM));
		assertEquals("\u12aa\u122d\u130a\u1235\u1273\u1295", new Locale("", "KG").getDisplayCountry(AM));
		assertEquals("\u12ae\u1275 \u12f2\u126f\u122d", new Locale("", "CI").getDisplayCountry(AM));
	}

	@Test
	void scannerReadsAJarWhosePathIsEscapedInItsUrl(@TempDir Path dir) throws Exception {
		// The built jar is copied into a directory whose name has a space and an accented letter,
		// both of which are percent-escaped in the jar's file URL.
		Path jar = Files.copy(Paths.get(ResourcesScanner.jar.getName()),
				Files.createDirectory(dir.resolve("a dir \u00e9")).resolve("i18n.jar"));
		// A null parent makes the class load from the copied jar alone. Reflection with
		// setAccessible reaches getSupported, whose result must match that of the normally loaded
		// class.
		try (URLClassLoader loader = new URLClassLoader(new URL[] {jar.toUri().toURL()}, null)) {
			Method getSupported = Class.forName(ResourcesScanner.class.getName(), true, loader)
					.getDeclaredMethod("getSupported", String.class);
			getSupported.setAccessible(true);
			assertEquals(ResourcesScanner.getSupported("CurrencyNames"), getSupported.invoke(null, "CurrencyNames"));
		}
	}

	@Test
	void collatorsFollowTheirRules() {
		// The input is the expected order reversed, so a sort by code point alone cannot pass.
		assertArrayEquals(new String[] {"c", "\u010d", "\u0107", "d", "d\u017e", "\u0111", "e"},
				sorted(BS, "e", "\u0111", "d\u017e", "d", "\u0107", "\u010d", "c"));
		// \u1207 is not in the Amharic rule, so it sorts after every letter that is.
		assertArrayEquals(new String[] {"\u1200", "\u1208", "\u1207"},
				sorted(AM, "\u1207", "\u1208", "\u1200"));
		assertArrayEquals(new String[] {"\u0430", "\u04d9", "\u0431", "\u0443", "\u04b1", "\u04af",
				"\u044b", "\u0456", "\u044c", "\u044f"},
				sorted(KK, "\u044f", "\u0456", "\u044b", "\u044c", "\u04af", "\u04b1", "\u0443",
						"\u04d9", "\u0430", "\u0431"));
	}

	@Test
	void currencySymbols() {
		assertEquals("\u1265\u122d", Currency.getInstance("ETB").getSymbol(AM_ET));
		assertEquals("KM", Currency.getInstance("BAM").getSymbol(BS_BA));
		assertEquals("\u20b8", Currency.getInstance("KZT").getSymbol(KK_KZ));
	}

	@Test
	void dateFormatsComeFromFormatData() {
		// For each locale, the expected patterns are taken from FormatData's DateTimePatterns.
		// Index 4 is the full date pattern and index 3 the short time pattern. The combined
		// pattern is index 8, with p[6] filled in as {0} and p[3] as {1}.
		for (Locale locale : new Locale[] {BS, AM, KK}) {
			String[] p = (String[]) ResourceBundle.getBundle("so.i18n.locale.resources.FormatData", locale)
					.getObject("DateTimePatterns");
			assertEquals(p[4], pattern(DateFormat.getDateInstance(DateFormat.FULL, locale)));
			assertEquals(p[3], pattern(DateFormat.getTimeInstance(DateFormat.SHORT, locale)));
			assertEquals(MessageFormat.format(p[8], p[6], p[3]),
					pattern(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale)));
		}
		// A literal Bosnian pattern, so the test fails even if both FormatData and DateFormat were
		// wrong in the same way.
		assertEquals("EEEE, d. MMMM y.", pattern(DateFormat.getDateInstance(DateFormat.FULL, BS)));
		assertNotNull(DateFormat.getDateInstance(DateFormat.FULL, AR_JO).format(new Date(0)));
		Object[] months = (Object[]) ResourceBundle.getBundle("so.i18n.locale.resources.FormatData", AR_JO)
				.getObject("MonthNames");
		// Index 4 is the fifth month, since the array is zero-based.
		assertEquals("\u0623\u064a\u0627\u0631", months[4]);
	}

	@Test
	void providerHelperAnswersOnlyTheExactLocalesItLists() {
		ProviderHelper helper = new ProviderHelper("CurrencyNames");
		// Only the three country locales are listed, and lookups for BS or FRANCE return the
		// caller's default.
		assertEquals(new HashSet<Locale>(Arrays.asList(AM_ET, BS_BA, KK_KZ)),
				new HashSet<Locale>(Arrays.asList(helper.getAvailableLocales())));
		assertEquals("KM", helper.getString("BAM", BS_BA, null));
		assertEquals("default", helper.getString("BAM", BS, "default"));
		assertEquals("default", helper.getString("BAM", Locale.FRANCE, "default"));
		Object[] def = {};
		// assertEquals on arrays compares identity, so getArray must hand back the very default
		// array it was given.
		assertEquals(def, helper.getArray("BAM", BS_BA, def));
	}
}
