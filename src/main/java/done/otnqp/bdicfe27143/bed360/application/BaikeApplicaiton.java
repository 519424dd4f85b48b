/*
 * Runs once when the process starts, before any activity, and prepares shared state. It sets up
 * the image loader, the category list parsed from the assets catalog and the juhe server
 * configuration. It also writes the object returned by util ServerConfig.getScreenAd to
 * article_ad_list.dat. Activities read the categories through getCatagoryList, while adId and
 * articlePackageName are plain holders that other code sets and reads.
 */
package done.otnqp.bdicfe27143.bed360.application;

import android.app.Application;
import android.framework.util.FileUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import done.otnqp.bdicfe27143.bed360.bean.Catagory;
import done.otnqp.bdicfe27143.bed360.juhe.ServerConfig;
import done.otnqp.bdicfe27143.bed360.util.LoadDataUtil;
import done.otnqp.bdicfe27143.bed360.util.SaveUtil;

import java.util.List;

/**
 * 启动时: 初始化图片加载, 从 assets 的 catalog.json 加载分类及文章, 读取服务器配置,
 * 并把待推广的应用写入文章底部广告文件 article_ad_list.dat
 */
public class BaikeApplicaiton extends Application {
	public static final String CATALOG_FILE_NAME = "catalog.json";
	private List<Catagory> catagoryList;
	// 当前点击的推广应用
	private int adId;
	private String articlePackageName;

	@Override
	public void onCreate() {
		super.onCreate();
		// Universal Image Loader has to be initialised before any ImageLoader call, so this runs
		// first.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		catagoryList = new LoadDataUtil(this).loadCatagoryFromJson(
				FileUtil.readAssetsFileToString(this, CATALOG_FILE_NAME, "utf-8"));
		// Two classes named ServerConfig are in use: the imported juhe one is initialised here,
		// and the util one is written out in full below.
		ServerConfig.init(this);
		FileUtil.saveObjectToFile(SaveUtil.getAbObjectFileName(this, "article_ad_list.dat"),
				done.otnqp.bdicfe27143.bed360.util.ServerConfig.getScreenAd(this));
	}

	public List<Catagory> getCatagoryList() {
		return catagoryList;
	}

	public int getAdId() {
		return adId;
	}

	public void setAdId(int adId) {
		this.adId = adId;
	}

	public String getArticlePackageName() {
		return articlePackageName;
	}

	public void setArticlePackageName(String articlePackageName) {
		this.articlePackageName = articlePackageName;
	}
}
