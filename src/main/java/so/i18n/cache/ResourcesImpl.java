package so.i18n.cache;

import java.util.Locale;
import java.util.Map;

import so.i18n.IntlObj;

/**
 * Serves texts from the Resource of each base, loaded once per base in the translator's current
 * locale, and records every text handed out so that it can be resolved back to its key.
 */
public class ResourcesImpl extends AbstractResources {

	/**
	 * The first caller for a base loads it and sets the holder; others wait on the holder. A
	 * failed load frees the holder and leaves the table without it, and its waiters try again.
	 */
	@Override
	protected Resource _getResource(Map<String, ResourceItemIntl> table, IntlObj intlObj, boolean cache) {

		String base = intlObj.getBase();
		ResourceItemIntl holder;
		boolean load = false;

		synchronized (LOCK) {
			holder = table.get(base);
			if (holder == null) {
				holder = new ResourceItemIntl();
				table.put(base, holder);
				load = true;
			}
		}

		if (load) {
			try {
				holder.setResource(Resource.getResource(base, cache));
			} finally {
				// Removed from the table before free, so a woken waiter sees another holder and
				// starts over.
				if (holder.isLoading()) {
					synchronized (LOCK) {
						table.remove(base);
					}
					holder.free();
				}
			}
		} else {
			while (holder.waitLoading()) {
				synchronized (LOCK) {
					// A different holder or none means the load failed; retrying may make this
					// thread the loader.
					if (table.get(base) != holder)
						return _getResource(table, intlObj, cache);
				}
			}
		}

		return holder.getResource();
	}

	@Override
	protected String _directLng(IntlObj intlObj) {

		String str = _getResource(baseResources, intlObj, false).getResourceString(intlObj.getKey());

		synchronized (LOCK) {
			// Keyed by identity hash, so only the very String returned here resolves back, not an
			// equal copy.
			hashInfo.put(System.identityHashCode(str), new MyIntlObj(intlObj, str));
		}

		return str;
	}

	@Override
	protected void _cleanCache(String baseName, Locale l) {

		Resource.cleanCache(baseName, l);

		// Removal is by base only, whatever locale l is.
		synchronized (LOCK) {
			baseResources.remove(baseName);
			cBaseResources.remove(baseName);
		}
	}
}
