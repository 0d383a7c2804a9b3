/*
 * Names a message by base and key, and gets its text from the current Translator's
 * directTranslate, which toString also uses. Two instances are equal only when base and key match,
 * with null matching null, and both have the exact same runtime class.
 */
package so.i18n;

import java.io.Serializable;

public class IntlObj implements Serializable {
	private static final long serialVersionUID = -4391879315242334576L;
	private final String base;
	private final String key;

	public IntlObj(String base, String key){
		this.base = base;
		this.key = key;
	}

	public String getBase(){
		return base;
	}

	public String getKey(){
		return key;
	}

	public String getTranslation(){
		return Translator.getTranslator().directTranslate(this);
	}

	@Override
	public int hashCode(){
		// Distinct constants stand in for a null base or key, so that null fields still mix into
		// the hash.
		int hash = (base != null) ? base.hashCode():0x1234567;
		hash = hash ^ (key != null ? key.hashCode() : 0x89ABCDEF);
		return hash;
	}

	@Override
	public boolean equals(Object obj){
		if(!(obj instanceof IntlObj))
			return false;
		IntlObj other = (IntlObj)obj;
		if(!(
				(base != null && base.equals(other.base)) ||
				(base == other.base))) return false;
		if(!(
				(key != null && key.equals(other.key)) ||
				(key == other.key))) return false;
		// The class check keeps an IntlObj from equaling a subclass instance with the same base
		// and key.
		return (getClass().equals(obj.getClass()));
	}

	@Override
	public String toString() {
		return getTranslation();
	}

	public static String createMessage(String base, String key){
		IntlObj intl = new IntlObj(base, key);
		return intl.getTranslation();
	}

}
