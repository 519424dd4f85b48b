/*
 * Builds one offer entry entirely in code, either as a row of the offer list or as the body of a
 * detail dialog, as chosen by the flag passed to the constructor. The constructor reads the screen
 * density, loads the stored installed-package list, builds the whole view tree in init, then fills
 * it from the OfferAdBean; in dialog mode setDialogItemValue then fills the dialog-only views.
 * Icons come from AndroidDrawableCacheUtil, which is given a local theme path and a remote URL for
 * each image. The download button hands the bean, three package-name lists and the install
 * receiver to DownCommonly. Two of those lists are static, so every item built in the process
 * shares them.
 */
package done.otnqp.bdicfe27143.bed360.offer.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import done.otnqp.bdicfe27143.bed360.offer.InstallCompleteReceiver;
import done.otnqp.bdicfe27143.bed360.offer.bean.OfferAdBean;
import done.otnqp.bdicfe27143.bed360.offer.config.AppConfig;
import done.otnqp.bdicfe27143.bed360.offer.file.FileUtile;
import done.otnqp.bdicfe27143.bed360.offer.ifp.ImpDrawableCallback;
import done.otnqp.bdicfe27143.bed360.offer.tools.DownCommonly;
import done.otnqp.bdicfe27143.bed360.offer.tools.DrawableUtils;
import done.otnqp.bdicfe27143.bed360.offer.tools.Mylog;
import done.otnqp.bdicfe27143.bed360.offer.tools.thread.AndroidDrawableCacheUtil;
import done.otnqp.bdicfe27143.bed360.offer.tools.thread.AndroidDrawableCacheUtil.DrawableCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OfferListItemView extends LinearLayout
{
	public Context context;
	public int downLoadTextViewId = 2;// 下载文本
	/**
	 * Ids set on the download label and the download button. In dialog mode the points row is
	 * placed with a BELOW rule that names downBtnId, and that rule resolves among the children of
	 * the same RelativeLayout.
	 */
	public int downBtnId = 3;// 下载按钮id，一个应用列表项只有1个下载按钮
	/**
	 * Pixels per dp, read in getDensity. Every size written as N * density turns dp into pixels,
	 * so at density 2.0 a 90 dp row is 180 px tall. It must be set before init runs, or all those
	 * sizes come out as 0.
	 */
	public float density;//屏幕密度
	
	public ImageView appIcon;
	public TextView appName;
	public TextView downNum;
	
	public TextView appSize;
	public TextView introduce;
	/**
	 * sendScore is created only in list mode and sendScore2 only in dialog mode. The other one
	 * stays null, which is why setItemValue checks detailFlag before writing the score.
	 */
	public TextView sendScore;
	
	//弹出对话框的送积分数
	public TextView sendScore2;
	

	public RelativeLayout downloadBtn;
	

	
	public OfferAdBean adBean;

	/**
	 * Values for detailFlag. init gives any value other than listUse the larger dialog sizes, but
	 * it adds the dialog-only rows only when the value equals detailUse.
	 */
	public static int listUse=4;//叫做list表示是应用列表项
	public static int detailUse=5;//表示弹出的对话框
	public int detailFlag = 0;

	
	//弹出对话框的控件
	//弹出对话框的版本名称
	public TextView versionName;
	//弹出对话框的星级
	public  ImageView starImageView;
	
	/**
	 * Static, so one list is shared by all items. It is created only by the first constructor that
	 * finds it null, and later items keep whatever earlier ones put in it.
	 */
	public static List<String> downloadingPNList;
	
	/**
	 * Also static, but each constructor reassigns it from storage. Building a new item therefore
	 * replaces the list that the click handlers of older items will use, since they read the field
	 * at click time.
	 */
	public static List<String> downloadCompletePNList;

	/**
	 * Per-item list of installed package names, loaded by checkInstalled. init reads it to choose
	 * the button label, so it must be filled before init runs.
	 */
	public List<String> installedApkPNList;

	/**
	 * Created after init, but the click listener reads this field only when clicked, so the button
	 * still gets this receiver.
	 */
	public InstallCompleteReceiver receiver;//安装监听完成广播
	
	public Handler mHandler ;
	
	/**
	 * The call order matters. Density and the installed list must exist before init, and init must
	 * create the views before setItemValue and setDialogItemValue write into them.
	 */
	public OfferListItemView(Context context,int flag,OfferAdBean adBean,Handler mHandler)
	{//重写的构造函数，实质是初始化布局并赋值
		super(context);
		this.context = context;
		detailFlag = flag;
		this.adBean = adBean;
		this.mHandler = mHandler;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
		getDensity();
		checkInstalled();
		init();
		setItemValue();
		//这个flag区别应用列表项和弹出的Dialog
		if (detailFlag == detailUse)
		{
			setDialogItemValue();
		}
	
	
		receiver = new InstallCompleteReceiver(adBean,mHandler);
		if (downloadingPNList==null) {
			Mylog.d("tag", "downloadingPNList=null");
			downloadingPNList = new ArrayList<String>();
		}
		Mylog.d("tag", "run here listItem?");
		
		// Loaded fresh from storage on each construction. The cast is unchecked, so the stored
		// object is taken to be a list of strings.
		downloadCompletePNList = (List<String>)AppConfig.getObjectFromFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.DOWNLOADCOMPLETE_FILE_NAME);
		
		if (downloadCompletePNList==null) {
			Mylog.d("tag", "yes is null");
			downloadCompletePNList = new ArrayList<String>();
		}

	}
	
	/**
	 * Builds three stacked parts: a top row with the icon, a name and info column, and the
	 * download button; a one-pixel divider; and a bottom row with the introduction and, outside
	 * dialog mode, the points label. The text set here is only a placeholder until the fill
	 * methods overwrite it.
	 */
	public void init()
	{// 初始化布局
		// 布局上部，包含图标、名称和下载按钮
		LinearLayout topLayout = new LinearLayout(context);
		LayoutParams topLayoutParams;
		if (detailFlag==listUse) {//列表
			topLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (90 * density));
		}else {//detailUse
			topLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (110 * density));
		}
		// These margins are raw pixels and are not scaled by density, unlike the sizes above.
		topLayoutParams.setMargins(10,10, 10,0);

		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.setLayoutParams(topLayoutParams);
	
		// 布局上部图标
		FrameLayout iconFrameLayout = new FrameLayout(context);
		if (detailFlag==listUse) {
			LayoutParams iconFrameLayoutParams = new LayoutParams((int) (90 * density),(int) (90 * density));
			iconFrameLayout.setLayoutParams(iconFrameLayoutParams);
		}else {//detailUse
			LayoutParams iconFrameLayoutParams = new LayoutParams((int) (100 * density), (int) (100 * density));
			iconFrameLayout.setLayoutParams(iconFrameLayoutParams);
		}
		// 布局上部图标里头大的透明框
		appIcon = new WaterfallRoundAngleImageView(context);

		FrameLayout.LayoutParams appIconParams;
		if (detailFlag == listUse) {
			 appIconParams = new FrameLayout.LayoutParams((int) (70 * density),(int) (70 * density));
		}else {//detailUse
			appIconParams = new FrameLayout.LayoutParams((int) (78 * density), (int) (78 * density));
		}
		appIconParams.gravity = Gravity.CENTER;
		appIcon.setLayoutParams(appIconParams);
		iconFrameLayout.addView(appIcon);
		
		// 布局上部图标里头小的蓝色框
		ImageView littleIcon = new ImageView(context);
		// The small badge is requested from the local theme path, with the theme URL as the remote
		// source. The same pair is also passed to ImpDrawableCallback.
		AndroidDrawableCacheUtil.loadDrawable(context, littleIcon, AppConfig.THEME_BASE_PATH+"/blue/blue.png", AppConfig.THEME_URL+"/blue/blue.png", new ImpDrawableCallback(context,littleIcon,AppConfig.THEME_BASE_PATH+"/blue/blue.png",AppConfig.THEME_URL+"/blue/blue.png"));

		
		FrameLayout.LayoutParams littleAppIconParams;
		if (detailFlag == listUse) {
			littleAppIconParams = new FrameLayout.LayoutParams((int) (25 * density),(int) (25 * density));
			
		}else {//detailUse
			littleAppIconParams = new FrameLayout.LayoutParams((int) (30 * density), (int) (30 * density));
		}
		// TOP gravity with no horizontal gravity puts the badge at the top-left corner, over the
		// centered icon.
		littleAppIconParams.gravity = Gravity.TOP ;
		littleIcon.setLayoutParams(littleAppIconParams);
		
		iconFrameLayout.addView(littleIcon);

		
		topLayout.addView(iconFrameLayout);
		// 布局上部中间部分
		LinearLayout topCenterLayout = new LinearLayout(context);
		LayoutParams topCenterLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Weight 1 lets the middle column take the width that is left after the icon and the
		// download column.
		topCenterLayoutParams.weight = 1;
		topCenterLayout.setOrientation(LinearLayout.VERTICAL);
		topCenterLayout.setLayoutParams(topCenterLayoutParams);

		
		// 布局上部第一行软件名称，真实名称在setItemValue中设置
		 appName = new TextView(context);
		appName.setText("雷霆战");
		LayoutParams appNameLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		appNameLayoutParams.setMargins(0,(int) (13 * density),0, 0);

		appName.setMaxLines(1);
		appName.setEllipsize(TextUtils.TruncateAt.END);
		appName.setTextColor(0xFF212425);// 字体颜色
		appName.setTextSize(16);// 字体大小
		appName.setLayoutParams(appNameLayoutParams);
		topCenterLayout.addView(appName);
		// 第二行包括安全标志,下载人数,文件大小
		LinearLayout topCenterBottomLayout = new LinearLayout(context);
		LayoutParams topCenterBottomParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (detailFlag==listUse) {
			topCenterBottomParams.setMargins(0,(int) (10 * density), 0, 0);
		}else {
			topCenterBottomParams.setMargins(0,(int) (3 * density), 0, 0);
		}
		topCenterBottomParams.gravity = Gravity.CENTER_VERTICAL;
		topCenterBottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		topCenterBottomLayout.setLayoutParams(topCenterBottomParams);

		// 安全标志图标
		ImageView safeIcon = new ImageView(context);
		LayoutParams safeIconParams = new LayoutParams((int) (15 * density),(int) (15 * density));
		safeIconParams.gravity = Gravity.CENTER_VERTICAL;
		AndroidDrawableCacheUtil.loadDrawable(context, safeIcon, AppConfig.THEME_BASE_PATH+"/blue/bluesafe.png", AppConfig.THEME_URL+"/blue/bluesafe.png", new ImpDrawableCallback(context,safeIcon,AppConfig.THEME_BASE_PATH+"/blue/bluesafe.png",AppConfig.THEME_URL+"/blue/bluesafe.png"));
		safeIcon.setLayoutParams(safeIconParams);
		topCenterBottomLayout.addView(safeIcon);
		// 下载人数
		
		downNum = new TextView(context);

		downNum.setText(" 50万人安装 ");
		downNum.setGravity(Gravity.CENTER_VERTICAL);
		downNum.setTextColor(0xAF212425);
		downNum.setTextSize(12);
		LayoutParams downNumLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		downNumLayoutParams.setMargins((int) (3 * density), 0, 0,0);

		topCenterBottomLayout.addView(downNum);
		
		// 下载人数和文件大小分界线
		View downDivider = new View(context);
		// The width is 2 raw pixels, while the height scales with density.
		LayoutParams downDividerParams = new LayoutParams(2, (int) (18 * density));
		downDividerParams.gravity = Gravity.CENTER_VERTICAL;
		downDividerParams.setMargins((int) (2 * density), 0,(int) (2 * density), 0);
		downDivider.setLayoutParams(downDividerParams);
		downDivider.setBackgroundColor(0x32000000);
		topCenterBottomLayout.addView(downDivider);
		
		appSize = new TextView(context);
		// Placeholder text; setItemValue replaces it with getSize of the bean's size.
		appSize.setText(" 512MB");
		appSize.setMaxLines(1);
		appSize.setEllipsize(TextUtils.TruncateAt.END);
		appSize.setGravity(Gravity.CENTER_VERTICAL);
		appSize.setTextColor(0xAF212425);
		appSize.setTextSize(12);

		topCenterBottomLayout.addView(appSize);
		topCenterLayout.addView(topCenterBottomLayout);
		//********************************************应用特点,作为对话框时才加入的东西
		if (detailFlag==detailUse) {
			LinearLayout detailAddLayout = new LinearLayout(context);
			LayoutParams detailAddLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			detailAddLayout.setOrientation(LinearLayout.HORIZONTAL);
			detailAddLayout.setLayoutParams(detailAddLayoutParams);

			versionName = new TextView(context);
			versionName.setText("版本号:2.0.1");
			versionName.setTextColor(0xAF212425);
			versionName.setTextSize(12);
			detailAddLayout.addView(versionName);
			
			
			 starImageView = new ImageView(context);
			LayoutParams starImageParams = new LayoutParams((int) (65 * density), (int) (12 * density));
			starImageParams.gravity=Gravity.CENTER_VERTICAL;
			starImageParams.setMargins((int) (3 * density), 0, 0, 0);
			starImageView.setLayoutParams(starImageParams);
			AndroidDrawableCacheUtil.loadDrawable(context, starImageView, AppConfig.THEME_BASE_PATH+"/gen/staro.png", AppConfig.THEME_URL+"/gen/staro.png", new ImpDrawableCallback(context,starImageView,AppConfig.THEME_BASE_PATH+"/gen/staro.png",AppConfig.THEME_URL+"/gen/staro.png"));
			detailAddLayout.addView(starImageView);
			topCenterLayout.addView(detailAddLayout);	
		}
		//****************************************
		topLayout.addView(topCenterLayout);
		
		RelativeLayout topRightLayout = new RelativeLayout(context);
		LayoutParams topRightLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		topRightLayoutParams.gravity=Gravity.CENTER_VERTICAL;
		topRightLayout.setLayoutParams(topRightLayoutParams);
		
		
		downloadBtn = new RelativeLayout(context);
		RelativeLayout.LayoutParams downloadBtnParams;
		if (detailFlag== listUse) {
			downloadBtnParams = new RelativeLayout.LayoutParams((int) (85 * density), (int) (40 * density));
		}else {
			downloadBtnParams = new RelativeLayout.LayoutParams((int) (75 * density), (int) (40 * density));
		}
		
		// OfferWallLayout.themeColorList must hold at least two colors before any item is built.
		// Index 0 and index 1 feed the selector drawable that is set as the button background.
		downloadBtn.setBackgroundDrawable(DrawableUtils.getSelectorColor(context, OfferWallLayout.themeColorList.get(0), OfferWallLayout.themeColorList.get(1)));
		
		downloadBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		downloadBtn.setLayoutParams(downloadBtnParams);
		// A fixed id per item, so that the BELOW rule of the dialog points row can find the
		// button.
		downloadBtn.setId(downBtnId);
		downloadBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new DownCommonly is built on every click, with the lists and the receiver as
				// they are at that moment.
				DownCommonly downAdCommonly = new DownCommonly(context, adBean, downloadingPNList, downloadCompletePNList, installedApkPNList, receiver);
				downAdCommonly.downAd();
			}
		});
		
		
		//水平布局,下载+图标
		LinearLayout toCenterLayout = new LinearLayout(context);
		toCenterLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams toCenterLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		toCenterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		toCenterLayout.setGravity(Gravity.CENTER_VERTICAL);
		toCenterLayout.setLayoutParams(toCenterLayoutParams);
		
		TextView downloadTextView = new TextView(context);
		// The label is chosen once, at build time. A package already in the installed list shows
		// 已安装; any other package shows 下载.
		if (installedApkPNList.contains(adBean.getAdPackageName())) {
			downloadTextView.setText("已安装");
		}else {
			downloadTextView.setText("下载 ");
		}
		
		downloadTextView.setId(downLoadTextViewId);
		downloadTextView.setTextColor(Color.WHITE);
		downloadTextView.setTextSize(16);
		toCenterLayout.addView(downloadTextView);
		
		ImageView downloadIcon = new ImageView(context);
		AndroidDrawableCacheUtil.loadDrawable(context, downloadIcon, AppConfig.THEME_BASE_PATH+"/gen/downloadicon.png", AppConfig.THEME_URL+"/gen/downloadicon.png", new ImpDrawableCallback(context,downloadIcon,AppConfig.THEME_BASE_PATH+"/gen/downloadicon.png",AppConfig.THEME_URL+"/gen/downloadicon.png"));
		
		LinearLayout.LayoutParams downloadIconParams = new LinearLayout.LayoutParams((int) (16 * density), (int) (16 * density));
		downloadIconParams.gravity=Gravity.CENTER_VERTICAL;
		downloadIcon.setLayoutParams(downloadIconParams);
		toCenterLayout.addView(downloadIcon);
		
		downloadBtn.addView(toCenterLayout);
		
		topRightLayout.addView(downloadBtn);
		

		//****************************************************
		//送xx积分
		if (detailFlag==detailUse) {
		
			LinearLayout getPointsLayout2 = new LinearLayout(context);
			getPointsLayout2.setOrientation(LinearLayout.HORIZONTAL);
			RelativeLayout.LayoutParams getPointsLayoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			getPointsLayout2.setGravity(Gravity.RIGHT);
			getPointsLayoutParams2.setMargins(0, (int) (3 * density), 0, 0);
			// Places the dialog points row under the download button inside topRightLayout.
			getPointsLayoutParams2.addRule(RelativeLayout.BELOW, downBtnId);
			getPointsLayout2.setLayoutParams(getPointsLayoutParams2);
			
			TextView song2 = new TextView(context);
			song2.setText("送");
			song2.setTextSize(13);
			song2.setTextColor(0xf5212425);//默认其实是灰色字
			getPointsLayout2.addView(song2);
			
			sendScore2 = new TextView(context);
			sendScore2.setText("50");
			sendScore2.setTextSize(16);
			sendScore2.setTextColor(0xffff7474);
			getPointsLayout2.addView(sendScore2);
			
			//积分
			TextView jifen2 = new TextView(context);
			jifen2.setText("积分");
			jifen2.setTextSize(13);
			jifen2.setTextColor(0xf5212425);//默认其实是灰色字
			getPointsLayout2.addView(jifen2);
			
			topRightLayout.addView(getPointsLayout2);	
		}
		//****************************************************
		
		
		topLayout.addView(topRightLayout);
		
		addView(topLayout);

		// 第三部分
		// 底部分界线
		View view = new View(context);
		// The divider is one raw pixel high and spans the full width.
		LayoutParams dividerViewParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
		dividerViewParams.setMargins(0, (int) (3 * density), 0, 0);
		view.setLayoutParams(dividerViewParams);
		view.setBackgroundColor(0x32000000);
		addView(view);

		// 布局底部部分，包含广告文字和领取积分
		LinearLayout bottomLayout = new LinearLayout(context);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		//左上右下
		bottomParams.setMargins(10, 10, 5, 10);
		bottomLayout.setLayoutParams(bottomParams);

		LinearLayout introduceLayout=new LinearLayout(context);
		LayoutParams introduceLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Weight 1 lets the introduction fill the row, which pushes the points label to the right
		// edge.
		introduceLayoutParams.weight=1;
		introduceLayout.setLayoutParams(introduceLayoutParams);
		// 应用简介
		introduce = new TextView(context);
		introduce.setText("应用应用简介应用简介");
		introduce.setTextSize(16);
		introduce.setTextColor(0xAF212425);
		introduce.setMaxLines(1);
		introduce.setEllipsize(TextUtils.TruncateAt.END);

		LayoutParams introduceTextLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		introduce.setLayoutParams(introduceTextLayoutParams);
		introduceLayout.addView(introduce);
		bottomLayout.addView(introduceLayout);
		
		//如果不是弹出Dialog的detailUse，则加送XX积分
		if (detailFlag!=detailUse) {
		
		
		// Only for items that are not detailUse; in the dialog the points sit under the button
		// instead.
		LinearLayout getPointsLayout = new LinearLayout(context);
		getPointsLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams getPointsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		getPointsLayout.setGravity(Gravity.RIGHT);
		getPointsLayout.setLayoutParams(getPointsLayoutParams);
		
		TextView song = new TextView(context);
		song.setText("送");
		song.setTextSize(13);
		song.setTextColor(0xf5212425);//默认其实是灰色字
		getPointsLayout.addView(song);
		
		sendScore = new TextView(context);
		sendScore.setText("50");
		sendScore.setTextSize(16);
		sendScore.setTextColor(0xffff7474);
		getPointsLayout.addView(sendScore);
		
		//积分
		TextView jifen = new TextView(context);
		jifen.setText("积分");
		jifen.setTextSize(13);
		jifen.setTextColor(0xf5212425);//默认其实是灰色字
		getPointsLayout.addView(jifen);
		
		bottomLayout.addView(getPointsLayout);
		
		
		}
		
		addView(bottomLayout);

	}
	/**
	 * 设置应用条目的值// 包括图标、名字、描述、送积分数、软件大小、下载次数
	 */
	public void setItemValue() {
		//这里是图标的本地路径
		String iconPath = FileUtile.SD_PATH+"/sw/icon/"+adBean.getAdIconPath().substring(adBean.getAdIconPath().lastIndexOf("/") + 1);
		// The file name is whatever follows the last slash. For "a/b/xicon.png" that gives
		// "xicon.png".
		appName.setText(adBean.getAdAppName());
		// Name and download count are copied straight from the bean over the placeholders.
		downNum.setText(adBean.getAdDln());
		
		// Loads the app icon from the local cache path, with the bean's icon URL as the remote
		// source. On success the callback asks for the same path and URL again, for the view
		// passed back to it, with handlers that do nothing. On failure it only logs the URL.
		AndroidDrawableCacheUtil.loadDrawable(context, appIcon, iconPath, adBean.getAdIconPath(), new DrawableCallback() {
			
			@Override
			public void loadSucc(View imageView, String imageUrl) {
				AndroidDrawableCacheUtil.loadDrawable(context, imageView, iconPath, imageUrl, new DrawableCallback() {
					
					@Override
					public void loadSucc(View imageView, String imageUrl) {
						
					}
					
					@Override
					public void loadError(View imageView, String imageUrl) {
						
					}
				});
			}
			
			@Override
			public void loadError(View imageView, String imageUrl) {
				Mylog.d("abc", imageUrl+"失败");
			}
		});
		
		// sendScore exists only in list mode, so the score is written only there. In dialog mode
		// setDialogItemValue writes it into sendScore2 instead.
		if (detailFlag==listUse) {
			sendScore.setText(adBean.getAdScore());
		}
		
		// getSize parses the bean's size as an int. A value that is not a whole number throws
		// NumberFormatException here, and that happens during construction.
		appSize.setText(getSize(adBean.getAdApkSize()));
		// In dialog mode introduce is left for setDialogItemValue, which fills it with the
		// one-line text instead.
		if (detailFlag==listUse) {
			introduce.setText(adBean.getIntroduce());
		}
	}
	
	/**
	 * 按下下载按钮触发的方法
	 */
	public void pressDownBtn() {
		// performClick runs the same listener as a tap, so a press made in code starts the same
		// DownCommonly download path.
		downloadBtn.performClick();
	}

	/**
	 * 把字节数转换成KB或MB显示
	 * 
	 * @param size
	 */
	public String getSize(String size) {
		String s;
		// The size string must hold an int number of bytes. Sizes above Integer.MAX_VALUE cannot
		// be parsed.
		int appSize = Integer.parseInt(size);
		// The pattern ##0.00 always prints two decimals and at least one integer digit, so 512
		// bytes becomes 0.50KB.
		DecimalFormat fnum = new DecimalFormat("##0.00");
		// MB is used only above 1048576 bytes, so exactly 1048576 shows as 1024.00KB. For example,
		// 5242880 gives 5242880 / 1048576 = 5.00MB, and 2048 gives 2048 / 1024 = 2.00KB.
		if (appSize > 1048576) {
			// The * 1.0 forces floating-point division; plain int division would drop the
			// fraction, so 1572864 would give 1 and not 1.50.
			float sizef = (float) (appSize * 1.0 / (1024 * 1024));
			String dd = fnum.format(sizef);
			s = dd + "MB";
		}

		else {
			float f = (float) (appSize * 1.0 / (1024));
			s = fnum.format(f) + "KB";

		}
		return s;
	}
	/**
	 * 初始化的时候，设置对话框独有的控件的值
	 */
	public void setDialogItemValue() {
		// Called only in dialog mode, after setItemValue, because versionName and sendScore2 are
		// created only there. It also sets introduce from the bean's one-line text.
		versionName.setText("版本:" + adBean.getAppVersion());
		sendScore2.setText(""+adBean.getAdScore());
		introduce.setText(adBean.getOneWord());
	}
	
	/**
	 * 设置密度的方法
	 */
	public void getDensity() {
		// Uses this view's own resources, which is why this works from the constructor before the
		// view is attached.
		density = getResources().getDisplayMetrics().density;
	}
	
	public void checkInstalled() {
		// Reads the stored installed-package list. When nothing is stored yet, it creates an empty
		// list and writes it back, so the next read finds a list rather than null.
		installedApkPNList = (List<String>)AppConfig.getObjectFromFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.INSTALLED_APK_LIST_FILE_NAME);
		if (installedApkPNList == null) {
			installedApkPNList=new ArrayList<String>();
			AppConfig.saveObjectToFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.INSTALLED_APK_LIST_FILE_NAME,installedApkPNList);
		}
	}
	

	
}
