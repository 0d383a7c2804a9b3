/*
 * Prints one result from each area of the library in order: messages, numbers and a date through
 * the fallback translator, then dates from DateFormatFactory including a digit-shaping pattern,
 * then bundle lookups through a disk-backed cache, then JDK formatting for the am, bs and ETB
 * data. The two cache singletons are installed before the first Resource or AbstractResources
 * call, because those calls go through them.
 */
import java.io.File;
import java.nio.file.Files;
import java.text.Collator;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import so.i18n.DateFormatFactory;
import so.i18n.IntlDateFormat;
import so.i18n.IntlFormat;
import so.i18n.cache.AbstractResourceCache;
import so.i18n.cache.AbstractResources;
import so.i18n.cache.Resource;
import so.i18n.cache.ResourceCacheImpl;
import so.i18n.cache.ResourcesImpl;

/**
 * Uses each part of the library as a caller would; see the README for the command that runs it.
 */
public class Example {

	/**
	 * Declares Exception because creating the temporary directory can throw IOException.
	 */
	public static void main(String[] args) throws Exception {
		// The fallback translator answers in the default locale.
		Locale.setDefault(Locale.US);
		Date date = new Date(1715947200000L); // 17 May 2024, 12:00 UTC

		System.out.println("Translator fallback:");
		// The fallback translator hands the pattern back unchanged, so the output is the pattern
		// filled from the array: "Ann has 3 new messages".
		System.out.println("  " + IntlFormat.createMessage("messages", "{0} has {1} new messages",
				new Object[] {"Ann", 3}));
		// Numbers, currency and percent use the translator's current locale, here US: 1234.5 gives
		// "1,234.5" and "$1,234.50", and 0.25 gives "25%".
		System.out.println("  " + IntlFormat.createNumber(1234.5));
		System.out.println("  " + IntlFormat.createCurrency(1234.5));
		System.out.println("  " + IntlFormat.createPercent(0.25));
		System.out.println("  " + IntlDateFormat.getDateInstance(DateFormat.LONG).format(date));

		System.out.println("DateFormatFactory:");
		System.out.println("  " + DateFormatFactory.getDateInstance(DateFormat.MEDIUM, Locale.US).format(date));
		// "{ARABIC}" names a NumericShaper range, so "dd/MM/yyyy" is formatted and then its digits
		// are swapped for the Arabic range's digits, while the slashes stay.
		System.out.println("  " + DateFormatFactory.getPatternInstance("{ARABIC}dd/MM/yyyy", Locale.US).format(date));

		System.out.println("Resource cache:");
		// A new temporary folder on each run means no cached file from an earlier run is read
		// back.
		File dir = Files.createTempDirectory("i18n-cache").toFile();
		AbstractResourceCache.setInstance(new ResourceCacheImpl(dir));
		AbstractResources.setInstance(new ResourcesImpl());
		System.out.println("  " + Resource.getResource("messages", Locale.ITALIAN).getString("greeting"));
		String text = AbstractResources.lng("greeting", "messages");
		// key is given the same String instance that lng returned, because texts are recorded by
		// identity hash, so an equal copy may not resolve.
		System.out.println("  " + text + " <- key " + AbstractResources.key(text));

		System.out.println("Locale providers:");
		System.out.println("  " + new Locale("", "ET").getDisplayCountry(new Locale("am")));
		String[] words = {"\u0111", "d\u017e", "\u0107", "d", "\u010d", "c"};
		// The words are sorted by the collator for "bs", so their order follows that locale's
		// rules and not char codes.
		Arrays.sort(words, Collator.getInstance(new Locale("bs")));
		System.out.println("  " + Arrays.toString(words));
		System.out.println("  " + Currency.getInstance("ETB").getSymbol(new Locale("am", "ET")));
		System.out.println("  " + DateFormat.getDateInstance(DateFormat.FULL, new Locale("bs")).format(date));
	}
}
