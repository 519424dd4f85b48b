/*
 * Builds in code the detail page for one ad held in an OfferAdBean, shown inside an
 * ItemDetailInfoDialog. The page has a blue header bar with a back control and a centered title.
 * Below it, a scroll view holds an OfferListItemView in detail mode, a horizontal thumbnail strip,
 * a hidden type and language row and an introduction block, with a download button drawn over the
 * bottom of that area. A package list read from a stored file decides the button label, and a
 * click on the button is passed to the embedded item view.
 */
package done.otnqp.bdicfe27143.bed360.offer.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import done.otnqp.bdicfe27143.bed360.offer.ItemDetailInfoDialog;
import done.otnqp.bdicfe27143.bed360.offer.bean.OfferAdBean;
import done.otnqp.bdicfe27143.bed360.offer.config.AppConfig;
import done.otnqp.bdicfe27143.bed360.offer.file.FileUtile;
import done.otnqp.bdicfe27143.bed360.offer.ifp.ImpDrawableCallback;
import done.otnqp.bdicfe27143.bed360.offer.tools.BaseTools;
import done.otnqp.bdicfe27143.bed360.offer.tools.DrawableUtils;
import done.otnqp.bdicfe27143.bed360.offer.tools.Mylog;
import done.otnqp.bdicfe27143.bed360.offer.tools.thread.AndroidDrawableCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 详细信息对话框
 */
public class DialogView extends LinearLayout {
    /**
     * Rendering is laid out in a fixed order. getDensity must run first because every size in init
     * multiplies by density. init creates hScrollLayout and installedApkPNList before
     * initHScrollView and setValue use them. setValue runs last so it replaces the placeholder
     * texts set in init.
     */
    public Context context; // 上下文
    public ItemDetailInfoDialog dialog; // 对话框
    public Handler mHandler; // 消息处理
    public float density; // 显示密度
    /**
     * Id given to the bottom container that holds the download button.
     */
    public int bottomLayoutId = 5;

    /**
     * Row view built in detail mode by init; the download button's click handler calls its
     * pressDownBtn.
     */
    public OfferListItemView itemView;
    /**
     * After init, introduceTextView points at the introduction body rather than its heading,
     * because init assigns it twice.
     */
    public TextView appNameL, appNameS,appType, appLanguage,appVersion, appSize,downNum, introduceTextView;
    public ImageView appIcon,introduceIcon;
    public LinearLayout hScrollLayout; // 水平加载缩略图
    public OfferAdBean adBean;

    /**
     * Package names loaded by checkInstalled; after that call this is never null, because an
     * absent result is replaced with an empty list.
     */
    public List<String> installedApkPNList; // 已安装应用列表
    public Button downloadBtn;

    /**
     * The dialog is dismissed by the back controls, and the handler is only handed to the
     * OfferListItemView built in init.
     */
    public DialogView(Context context, ItemDetailInfoDialog dialog,OfferAdBean adBean,Handler mHandler) {
        super(context);
        this.context = context;
        this.dialog = dialog;
        this.adBean = adBean;
        this.mHandler = mHandler;
        this.setOrientation(LinearLayout.VERTICAL);
        // The white sections have 10 px top margins and the layers between them have no
        // background, so this gray shows as the gaps between blocks.
        this.setBackgroundColor(Color.parseColor("#eaeaea"));
        getDensity();
        init();
        // This must follow init, which creates hScrollLayout. Otherwise the thumbnails would be
        // added to a null layout.
        initHScrollView();
        setValue();
    }


    /** 初始化界面 */
    public void init() {
        // Header bar is 60 dp tall, which is 120 pixels at density 2.
        RelativeLayout touLanLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (density * 60));
        touLanLayout.setBackgroundColor(Color.parseColor("#139cea"));
        touLanLayout.setLayoutParams(layoutParams);
        // The frame is 60 by 60 dp at the left edge and dismisses the dialog, so the tap area is
        // larger than the 30 dp icon inside it.
        FrameLayout backFrameLayout = new FrameLayout(context);
        backFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(
                (int) (density * 60),RelativeLayout.LayoutParams.MATCH_PARENT);
        frameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backFrameLayout.setLayoutParams(frameLayoutParams);
        // 选择器，选择时的颜色
        backFrameLayout.setBackgroundDrawable(DrawableUtils.getSelectorColor(context, "#00000000",
                OfferWallLayout.themeColorList.get(1)));

        Button back = new Button(context);
        // The icon is requested with both its local theme path and its remote URL, and the
        // callback receives the same pair.
        AndroidDrawableCacheUtil.loadDrawable(context, back, AppConfig.THEME_BASE_PATH+"/gen/back.png",
                AppConfig.THEME_URL+"/gen/back.png", new ImpDrawableCallback(context, back,
                        AppConfig.THEME_BASE_PATH+"/gen/back.png",AppConfig.THEME_URL+"/gen/back.png"));
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(
                (int) (density * 30), (int) (density * 30));
        // The button needs its own listener because, as a clickable child, it consumes taps over
        // its own area and those taps never reach the frame's listener.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        backParams.gravity = Gravity.CENTER;
        back.setLayoutParams(backParams);
        backFrameLayout.addView(back);
        touLanLayout.addView(backFrameLayout);
        // 标题
        appNameL = new TextView(context);
        appNameL.setText("应用名称");
        appNameL.setTextSize(19F);
        appNameL.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams appNameLayoutParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT centers the title in the whole bar, so the back control on the left
        // does not shift it.
        appNameLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        appNameL.setLayoutParams(appNameLayoutParams);
        touLanLayout.addView(appNameL);

        this.addView(touLanLayout);

        // 整体布局
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(relLayoutParams);

        ScrollView detailScrollView = new ScrollView(context);
        detailScrollView.setVerticalScrollBarEnabled(false);
        RelativeLayout.LayoutParams scrollViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // This margin equals the 60 dp button height, so the end of the introduction can scroll
        // clear of the button instead of staying under it.
        scrollViewLayoutParams.bottomMargin = (int) (density * 60);
        detailScrollView.setLayoutParams(scrollViewLayoutParams);

        LinearLayout scrollLinearLayout = new LinearLayout(context);
        scrollLinearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams scrollLinearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scrollLinearLayout.setLayoutParams(scrollLinearLayoutParams);
        //添加listview 用到的整体布局
        itemView = new OfferListItemView(context, OfferListItemView.detailUse, adBean, mHandler);
        scrollLinearLayout.addView(itemView);
        // 缩略图及信息区域
        LinearLayout scrollLayoutParent = new LinearLayout(getContext());
        scrollLayoutParent.setBackgroundColor(Color.WHITE);

        scrollLayoutParent.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp_threePic = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This 10 and the other unscaled margins below are raw pixels, not multiplied by density,
        // so they look smaller on denser screens.
        lp_threePic.setMargins(0, 10, 0, 0);
        scrollLayoutParent.setLayoutParams(lp_threePic);

        // 水平加载缩略图
        HorizontalScrollView hScrollView = new HorizontalScrollView(getContext());
        LinearLayout.LayoutParams hScrollViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hScrollViewLayoutParams.setMargins(3, 5, 3, 5);
        hScrollView.setLayoutParams(hScrollViewLayoutParams);
        hScrollView.setHorizontalScrollBarEnabled(false);
        // initHScrollView adds the thumbnails here later. The layout keeps LinearLayout's default
        // horizontal orientation, so the images line up side by side and the HorizontalScrollView
        // scrolls them.
        hScrollLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp_hor = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_hor.setMargins(5, 5, 5, 5);
        hScrollLayout.setLayoutParams(lp_hor);
        hScrollView.addView(hScrollLayout);
        scrollLayoutParent.addView(hScrollView);

        // 滚动视图下边的分割线
        View belowScrollDivider  = new View(context);
        belowScrollDivider.setBackgroundColor(Color.parseColor("#2f000000"));
        LinearLayout.LayoutParams belowScrollDividerParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        belowScrollDividerParams.setMargins(0, (int) (density * 5), 0, (int) (density * 3));
        belowScrollDivider.setLayoutParams(belowScrollDividerParams);
        // With GONE the divider's margins are also left out of layout, so making it visible adds 1
        // pixel plus 8 dp of spacing.
        belowScrollDivider.setVisibility(View.GONE);
        scrollLayoutParent.addView(belowScrollDivider);

        // 类型和语言信息行
        LinearLayout belowHScrollLayout = new LinearLayout(context);
        LinearLayout.LayoutParams belowHScrollLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        belowHScrollLayoutParams.setMargins(5, 5, 3, 5);
        belowHScrollLayout.setLayoutParams(belowHScrollLayoutParams);

        // 应用类型
        appType = new TextView(context);
        appType.setText("类型：休闲益智");
        appType.setTextSize(14F);
        appType.setTextColor(Color.parseColor("#9f000000"));
        // Both labels start GONE with sample text. While they stay hidden, the row adds only its
        // own 10 px of vertical margins.
        appType.setVisibility(View.GONE);
        belowHScrollLayout.addView(appType);
        // 应用语言
        appLanguage = new TextView(context);
        appLanguage.setText("语言：简体中文");
        appLanguage.setTextSize(14F);
        appLanguage.setVisibility(View.GONE);
        appLanguage.setTextColor(Color.parseColor("#9f000000"));
        LinearLayout.LayoutParams appLanguageLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Leaves a 20 px gap between type and language when both are visible.
        appLanguageLayoutParams.setMargins(20, 0, 0, 0);
        appLanguage.setLayoutParams(appLanguageLayoutParams);
        belowHScrollLayout.addView(appLanguage);


        scrollLayoutParent.addView(belowHScrollLayout);
        scrollLinearLayout.addView(scrollLayoutParent);


        // 应用简介的整体布局
        LinearLayout appIntroduceLayout = new LinearLayout(context);
        appIntroduceLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams appIntroduceLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        appIntroduceLayoutParams.setMargins(0, 10, 0, 0);
        appIntroduceLayout.setBackgroundColor(Color.WHITE);
        appIntroduceLayout.setLayoutParams(appIntroduceLayoutParams);

        // 上框
        LinearLayout introduceTitleLayout = new LinearLayout(context);
        introduceTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams introduceTitleLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) (density * 30));
        introduceTitleLayoutParams.setMargins(5, 0, 0, 0);
        introduceTitleLayout.setLayoutParams(introduceTitleLayoutParams);

        introduceIcon = new ImageView(context);
        // Loaded the same way as the back icon, from the blue theme folder.
        AndroidDrawableCacheUtil.loadDrawable(context,introduceIcon, AppConfig.THEME_BASE_PATH+"/blue/blueintr.png",
                AppConfig.THEME_URL+"/blue/blueintr.png", new ImpDrawableCallback(context, introduceIcon,
                        AppConfig.THEME_BASE_PATH+"/blue/blueintr.png",AppConfig.THEME_URL+"/blue/blueintr.png"));
        LinearLayout.LayoutParams introduceIconParams = new LinearLayout.LayoutParams(
                (int) (density * 23), (int) (density * 23));
        introduceIconParams.setMargins(3, 0, 5, 0);
        introduceIconParams.gravity = Gravity.CENTER_VERTICAL;
        introduceIcon.setLayoutParams(introduceIconParams);
        introduceTitleLayout.addView(introduceIcon);

        // Heading text. The field is reassigned to the body text below, so after init this heading
        // is reachable only through the view tree.
        introduceTextView = new TextView(context);
        introduceTextView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams introduceTextLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        introduceTextView.setLayoutParams(introduceTextLayoutParams);
        introduceTextView.setText("应用简介");
        introduceTextView.setTextSize(16f);

        introduceTitleLayout.addView(introduceTextView);

        appIntroduceLayout.addView(introduceTitleLayout);

        View bottomDivider = new View(context);
        bottomDivider.setBackgroundColor(Color.parseColor("#2f000000"));
        LinearLayout.LayoutParams bottomDividerLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        bottomDividerLayoutParams.setMargins(0, 3, 0, 3);
        bottomDivider.setLayoutParams(bottomDividerLayoutParams);
        appIntroduceLayout.addView(bottomDivider);

        LinearLayout introduceContentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams introduceContentLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        introduceContentLayout.setLayoutParams(introduceContentLayoutParams);
        // Reassigns introduceTextView to the body text, so setValue writes the ad's introduction
        // here and the heading keeps "应用简介".
        introduceTextView = new TextView(context);
        introduceTextView.setText("  应用简用简介abce");
        LinearLayout.LayoutParams introduceTextParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        introduceTextParams.setMargins(5, 5, 5, 5);
        introduceTextView.setLayoutParams(introduceTextParams);
        introduceTextView.setTextColor(Color.parseColor("#9f212425"));
        introduceContentLayout.addView(introduceTextView);


        appIntroduceLayout.addView(introduceContentLayout);
        scrollLinearLayout.addView(appIntroduceLayout);

        detailScrollView.addView(scrollLinearLayout);
        relativeLayout.addView(detailScrollView);
        //底部的下载按钮
        RelativeLayout bottomLayout = new RelativeLayout(context);
        bottomLayout.setId(bottomLayoutId);
        RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The container fills the whole relative area, so the download button's own bottom
        // alignment places it at the bottom of that area.
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLayout.setLayoutParams(bottomLayoutParams);

        downloadBtn = new Button(context);
        downloadBtn.setBackgroundDrawable(BaseTools.getSelectorColor(context,
                OfferWallLayout.themeColorList.get(6), OfferWallLayout.themeColorList.get(7)));
        RelativeLayout.LayoutParams downloadLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (density * 60));
        downloadLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        downloadBtn.setLayoutParams(downloadLayoutParams);

        // Must run before the contains check below and before setValue, because both read
        // installedApkPNList.
        checkInstalled();
        //对下载按钮的显示做判断
        if(installedApkPNList.contains(adBean.getAdPackageName())){
            downloadBtn.setText("已安装");
        }else{
            downloadBtn.setText("下载（+50金币）");
        }
        downloadBtn.setTextColor(Color.WHITE);
        bottomLayout.addView(downloadBtn);

        //对下载按钮点击的事件注册
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Download handling is delegated to the embedded item view, so this button and
                // that row share one code path.
                itemView.pressDownBtn();
            }
        });

        relativeLayout.addView(bottomLayout);
        this.addView(relativeLayout);
    }


    /** 检测已安装的apkpn列表 */
    public void checkInstalled() {
        // At runtime the cast only checks that the stored object is a List; the element types are
        // not checked.
        installedApkPNList = (List<String>) AppConfig.getObjectFromFile(
                AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
                AppConfig.INSTALLED_APK_LIST_FILE_NAME);
        // When nothing comes back, an empty list is created and written to the same file names, so
        // the next read finds a stored list.
        if (null == installedApkPNList) {
            installedApkPNList = new ArrayList<String>();
            AppConfig.saveObjectToFile(
                    AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,
                    AppConfig.INSTALLED_APK_LIST_FILE_NAME, installedApkPNList);
        }
    }


    /** 初始化水平滚动的缩略图布局 */
    public void initHScrollView() {
        // Each URL maps to a local cache file in this directory. The file name is the URL's last
        // path segment. For example, ".../img/ab12.png" gives "ab12.png".
        String imagesPath = FileUtile.SD_PATH + "/sw/img/";
        ArrayList<String> imagesUrlList = adBean.getImgsUrlList();
        // Each URL adds one ImageView, in list order, and an empty list leaves the strip empty.
        for(String imageUrl : imagesUrlList){
            Mylog.d("abc",imageUrl);
            ImageView imageView = new ImageView(context);
            // Thumbnail size is 170 x 275 scaled by the density. At density 2 this is 340 x 550
            // pixels.
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                    (int) (170 * density), (int) (275 * density));
            imageParams.setMargins(3, 0, 3, 3);
            imageView.setLayoutParams(imageParams);
            // A URL with no slash gives lastIndexOf -1, so substring(0) uses the whole URL as the
            // local file name.
            AndroidDrawableCacheUtil.loadDrawable(context, imageView,
                    imagesPath+imageUrl.substring(imageUrl.lastIndexOf("/") + 1), imageUrl,
                    new ImpDrawableCallback(context,imageView,
                            imagesPath+imageUrl.substring(imageUrl.lastIndexOf("/") + 1),imageUrl));
            hScrollLayout.addView(imageView);
        }
    }


    public void setValue() {
        // Fills the header title and the introduction body (through the reassigned field) from the
        // bean.
        appNameL.setText(adBean.getAdAppName());
        introduceTextView.setText(adBean.getIntroduce());
        //对下载按钮的显示做判断
        if(installedApkPNList.contains(adBean.getAdPackageName())){
            downloadBtn.setText("已安装");
        }else{
            // For example, a getAdScore() of 50 gives "下载(+50)积分".
            downloadBtn.setText("下载(+"+adBean.getAdScore()+")积分");
        }
    }

    /** 获取屏幕密度 */
    public void getDensity() {
        // Every (int)(density * n) in this class truncates: at density 1.5, 23 dp gives 34.5 and
        // is stored as 34 pixels.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;
    }
}
