/*
 * Tests the reading side of the app under Robolectric. The launcher's expandable catalogue mirrors
 * the catalog.json asset, and tapping an article starts ReadActivity with its positions and title.
 * ReadActivity keeps like and favourite states on the Article objects held by the application, so
 * a reopened article shows them. Further tests cover comment posting and numbering, the catalogue
 * parser on missing lists, loading more articles than there are icon names, and the height rules
 * for the comment list and the recommendation grid.
 */
package done.otnqp.bdicfe27143.bed360;

import static done.otnqp.bdicfe27143.bed360.TestSupport.openArticle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.framework.util.FileUtil;
import android.os.Build;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import done.otnqp.bdicfe27143.bed360.application.BaikeApplicaiton;
import done.otnqp.bdicfe27143.bed360.bean.Article;
import done.otnqp.bdicfe27143.bed360.bean.Catagory;
import done.otnqp.bdicfe27143.bed360.util.LoadDataUtil;
import done.otnqp.bdicfe27143.bed360.util.ReadArticleAdAdapter;
import done.otnqp.bdicfe27143.bed360.util.ScreenAd;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	/**
	 * Returns the text of the view with that id under root; a view that is not a TextView fails
	 * the cast.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherShowsCatalogAndOpensTappedArticle() throws Exception {
		MainActivity launcher = TestSupport.launcher();
		ExpandableListAdapter adapter = launcher.getExpandableListAdapter();
		JSONArray cl = new JSONObject(FileUtil.readAssetsFileToString(launcher, "catalog.json", "utf-8"))
				.getJSONArray("cl");
		assertEquals(cl.length(), adapter.getGroupCount());
		for (int g = 0; g < cl.length(); g++) {
			// Group names come from each na field, and child names from the ti fields of that
			// group's al array.
			assertEquals(cl.getJSONObject(g).getString("na"), ((Map<?, ?>) adapter.getGroup(g)).get("name"));
			JSONArray al = cl.getJSONObject(g).getJSONArray("al");
			assertEquals(al.length(), adapter.getChildrenCount(g));
			for (int c = 0; c < al.length(); c++) {
				assertEquals(al.getJSONObject(c).getString("ti"), ((Map<?, ?>) adapter.getChild(g, c)).get("name"));
			}
		}

		// Tapping group 1, child 1 should carry both positions and that article's title as extras.
		Intent intent = TestSupport.tapArticle(launcher, 1, 1);
		assertEquals(ReadActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("groupPosition", -1));
		assertEquals(1, intent.getIntExtra("childPosition", -1));
		assertEquals(cl.getJSONObject(1).getJSONArray("al").getJSONObject(1).getString("ti"),
				intent.getStringExtra("itemText"));
	}

	@Test
	public void likeAndFavouriteToggleAndAreKeptOnReopen() {
		ReadActivity read = openArticle(0, 2).get();
		View root = read.getWindow().getDecorView();
		assertEquals("点赞", text(root, R.id.goodText));
		assertEquals("收藏", text(root, R.id.shoucangText));
		ImageView good = (ImageView) read.findViewById(R.id.good);
		// getCreatedFromResId reports which drawable the background was built from, so the icon
		// swap can be checked.
		assertEquals(R.drawable.zan, shadowOf(good.getBackground()).getCreatedFromResId());

		// read_linear_02 toggles like and read_linear_03 toggles favourite.
		read.findViewById(R.id.read_linear_02).performClick();
		read.findViewById(R.id.read_linear_03).performClick();
		assertEquals("已点赞", text(root, R.id.goodText));
		assertEquals("已收藏", text(root, R.id.shoucangText));
		assertEquals(R.drawable.yizan, shadowOf(good.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.yishoucang,
				shadowOf(read.findViewById(R.id.shoucang).getBackground()).getCreatedFromResId());
		// The states live on the Article held by the application's catalogue. That is why a new
		// activity for the same article shows them.
		Article article = ((BaikeApplicaiton) read.getApplication()).getCatagoryList().get(0).getArticles().get(2);
		assertEquals(1, article.getPraseState());
		assertEquals(1, article.getBoxState());

		View reopened = openArticle(0, 2).get().getWindow().getDecorView();
		assertEquals("已点赞", text(reopened, R.id.goodText));
		assertEquals("已收藏", text(reopened, R.id.shoucangText));

		// A second click on like turns it off again, in both the label and the Article.
		read.findViewById(R.id.read_linear_02).performClick();
		assertEquals("点赞", text(root, R.id.goodText));
		assertEquals(0, article.getPraseState());
	}

	@Test
	public void commentsArePostedNumberedAndShownAfterTwoSeconds() throws Exception {
		long opened = System.currentTimeMillis();
		final ReadActivity read = openArticle(0, 0).get();
		Article article = ((BaikeApplicaiton) read.getApplication()).getCatagoryList().get(0).getArticles().get(0);
		assertEquals("0", article.getCn());
		final ListView list = (ListView) read.findViewById(R.id.pinglun_list);
		// The comment list starts hidden and is only shown later on a delay, which the end of this
		// test checks.
		assertEquals(View.GONE, list.getVisibility());

		// read_linear_01 opens the comment dialog.
		read.findViewById(R.id.read_linear_01).performClick();
		assertTrue(read.dialog.isShowing());
		read.pinglun_et.setText("很好");
		read.pingLunSure.performClick();
		assertEquals("评论已发表", ShadowToast.getTextOfLatestToast());
		assertEquals("", read.pinglun_et.getText().toString());
		assertFalse(read.dialog.isShowing());
		assertEquals("1", article.getCn());
		// Each comment is stored as its text and the device model joined by #. cn counts the
		// comments as a string.
		assertEquals(Collections.singletonList("很好#" + Build.MODEL), article.getPinLunList());

		View row = list.getAdapter().getView(0, null, list);
		// Rows number comments from floor 1 and show the model wrapped in asterisks.
		assertEquals("1楼", text(row, R.id.louceng));
		assertEquals("很好", text(row, R.id.pingluncontent));
		assertEquals("**" + Build.MODEL + "**", text(row, R.id.shouji_model));

		read.findViewById(R.id.read_linear_01).performClick();
		read.pinglun_et.setText("第二条");
		read.pingLunSure.performClick();
		assertEquals("2楼", text(list.getAdapter().getView(1, null, list), R.id.louceng));

		// Empty and blank input are both rejected with a toast, leaving the count at two.
		for (String empty : new String[] { "", " " }) {
			read.findViewById(R.id.read_linear_01).performClick();
			read.pinglun_et.setText(empty);
			read.pingLunSure.performClick();
			assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
			assertEquals("2", article.getCn());
			assertEquals(2, list.getAdapter().getCount());
		}
		read.pingLunCancel.performClick();
		assertFalse(read.dialog.isShowing());

		// The list becomes visible only once two seconds have passed since the activity opened.
		TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertTrue(System.currentTimeMillis() - opened >= 2000);
	}

	@Test
	public void catalogWithoutListsGivesNothing() {
		LoadDataUtil util = new LoadDataUtil(RuntimeEnvironment.getApplication());
		// Without a cl array the parser returns null. A category whose only article has no af
		// field is expected to come back with null articles.
		assertNull(util.loadCatagoryFromJson("{\"x\":[]}"));
		List<Catagory> list = util.loadCatagoryFromJson(
				"{\"cl\":[{\"id\":1,\"na\":\"n\",\"al\":[{\"ai\":1,\"ti\":\"t\",\"in\":\"i\"}]}]}");
		assertEquals(1, list.size());
		assertNull(list.get(0).getArticles());
	}

	@Test(timeout = 20000)
	public void moreArticlesThanIconNamesStillLoad() throws Exception {
		JSONArray articles = new JSONArray();
		for (int i = 0; i < 102; i++) { // getRandomId gives 101 different icon names
			articles.put(new JSONObject().put("ai", i).put("ti", "t").put("in", "i").put("af", "a.html"));
		}
		LoadDataUtil util = new LoadDataUtil(RuntimeEnvironment.getApplication());
		// All 102 articles must load even though the icon names run out; the timeout fails the
		// test if loading hangs.
		assertEquals(articles.length(), util.loadArticleFromJson(new JSONObject().put("al", articles)).size());
	}

	@Test
	public void listAndGridHeightsFollowTheirRules() {
		ReadActivity read = openArticle(0, 1).get();
		ListView list = (ListView) read.findViewById(R.id.pinglun_list);
		read.setListViewHeightBasedOnChildren(list);
		// With no comments, the list height is the base of 50.
		assertEquals(50, list.getLayoutParams().height);
		read.findViewById(R.id.read_linear_01).performClick();
		read.pinglun_et.setText("好");
		read.pingLunSure.performClick();
		View row = list.getAdapter().getView(0, null, list);
		row.measure(0, 0);
		// One comment adds its measured row height, 10 and one divider height to that base of 50.
		assertEquals(row.getMeasuredHeight() + 10 + list.getDividerHeight() + 50, list.getLayoutParams().height);

		GridView grid = (GridView) read.findViewById(R.id.appCommendList);
		List<ScreenAd> ads = new ArrayList<ScreenAd>();
		for (int i = 0; i < 7; i++) {
			ads.add(new ScreenAd());
		}
		grid.setAdapter(new ReadArticleAdAdapter(read, ads, new ProgressDialog(read), read));
		// measureSize sets the grid height from the count passed in: seven gives 360 and six gives
		// 240.
		read.measureSize(grid, 7);
		assertEquals(360, grid.getLayoutParams().height);
		read.measureSize(grid, 6);
		assertEquals(240, grid.getLayoutParams().height);
	}
}
