/*
 * Adapts an Iterator to the Enumeration interface by forwarding each call to it.
 */
package so.util.collections;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * An Enumeration over an Iterator.
 */
public class EnumerationIter<E> implements Enumeration<E> {

	private final Iterator<E> iter;

	public EnumerationIter(Iterator<E> iter){
		this.iter = iter;
	}

	@Override
	public boolean hasMoreElements(){
		return iter.hasNext();
	}

	@Override
	public E nextElement(){
		// Past the end this throws whatever the iterator throws.
		return iter.next();
	}
}
