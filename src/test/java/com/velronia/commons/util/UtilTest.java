/*
 * Tests three utilities: TokenHolder splitting, FileProperties ordering by date, size or name in
 * both directions, and CacheManager trimming the DNS cache that registered with it. Files are
 * written into a temporary directory that is new for each test. Each file gets a chosen size and
 * modification time, so every sort key has one expected order.
 */
package com.velronia.commons.util;

import static org.junit.jupiter.api.Assertions.*;

import com.velronia.commons.util.net.DNSCacheManager;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class UtilTest {

	@TempDir
	File dir;

	@Test
	public void tokenHolderSkipsEmptyTokensAndDefaultsMissingOnes() {
		// Splitting on "|" skips the empty token between the two bars, so there are two tokens. An
		// index past the end or below zero gives "", and the two-argument form gives its default
		// instead. A null input gives zero tokens.
		TokenHolder tk = new TokenHolder("Alice||Bob", "|");
		assertEquals(2, tk.getTokenCount());
		assertEquals("Bob", tk.getTokenAt(1));
		assertEquals("", tk.getTokenAt(2));
		assertEquals("", tk.getTokenAt(-1));
		assertEquals("none", tk.getTokenAt(5, "none"));
		assertEquals(0, new TokenHolder(null, "|").getTokenCount());
	}

	@Test
	public void filePropertiesSortsByDateSizeAndNameBothWays() throws Exception {
		// File a is both the largest and the newest, and b is both the smallest and the oldest. So
		// date and size each expect b, c, a ascending and a, c, b descending. 3000000000 ms lies
		// above the int range, so the date order is checked with values that need a long.
		File a = file("a.txt", 30, 3000000000L);
		File b = file("b.txt", 10, 1000000000L);
		File c = file("c.txt", 20, 2000000000L);
		assertEquals(Arrays.asList(b, c, a), sorted(FileProperties.SORTBY_DATE, false, a, b, c));
		assertEquals(Arrays.asList(a, c, b), sorted(FileProperties.SORTBY_DATE, true, a, b, c));
		assertEquals(Arrays.asList(b, c, a), sorted(FileProperties.SORTBY_SIZE, false, a, b, c));
		assertEquals(Arrays.asList(a, c, b), sorted(FileProperties.SORTBY_SIZE, true, a, b, c));
		assertEquals(Arrays.asList(a, b, c), sorted(FileProperties.SORTBY_NAME, false, c, a, b));
		assertEquals(Arrays.asList(c, b, a), sorted(FileProperties.SORTBY_NAME, true, a, c, b));
		// compareTo expects another FileProperties; comparing with a plain File is expected to
		// throw ClassCastException.
		assertThrows(ClassCastException.class, () -> new FileProperties(a, FileProperties.SORTBY_NAME, false).compareTo(a));
	}

	@Test
	public void trimAllEmptiesTheRegisteredDNSCache() {
		DNSCacheManager cache = DNSCacheManager.getInstance();
		// Adding a record is expected to register the DNSCacheManager singleton with CacheManager;
		// trimAll then leaves it with zero entries.
		cache.addARecord("trim.example", "127.0.0.1");
		assertTrue(CacheManager.getInstance().getCachedObjects().contains(cache));
		CacheManager.getInstance().trimAll();
		assertEquals(0, cache.getCacheSize());
	}

	private File file(String name, int size, long modified) throws Exception {
		File f = new File(dir, name);
		FileWriter w = new FileWriter(f);
		// Writes size NUL characters, which take one byte each in single-byte or UTF-8 encodings,
		// so the file length equals size.
		w.write(new char[size]);
		w.close();
		f.setLastModified(modified);
		return f;
	}

	/**
	 * Wraps each file with the same sort key and direction, sorts with FileProperties.compareTo,
	 * and unwraps through getFile so the result can be compared with plain File lists.
	 */
	private java.util.List sorted(int type, boolean descending, File... files) {
		FileProperties[] props = new FileProperties[files.length];
		for (int i = 0; i < files.length; i++) {
			props[i] = new FileProperties(files[i], type, descending);
		}
		Arrays.sort(props);
		File[] result = new File[files.length];
		for (int i = 0; i < files.length; i++) {
			result[i] = props[i].getFile();
		}
		return Arrays.asList(result);
	}
}
