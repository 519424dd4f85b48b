/*
 * Handles ad JSON from the server in two ways. downLoad records the request day and, on a
 * background thread, copies the timing, screen-ad and weight fields into ServerConfig when the
 * payload's flag is true. getScreenAd turns a screenAds array into ScreenAd objects for packages
 * not yet installed, resolving icon and apk file names against the CDN base URL. Both work through
 * shared static config classes.
 */
package done.otnqp.bdicfe27143.bed360.util;

import android.content.Context;
import android.framework.util.AndroidUtil;
import android.framework.util.DateUtil;
import android.framework.util.UrlUtil;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadAdJson {
	public Context context;
	public String marketCode = "myapk";
	
	public static String tag="down";

	public DownLoadAdJson(Context context) {
		this.context = context;
	}
	
	

	public void downLoad(final String json) {

		AndroidUtil.postReallyNewThread("screenRequest", new Runnable() {
			@Override
			public void run() {
				// The request date is saved before parsing, so it is recorded even when the JSON
				// is empty, malformed or flagged false.
				LocalConfig.requestTime = DateUtil.getToday();
				LocalConfig.save(context);

				if (json != null && json.length() > 0) {
					try {
						JSONObject jobj = new JSONObject(json);
						boolean flag = jobj.optBoolean("flag", false);
						if (flag) {
							// init is called before the fields are set and save after them;
							// optString stores an empty string for any field absent from the JSON.
							ServerConfig.init(context);
							ServerConfig.time_diff = jobj.optString("time_diff");
							ServerConfig.screenAds = jobj.optString("screenAds");
							ServerConfig.ad_weights = jobj.optString("ad_weights");
							ServerConfig.save(context);

							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	public List<ScreenAd> getScreenAd(Context context, String json) {
		if(json==null||json.length()==0){
			Log.i("add", "-------------adJson=null||0--------------");
			return null;
		}
		Log.i("add", "-------------json!=null-------------");
		try {
			JSONObject obj = new JSONObject(json);
			// getJSONArray throws if screenAds is missing or not an array; the catch below handles
			// that and the method returns null.
			JSONArray jsonArray = obj.getJSONArray("screenAds");

			if (jsonArray != null && jsonArray.length() > 0) {
				Log.i("add", "---------------------------"+jsonArray.length());
				List<ScreenAd> ads = new ArrayList<ScreenAd>();

				String baseUrl = "https://" + ServerConfig.CDN_SERVER + "/";

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobj = jsonArray.getJSONObject(i);
					String pn = jobj.optString("pn");
					// Ads whose package is already installed are skipped, so the list can come
					// back empty even when the array was not.
					if (!AndroidUtil.haveInstalledPackage(context, pn)) {
						ScreenAd ad = new ScreenAd();
						ad.setPackageName(pn);
						ad.setId(jobj.optString("id"));
						ad.setAdId(AdId.AdMali);
						ad.setName(jobj.optString("ti"));
						ad.setIntro(jobj.optString("in"));
						String ifn = jobj.optString("ifn");
						ad.setIconUrl(UrlUtil.getAbsoluteUrl(baseUrl, ifn));
						String nc = jobj.optString("nc");
						ad.setNeedCheck(nc);
						String afn = jobj.optString("afn");
						ad.setApkUrl(UrlUtil.getAbsoluteUrl(baseUrl, afn));
						String afs = jobj.optString("afs");
						ad.setApkFileSize(afs);
						ads.add(ad);
					}
				}
				// The shuffle gives a random display order on each call.
				Collections.shuffle(ads); //乱序
				
				return ads;
			}
			else{
				Log.i("add","-------------jsonArray==null||0--------------");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Null here means the array was empty or the JSON failed to parse.
		return null;
	}


}
