/*
 * Exercises offer helper rules without starting the SDK. JsonParse.getAdList only yields a list
 * when the JSON parses and carries an offerAds array with usable entries. AppConfig's object store
 * reads back some stored classes and not others. ZipTools.unzip skips entries whose paths leave
 * the target folder, and keeps going past a missing archive or an entry it cannot write. Zip files
 * and targets live in a TemporaryFolder, so each test starts empty.
 */
package done.otnqp.bdicfe27143.bed360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import done.otnqp.bdicfe27143.bed360.offer.bean.OfferAdBean;
import done.otnqp.bdicfe27143.bed360.offer.config.AppConfig;
import done.otnqp.bdicfe27143.bed360.offer.tools.JsonParse;
import done.otnqp.bdicfe27143.bed360.offer.tools.ZipTools;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OfferRulesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void offerListNeedsItsArrayAndValidJson() {
		// Null is expected in four cases: a missing offerAds key, truncated JSON, an empty string,
		// and an entry that lacks most fields.
		assertNull(JsonParse.getAdList("{\"other\":[]}"));
		assertNull(JsonParse.getAdList("{\"offerAds\":[{"));
		assertNull(JsonParse.getAdList(""));
		assertNull(JsonParse.getAdList("{\"offerAds\":[{\"id\":\"1\",\"afs\":\"\"}]}"));
		List<OfferAdBean> list = JsonParse.getAdList("{\"offerAds\":[{\"id\":\"1\",\"pn\":\"p\",\"ti\":\"t\","
				+ "\"in\":\"one\",\"de\":\"long\",\"ifn\":\"/i.png\",\"ifns\":\"/a.png,/b.png\",\"afn\":\"/x.apk\",\"afs\":\"4000000\",\"sc\":\"5\"}]}");
		OfferAdBean offer = list.get(0);
		// A relative afn path is expected to be prefixed with https and the base host. The
		// download-count text is expected in exactly this form for these fields.
		assertEquals("https://" + AppConfig.BASE_URL + "/x.apk", offer.getAdApkPath());
		assertEquals("long", offer.getIntroduce());
		assertEquals("one", offer.getOneWord());
		assertEquals(2, offer.getImgsUrlList().size());
		assertEquals("50.0万人安装", offer.getAdDln());
	}

	@Test
	public void storedObjectsAreReadOnlyForBeanAndPlainClasses() {
		// The SD card is mounted first so the store has somewhere to write.
		TestSupport.mountSd();
		ArrayList<String> names = new ArrayList<String>(List.of("a"));
		AppConfig.saveObjectToFile("rules", "names.dat", names);
		assertEquals(names, AppConfig.getObjectFromFile("rules", "names.dat"));
		AppConfig.saveObjectToFile("rules", "date.dat", new Date());
		// A Date saves without error but reads back as null, while the ArrayList of strings above
		// reads back equal.
		assertNull(AppConfig.getObjectFromFile("rules", "date.dat"));
	}

	/** A zip file holding one byte under each of the two names. */
	private File zip(String first, String second) throws Exception {
		File zip = folder.newFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry(first));
			out.write(1);
			out.putNextEntry(new ZipEntry(second));
			out.write(2);
		}
		return zip;
	}

	@Test
	public void unzipSkipsEntriesThatClimbOut() throws Exception {
		// The first entry's ../ path would land beside out rather than inside it, so only the
		// second entry may be written.
		File zip = zip("../evil.txt", "ok/good.txt");
		File target = new File(folder.getRoot(), "out");
		ZipTools.unzip(zip.getPath(), target.getPath());
		assertTrue(new File(target, "ok/good.txt").isFile());
		assertFalse(new File(folder.getRoot(), "evil.txt").exists());
	}

	@Test
	public void unzipGoesOnPastAMissingArchiveAndAnEntryItCannotWrite() throws Exception {
		File target = new File(folder.getRoot(), "out");
		ZipTools.unzip(new File(folder.getRoot(), "missing.zip").getPath(), target.getPath());
		// A missing archive creates no target folder and throws nothing.
		assertFalse(target.exists());

		File zip = zip("taken.txt", "good.txt");
		// A folder already sitting at taken.txt makes that entry unwritable. unzip must still
		// write good.txt after it.
		assertTrue(new File(target, "taken.txt").mkdirs());
		ZipTools.unzip(zip.getPath(), target.getPath());
		assertTrue(new File(target, "good.txt").isFile());
	}
}
