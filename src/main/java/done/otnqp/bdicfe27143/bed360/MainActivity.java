/*
 * Builds the launcher as a two-level list. Each category the application loaded becomes a group,
 * and each of its article titles becomes a child; both are bound to the platform's one-line text
 * layouts. Tapping a child starts ReadActivity with the group and child positions plus the article
 * title. The three options-menu items are routed to an AppOfferConnect obtained once in onCreate.
 * The positions line up only because the list and the click lookup read the same category list in
 * the same order.
 */
package done.otnqp.bdicfe27143.bed360;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import done.otnqp.bdicfe27143.bed360.application.BaikeApplicaiton;
import done.otnqp.bdicfe27143.bed360.bean.Article;
import done.otnqp.bdicfe27143.bed360.bean.Catagory;
import done.otnqp.bdicfe27143.bed360.offer.connect.AppOfferConnect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 启动界面: 列出分类及其文章标题, 点击文章打开 ReadActivity; 菜单进入积分墙、推荐应用和VIP
 */
public class MainActivity extends ExpandableListActivity {
	public static final String APP_ID = "baike";
	public static final String APP_PID = "myapk";
	private static final int MENU_SCORE_WALL = 1;
	private static final int MENU_POP_AD = 2;
	private static final int MENU_VIP = 3;
	private AppOfferConnect offerConnect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// groups and children are parallel: children.get(i) holds the title rows of groups.get(i),
		// so both are appended in the same loop pass.
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
		List<Catagory> catagoryList = ((BaikeApplicaiton) getApplication()).getCatagoryList();
		for (Catagory catagory : catagoryList) {
			// Each row is a one-entry map under the key name, matching the single from/to pair
			// below that copies it into text1.
			groups.add(Collections.singletonMap("name", catagory.getName()));
			List<Map<String, String>> titles = new ArrayList<Map<String, String>>();
			for (Article article : catagory.getArticles()) {
				titles.add(Collections.singletonMap("name", article.getTitle()));
			}
			children.add(titles);
		}
		String[] from = { "name" };
		int[] to = { android.R.id.text1 };
		setListAdapter(new SimpleExpandableListAdapter(this, groups, android.R.layout.simple_expandable_list_item_1,
				from, to, children, android.R.layout.simple_list_item_1, from, to));
		offerConnect = AppOfferConnect.getInstance(APP_ID, APP_PID, this);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Intent intent = new Intent(this, ReadActivity.class);
		intent.putExtra("groupPosition", groupPosition);
		intent.putExtra("childPosition", childPosition);
		// The title is looked up again in the application's list by the clicked indices. For
		// example, group 0 and child 0 give the first article of the first category, the same
		// indices passed as extras.
		intent.putExtra("itemText", ((BaikeApplicaiton) getApplication()).getCatagoryList().get(groupPosition)
				.getArticles().get(childPosition).getTitle());
		startActivity(intent);
		// Returning true marks the click as handled.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SCORE_WALL, 0, "积分墙");
		menu.add(0, MENU_POP_AD, 0, "推荐应用");
		menu.add(0, MENU_VIP, 0, "VIP");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 1 to 3 are the ones registered in onCreateOptionsMenu; any other id falls through to
		// the default handling.
		switch (item.getItemId()) {
		case MENU_SCORE_WALL:
			offerConnect.showScoreWall(this);
			return true;
		case MENU_POP_AD:
			offerConnect.showPopAd();
			return true;
		case MENU_VIP:
			offerConnect.showDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
