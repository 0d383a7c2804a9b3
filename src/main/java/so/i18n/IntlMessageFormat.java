/*
 * Builds a new MessageFormat on each call from the translated pattern. It uses the locale set here
 * or, when none is set, the translator's current locale.
 */
package so.i18n;

import java.text.Format;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Locale;

public class IntlMessageFormat extends IntlFormat {
	private static final long serialVersionUID = -3845141768457485305L;
	private Locale locale;

	public IntlMessageFormat(String base, String pattern) {
		super(base, pattern);
	}

	@Override
	protected Format getInnerFormat() {
		return getFormat();
	}

	@Override
	public Format getFormat() {
		return getMessageFormat();
	}

	public MessageFormat getMessageFormat(){
		String pattern = getPattern();
		MessageFormat format = new MessageFormat("");
		// The locale must be set before applyPattern, because MessageFormat creates its number and
		// date subformats for the locale it has when the pattern is applied.
		format.setLocale(getLocale());
		format.applyPattern(pattern);
		return format;
	}

	public Locale getLocale() {
		if(locale == null) return Translator.getTranslator().getCurrentLocale();
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public Object[] parse(String source) throws ParseException{
		MessageFormat format = getMessageFormat();
		return format.parse(source);
	}

}
