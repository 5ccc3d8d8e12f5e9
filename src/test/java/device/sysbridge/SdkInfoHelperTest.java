/*
 * Checks the store made by SdkInfoHelper against a file in a temporary folder. Entries are saved
 * one at a time and read back as a list with one entry per package. A file that does not exist yet
 * loads as null, and so does a file whose list holds a non-object element.
 */
package device.sysbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkInfoHelperTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static SdkInfoHelper.SdkInfoEntry entry(String packageName, String version) {
		SdkInfoHelper.SdkInfoEntry e = new SdkInfoHelper.SdkInfoEntry();
		e.setPackageName(packageName);
		e.setSdkVersion(version);
		return e;
	}

	@Test
	public void storeKeepsOneEntryPerPackageNewestLast() throws Exception {
		SdkInfoHelper.SdkInfoStore store = new SdkInfoHelper().createStore();
		// The path is set before any load or save, so the store only ever touches this temporary
		// file, which does not exist at first.
		store.configPath = new File(tmp.getRoot(), "SmartSDKInfo.txt").getPath();
		assertNull(store.loadEntries());
		store.saveEntry(entry("a.pkg", "1"));
		store.saveEntry(entry("b.pkg", "1"));
		store.saveEntry(entry("a.pkg", "2"));
		store.saveEntry(entry("", "3"));
		store.saveEntry(entry("c.pkg", null));

		List<SdkInfoHelper.SdkInfoEntry> list = store.loadEntries();
		// Of the five saves, two remain. The second a.pkg save replaces the first and lands after
		// b.pkg. The entries with an empty package name or a null version are not kept.
		assertEquals(2, list.size());
		assertEquals("b.pkg", list.get(0).getPackageName());
		assertEquals("a.pkg", list.get(1).getPackageName());
		assertEquals("2", list.get(1).getSdkVersion());

		// an element that is not an object leaves the file unreadable, and the next save starts it afresh
		Files.write(new File(store.configPath).toPath(), "{\"SmartSDKInfo\":[1]}".getBytes());
		assertNull(store.loadEntries());
		store.saveEntry(entry("c.pkg", "1"));
		assertEquals(1, store.loadEntries().size());
	}
}
