package so.i18n;

import java.util.Locale;

/**
 * Receives notice when the translator's language changes.
 */
public interface MultiLinguisticListener {

	/**
	 * hook after language changed
	 * @param l after changed locale
	 */
	void languageChanged(Locale l);
}
