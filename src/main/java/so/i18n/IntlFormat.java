/*
 * Wraps a java.text.Format whose pattern comes from the current Translator. Every format or parse
 * call fetches the translation of this object's base and key again and hands the work to the
 * Format that a subclass builds in getInnerFormat. intlFormat binds a value to this format as an
 * IntlObjImpl, whose translation is that value formatted. Before that, strings inside an array
 * value that the translator maps back to an IntlObj are swapped for that IntlObj. Static factories
 * build message, number, currency and percent formats and their bound objects, and the create
 * helpers turn those straight into strings.
 */
package so.i18n;

import java.lang.reflect.Array;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

import so.util.ArrayUtil;

public abstract class IntlFormat extends IntlObj {
	private static final long serialVersionUID =  6174055114193803342L;
	public IntlFormat(String base, String pattern) {
		super(base, pattern);
	}

	@Override
	public String getTranslation(){
		// The key is the pattern given to the constructor, so this returns the localized pattern.
		// Under the fallback TranslatorSpiImpl, translate(base, key) returns the key unchanged, so
		// the pattern is used exactly as written.
		return Translator.getTranslator().translate(getBase() , getKey());
	}

	/**
	 * Subclasses may take the pattern from elsewhere; IntlNumberFormat returns the key without
	 * translating it.
	 */
	protected String getPattern(){
		return getTranslation();
	}

	public final String format (Object obj) {
		// The inner Format is requested on every call rather than cached, so a change of
		// translator or locale shows up on the next call.
		Format format=getInnerFormat();
		return format.format(obj);
	}

	public final StringBuffer format (Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		Format format=getInnerFormat();
		return format.format(obj, toAppendTo, pos);
	}

	public final Object parseObject(String source, ParsePosition status) {
		Format format=getInnerFormat();
		return format.parseObject(source, status);
	}

	public Object parseObject(String source)  throws ParseException {
		Format format=getInnerFormat();
		return format.parseObject(source);
	}

	protected abstract Format getInnerFormat();

	public abstract Format getFormat();

	/**
	 * generate IntlObj base of this IntlFormat and Object to be formated
	 * @param obj object to be formated
	 * @return the generated IntlObj
	 */
	public IntlObj intlFormat(Object obj){
		// The result keeps the same base and key as this format and, being an inner-class
		// instance, refers back to this format to do the actual formatting.
		return new IntlObjImpl(obj);
	}

	protected class IntlObjImpl extends IntlObj{
		private static final long serialVersionUID = 2574064741787487229L;
		private Object value;
		private boolean switcher = false;

		protected IntlObjImpl(Object v){
			super(IntlFormat.this.getBase(), IntlFormat.this.getKey());
			value = v;
			// Only arrays whose component type is Object or String are touched, and only when some
			// string in them, nested arrays included, is known to the translator. Example: {"Yes",
			// 3}, where the translator maps "Yes" to an IntlObj, becomes a new Object-component
			// array {thatIntlObj, 3}. The caller's array is left unchanged.
			if(ArrayUtil.isArray(value)){
				Class<?> clazz = ArrayUtil.getComponentType(v);
				if(clazz.equals(Object.class) ||
						clazz.equals(String.class)){
					if(toBeConvert(v)){
						Object nVal = newInstance(v);
						convert(v, nVal);
						value = nVal;
					}
				}
			}
		}

		/**
		 * Depth-first scan that stops at the first string the translator recognizes; nulls and
		 * other non-string elements are skipped.
		 */
		private boolean toBeConvert(Object array){
			int len = ArrayUtil.getLenght(array);
			for(int i=0; i<len; i++){
				Object obj = ArrayUtil.get(array, i);
				if(ArrayUtil.isArray(obj)){
					if(toBeConvert(obj))
						return true;
				}else if(obj instanceof String){
					String str = (String)obj;
					Translator tr = Translator.getTranslator();
					if(tr.getIntlObj(str) != null)
						return true;
				}
			}
			return false;
		}

		/**
		 * Walks the target's length and reads the same index from src. A nested source array gets
		 * its own Object-component copy when the target slot is still null. Strings are replaced
		 * by their IntlObj when one exists, and every other element is copied by reference.
		 */
		private void convert(Object src, Object array){
			int len = ArrayUtil.getLenght(array);
			for(int i=0; i<len; i++){
				Object obj = ArrayUtil.get(array, i);
				Object sobj = ArrayUtil.get(src, i);
				if(ArrayUtil.isArray(sobj)){
					if(obj == null){
						obj = newInstance(sobj);
						Array.set(array, i, obj);
					}
					convert(sobj, obj);
				}else if(sobj instanceof String){
					String str = (String)sobj;
					Translator tr = Translator.getTranslator();
					IntlObj intl = tr.getIntlObj(str);
					if(intl != null){
						Array.set(array, i, intl);
					}else{
						Array.set(array, i, sobj);
					}
				}else{
					Array.set(array, i, sobj);
				}
			}
		}

		private Object newInstance(Object array){
			return ArrayUtil.newInstance(array,
				Object.class);
		}

		@Override
		public String getTranslation(){
			Translator translator = Translator.getTranslator();
			// With the built-in translator the value is formatted directly. A custom translator is
			// asked to translate this object instead. If it calls back into this method on the
			// same thread, the switcher flag sends that nested call to format(value), so it does
			// not recurse forever.
			if(translator instanceof Translator.TranslatorImpl) return format(value);
			synchronized(this){
				// guards against the translator calling back into this method
				if(!switcher){
					switcher = true;
					String rslt =  translator.translate(this);
					switcher = false;
					return rslt;
				}
			}
			return format(value);
		}

		Object getValue(){
			return value;
		}

		/**
		 * Null matches only null. Arrays are compared element by element through ArrayUtil,
		 * because an array's own equals is identity.
		 */
		private boolean isSameValue(Object aValue){
			if((value == null) || (aValue == null)){
				return value == aValue;
			}
			if(value.equals(aValue))	return true;

			if(value.getClass().isArray())
				return ArrayUtil.equals(value, aValue);
			else
				return false;
		}

		@Override
		public int hashCode(){
			int hash = super.hashCode();
			// XOR with 2 separates this hash from a plain IntlObj and from an IntlFormat (XOR 1)
			// with the same base and key. It ignores the value, which stays consistent with
			// equals.
			return hash ^ 2;
		}

		@Override
		public boolean equals(Object obj){
			if(!(obj instanceof IntlObjImpl))
				return false;
			// super.equals also requires the exact same runtime class.
			if(!super.equals(obj))
				return false;
			IntlObjImpl other = (IntlObjImpl)obj;
			return isSameValue(other.value);
		}

	}

	@Override
	public int hashCode(){
		int hash = super.hashCode();
		return hash ^ 1;
	}

	public static IntlFormat createIntlMessageFormat(String base, String pattern){
		return new IntlMessageFormat(base, pattern);
	}

	public static IntlNumberFormat createIntlNumberFormat(){
		return IntlNumberFormat.getNumberInstance();
	}

	public static IntlNumberFormat createIntlCurrencyFormat(){
		return IntlNumberFormat.getCurrencyInstance();
	}

	public static IntlNumberFormat createIntlPercentFormat(){
		return IntlNumberFormat.getPercentInstance();
	}

	/**
	 * MessageFormat expects an Object[] value. Example: pattern "{0} files" with new Object[]{3},
	 * under the fallback SPI, gives "3 files".
	 */
	public static IntlObj createIntlMessageObject(String base, String pattern, Object value){
		IntlFormat format = createIntlMessageFormat(base, pattern);
		return format.intlFormat(value);
	}

	public static IntlObj createIntlNumberObject(Number value){
		IntlFormat format = createIntlNumberFormat();
		return format.intlFormat(value);
	}

	public static IntlObj createIntlCurrencyObject(Number value){
		IntlFormat format = createIntlCurrencyFormat();
		return format.intlFormat(value);
	}

	public static IntlObj createIntlPercentObject(Number value){
		IntlFormat format = createIntlPercentFormat();
		return format.intlFormat(value);
	}

	/**
	 * Goes through Translator.translate rather than getTranslation, so a custom translator gets to
	 * handle the bound object.
	 */
	public static String createMessage(String base, String pattern, Object value) {
		IntlObj intl = IntlFormat.createIntlMessageObject(base, pattern, value);
		return Translator.getTranslator().translate(intl);
	}

	public static String createNumber(Number value) {
		IntlObj intl = IntlFormat.createIntlNumberObject(value);
		return Translator.getTranslator().translate(intl);
	}

	public static String createCurrency(Number value) {
		IntlObj intl = IntlFormat.createIntlCurrencyObject(value);
		return Translator.getTranslator().translate(intl);
	}

	public static String createPercent(Number value) {
		IntlObj intl = IntlFormat.createIntlPercentObject(value);
		return Translator.getTranslator().translate(intl);
	}
}
