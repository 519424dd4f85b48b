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
	public static List<OfferAdBean> getAdList(String adjsong) {
		List<OfferAdBean> adList = null;
		if (adjsong != null && !adjsong.equals("") && adjsong.length() != 0) {
			Mylog.d("add", "-------------jsong!=null-------------" + adjsong);
			JSONObject jobject;
			try {
				jobject = new JSONObject(adjsong);
				JSONArray jsongArray = jobject.getJSONArray("offerAds");
				if (jsongArray != null && jsongArray.length() > 0) {
					Mylog.d("add", "---------------------------"
							+ jsongArray.length());
					adList = new ArrayList<OfferAdBean>();
					for (int i = 0; i < jsongArray.length(); i++) {
						JSONObject jsob = jsongArray.getJSONObject(i);
						String packageName = jsob.optString("pn");
						OfferAdBean adbean = new OfferAdBean();
						adbean.setAdPackageName(packageName);
						adbean.setAdId(jsob.optString("id"));
						adbean.setAdAppName(jsob.optString("ti"));
						adbean.setIntroduce(jsob.optString("in"));
						adbean.setAdIconPath(addBaseUrl(jsob.optString("ifn")));
						adbean.setIntroduce(jsob.optString("de"));
						adbean.setOneWord(jsob.optString("in"));
						adbean.setAppVersion(jsob.optString("av"));
						adbean.setAdApkPath(addBaseUrl(jsob.optString("afn")));
						adbean.setAdApkSize(jsob.optString("afs"));
						adbean.setAdScore(jsob.optString("sc"));
						float downNum = (float) (100.0 / Math.sqrt(1.0f * Long
								.parseLong(adbean.getAdApkSize()) / 1000000));
						downNum = (float) Math.round(downNum * 10) / 10;
						adbean.setAdDln(downNum + "万人安装");
						String[] path = jsob.optString("ifns").split(",");
						ArrayList<String> congfiPath = new ArrayList<String>();
						for (String tmpPath : path) {
							if (tmpPath.length() == 0) {
								continue;
							}
							congfiPath.add(addBaseUrl(tmpPath));
							Mylog.d("abc",
									"imagUrl=" + addBaseUrl(tmpPath));
						}
						adbean.setImgsUrlList(congfiPath);
						adList.add(adbean);
					}
					Collections.shuffle(adList);
				} else {
					Log.i("add",
							"-------------jsongArray==null||0--------------");
				}
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
				adList = null;
			}
		} else if (adjsong == null || adjsong.equals("")
				|| adjsong.length() == 0) {
			Mylog.d("add",
					"-------------adjsong=null||0--------------");
		}
		return adList;
	}

	/** 给相对url添加host，并返回绝对路径 */
	public static String addBaseUrl(String childUrl) {
		return AppConfig.HTTP_HEAD + AppConfig.BASE_URL + childUrl;

	}
}
