package so.util;

import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Holds its elements through weak references; iterating yields the elements still alive. Not
 * synchronized.
 */
public class WeakCollection<E> extends AbstractCollection<E> {

	private final List<WeakReference<E>> refs = new ArrayList<WeakReference<E>>();

	@Override
	public boolean add(E e){
		// Drops the references already cleared, so the list does not grow with dead entries.
		Iterator<WeakReference<E>> it = refs.iterator();
		// Cost grows with the list on every add.
		while(it.hasNext()){
			if(it.next().get() == null)
				it.remove();
		}
		return refs.add(new WeakReference<E>(e));
	}

	@Override
	public Iterator<E> iterator(){
		final Iterator<WeakReference<E>> it = refs.iterator();
		return new Iterator<E>(){
			// Fetched ahead, so the strong reference held here keeps the element alive between
			// hasNext and next.
			private E next = advance();

			private E advance(){
				while(it.hasNext()){
					E e = it.next().get();
					// A null element is skipped like a cleared one.
					if(e != null)
						return e;
				}
				return null;
			}

			@Override
			public boolean hasNext(){
				return next != null;
			}

			@Override
			public E next(){
				if(next == null)
					throw new NoSuchElementException();
				E e = next;
				next = advance();
				return e;
			}
		};
	}

	@Override
	public int size(){
		int n = 0;
		// Walks the whole list, so size costs linear time and may differ between two calls.
		for(Iterator<E> it = iterator(); it.hasNext(); it.next())
			n++;
		return n;
	}
}
