/*
 * Tests the regex helper: extract of the nth match, search filling RegexSearchResult objects, a
 * chained search in which each step searches only the text picked by the step before, and
 * multiSearch.
 */
package com.velronia.commons.util.regex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

public class MatchingEngineTest {

	@Test
	public void extractGivesTheRequestedInstanceOrNothing() {
		// "id=[0-9]" matches "ID=7" first, so matching is expected to ignore case. Instances count
		// from 1. A third instance, or an invalid pattern such as "(", gives "".
		assertEquals("ID=7", MatchingEngine.extract("ID=7 id=8", "id=[0-9]"));
		assertEquals("id=8", MatchingEngine.extract("ID=7 id=8", "id=[0-9]", 2));
		assertEquals("", MatchingEngine.extract("ID=7 id=8", "id=[0-9]", 3));
		assertEquals("", MatchingEngine.extract("ID=7", "(", 1));
	}

	@Test
	public void searchStoresEveryCapturingGroupOfEachMatch() {
		ArrayList results = new ArrayList();
		// search returns the number of matches. getStart is the offset in the input, so "c@d"
		// starts at 4. getGroupAt(0) is the first capturing group. An invalid pattern or a null
		// result list gives -1.
		assertEquals(2, MatchingEngine.search("a@b c@d", "(\\w)@(\\w)", results));
		RegexSearchResult second = (RegexSearchResult) results.get(1);
		assertEquals("c@d", second.getResultString());
		assertEquals(4, second.getStart());
		assertEquals(2, second.getGroupCount());
		assertEquals("c", second.getGroupAt(0));
		assertEquals("d", second.getGroupAt(1));
		assertEquals(-1, MatchingEngine.search("a", "(", results));
		assertEquals(-1, MatchingEngine.search("a", "a", null));
	}

	@Test
	public void chainedSearchPicksInstanceAndGroupAndSetsThePosition() {
		MatchedPosition pos = new MatchedPosition();
		// The group is "bob", but the position 5 to 13 spans the whole match "user=bob", with the
		// end exclusive.
		assertEquals("bob", MatchingEngine.search("id=7 user=bob", new RegexSearchParam[] { new RegexSearchParam("user=(\\w+)", 1, 1) }, pos));
		assertEquals(5, pos.getStartPosition());
		assertEquals(13, pos.getEndPosition());

		RegexSearchParam[] chain = { new RegexSearchParam("k=(\\w+);(\\w+)", 2, 5), new RegexSearchParam("[0-9]+", 1, 1) };
		// The first step gives "x42", the last group of the second match. The second step searches
		// only "x42", so the stored position 1 to 3 is relative to that text, not to the input.
		assertEquals("42", MatchingEngine.search("k=a;b k=c;x42", chain, pos));
		assertEquals(1, pos.getStartPosition());
		assertEquals(3, pos.getEndPosition());

		// A step that finds nothing, or a RegexSearchParam built with no arguments, makes the
		// whole search give "".
		assertEquals("", MatchingEngine.search("k=a;b", new RegexSearchParam[] { new RegexSearchParam("z", 1, 1) }, pos));
		assertEquals("", MatchingEngine.search("k=a;b", new RegexSearchParam[] { new RegexSearchParam() }, pos));
	}

	@Test
	public void multiSearchNarrowsTheInputAndStopsAtAMiss() {
		ArrayList results = new ArrayList();
		// Each pattern searches only the text the previous pattern matched: "beta gamma", then
		// "gamma". The result is false when any pattern misses, even if its target lies outside
		// the earlier match, as "alpha" does after "beta".
		assertTrue(MatchingEngine.multiSearch("alpha beta gamma", new String[] { "beta \\w+", "g\\w+" }, results));
		assertEquals("gamma", ((RegexSearchResult) results.get(0)).getResultString());
		assertFalse(MatchingEngine.multiSearch("alpha beta", new String[] { "gamma", "beta" }, results));
		assertFalse(MatchingEngine.multiSearch("alpha beta", new String[] { "beta", "alpha" }, results));
	}
}
