/*
 * Tests GigaXMLsave, a store of named groups that hold name-value records. It checks lookup,
 * indexing, renaming and clearing of groups, then saving to and loading from an XML file.
 */
package info.jalralor.gigaxml;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class GigaXMLsaveTest {

	private static GigaXMLsave sample() {
		GigaXMLsave g = new GigaXMLsave();
		// Recording "x" twice keeps one entry holding the later value, so group A has two records
		// and lookup gives "3".
		g.recordByName("A", "x", "1");
		g.recordByName("A", "y", "2");
		g.recordByName("A", "x", "3");
		g.add("B", new String[] {"p", "q"}, new String[] {"7", "8"});
		return g;
	}

	@Test
	void recordSearchRenameAndClear() {
		GigaXMLsave g = sample();
		assertEquals("3", g.searchInAName("A", "x"));
		assertEquals("8", g.searchInAName("B", "q"));
		// A missing name returns an empty string, not null.
		assertEquals("", g.searchInAName("A", "z"));
		assertEquals(2, g.maxIndex());
		assertEquals(2, g.maxIndexGroup(0));
		// Column 0 holds the group name; column 2 holds the record "y", with true giving its name
		// and false its value.
		assertEquals("A", g.findRead(0, 0, true));
		assertEquals("y", g.findRead(0, 2, true));
		assertEquals("2", g.findRead(0, 2, false));

		assertTrue(g.renameGroup(new String[] {"A"}, new String[] {"C"}));
		assertEquals("3", g.searchInAName("C", "x"));
		assertEquals("", g.searchInAName("A", "x"));
		// Both calls must return false; the first names a group Z that was never added, the second
		// gives no new name.
		assertFalse(g.renameGroup(new String[] {"C", "Z"}, new String[] {"D", "E"}));
		assertFalse(g.renameGroup(new String[] {"D"}, new String[0]));

		// A second clear of the same group returns false, and one group is left.
		assertTrue(g.clearGroup("B"));
		assertFalse(g.clearGroup("B"));
		assertEquals(1, g.maxIndex());
	}

	@Test
	void writeAndLoadBack() throws Exception {
		String name = "Save:" + UUID.randomUUID() + ".xml";
		// The file is looked up with ':' replaced by '_', so write_down is expected to make that
		// substitution while getNamefile_old keeps the given name.
		Path file = Paths.get(name.replace(':', '_'));
		try {
			sample().write_down(name);
			assertTrue(Files.exists(file));

			GigaXMLsave back = new GigaXMLsave();
			assertTrue(back.load_up(name));
			assertEquals(2, back.maxIndex());
			assertEquals(2, back.maxIndexGroup(0));
			assertEquals("3", back.searchInAName("A", "x"));
			assertEquals("7", back.searchInAName("B", "p"));
			assertEquals(name, back.getNamefile_old());
			// A file that does not exist gives false rather than an exception.
			assertFalse(new GigaXMLsave().load_up("missing_" + name));
		} finally {
			// The XML file is removed even when an assertion fails.
			Files.deleteIfExists(file);
		}
	}
}
