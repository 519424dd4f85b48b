/*
 * Shows one article picked by the "groupPosition" and "childPosition" extras from the
 * application's category list. The article's HTML asset is rendered in a WebView, and a footer
 * lets the user comment, like and favourite it. The like, favourite, count and comment changes are
 * written straight onto that shared Article object, so they last as long as the application's list
 * does. An ad grid below the article is read from a serialized file and shown only when the list
 * is non-empty and ServerConfig.isActiveOpen is positive. The comment list is sized to its full
 * height by hand and made visible two seconds after creation.
 */
package done.otnqp.bdicfe27143.bed360;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.framework.util.FileUtil;
import android.framework.util.Mylog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import done.otnqp.bdicfe27143.bed360.application.BaikeApplicaiton;
import done.otnqp.bdicfe27143.bed360.bean.Article;
import done.otnqp.bdicfe27143.bed360.bean.Catagory;
import done.otnqp.bdicfe27143.bed360.juhe.ServerConfig;
import done.otnqp.bdicfe27143.bed360.util.ReadArticleAdAdapter;
import done.otnqp.bdicfe27143.bed360.util.SaveUtil;
import done.otnqp.bdicfe27143.bed360.util.ScreenAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ReadActivity extends Activity {
	public static final String TAG = ReadActivity.class.getSimpleName();
	private BaikeApplicaiton baikeApplication;
	private Article article;
	/**
	 * Index into the application's category list; childPosition then indexes that category's
	 * articles. Both default to 0 when the extra is absent.
	 */
	private int groupPosition;
	private int childPosition;
	private WebView webView;
	public static final String TOP_URL = "file:///android_asset/";
	private LinearLayout linear_01, linear_02, linear_03, linear_04;
	public Dialog dialog;
	public TextView goodText, shouCangText;
	public ImageView goodImage, shouCangImage;
	public Button pingLunSure, pingLunCancel;
	public EditText pinglun_et;
	/**
	 * Layout of the comment dialog, inflated once in onCreate and attached to dialog each time it
	 * is opened.
	 */
	public View view;
	private List<ScreenAd> screenList;
	private GridView adListView;
	private RelativeLayout adListLayout;
	private ProgressDialog downDialog;
	private ReadArticleAdAdapter readArticleAdAdapter;
	/**
	 * Same list object the article holds, so adding to it also changes the article's comments.
	 */
	private ArrayList<String> pinlunList;
	private PinLunListAdapter pinLunListAdapter; // 评论list
	private ListView pinLunListView;
	private TextView read_group_view_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Must run before setContentView, or requesting a window feature is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		groupPosition = getIntent().getIntExtra("groupPosition", 0);
		childPosition = getIntent().getIntExtra("childPosition", 0);

		// The article is looked up by position, so both extras must be valid indices into the
		// current list or get() throws.
		baikeApplication = (BaikeApplicaiton) getApplication();
		Mylog.d("add", "group---->" + groupPosition + "child---->"
				+ childPosition);
		// 文章实体
		article = baikeApplication.getCatagoryList().get(groupPosition)
				.getArticles().get(childPosition);

		Mylog.d("add", article.getHtmlFileName() + "*****************");

		dialog = new Dialog(this, R.style.FullHeightDialog);

		setContentView(R.layout.activity_read);

		view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.pinlundialog, null);
		pingLunCancel = (Button) view.findViewById(R.id.pinglun_cancel);
		pingLunSure = (Button) view.findViewById(R.id.pinglun_sure);
		pingLunCancel.setOnClickListener(clickListener);
		pingLunSure.setOnClickListener(clickListener);

		goodImage = (ImageView) findViewById(R.id.good);
		goodText = (TextView) findViewById(R.id.goodText);
		pinglun_et = (EditText) view.findViewById(R.id.pinglun_et);
		shouCangText = (TextView) findViewById(R.id.shoucangText);
		shouCangImage = (ImageView) findViewById(R.id.shoucang);

		// Both init calls read views found just above, so they have to come after setContentView
		// and those lookups.
		initPrase();
		initShouCang();

		adListLayout = (RelativeLayout) findViewById(R.id.article_ad);
		adListView = (GridView) findViewById(R.id.appCommendList);
		pinLunListView = (ListView) findViewById(R.id.pinglun_list);
		read_group_view_textview = (TextView) findViewById(R.id.read_group_view_textview);
		read_group_view_textview.setText(intent.getStringExtra("itemText"));

		webView = (WebView) findViewById(R.id.activity_read_webview);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setBackgroundColor(0); // webview背景透明

		String content = FileUtil.readAssetsFileToString(
				getApplicationContext(), article.getHtmlFileName(), "utf-8");
		// Relative links inside the HTML resolve against this cache-server host rather than the
		// assets folder.
		String baseUrl = "http://" + ServerConfig.CACHE_SERVER_DEFAULT + "/";
		Mylog.d("tag", "baseUrl------>" + baseUrl + "---content---->" + content);

		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// A null MIME type makes the WebView treat the content as text/html.
		webView.loadDataWithBaseURL(baseUrl, content, null, "utf-8", null);

		linear_01 = (LinearLayout) findViewById(R.id.read_linear_01);
		linear_02 = (LinearLayout) findViewById(R.id.read_linear_02);
		linear_03 = (LinearLayout) findViewById(R.id.read_linear_03);

		linear_01.setOnClickListener(clickListener);
		linear_02.setOnClickListener(clickListener);
		linear_03.setOnClickListener(clickListener);

		// 文章底部广告展示
		String fileName = SaveUtil.getAbObjectFileName(
				getApplicationContext(), "article_ad_list.dat");
		// The ad area stays hidden when the loader yields null, when the list is empty, or when
		// isActiveOpen is 0 or below.
		screenList = (List<ScreenAd>) FileUtil.loadFileToObject(fileName);
		if (screenList != null) {
			if (screenList.size() > 0 && ServerConfig.isActiveOpen > 0) {
				adListLayout.setVisibility(View.VISIBLE);
				// 加载进度条
				downDialog = new ProgressDialog(this);
				downDialog.setCanceledOnTouchOutside(false);

				readArticleAdAdapter = new ReadArticleAdAdapter(
						getApplicationContext(), screenList, downDialog, this);
				adListView.setAdapter(readArticleAdAdapter);
				// The grid height is fixed from the ad count rather than measured, so every ad row
				// is shown.
				measureSize(adListView, screenList.size());
			} else {
				adListLayout.setVisibility(View.GONE);
			}
		} else {
			adListLayout.setVisibility(View.GONE);
		}

		pinlunList = article.getPinLunList();

		Log.i("ping", pinlunList.size() + ">>>>>>>>>>>>>>size>>>>>>>>>>>>>>>");

		pinLunListAdapter = new PinLunListAdapter();

		pinLunListView.setAdapter(pinLunListAdapter);
		// Height is computed only after the adapter is attached, because the sizing method reads
		// the adapter back from the ListView.
		setListViewHeightBasedOnChildren(pinLunListView);
		delayPingLun();

	}

	/**
	 * A like state of 0 means not liked; any other value shows the liked icon and text.
	 */
	public void initPrase() {
		if (article.getPraseState() == 0) {
			goodImage.setBackgroundResource(R.drawable.zan);
			goodText.setText("点赞");
		} else {
			goodImage.setBackgroundResource(R.drawable.yizan);
			goodText.setText("已点赞");
		}

	}

	/**
	 * A box state of 0 means not favourited; any other value shows the favourited icon and text.
	 */
	public void initShouCang() {
		if (article.getBoxState() == 0) {
			shouCangImage.setBackgroundResource(R.drawable.shouchang);
			shouCangText.setText("收藏");
		} else {
			shouCangImage.setBackgroundResource(R.drawable.yishoucang);
			shouCangText.setText("已收藏");
		}

	}

	/**
	 * One listener serves the three footer buttons and the two dialog buttons, dispatching on view
	 * id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.read_linear_01:
				// The dialog is shown first so its window exists; the width is then forced to 400
				// px with wrap-content height.
				dialog.show();
				dialog.setContentView(view);
				Window window = dialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = 400;
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);

				break;

			case R.id.read_linear_02:

				// Each tap flips the state between 0 and 1 and updates the icon and label to
				// match.
				if (article.getPraseState() == 0) {
					goodImage.setBackgroundResource(R.drawable.yizan);
					goodText.setText("已点赞");
					article.setPraseState(1);
				} else {
					article.setPraseState(0);
					goodImage.setBackgroundResource(R.drawable.zan);
					goodText.setText("点赞");
				}
				break;

			case R.id.read_linear_03:
				if (article.getBoxState() == 0) {
					shouCangImage.setBackgroundResource(R.drawable.yishoucang);
					shouCangText.setText("已收藏");
					article.setBoxState(1);
				} else {
					shouCangText.setText("收藏");
					shouCangImage.setBackgroundResource(R.drawable.shouchang);
					article.setBoxState(0);
				}
				break;
			case R.id.pinglun_cancel:
				dialog.dismiss();
				break;
			case R.id.pinglun_sure:

				String pinglunStr = pinglun_et.getText().toString();
				// Only an empty string or exactly one space is rejected; other whitespace-only
				// input is accepted.
				if (pinglunStr != null && !pinglunStr.equals(" ")
						&& !pinglunStr.equals("")) {
					// The count is stored as a string, so it is parsed, incremented and turned
					// back into text, e.g. "5" becomes "6".
					int cn = Integer.parseInt(article.getCn());
					article.setCn((cn + 1) + "");

					// Stored as "content#device model"; the adapter splits it at the last '#'.
					pinlunList.add(pinglunStr + "#" + Build.MODEL);
					article.setPinLunList(pinlunList);
					pinLunListAdapter.notifyDataSetChanged();
					// The list grew by one row, so its fixed height must be recomputed or the new
					// comment is clipped.
					setListViewHeightBasedOnChildren(pinLunListView);
					pinglun_et.setText("");
					dialog.dismiss();
					Toast.makeText(getApplicationContext(), "评论已发表",
							Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(getApplicationContext(), "评论不能为空",
							Toast.LENGTH_SHORT).show();

				}

				break;

			}

		}
	};

	class PinLunListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return pinlunList != null && pinlunList.size() != 0 ? pinlunList
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return pinlunList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// New rows are inflated and their text views cached in a ViewHolder tag; recycled rows
			// reuse the cached views.
			if (convertView == null) {

				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.pinlun_cell, null);
				viewHolder = new ViewHolder();
				viewHolder.jiLou = (TextView) convertView
						.findViewById(R.id.louceng);
				viewHolder.pingLunContent = (TextView) convertView
						.findViewById(R.id.pingluncontent);
				viewHolder.shouJiXingHao = (TextView) convertView
						.findViewById(R.id.shouji_model);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Floor numbers start at 1, so position 0 shows "1楼".
			int jiLouNum = position + 1;

			// 格式: 评论内容#手机型号, 以最后一个#分隔
			String pinglunItem = pinlunList.get(position);
			// Splitting at the last '#' keeps any '#' typed in the comment, e.g. "a#b#Pixel" shows
			// "a#b" and model "Pixel".
			int sep = pinglunItem.lastIndexOf('#');

			viewHolder.jiLou.setText(jiLouNum + "楼");
			viewHolder.pingLunContent.setText(pinglunItem.substring(0, sep));
			viewHolder.shouJiXingHao.setText("**" + pinglunItem.substring(sep + 1) + "**");
			convertView.setBackgroundResource(R.drawable.ceitemselect);

			return convertView;
		}

		class ViewHolder {
			public TextView jiLou;
			public TextView pingLunContent;
			public TextView shouJiXingHao;
		}
	}

	/**
	 * Makes the ListView tall enough to show every row without scrolling, since it reports the
	 * wrapped height itself.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		PinLunListAdapter listAdapter = (PinLunListAdapter) listView
				.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
				// Passing null as convertView builds a new row each time, so every row is measured
				// independently.
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) is UNSPECIFIED in both directions, giving each row its natural
				// height.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight() + 10; // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount())); // listView.getDividerHeight()获取子项间分隔符占用的高度
			// Example: three 40 px rows with a 1 px divider give 3×50 + 3 + 50 = 203 px.
			params.height += 50;
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);

		}
	}

	/**
	 * The size argument alone sets the height; the adapter is checked only for being attached.
	 */
	public void measureSize(GridView listView, int size) {

		// 获取GridView对应的Adapter
		ReadArticleAdAdapter listAdapter = (ReadArticleAdAdapter) listView
				.getAdapter();
		if (listAdapter != null) {

			ViewGroup.LayoutParams params = listView.getLayoutParams();

			// 每行3个, 计算行数
			int grids = size / 3;

			int yus = size % 3;
			if (yus > 0) {
				grids++;
			}
			// Rows are the ad count divided by three, rounded up, at 120 px each; 7 ads give 2
			// rows plus remainder 1, so 3 rows and 360 px.
			params.height = grids * 2 * 60;

			listView.setLayoutParams(params);

		}
	}

	/**
	 * Closes this screen and returns to whatever started it.
	 */
	public void GoBack(View view) {
		this.finish();
	}

	public Activity getSelf() {
		return this;
	}

	/**
	 * The no-argument Handler binds to the thread creating the activity, so the visibility change
	 * runs on the UI thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				pinLunListView.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * The comment list becomes visible 2000 ms after this call.
	 */
	public void delayPingLun() {

		Timer timer = new Timer();

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Cancelling the timer lets its background thread end after this single run.
				timer.cancel();
				mHandler.sendEmptyMessage(1);
			}
		};

		timer.schedule(task, 2000);
	}

}
