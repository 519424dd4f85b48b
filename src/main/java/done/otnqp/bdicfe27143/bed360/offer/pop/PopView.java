/*
 * Builds the content of an ad pop-up dialog: an auto-scrolling pager of ad icons with a drawn
 * close button over its top-right corner. The constructor reads the saved ad list and creates one
 * ImageView per page, starting each icon loading from its URL into a local file path. It then
 * reads the screen density, because initView sizes the close button in dp through it. The same ad
 * list goes to MyPagerAdapter, which maps taps on pages back to ads. Touches outside the dialog do
 * not close it; only the close button does.
 */
package done.otnqp.bdicfe27143.bed360.offer.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import done.otnqp.bdicfe27143.bed360.offer.ItemDetailInfoDialog;
import done.otnqp.bdicfe27143.bed360.offer.bean.OfferAdBean;
import done.otnqp.bdicfe27143.bed360.offer.config.AppConfig;
import done.otnqp.bdicfe27143.bed360.offer.file.FileUtile;
import done.otnqp.bdicfe27143.bed360.offer.ifp.ImpDrawableCallback;
import done.otnqp.bdicfe27143.bed360.offer.tools.thread.AndroidDrawableCacheUtil;
import done.otnqp.bdicfe27143.bed360.offer.view.WaterfallRoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class PopView extends LinearLayout {

	public Context context;
	public ItemDetailInfoDialog dialog;
	public WaterfallRoundAngleImageView closeIcon;
	public List<View> list;
	public AutoScrollViewPager viewPager;
	public int matchParent = LayoutParams.MATCH_PARENT;
	public float density;
	public List<OfferAdBean> offerAdList;

	/**
	 * Only stores the context; this constructor builds no pager or ad views.
	 */
	public PopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	public PopView(Context context, ItemDetailInfoDialog dialog) {
		super(context);
		this.context = context;
		this.dialog = dialog;
		list = new ArrayList<View>();
		getAdList();
		if (offerAdList != null) {
			// The looping pager shows a page and both its neighbours, so two ads get two views each.
			int views = offerAdList.size() == 2 ? 4 : offerAdList.size();
			for (int i = 0; i < views; i++) {
				OfferAdBean ad = offerAdList.get(i % offerAdList.size());
				// The local copy is named after the last segment of the icon URL, so
				// ".../img/a1.png" is cached as SD_PATH + "/sw/icon/a1.png".
				String localImageFileNamePath = FileUtile.SD_PATH + "/sw/icon/"
						+ ad.getAdIconPath().substring(ad.getAdIconPath().lastIndexOf("/") + 1);
				ImageView img = new ImageView(context);
				AndroidDrawableCacheUtil.loadDrawable(context, img, localImageFileNamePath, ad
						.getAdIconPath(), new ImpDrawableCallback(context, img, localImageFileNamePath, ad
						.getAdIconPath()));
				list.add(img);
			}
		}

		// 计算手机分辨率系数
		getDensity();
		// 布局
		initView();
		// dialog must be non-null here and in the close button's listener.
		dialog.setCanceledOnTouchOutside(false);

	}

	public void initView() {

		// 主布局中生成一个FrameLayout主要是展示页面和生成一个关闭按钮的view
		FrameLayout mainLayout = new FrameLayout(context);
		// A FrameLayout lets the close icon sit on top of the pager, because children added later
		// are drawn above earlier ones.
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(matchParent, matchParent);
		mainLayout.setLayoutParams(mainParams);

		// 初始化是放入一个viewPager
		viewPager = new AutoScrollViewPager(context);
		FrameLayout.LayoutParams vpParams = new FrameLayout.LayoutParams(matchParent, matchParent);
		viewPager.setLayoutParams(vpParams);
		viewPager.setAdapter(new MyPagerAdapter(list, context, offerAdList));
		viewPager.startAutoScroll(3000);
		viewPager.setInterval(3000L);
		// 设置循环ViewPager 的切换时间
		viewPager.setAutoScrollDurationFactor(3.0);
		mainLayout.addView(viewPager);

		// 关闭按钮

		closeIcon = new WaterfallRoundAngleImageView(context);
		// The icon is a 25 dp square held 5 dp from the top and right edges. At density 1.5 that
		// is 37 px wide with 7 px margins, after truncation to int.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (25 * density), (int) (25 * density));
		params.gravity = Gravity.RIGHT;
		params.setMargins(0, (int) (5 * density), (int) (5 * density), 0);
		closeIcon.setLayoutParams(params);
		closeIcon.setBgDrawable(getCloseDrawable());
		closeIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mainLayout.addView(closeIcon);

		this.addView(mainLayout);
	}

	/* 取得手机分辨率系数，用于将 dp 换算为 px(像素) */
	public void getDensity() {
		// density is the dp-to-px factor, 1.0 on a baseline screen. It stays 0 until this runs, so
		// this must come before initView and getCloseDrawable.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
	}

	@SuppressWarnings("unchecked")
	public List<OfferAdBean> getAdList() {
		// Returns null when nothing was saved; the pager then gets no views and the adapter
		// reports zero pages.
		offerAdList = (List<OfferAdBean>) AppConfig.getObjectFromFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
				AppConfig.ADLIST_FILE_NAME);
		return offerAdList;
	}

	@SuppressWarnings("deprecation")
	public Drawable getCloseDrawable() {
		// Draws a red square with a white X whose strokes run from 6 dp to 19 dp on each axis,
		// leaving 6 dp inside each edge of the 25 dp bitmap. At density 2 the bitmap is 50 px and
		// the lines run from 12 px to 38 px; the stroke width stays 2 px at any density.
		Bitmap bitmap = Bitmap.createBitmap((int) (25 * density), (int) (25 * density), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(bitmap);
		mCanvas.drawColor(Color.parseColor("#ff5b5b"));
		Paint paint = new Paint();
		paint.setAntiAlias(true);//抗锯齿
		paint.setColor(0xffffffff);
		paint.setStrokeWidth(2);
		paint.setFakeBoldText(true); // 设置是否为粗体文字
		mCanvas.drawLine(6 * density, 6 * density, 19 * density, 19 * density, paint);
		mCanvas.drawLine(19 * density, 6 * density, 6 * density, 19 * density, paint);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		return drawable;
	}

}
