package done.otnqp.bdicfe27143.bed360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as Android does (Application, then the launcher) and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherListsCatalogAndOpensFirstArticle() throws Exception {
		adserver.AdServer.start();
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		ExpandableListAdapter adapter = launcher.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			System.out.println(((java.util.Map<?, ?>) adapter.getGroup(g)).get("name"));
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				System.out.println("  " + ((java.util.Map<?, ?>) adapter.getChild(g, c)).get("name"));
			}
		}
		assertEquals(2, adapter.getGroupCount());

		launcher.getExpandableListView().expandGroup(0);
		launcher.getExpandableListView().performItemClick(null, 1, 0);
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals("月亮", intent.getStringExtra("itemText"));

		ReadActivity read = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
		assertEquals("月亮", ((TextView) read.findViewById(R.id.read_group_view_textview)).getText().toString());
		String html = shadowOf((android.webkit.WebView) read.findViewById(R.id.activity_read_webview))
				.getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("月亮绕着地球转动"));
	}
}
