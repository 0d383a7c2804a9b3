package so.util;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * Reflective helpers for arrays of any component type, primitive ones included.
 */
public final class ArrayUtil {

	private ArrayUtil(){
	}

	/**
	 * False for null.
	 */
	public static boolean isArray(Object obj){
		return obj != null && obj.getClass().isArray();
	}

	public static Class<?> getComponentType(Object array){
		// Throws NullPointerException for null and returns null for a non-array.
		return array.getClass().getComponentType();
	}

	public static int getLenght(Object array){
		// Throws IllegalArgumentException where the object is no array.
		return Array.getLength(array);
	}

	public static Object get(Object array, int index){
		// Primitive elements come back boxed.
		return Array.get(array, index);
	}

	/**
	 * A new array of the given component type with the length of the array passed in.
	 */
	public static Object newInstance(Object array, Class<?> componentType){
		return Array.newInstance(componentType, Array.getLength(array));
	}

	/**
	 * Content equality, nested and primitive arrays included.
	 */
	public static boolean equals(Object a, Object b){
		// Wrapping each side in a one-element array lets deepEquals compare top-level primitive
		// arrays and nulls.
		return Arrays.deepEquals(new Object[]{a}, new Object[]{b});
	}
}
