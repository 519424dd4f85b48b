/*
 * Builds an offer-wall screen entirely in code: a themed header bar with a back control, the
 * user's point total and a title, then a scrolling list of ad offers with a loading spinner. The
 * constructor loads cached theme colors, reads screen metrics, builds the views and then requests
 * the point total. The offer list comes from a cached file when one exists. Otherwise it is
 * fetched over HTTP, stripped of packages already installed on the device, saved back to the
 * cache, and the outcome is posted to mHandler. mHandler then switches spinner and list visibility
 * and binds the adapter.
 */
package done.otnqp.bdicfe27143.bed360.offer.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import done.otnqp.bdicfe27143.bed360.offer.ItemDetailInfoDialog;
import done.otnqp.bdicfe27143.bed360.offer.ShowViewAdListAdapter;
import done.otnqp.bdicfe27143.bed360.offer.bean.OfferAdBean;
import done.otnqp.bdicfe27143.bed360.offer.config.AppConfig;
import done.otnqp.bdicfe27143.bed360.offer.connect.AppOfferConnect;
import done.otnqp.bdicfe27143.bed360.offer.ifp.ImpDrawableCallback;
import done.otnqp.bdicfe27143.bed360.offer.ifp.RequestHttpResult;
import done.otnqp.bdicfe27143.bed360.offer.tools.AppPackageInfoTool;
import done.otnqp.bdicfe27143.bed360.offer.tools.DrawableUtils;
import done.otnqp.bdicfe27143.bed360.offer.tools.HttpTools;
import done.otnqp.bdicfe27143.bed360.offer.tools.JsonParse;
import done.otnqp.bdicfe27143.bed360.offer.tools.Mylog;
import done.otnqp.bdicfe27143.bed360.offer.tools.RequestHttpUtils;
import done.otnqp.bdicfe27143.bed360.offer.tools.thread.AndroidDrawableCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分广告墙布局
 */
public class OfferWallLayout extends LinearLayout{
    /**
     * The constructor casts this to Activity, so the view must be built with an Activity context
     * or construction fails with ClassCastException.
     */
    public Context context;
    public TextView scoreTextView;
    /**
     * Stays null until getAdList finds a cached file or a fetch parses successfully; init uses its
     * nullness to decide whether to fetch.
     */
    public List<OfferAdBean> offerAdList; //广告列表 
    /**
     * Message codes handled by mHandler; only SCORE_CHANGED carries a payload, the point total in
     * arg1.
     */
    public static int SCORE_CHANGED = 2;
    public static int INITLISTCOMPLETE = 3;
    public static int SCOREWALL_IS_NULL = 4;
    public static int INITLISTFAILED = 5;
    public static String WHITE = "#ffffff";
    /**
     * Network callbacks post their results here so the view changes happen on this handler's
     * thread. Each code has its own if block, and the blocks do not depend on one another.
     */
    Handler mHandler = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == SCORE_CHANGED){
                // The int in arg1 is turned into text by concatenation, e.g. 350 becomes "350".
                scoreTextView.setText(msg.arg1+"");
            }
            if (msg.what == INITLISTCOMPLETE) {
                // The fetch succeeded, so the spinner is hidden, the list is shown and the adapter
                // is bound to the list just fetched.
                progressBar.setVisibility(View.GONE);
                adListView.setVisibility(View.VISIBLE);
                initAdapter();
            }
            if(msg.what == INITLISTFAILED){
                // Failure and an empty parse both restore the list and hide the spinner, but no
                // adapter is bound, so the list area stays empty.
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                adListView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            if(msg.what == SCOREWALL_IS_NULL){
                Toast.makeText(context, "暂无积分墙展示", Toast.LENGTH_SHORT).show();
                adListView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }
        
    };
    /// dip
    public float density;
    public Activity activity;
    public int screenHeightPix;

    public int screenWidthPix;

    /**
     * Fixed view id, set on scoreTextView so the score icon can be placed LEFT_OF it inside the
     * header.
     */
    public static int SCORE_TEXT_ID = 1;

    // 积分
    public String score;

    // listView
    public ListView adListView;
    public ShowViewAdListAdapter adapter;
    /**
     * Static, so every instance shares it; checkInstalled fills it from the device-info cache
     * file.
     */
    public static List<String> installedApkPNList;
    //等待进度条
    ProgressBar progressBar;
    
    /**
     * Init颜色布局
     */
    public static List<String> themeColorList;
        /**
     * 获取和初始化颜色
     */
    public OfferWallLayout(Context context) {
        super(context);
        this.context = context;
        activity = (Activity) context;
        // When the first read finds nothing, getThemeColor is called and the file is read again.
        // The second read only returns colors if that call has written the file before it returns.
        themeColorList = (List<String>) AppConfig.getObjectFromFile(AppConfig.THEME_PARENT_FILE_NAME, AppConfig.THEME_COLOR_LIST_FILE_NAME);
        if(themeColorList == null){
            AppOfferConnect.getThemeColor();
        }
        themeColorList = (List<String>) AppConfig.getObjectFromFile(AppConfig.THEME_PARENT_FILE_NAME, AppConfig.THEME_COLOR_LIST_FILE_NAME);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Color.parseColor("#eaeaea"));
        // Must run before init, because every dp-based size in init multiplies by density.
        getDensity();
        init();
        // Runs after init, because a SCORE_CHANGED message writes into scoreTextView, which init
        // creates.
        getScore();
    }
    
    /**
     * 初始化布局
     */
    private void init() {
        /**
         * 头蓝
         */
        RelativeLayout touLanLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, (int) (60 * density));
        touLanLayout.setBackgroundColor(Color.parseColor(themeColorList.get(0)));
        touLanLayout.setLayoutParams(layoutParams);
        // 后退按钮背景
        FrameLayout backFrameLayout = new FrameLayout(context);
        // Both the frame and the button inside it finish the activity, so a tap anywhere in the 60
        // dp square goes back, not only on the 30 dp icon.
        backFrameLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                activity.finish(); 
            }
        });
        RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(
                (int) (60 * density), RelativeLayout.LayoutParams.FILL_PARENT);
        frameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backFrameLayout.setLayoutParams(frameLayoutParams);
        // The selector is built from two colors: fully transparent and theme color 1.
        backFrameLayout.setBackgroundDrawable(DrawableUtils.getSelectorColor(context, "#00000000", themeColorList.get(1)));
        // 后退按钮
        Button back = new Button(context);

        DrawableUtils.initCache();
        
        // The back icon's local path and remote URL share the same relative path "/gen/back.png"
        // under their two bases. The callback receives the same view and paths.
        AndroidDrawableCacheUtil.loadDrawable(context, back, AppConfig.THEME_BASE_PATH+"/gen/back.png", 
                AppConfig.THEME_URL+"/gen/back.png", 
                new ImpDrawableCallback(context, 
                        back, 
                        AppConfig.THEME_BASE_PATH+"/gen/back.png", 
                        AppConfig.THEME_URL+"/gen/back.png"));

        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(
                (int) (30 * density), (int) (30 * density));
        back.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        backParams.gravity = Gravity.CENTER;
        back.setLayoutParams(backParams);
        backFrameLayout.addView(back);
        touLanLayout.addView(backFrameLayout);

        // 积分
        scoreTextView = new TextView(context);
        // scoreIconParams uses this id for LEFT_OF, so the score icon sits just to the left of the
        // text.
        scoreTextView.setId(SCORE_TEXT_ID);
        scoreTextView.setText("0");
        scoreTextView.setTextSize(18);
        scoreTextView.setTextColor(Color.parseColor("#ffffff"));
        RelativeLayout.LayoutParams scoreTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        scoreTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        scoreTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The margin is 10 raw pixels, not scaled by density, unlike the 30 dp and 60 dp sizes.
        scoreTextParams.rightMargin = 10;
        scoreTextView.setLayoutParams(scoreTextParams);
        touLanLayout.addView(scoreTextView);

        // 积分图标
        ImageView scoreIcon = new ImageView(context);

        AndroidDrawableCacheUtil.loadDrawable(context, scoreIcon, AppConfig.THEME_BASE_PATH+"/gen/scoreicon.png", 
                AppConfig.THEME_URL+"/gen/scoreicon.png", 
                new ImpDrawableCallback(context, 
                        scoreIcon, 
                        AppConfig.THEME_BASE_PATH+"/gen/scoreicon.png", 
                        AppConfig.THEME_URL+"/gen/scoreicon.png"));

        RelativeLayout.LayoutParams scoreIconParams = new RelativeLayout.LayoutParams(
                (int) (30 * density), (int) (30 * density));
        scoreIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The icon is vertically centered and to the left of the right-aligned score text, so the
        // two read as "icon number" at the right edge.
        scoreIconParams.addRule(RelativeLayout.LEFT_OF, SCORE_TEXT_ID);
        scoreIconParams.rightMargin = 10;
        scoreIcon.setLayoutParams(scoreIconParams);
        touLanLayout.addView(scoreIcon);
        // 头篮文本
        TextView touLanText = new TextView(context);
        touLanText.setText("精品应用");

        touLanText.setTextSize(22);
        touLanText.setTextColor(Color.parseColor(WHITE));
        RelativeLayout.LayoutParams toulanTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title is centered in the whole bar, so it does not shift with the widths of the back
        // area or the score.
        toulanTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        touLanText.setLayoutParams(toulanTextParams);
        touLanLayout.addView(touLanText);
        this.addView(touLanLayout);
        /**
         * 中间布局
         */
        adListView = new ListView(context);
        // Removing the divider drawable while keeping a height of 10 leaves a 10 px empty gap
        // between rows.
        adListView.setDivider(null);
        adListView.setDividerHeight(10);
        LinearLayout.LayoutParams adListViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        adListViewParams.setMargins(10, 10, 10, 10);
        adListView.setLayoutParams(adListViewParams);
        // The list is added before the progress bar, so while the list is GONE the spinner takes
        // its place below the header.
        this.addView(adListView);
        //得到广告墙平台list列表，中间布局
        getAdList();
        
        //等待进度条
        progressBar = new ProgressBar(context);
        LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        progressBarParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressBarParams);
        progressBar.setVisibility(GONE);
        this.addView(progressBar);
        
        // A null list means no cache, so the spinner is shown, the list is hidden and the fetch
        // starts. With a cached list the adapter is bound immediately, with no network call.
        if(offerAdList == null){
            progressBar.setVisibility(VISIBLE);
            adListView.setVisibility(GONE);
            Mylog.d("tag", "offerAdList is null, reLoad");
            final String parentPath = AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME;
            final String fileName = AppConfig.ADLIST_FILE_NAME;
            // Matches are collected into a separate list and removed afterwards, because removing
            // from offerAdList inside the for-each loop would throw
            // ConcurrentModificationException.
            final List<OfferAdBean> removeAdBeans = new ArrayList<OfferAdBean>();
            HttpTools.initAdList(new RequestHttpResult() {
                
                @Override
                public void sucess(String message) {
                    Mylog.d("add", message+"*************************");
                    offerAdList = JsonParse.getAdList(message);
                    if(offerAdList != null){
                        //去除已安装应用
                        List<String> installedPN = AppPackageInfoTool.getInstalledApkPN(context);
                        for(OfferAdBean bean : offerAdList){
                            // Example: with installed packages ["a.b"] and offers for a.b and c.d,
                            // only the c.d offer remains.
                            if(installedPN.contains(bean.getAdPackageName())){
                                removeAdBeans.add(bean);
                            }
                        }
                        offerAdList.removeAll(removeAdBeans);
                        // The filtered list is cached, so the next construction takes the cached
                        // branch and skips the fetch.
                        AppConfig.saveObjectToFile(parentPath, fileName, offerAdList);
                        Message msMessage = new Message();
                        msMessage.what = INITLISTCOMPLETE;
                        mHandler.sendMessage(msMessage);
                    }else {
                        // JsonParse returned null, so the user is told there is no offer wall and
                        // the spinner is cleared.
                        mHandler.sendEmptyMessage(SCOREWALL_IS_NULL);
                    }
                    
                }
                
                @Override
                public void defeate(String reason) {
                    Message msMessage = new Message();
                    msMessage.what = INITLISTFAILED;
                    mHandler.sendMessage(msMessage);
                }
            });
        }else {
            initAdapter();
        }
    }
    
    /**
     * 初始化适配器
     */
    public void initAdapter(){
        // The adapter also receives mHandler, so it can post messages such as the codes above.
        adapter = new ShowViewAdListAdapter(context,offerAdList, mHandler);
        adListView.setAdapter(adapter);
        adListView.setClickable(true);
        adListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // position indexes offerAdList directly, which relies on adapter rows matching the
                // list order one to one. The dialog is sized from the screen pixels read in
                // getDensity.
                new ItemDetailInfoDialog(context, screenWidthPix,
                        screenHeightPix, offerAdList.get(position),
                        mHandler, "offerwall", null).show();
            }
        });
    
    }
    /**
     * 得到积分
     */
    public void getScore(){
        
        RequestHttpUtils.getPoints(new RequestHttpResult() {
            
            @Override
            public void sucess(String message) {
                // The literal reply "error" means no points are reported and the header keeps its
                // current text. Any other reply must be decimal digits for Integer.parseInt.
                if(!message.equals("error")){
                    score = message;
                    int totalScore =Integer.parseInt(score);
                    Message msg = new Message();
                    // The total travels in arg1, so mHandler can update scoreTextView without
                    // reading the score field.
                    msg.arg1 = totalScore;
                    msg.what = SCORE_CHANGED;
                    mHandler.sendMessage(msg);
                }else{
                    Mylog.d("flag", "get points flag=false");
                }
            }
            
            @Override
            public void defeate(String reason) {
                Mylog.d("tag", "get point defeate!+>>>>>"+ reason);
            }
        });
    }
    /**
     * 获取屏幕密度和尺寸
     */
    public void getDensity(){
        // Reads from the view's resources, so the values match the current orientation when the
        // view is built.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;
        screenWidthPix = dm.widthPixels;
        screenHeightPix = dm.heightPixels;
    }
    
    /**
     * 从文件中得到广告列表
     */
    public List<OfferAdBean> getAdList(){
        // Unchecked cast of whatever object the file holds. It also overwrites the field, and
        // returns null when the file is absent.
        offerAdList = (List<OfferAdBean>) AppConfig.getObjectFromFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.ADLIST_FILE_NAME); 
        return offerAdList;
    }

    /**
     * The onCreate and onDestroy hooks have empty bodies.
     */
    public void onCreate() {
        
    }

    public void onResume() {
        // Reloads the shared installed-package list, then redraws rows only if an adapter exists.
        // The adapter is still null while the first fetch is pending.
        checkInstalled();
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        
        Mylog.d("tag", "onResume exe!!!!!!!!!!!!!!");
    }

    public static void checkInstalled(){
        // When no file exists, an empty list is created and saved, so later reads find a file and
        // the field is never left null.
        installedApkPNList = (List<String>) AppConfig.getObjectFromFile( AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.INSTALLED_APK_LIST_FILE_NAME);
        if(installedApkPNList == null){
            installedApkPNList = new ArrayList<String>();
            AppConfig.saveObjectToFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME,AppConfig.INSTALLED_APK_LIST_FILE_NAME, installedApkPNList);
        }
    }
    public void onDestroy() {
        
    }
    
    
}
