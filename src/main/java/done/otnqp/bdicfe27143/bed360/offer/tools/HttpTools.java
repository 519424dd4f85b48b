/*
 * Fetches a URL with a blocking HTTP GET and passes the body to a RequestHttpResult callback,
 * either as-is or reduced to a score taken from a JSON reply. initAdList runs that fetch for the
 * configured list URL on a new thread, so its callback fires off the calling thread.
 * getHttpContent blocks whichever thread calls it and also returns the body it read.
 */
package done.otnqp.bdicfe27143.bed360.offer.tools;

import done.otnqp.bdicfe27143.bed360.offer.config.AppConfig;
import done.otnqp.bdicfe27143.bed360.offer.ifp.RequestHttpResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTools {
	/** 初始化广告列表 */
	public static void initAdList(final RequestHttpResult result) {
		// The URL is read once here, before the thread starts, so the fetch uses the value
		// AppConfig.tempUrl holds at call time.
		final String adURL = AppConfig.tempUrl;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpTools.getHttpContent(adURL, result, false);
			}
		}).start();
	}

	/**
	 * 用于通过get请求获取网络html文档
	 * 
	 * @param httpUrl
	 *            网址
	 */
	public static String getHttpContent(String httpUrl,
			RequestHttpResult result, boolean isGetPoint) {
		BufferedReader reader = null;
		InputStreamReader inputStreamReader = null;
		HttpClient client = null;

		try {
			client = new DefaultHttpClient();
			HttpParams httpParams = client.getParams();
			httpParams.setParameter("http.protocol.content-charset",
					"UTF-8");
			// Both connecting and each socket read wait at most 6000 ms; a timeout throws and ends
			// in defeate.
			HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
			HttpConnectionParams.setSoTimeout(httpParams, 6000);
			HttpGet getMethod = new HttpGet(httpUrl);
			HttpResponse response = client.execute(getMethod);
			// Any status other than 200 becomes an exception, so the catch block reports it
			// through defeate.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}
			HttpEntity entity = response.getEntity();
			// With no body the method returns an empty string and calls neither callback.
			if (entity == null) {
				return "";
			}
			StringBuffer htmlData = new StringBuffer("");
			String line;
			inputStreamReader = new InputStreamReader(entity.getContent(),
					"UTF-8");
			reader = new BufferedReader(inputStreamReader, 8 * 1024);
			// readLine drops line breaks, so lines are joined with no separator between them; JSON
			// parsing is unaffected.
			while ((line = reader.readLine()) != null) {
				htmlData.append(line);

			}
			// In score mode a reply such as {"flag":"true","totalScore":"120"} gives
			// sucess("120"); any other flag value gives sucess("error").
			if (isGetPoint) {
				String adjson = htmlData.toString();
				Mylog.d("tag", adjson);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(adjson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String flag = jsonObject.optString("flag");
				if (flag.equals("true")) {
					String totalScore = jsonObject.optString("totalScore");
					result.sucess(totalScore);
				} else {
					result.sucess("error");
					Mylog.d("flag", "get points flag=false");
				}
			} else {
				result.sucess(htmlData.toString());
			}

			// On success the raw body is returned as well, whatever the callback received.
			return htmlData.toString();
		} catch (Exception e) {
			result.defeate("获取数据异常");
			e.printStackTrace();
		} finally {
			// These releases run whether the request succeeded or not; shutting the connection
			// manager down frees the connection of this one-off client.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		// Reached only after an exception, so a failed request returns an empty string.
		return "";
	}
}
