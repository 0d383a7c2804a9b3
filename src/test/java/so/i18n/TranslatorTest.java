/*
 * Checks how the global Translator is chosen and what the built-in one does. The built-in
 * translator returns keys unchanged in the default locale. A provider is looked up through the
 * thread's context class loader on each call. A system property picks a class when Translator
 * loads, and setTranslator(null) restores the built-in translator.
 */
package so.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class TranslatorTest {

	@Test
	void fallbackReturnsTheKeyInTheDefaultLocale() {
		Translator tr = Translator.getTranslator();
		assertEquals("key", tr.translate("base", "key"));
		assertEquals("key", IntlObj.createMessage("base", "key"));
		assertEquals(Locale.getDefault(), tr.getCurrentLocale());
		assertEquals("text", tr.getKey("text"));
		assertNull(tr.getBase("text"));
		// The built-in translator records nothing, so nothing resolves back from a text.
		assertNull(tr.getIntlObj("text"));
	}

	@Test
	void providerIsFoundForTheContextClassLoader() throws Exception {
		Thread thread = Thread.currentThread();
		ClassLoader old = thread.getContextClassLoader();
		// Adding the /spi/ test resources changes the translator returned; the assertion expects
		// the key in upper case, as UpperSpi gives.
		try (URLClassLoader cl = new URLClassLoader(
				new URL[] {getClass().getResource("/spi/")}, old)) {
			thread.setContextClassLoader(cl);
			assertEquals("KEY", Translator.getTranslator().translate("base", "key"));
		} finally {
			thread.setContextClassLoader(old);
		}
		// Once the old loader is back the fallback answers again, so the provider lookup follows
		// the current context loader.
		assertEquals("key", Translator.getTranslator().translate("base", "key"));
	}

	@Test
	void propertyInstallsACustomTranslatorWhenTheClassLoads() throws Exception {
		URL classes = Translator.class.getProtectionDomain().getCodeSource().getLocation();
		URL tests = getClass().getProtectionDomain().getCodeSource().getLocation();
		// Spaces are put around the name to check that the property value is trimmed.
		System.setProperty("so.i18n.Translator", " " + Custom.class.getName() + " ");
		try (URLClassLoader cl = new URLClassLoader(new URL[] {classes, tests},
				ClassLoader.getSystemClassLoader().getParent())) {
			Class<?> fresh = Class.forName(Translator.class.getName(), true, cl);
			Object installed = fresh.getMethod("getTranslator").invoke(null);
			// Class names are compared because the same class loaded by two loaders gives two
			// different Class objects.
			assertEquals(Custom.class.getName(), installed.getClass().getName());
		} finally {
			// Cleared so later class loads are not affected by the property.
			System.clearProperty("so.i18n.Translator");
		}
	}

	@Test
	void nullKeepsOrRestoresTheBuiltInTranslator() {
		Translator builtIn = Translator.getTranslator();
		Translator.setTranslator(null);
		// Null is accepted and keeps the built-in translator in place.
		assertSame(builtIn, Translator.getTranslator());
		Translator.setTranslator(new Custom());
		try {
			assertEquals("custom", IntlObj.createMessage("base", "key"));
		} finally {
			Translator.setTranslator(null);
		}
		// After a custom translator, null puts a TranslatorImpl back.
		assertTrue(Translator.getTranslator() instanceof Translator.TranslatorImpl);
		assertEquals("key", IntlObj.createMessage("base", "key"));
	}

	/**
	 * Public and static with an implicit public no-argument constructor, so it can be created from
	 * its name; it upper-cases every key.
	 */
	public static class UpperSpi implements TranslatorSpi {
		public String translate(IntlObj intl) { return intl.getKey().toUpperCase(Locale.ROOT); }
		public String translate(String base, String key) { return key.toUpperCase(Locale.ROOT); }
		public Locale getCurrentLocale() { return Locale.ROOT; }
		public String directTranslate(IntlObj intl) { return translate(intl); }
		public String getBase(String translated) { return null; }
		public String getKey(String translated) { return translated; }
		public IntlObj getIntlObj(String translated) { return null; }
		public void addMultiLinguisticListener(MultiLinguisticListener m) { }
		public String translateOld(String old) { return old; }
	}

	static class Custom extends Translator {
		/**
		 * The constructor is private, yet the property test expects an instance to be installed,
		 * so creating it by name must work without a public constructor.
		 */
		private Custom() { }
		public String translate(IntlObj intl) { return "custom"; }
		public String translate(String base, String key) { return "custom"; }
		public Locale getCurrentLocale() { return Locale.ROOT; }
		public String directTranslate(IntlObj intl) { return "custom"; }
		public String getBase(String translated) { return null; }
		public String getKey(String translated) { return translated; }
		public IntlObj getIntlObj(String translated) { return null; }
		public void addMultiLinguisticListener(MultiLinguisticListener m) { }
		public String translateOld(String old) { return old; }
	}
}
