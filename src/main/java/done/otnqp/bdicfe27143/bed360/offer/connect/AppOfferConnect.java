/*
 * Serves as the entry point of the ad wall. getInstance(appId, pid, context) builds an instance
 * whose init loads or creates the cached device and app records, reads the screen size, seeds the
 * theme colours, fetches the ad list while filtering out installed packages, and fetches or unzips
 * the theme archive. Callers then open the wall activity or dialogs, or query and spend points.
 * Point results arrive on network callbacks and are forwarded through mHandler, which shows the
 * dialog or issues the spend request. app_id, app_pid and context are static and shared by every
 * instance. The three-argument getInstance must run first, because the one-argument form returns
 * null while app_id is null.
 */
package done.otnqp.bdicfe27143.bed360.offer.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import done.otnqp.bdicfe27143.bed360.offer.ItemDetailInfoDialog;
import done.otnqp.bdicfe27143.bed360.offer.ShowView;
import done.otnqp.bdicfe27143.bed360.offer.bean.AppBean;
import done.otnqp.bdicfe27143.bed360.offer.bean.DeviceBean;
import done.otnqp.bdicfe27143.bed360.offer.bean.OfferAdBean;
import done.otnqp.bdicfe27143.bed360.offer.config.AppConfig;
import done.otnqp.bdicfe27143.bed360.offer.ifp.RequestHttpResult;
import done.otnqp.bdicfe27143.bed360.offer.tools.AppPackageInfoTool;
import done.otnqp.bdicfe27143.bed360.offer.tools.BaseTools;
import done.otnqp.bdicfe27143.bed360.offer.tools.HttpTools;
import done.otnqp.bdicfe27143.bed360.offer.tools.JsonParse;
import done.otnqp.bdicfe27143.bed360.offer.tools.Mylog;
import done.otnqp.bdicfe27143.bed360.offer.tools.RequestHttpUtils;
import done.otnqp.bdicfe27143.bed360.offer.tools.ZipTools;
import done.otnqp.bdicfe27143.bed360.offer.tools.thread.DownloadFileCallback;
import done.otnqp.bdicfe27143.bed360.offer.tools.thread.DownloadFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class AppOfferConnect {
	
	private static AppOfferConnect instance;
	private DeviceBean deviceBean;
	private AppBean appBean = null;
	private int screenWidthPix;
	private int screenHeightPix;
	private List<OfferAdBean> offerAdList;
	private List<String> installedApkPNList;
	/**
	 * These values tag Messages to mHandler. GETPOINTCOMPLETE leads on to the spend request, and
	 * MSG_GETPOINT leads to showing the first dialog.
	 */
	private static int GETPOINTCOMPLETE = 1;
	private static int MSG_GETPOINT = 2;
	/**
	 * value and requestHttpResult hold the arguments of spendScore until mHandler runs. A second
	 * spendScore before the first finishes overwrites them, so the handler uses the latest pair.
	 */
	private int value;
	private RequestHttpResult requestHttpResult;
	public  static Context context;
	private static String app_id;
	private static String app_pid;
	// 进入首个积分墙
	private ItemDetailInfoDialog firstDialog;
	
	/**
	 * Runs no init, so every instance field keeps its default value. getInstance(Context) uses it
	 * when no instance was built yet.
	 */
	private AppOfferConnect(){}
	
	private AppOfferConnect(String app_id, String app_pid, Context context){
		this.app_id = app_id;
		this.app_pid = app_pid;
		this.context = context;
		init();
	}
	
	/**
	 * Every call builds a new instance and reruns init, replacing the one held before.
	 */
	public static AppOfferConnect getInstance(String app_id, String app_pid, Context context){
		instance=new AppOfferConnect(app_id,app_pid,context);
		return instance;
	}
	
	public static AppOfferConnect getInstance(Context context){
		if(app_id==null){
			Log.d("tag","请先初始化积分墙");
			return null;
		}
		if(instance==null){
			return new AppOfferConnect();
		}
		return instance;
	}
	
	// 界面初始化调用初始化方法
	private void init(){
		// 保存设备，应用信息
		saveDeviceInfo();
		saveAppInfo();
		// 获取手机分辨率信息
		getDensity();
		getThemeColor();
		// 保存广告信息列表
		saveOfferList(true);
		initZipFile();
		
	}
	
	// 初始化zip包
	private void initZipFile(){
		String url = AppConfig.HTTP_HEAD + AppConfig.BASE_URLP + "/upload/adwall/themecolor.zip";
		String filePath = AppConfig.BASE_PATH;
		String fileName = "themecolor.zip";
		File file = new File(AppConfig.BASE_PATH + "/themecolor.zip");
		if (file.exists()) {
			// 压缩包存在且大小正确则不再下载，直接解压
			FileInputStream fileInputStream;
			try {
				fileInputStream = new FileInputStream(file);
				// The archive is unzipped into BASE_PATH/theme without downloading only when
				// available() reports exactly 21331 bytes. Any other count, or an exception, falls
				// through to a fresh download.
				if(fileInputStream.available() == 21331){
					Mylog.d("tag", "zip file exist!+size====" + fileInputStream.available());
					fileInputStream.close();
					ZipTools.unzip(AppConfig.BASE_PATH + "/themecolor.zip", AppConfig.BASE_PATH + "/theme");
					return;
				}
				fileInputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final DownloadFileUtils downloadFileUtils = new DownloadFileUtils(
				url, filePath, fileName, 2, new DownloadFileCallback() {  //定义下载异步回调类
					@Override
					public void threadListener(Long completedSize,Long totalSize) {									
					}
					
					@Override
					public void downloadSuccess(Object obj) {
						Mylog.d("tag" , "downZip Success");
						// Unzips to the same target as the cached path above, so both routes leave
						// the theme files in the same place.
						ZipTools.unzip(AppConfig.BASE_PATH + "/themecolor.zip", AppConfig.BASE_PATH + "/theme");
					}
					
					@Override
					public void downloadError(Exception e,String msg) {
						Mylog.d("tag" , "downZip Error");	
					}
				});// 创建下载工具
		// The download runs on its own thread so that init, and therefore getInstance, does not
		// wait for the network.
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadFileUtils.downloadFile();
			}
		}).start();
	}
	
	// 初始化广告信息列表
	private void saveOfferList(boolean isUpdate){
		String pFileName = AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME;
		String fileName = AppConfig.ADLIST_FILE_NAME;
		final List<OfferAdBean> installedApkList = new ArrayList<OfferAdBean>();
		final List<OfferAdBean> removeAdBeans = new ArrayList<OfferAdBean>();
		
		// The cached list is loaded first. Because init passes true, a request is still sent, and
		// the cache survives only if that request fails.
		offerAdList = (List<OfferAdBean>) AppConfig.getObjectFromFile(pFileName,fileName);
		
		// 判断是否需要更新开关
		if(offerAdList == null || isUpdate ){
			Mylog.d("tag", "update evertime ");
			HttpTools.initAdList(new RequestHttpResult() {
				@Override
				public void sucess(String message) {
					// 首先检查已安装的apk应用列表
					checkInstalled();
					Mylog.d("offer", message+"===");
					offerAdList = JsonParse.getAdList(message);					
					if (offerAdList != null) {
						
						// 删除已经安装的apk包
						final List<String> installedPN = AppPackageInfoTool.getInstalledApkPN(context);
						for(OfferAdBean bean : offerAdList){
							if(installedPN.contains(bean.getAdPackageName())){
								removeAdBeans.add(bean);
							}
						}
						
						for(int i = 0; i < removeAdBeans.size(); i++){
							installedApkPNList.add(removeAdBeans.get(i).getAdPackageName());
						}
						
						
						AppConfig.saveObjectToFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME , AppConfig.INSTALLED_APK_LIST_FILE_NAME ,installedApkPNList);
						
						// The persisted list also holds names recorded on earlier runs, so such
						// ads stay hidden after an uninstall. For example, with stored ["a"],
						// installed ["b"] and ads a, b and c, the stored list becomes ["a","b"]
						// and the saved ad list is [c].
						for (int j = 0; j < offerAdList.size(); j++){
							if(installedApkPNList.contains(offerAdList.get(j).getAdPackageName())){
								
								installedApkList.add(offerAdList.get(j));
							}
						}
						// removeAll matches with equals, and OfferAdBean does not override it, so
						// matching is by identity. This works because both removal lists hold the
						// very objects taken from offerAdList.
						offerAdList.removeAll(installedApkList);
						offerAdList.removeAll(removeAdBeans);
						//存入文件
						AppConfig.saveObjectToFile(pFileName, fileName, offerAdList);
						Mylog.d("offer", "init offerList is not null ListSizeIs="+offerAdList.size());
					} else {
						Mylog.d("offer", "init offerList is null");
					}
				}
				@Override
				public void defeate(String reason) {
					Mylog.d("abc", "init default>>>>>>>"); 
				}
			});
		}else{
			Mylog.d("offer", "no update");
		}
	}
	
	/**
	 *  打开积分墙 
	 */
	public void showScoreWall(Activity activity){
		// Requires a network connection. The device is refused only when both the phone number and
		// the provider are the "0" placeholders set by saveDeviceInfo.
		if (BaseTools.checkNet(context)) {
			if (deviceBean.getPhoneNum().equals("0") && deviceBean.getProvider().equals("0")) {
				Toast.makeText(context, "设备不合法", Toast.LENGTH_SHORT).show();
			} else {				
				Intent showOfferWallIntent = new Intent(activity, ShowView.class);
				activity.startActivity(showOfferWallIntent);
			}
		} else {
			Toast.makeText(context, "设备没有联网", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void showPopAd(){
			new ItemDetailInfoDialog(
				context, screenWidthPix, screenHeightPix, 
				null, null, "popad",null).show();
	}
	
	/**
	 * 展示第一个积分墙
	 */
	public void showDialog(){
		// Fetches the point total asynchronously. A numeric reply goes to mHandler as
		// MSG_GETPOINT, which shows the "fd" dialog with the total as text. A reply of "error" is
		// only logged, and any other non-numeric reply makes parseInt throw NumberFormatException.
		RequestHttpUtils.getPoints(new RequestHttpResult() {
			@Override
			public void sucess(String message) {
				if (!message.equals("error")) {
					int totalScore = Integer.parseInt(message);
					Message message2 = new Message();
					message2.arg1 = totalScore;
					message2.what = MSG_GETPOINT;
					mHandler.sendMessage(message2);
					Mylog.d("tag","message------>" + message);
				} else {
					Mylog.d("flag","get points flag=false");
				}
			}
			@Override
			public void defeate(String reason) {
				Mylog.d("tag", "get point defeate!+>>>>>" + reason);
			}
		});
	}
	  
	  /**
	   * 消耗积分
	   * @param value  减少的分数
	   */
	  public void spendScore(int value,final RequestHttpResult requestHttpResult){
		// Spending takes two steps: getScore fetches the current total, then mHandler calls
		// RequestHttpUtils.spendScore with that total and value. The caller's callback hears only
		// the spend result and is never called if fetching the total fails.
		this.value = value;
		this.requestHttpResult = requestHttpResult;
		getScore();
	  }
	  
	  
	  /**
	   * 获取积分
	   */
	 public void getPoints(RequestHttpResult result) {
		 RequestHttpUtils.getPoints(result);
	}
	  public String getAppId(){
		 return app_id;
	  }
	  
	  public String getAppPid(){
		  return app_pid;
	  }
	  
	  /**
	   * 扣分
	   */
	  private void getScore(){
			RequestHttpUtils.getPoints(new RequestHttpResult(){
				@Override
				public void sucess(String message) {
					if (!message.equals("error")) {
						int totalScore = Integer.parseInt(message);
						Message msg = new Message();
						msg.arg1 = totalScore;
						msg.what = GETPOINTCOMPLETE;
						mHandler.sendMessage(msg);
						
					} else {
						Mylog.d("flag","get points flag=false");
					}
				}

				@Override
				public void defeate(String reason) {
					Mylog.d("tag","get point defeate!+>>>>>"+reason);
				}
				
			});			
		}
	  
	  
	  // 发送积分handler回调事件
	  Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == GETPOINTCOMPLETE){
					RequestHttpUtils.spendScore(msg.arg1,value, requestHttpResult);
				}else if(msg.what == MSG_GETPOINT){
					// 第一次显示积分墙
					
					firstDialog = new ItemDetailInfoDialog(
							context, screenWidthPix, screenHeightPix, null, null, "fd", msg.arg1+"");
					firstDialog.show();
				}
			}
		}; 
	
	// 保存设备信息
	private void saveDeviceInfo(){
		String deviceFileName = AppConfig.DEV_INFO_FILE_NAME;
		deviceBean = (DeviceBean) AppConfig.getObjectFromFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, deviceFileName);
		if(deviceBean == null){
			deviceBean = new DeviceBean();
			
			String imeiString = BaseTools.getIMEI(context);
			if (imeiString != null) {
				if (imeiString.length() > 0)
					deviceBean.setImei(imeiString);
				else
					deviceBean.setImei("0");
			} else {
				deviceBean.setImei("0");
			}
			
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String phoneNumString = tm.getLine1Number();
			if (phoneNumString != null) {
				if (phoneNumString.length() == 11)
					deviceBean.setPhoneNum(phoneNumString);
				else {
					deviceBean.setPhoneNum("0");
				}
			} else {
				Mylog.d("info", "phoneNum is null");
				deviceBean.setPhoneNum("0");
			}
			String providerString = AppPackageInfoTool.getProvidersName(context);
			if (providerString != null) {
				deviceBean.setProvider(providerString);
			} else {
				deviceBean.setProvider("0");
			}
			AppConfig.saveObjectToFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME , deviceFileName ,deviceBean);	
		}
	}
	
	//保存应用信息
	private void saveAppInfo() {
		String name = AppConfig.APP_INFO_FILE_NAME;
		appBean = (AppBean)AppConfig.getObjectFromFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME ,name);
		if (appBean == null) {
			appBean = new AppBean();
			String appName = AppPackageInfoTool.getAppName(context);
			String packageName = AppPackageInfoTool.getPackageName(context);
			String version = AppPackageInfoTool.getVersion(context);
			if (appName == null) {
				appBean.setAppName("0");
			} else {
				appBean.setAppName(appName);
			}
			if (packageName == null) {
				appBean.setPackageName("0");
			} else {
				appBean.setPackageName(packageName);
			}
			if (version == null) {
				appBean.setVersion("0");
			} else {
				appBean.setVersion(version);
			}
			try {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				// The value comes from the manifest meta-data key market_code, falling back to
				// "myapk" when there is no meta-data bundle. If the bundle exists but lacks that
				// key, getString returns null and null is stored.
				String marketCode = appInfo.metaData != null ? appInfo.metaData.getString("market_code") : "myapk";
				appBean.setMarketCode(marketCode);
			} catch (PackageManager.NameNotFoundException e) {
				appBean.setMarketCode("myapk");
				e.printStackTrace();
			}
			
			AppConfig.saveObjectToFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME , name ,appBean);
		}
	}
	
	// 获取安装包的列表
	private void checkInstalled(){
		installedApkPNList = (List<String>) AppConfig
				.getObjectFromFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.INSTALLED_APK_LIST_FILE_NAME);

		if (installedApkPNList == null) {
			installedApkPNList = new ArrayList<String>();
			AppConfig.saveObjectToFile(AppConfig.DEVICE_APP_INFO_PARENT_FILE_NAME, AppConfig.INSTALLED_APK_LIST_FILE_NAME,installedApkPNList);
		}
	}
	
	/**
	 * Writes the eight default colours only when no stored list exists. An existing list is kept,
	 * and nothing is returned.
	 */
	public static void getThemeColor(){
		List<String> themeColorList = (List<String>) AppConfig.getObjectFromFile(AppConfig.THEME_PARENT_FILE_NAME, AppConfig.THEME_COLOR_LIST_FILE_NAME);
		if(themeColorList == null){
			List<String> themeColorList1 = new ArrayList<String>();
			
			themeColorList1.add("#139cea");
			themeColorList1.add("#138cd1");
			themeColorList1.add("#79bd4f");
			themeColorList1.add("#6dab48");
			themeColorList1.add("#f88828");
			themeColorList1.add("#e47d26");
			themeColorList1.add("#2d3e58");
			themeColorList1.add("#222e41");
			
			AppConfig.saveObjectToFile(AppConfig.THEME_PARENT_FILE_NAME, AppConfig.THEME_COLOR_LIST_FILE_NAME,themeColorList1);
		}
	}
	
	//获取屏幕分辨率
	private void getDensity(){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidthPix = dm.widthPixels;
		screenHeightPix = dm.heightPixels;
	}
}
