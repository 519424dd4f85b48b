/*
 * Robolectric test that starts the application and the launcher, then prints each category and its
 * titles as the adapter holds them. It repeats a tap on the first article and starts ReadActivity
 * with the resulting intent. It then checks the header text, the HTML loaded into the WebView, and
 * that the header's first child finishes the screen.
 */
package done.otnqp.bdicfe27143.bed360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.framework.util.FileUtil;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The start: the app as Android starts it (Application, then the launcher). Prints what the
 * launcher shows, then opens the first article and leaves it with the back control.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherListsCatalogAndFirstArticleOpens() throws Exception {
		adserver.AdServer.start();
		MainActivity launcher = TestSupport.launcher();
		ExpandableListAdapter adapter = launcher.getExpandableListAdapter();
		// Output only: the printed tree shows what the launcher lists, with child titles indented
		// under their category.
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			System.out.println(((Map<?, ?>) adapter.getGroup(g)).get("name"));
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				System.out.println("  " + ((Map<?, ?>) adapter.getChild(g, c)).get("name"));
			}
		}

		Intent intent = TestSupport.tapArticle(launcher, 0, 0);
		ReadActivity read = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
		// The expected title and the file html/101.html tie this test to the first article of the
		// first category in the assets catalog.
		assertEquals("月亮", ((TextView) read.findViewById(R.id.read_group_view_textview)).getText().toString());
		// The WebView content is compared with the raw asset text, so ReadActivity must load the
		// file unchanged through loadDataWithBaseURL.
		assertEquals(FileUtil.readAssetsFileToString(read, "html/101.html", "utf-8"),
				shadowOf((WebView) read.findViewById(R.id.activity_read_webview)).getLastLoadDataWithBaseURL().data);

		// The back control is taken as the first child of the header that holds the title view.
		ViewGroup header = (ViewGroup) read.findViewById(R.id.read_group_view_textview).getParent();
		header.getChildAt(0).performClick();
		// isFinishing turns true once the click has called finish().
		assertTrue(read.isFinishing());
	}
}
