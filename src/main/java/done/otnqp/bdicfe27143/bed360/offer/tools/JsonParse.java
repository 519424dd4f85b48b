/*
 * Turns the ad list JSON, an object whose offerAds array holds one object per ad, into a shuffled
 * list of OfferAdBean. Relative icon, APK and screenshot paths are made absolute with addBaseUrl,
 * and an install-count label is derived from each APK size.
 */
package done.otnqp.bdicfe27143.bed360.offer.tools;

import android.util.Log;

import done.otnqp.bdicfe27143.bed360.offer.bean.OfferAdBean;
import done.otnqp.bdicfe27143.bed360.offer.config.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {
	/** 解析广告列表数据 */
	public static List<OfferAdBean> getAdList(String adJson) {
		// Stays null for empty input, an empty array or any parse failure, so callers must treat
		// null as no ads.
		List<OfferAdBean> adList = null;
		if (adJson != null && !adJson.equals("") && adJson.length() != 0) {
			Mylog.d("add", "-------------json!=null-------------" + adJson);
			JSONObject jobject;
			try {
				jobject = new JSONObject(adJson);
				JSONArray jsonArray = jobject.getJSONArray("offerAds");
				if (jsonArray != null && jsonArray.length() > 0) {
					Mylog.d("add", "---------------------------"
							+ jsonArray.length());
					adList = new ArrayList<OfferAdBean>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsob = jsonArray.getJSONObject(i);
						String packageName = jsob.optString("pn");
						OfferAdBean adbean = new OfferAdBean();
						adbean.setAdPackageName(packageName);
						adbean.setAdId(jsob.optString("id"));
						adbean.setAdAppName(jsob.optString("ti"));
						adbean.setIntroduce(jsob.optString("in"));
						adbean.setAdIconPath(addBaseUrl(jsob.optString("ifn")));
						// Introduce is set twice and ends with the "de" value, while "in" also
						// fills the one-word field.
						adbean.setIntroduce(jsob.optString("de"));
						adbean.setOneWord(jsob.optString("in"));
						adbean.setAppVersion(jsob.optString("av"));
						adbean.setAdApkPath(addBaseUrl(jsob.optString("afn")));
						adbean.setAdApkSize(jsob.optString("afs"));
						adbean.setAdScore(jsob.optString("sc"));
						// The label shrinks as the APK size in bytes grows: afs 4000000 gives 100
						// / sqrt(4) = 50, shown as 50.0; afs 3000000 gives 57.735, rounded to one
						// decimal as 57.7.
						float downNum = (float) (100.0 / Math.sqrt(1.0f * Long
								.parseLong(adbean.getAdApkSize()) / 1000000));
						downNum = (float) Math.round(downNum * 10) / 10;
						adbean.setAdDln(downNum + "万人安装");
						// ifns is a comma-separated list of paths; empty pieces, such as those
						// from a trailing comma, are skipped.
						String[] path = jsob.optString("ifns").split(",");
						ArrayList<String> imgsUrlList = new ArrayList<String>();
						for (String tmpPath : path) {
							if (tmpPath.length() == 0) {
								continue;
							}
							imgsUrlList.add(addBaseUrl(tmpPath));
							Mylog.d("abc",
									"imagUrl=" + addBaseUrl(tmpPath));
						}
						adbean.setImgsUrlList(imgsUrlList);
						adList.add(adbean);
					}
					// The order is randomized on every parse.
					Collections.shuffle(adList);
				} else {
					Log.i("add",
							"-------------jsonArray==null||0--------------");
				}
			} catch (JSONException | NumberFormatException e) {
				// A non-numeric afs throws NumberFormatException and, like malformed JSON,
				// discards the whole list, not just that one ad.
				e.printStackTrace();
				adList = null;
			}
		} else if (adJson == null || adJson.equals("")
				|| adJson.length() == 0) {
			Mylog.d("add",
					"-------------adJson=null||0--------------");
		}
		return adList;
	}

	/** 给相对url添加host，并返回绝对路径 */
	public static String addBaseUrl(String childUrl) {
		// No separator is inserted between the base and the relative path.
		return AppConfig.HTTP_HEAD + AppConfig.BASE_URL + childUrl;

	}
}
