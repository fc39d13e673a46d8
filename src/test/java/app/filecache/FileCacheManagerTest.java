/*
 * Checks that FileCacheManager.scan walks a folder, deletes the files its decoder or checker
 * rejects and asks the cache to repair the repairable ones. It also checks that scan leaves every
 * file alone when told to keep invalid files. Each test builds its manager from stub decoder,
 * cache and checker objects, and the stub cache records its repair and delete callbacks in a
 * shared event list.
 */
package app.filecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileCacheManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Filled by the stub cache; JUnit creates a new test instance for each test, so the list
	 * starts empty every time.
	 */
	private final List<String> events = new ArrayList<>();

	/**
	 * keepInvalid is passed straight through, so each test chooses whether rejected files survive
	 * a scan.
	 */
	private FileCacheManager manager(boolean keepInvalid) {
		// "x" cannot be decoded, "bad" is unreadable content, "old" may be repaired.
		return new FileCacheManager(data -> new String(data, StandardCharsets.UTF_8).equals("x") ? null : data,
				new FileCacheManager.Cache() {
					public boolean canRepair() {
						return true;
					}

					public void repair() {
						events.add("repair");
					}

					public void onDeleted() {
						events.add("deleted");
					}
				}, content -> {
					String text = new String(content, StandardCharsets.UTF_8);
					return text.equals("bad") ? FileCacheManager.UNREADABLE
							: text.equals("old") ? FileCacheManager.REPAIRABLE : FileCacheManager.VALID;
				}, keepInvalid);
	}

	private File write(String name, String content) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void scanDropsUnreadableFilesAndRepairsRepairableOnes() throws Exception {
		File valid = write("a", "good");
		File unreadable = write("b", "bad");
		File undecodable = write("c", "x");
		File repairable = write("d", "old");
		manager(false).scan(folder.getRoot());
		assertTrue(valid.exists());
		assertTrue(repairable.exists());
		assertFalse(unreadable.exists());
		assertFalse(undecodable.exists());
		// The one repairable file gives one repair. The unreadable file and the undecodable file
		// give two deletions between them.
		assertEquals(1, events.stream().filter("repair"::equals).count());
		assertEquals(2, events.stream().filter("deleted"::equals).count());
	}

	@Test
	public void keepInvalidKeepsUnreadableFiles() throws Exception {
		File unreadable = write("b", "bad");
		manager(true).scan(folder.getRoot());
		assertTrue(unreadable.exists());
		assertTrue(events.isEmpty());
	}
}
