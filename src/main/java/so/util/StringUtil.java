package so.util;

/**
 * String helpers.
 */
public final class StringUtil {

	private StringUtil(){
	}

	/**
	 * True for null or "".
	 */
	public static boolean isEmptyString(String str){
		// A string of spaces is not empty.
		return str == null || str.isEmpty();
	}
}
