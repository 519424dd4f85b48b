package done.otnqp.bdicfe27143.bed360.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import done.otnqp.bdicfe27143.bed360.application.BaikeApplicaiton;
import done.otnqp.bdicfe27143.bed360.config.ApkConfig;

public class MyBroadCastReceiver extends BroadcastReceiver
{
	public Activity activity;
	public BaikeApplicaiton application;
	public MyBroadCastReceiver(Activity activity) {
		this.activity=activity;
		application= (BaikeApplicaiton) this.activity.getApplication();
	}
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// Only package-added broadcasts are handled; all others are ignored.
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
		{
			
			// 去掉"package:"前缀
			String packageName = intent.getDataString().substring(8);
			System.out.println("---------------"+packageName);
			
			PackageManager mPackageManager=activity.getPackageManager();
			Intent launchIntent=mPackageManager.getLaunchIntentForPackage(packageName);
			Log.i("file", intent.getDataString());
			// Launches the newly installed app if it has a launcher activity, reports the install,
			// then finishes the activity. The report and finish use the activity, so they come
			// before unregistering.
			if(launchIntent!=null){
				activity.startActivity(launchIntent);
			}
			// 上报推广软件安装完成
			ReadArticleAdAdapter.screenInstallEnd(activity,
					application.getAdId(),application.getArticlePackageName(),
					ApkConfig.getChnId(activity));
			activity.finish();
			// 安装完成后注销receiver
			activity.unregisterReceiver(ReadArticleAdAdapter.receiver);
		}
	}
}
