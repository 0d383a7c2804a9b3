/*
 * Contract a ServiceLoader provider implements; Translator's built-in implementation forwards each
 * of its calls to the same-named method here.
 */
package so.i18n;

import java.util.Locale;

public interface TranslatorSpi {

	String translate(IntlObj intl);

	String translate(String base, String key);

	Locale getCurrentLocale();

	String directTranslate(IntlObj intl);

	String getBase(String translated);

	String getKey(String translated);

	IntlObj getIntlObj(String translated);

	void addMultiLinguisticListener(MultiLinguisticListener m);

	String translateOld(String old);
}
