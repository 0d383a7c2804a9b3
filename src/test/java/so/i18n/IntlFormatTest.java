/*
 * Covers IntlFormat through the global Translator. It checks how messages are filled and how
 * strings the translator recognises are swapped for IntlObj values. It also checks content
 * equality of wrapped arguments, the locale used for numbers, and a serialization round trip.
 * Several tests install their own translator, so one is restored after each test.
 */
package so.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.NumberFormat;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class IntlFormatTest {

	/**
	 * The translator is global, so without this one test's override would carry into the next.
	 */
	@AfterEach
	void restoreTranslator() {
		Translator.setTranslator(new Translator.TranslatorImpl());
	}

	@Test
	void messageIsFilledFromTheArguments() {
		assertEquals("Ann has 3 items",
				IntlFormat.createMessage("base", "{0} has {1} items", new Object[] {"Ann", 3}));
	}

	@Test
	void aStringTheTranslatorKnowsIsReplacedByItsIntlObj() {
		Translator.setTranslator(new Translator.TranslatorImpl() {
			@Override
			public IntlObj getIntlObj(String translated) {
				// Only "HELLO" is recognised, and it maps to base "base" and key "greeting".
				return "HELLO".equals(translated) ? new IntlObj("base", "greeting") : null;
			}
		});
		Object[] args = {"HELLO", new Object[] {"HELLO"}};
		IntlFormat format = IntlFormat.createIntlMessageFormat("base", "{0}!");
		IntlFormat.IntlObjImpl intl = (IntlFormat.IntlObjImpl) format.intlFormat(args);
		// The fallback translation of an IntlObj is its key, so "{0}!" becomes "greeting!".
		assertEquals("greeting!", Translator.getTranslator().translate(intl));
		Object[] value = (Object[]) intl.getValue();
		// Replacement also reaches into nested arrays.
		assertEquals(new IntlObj("base", "greeting"), ((Object[]) value[1])[0]);
		// The caller's array is left as it was, so the replacement happens in a copy.
		assertEquals("HELLO", args[0]);
		Object[] plain = {"other"};
		// When no argument is recognised, the same array instance is kept.
		assertSame(plain, ((IntlFormat.IntlObjImpl) format.intlFormat(plain)).getValue());
	}

	@Test
	void wrappedArraysCompareByContent() {
		IntlFormat format = IntlFormat.createIntlMessageFormat("base", "{0}");
		// The int arrays are separate instances, so equality has to compare their contents.
		assertEquals(format.intlFormat(new Object[] {1, new int[] {2}}),
				format.intlFormat(new Object[] {1, new int[] {2}}));
		assertNotEquals(format.intlFormat(new Object[] {1, new int[] {2}}),
				format.intlFormat(new Object[] {1, new int[] {3}}));
	}

	@Test
	void numbersFollowAnExplicitLocaleOrTheTranslatorsLocale() {
		Translator.setTranslator(new Translator.TranslatorImpl() {
			@Override
			public Locale getCurrentLocale() {
				return Locale.FRANCE;
			}
		});
		// With no explicit locale, numbers follow the translator's locale, here France.
		assertEquals(NumberFormat.getNumberInstance(Locale.FRANCE).format(1234.5),
				IntlFormat.createNumber(1234.5));
		assertEquals(NumberFormat.getCurrencyInstance(Locale.FRANCE).format(1234.5),
				IntlFormat.createCurrency(1234.5));
		assertEquals(NumberFormat.getPercentInstance(Locale.FRANCE).format(0.25),
				IntlFormat.createPercent(0.25));
		assertEquals("1.234,5", IntlNumberFormat.getNumberInstance(Locale.GERMANY).format(1234.5));
		// Explicit GERMANY: "1.234,50" followed by a no-break space and the euro sign; the percent
		// likewise has a no-break space before "%".
		assertEquals("1.234,50\u00a0\u20ac",
				IntlNumberFormat.getCurrencyInstance(Locale.GERMANY).format(1234.5));
		assertEquals("25\u00a0%", IntlNumberFormat.getPercentInstance(Locale.GERMANY).format(0.25));
	}

	@Test
	void numberFormatStillFormatsAfterSerialization() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(IntlNumberFormat.getPercentInstance(Locale.US));
		}
		IntlNumberFormat copy = (IntlNumberFormat) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// The copy must still format 0.25 as "25%" after it is rebuilt from bytes.
		assertEquals("25%", copy.format(0.25));
	}
}
