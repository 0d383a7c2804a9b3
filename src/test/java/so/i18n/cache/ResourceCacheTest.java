/*
 * Tests a resource cache and its lookup front ends. Before each test, a new ResourceCacheImpl over
 * a JUnit temporary directory and a ResourcesImpl are installed as the global instances, every
 * cached entry under BASE is dropped, and the default locale is set to Italy. After each test, the
 * original default locale is restored. The tests read Resource lookups, inspect the cache's items
 * map directly, run cleanCache and clearResource on two threads, and check AbstractResources
 * mapping handed-out strings back to their key.
 */
package so.i18n.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import so.i18n.IntlFormat;
import so.i18n.IntlObj;

class ResourceCacheTest {

	private static final String BASE = "so.i18n.cache.msg";
	private static final Locale IT = new Locale("it");
	private static final Locale IT_IT = new Locale("it", "IT");
	private static final Locale IT_CH = new Locale("it", "CH");

	@TempDir
	File dir;

	private ResourceCacheImpl cache;
	/**
	 * Captured when the test instance is built, before install switches the default to Italy, so
	 * restoreLocale can put back the JVM's own default.
	 */
	private final Locale defaultLocale = Locale.getDefault();

	@BeforeEach
	void install() {
		cache = new ResourceCacheImpl(dir);
		AbstractResourceCache.setInstance(cache);
		AbstractResources.setInstance(new ResourcesImpl());
		// A null locale drops every entry under BASE, as the second test checks on cache.items.
		Resource.cleanCache(BASE, null);
		AbstractResources.clear();
		// With Italy as the default, the FRENCH lookup in the first test can show that fallback
		// goes to the root bundle and not to this default.
		Locale.setDefault(Locale.ITALY);
	}

	@AfterEach
	void restoreLocale() {
		Locale.setDefault(defaultLocale);
	}

	@Test
	void resourceHoldsTheBundleAndItsParents() {
		Resource r = Resource.getResource(BASE, IT_IT);
		assertEquals("Ciao", r.getString("hello"));
		assertEquals("Arrivederci", r.getString("bye"));
		assertEquals(new HashSet<String>(Arrays.asList("hello", "bye", "icon")),
				new HashSet<String>(Collections.list(r.getKeys())));
		assertSame(r, Resource.getResource(BASE, IT_IT));
		// A missing key gives back the key itself rather than null or an exception.
		assertEquals("missing", r.getResourceString("missing"));
		assertNotNull(r.getResourceURL("icon"));
		// An unknown base still yields a Resource, just one with no keys.
		assertFalse(Resource.getResource("so.i18n.cache.none", IT_IT).getKeys().hasMoreElements());
		// Falls back to the root bundle, not to the default locale's.
		assertEquals("Hello", Resource.getResource(BASE, Locale.FRENCH).getString("hello"));
	}

	@Test
	void fallbackIsKeptUnderBothKeysAndCleanCacheDropsByPrefix() {
		Resource.getResource(BASE, Locale.ROOT);
		Resource.getResource(BASE, IT_CH);
		Resource before = Resource.getResource(BASE, IT_IT);
		// IT_CH has its own entry, but it must be a link that shares the Resource stored under the
		// plain IT key.
		ResourceItem link = cache.items.get(new ResourceKey(BASE, IT_CH));
		assertTrue(link instanceof ResourceItemLink);
		assertSame(cache.items.get(new ResourceKey(BASE, IT)).getResource(), link.getResource());

		// Cleaning with IT removes the IT, IT_IT and IT_CH entries alike, so only the ROOT entry
		// is left.
		Resource.cleanCache(BASE, IT);
		assertEquals(Collections.singleton(new ResourceKey(BASE, Locale.ROOT)), cache.items.keySet());
		assertNotSame(before, Resource.getResource(BASE, IT_IT));

		Resource.cleanCache(BASE, null);
		assertTrue(cache.items.isEmpty());
	}

	@Test
	void clearResourceWaitsForACleanInProgress() throws Exception {
		CountDownLatch cleaning = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		// The overridden clean signals that it has started and then blocks until release opens,
		// holding a clean in progress for as long as the test needs.
		AbstractResourceCache.setInstance(new ResourceCacheImpl(dir) {
			@Override
			protected void cleanCache(ResourceKey key) {
				cleaning.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		});
		Thread cleaner = new Thread(() -> Resource.cleanCache(BASE, IT));
		cleaner.start();
		// The clearer starts only once the cleaner is inside cleanCache, so it must meet a clean
		// in progress.
		cleaning.await();
		Thread clearer = new Thread(() -> Resource.clearResource(BASE, IT));
		clearer.start();
		// If the clearer is still alive after 300 ms, it was blocked. The release and both joins
		// come before the assertion so that no thread is left blocked when it fails.
		clearer.join(300);
		boolean waited = clearer.isAlive();
		release.countDown();
		cleaner.join();
		clearer.join();
		assertTrue(waited);
	}

	@Test
	void startedCacheWritesToDiskForALaterInstance() throws Exception {
		AbstractResourceCache.start();
		Resource.getResource(BASE, IT_CH);
		File file = new File(dir, BASE + "_it");
		// Writing happens in the background after start(). This polls up to 200 times at 50 ms,
		// about 10 s, for the file BASE + "_it" in dir.
		for (int i = 0; i < 200 && !file.isFile(); i++) {
			Thread.sleep(50);
		}
		// A new instance over the same directory returns the written data, yet its items map stays
		// empty after the call.
		ResourceCacheImpl later = new ResourceCacheImpl(dir);
		assertEquals("Ciao", later.getResource(new ResourceKey(BASE, IT_CH), true).get("hello"));
		assertTrue(later.items.isEmpty());

		// The first element of what load returns must equal the map held in memory under IT.
		Map<?, ?> map = (Map<?, ?>) AbstractResourceCache.load(
				AbstractResourceCache.getResourceCache(BASE, IT), false)[0];
		assertEquals(cache.items.get(new ResourceKey(BASE, IT)).getResource(), map);
	}

	@Test
	void handedOutTextsResolveBackToTheirKey() {
		String text = AbstractResources.lng("hello", BASE);
		assertEquals("Ciao", text);
		assertEquals("hello", AbstractResources.key(text));
		assertEquals(BASE, AbstractResources.getBase(text));
		assertEquals(new IntlObj(BASE, "hello"), AbstractResources.getIntlObj(text));

		// Equal text in a distinct String is not recognised: key returns that same object and
		// getIntlObj gives null, so lookups go by identity, not by content.
		String never = new String("Ciao");
		assertSame(never, AbstractResources.key(never));
		assertNull(AbstractResources.getIntlObj(never));

		// The pattern "{0} items" with argument 3 formats to "3 items". A second lng on the same
		// object must return the same String, and that String maps back to the message object
		// itself.
		IntlObj message = IntlFormat.createIntlMessageObject(BASE, "{0} items", new Object[] {3});
		String formatted = AbstractResources.lng(message);
		assertEquals("3 items", formatted);
		assertSame(formatted, AbstractResources.lng(message));
		assertSame(message, AbstractResources.getIntlObj(formatted));
	}

	@Test
	void failedLoadFreesTheBaseForTheNextCaller() {
		// With no cache installed, the load fails with a NullPointerException.
		AbstractResourceCache.setInstance(null);
		assertThrows(NullPointerException.class, () -> AbstractResources.lng("hello", BASE));
		AbstractResourceCache.setInstance(cache);
		// After the cache is reinstalled, the same lookup must finish within 10 s, which shows the
		// failed load left BASE free for the next caller. The preemptive timeout turns a hang into
		// a failure.
		assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> assertEquals("Ciao", AbstractResources.lng("hello", BASE)));
	}
}
