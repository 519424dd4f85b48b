/*
 * Serializable record of one promoted app: ids, package name, name, intro, icon and APK URLs, a
 * check flag and the APK size as text. Several fields have setters only, so id, intro, needCheck
 * and apkFileSize cannot be read back here.
 */
package done.otnqp.bdicfe27143.bed360.util;

import java.io.Serializable;

/**
 * 推广应用: 保存到 article_ad_list.dat, 在文章底部展示
 */
public class ScreenAd implements Serializable {
	/**
	 * A fixed version id keeps instances written earlier readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private int adId;
	private String packageName;
	private String name;
	private String intro;
	private String iconUrl;
	private String needCheck;
	private String apkUrl;
	private String apkFileSize;

	public void setId(String id) {
		this.id = id;
	}
	public int getAdId() {
		return adId;
	}
	public void setAdId(int adId) {
		this.adId = adId;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public void setNeedCheck(String needCheck) {
		this.needCheck = needCheck;
	}
	public String getApkUrl() {
		return apkUrl;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	public void setApkFileSize(String apkFileSize) {
		this.apkFileSize = apkFileSize;
	}
}
