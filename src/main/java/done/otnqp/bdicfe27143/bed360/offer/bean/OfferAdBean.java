/*
 * Holds the data for one advertised app: identifiers, names, icon and package locations, a text
 * description, image URLs, version and score, all kept as strings except the image list. It is a
 * plain serializable value object, so lists of it can be written to storage whole and read back by
 * AppConfig.
 */
package done.otnqp.bdicfe27143.bed360.offer.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OfferAdBean implements Serializable {

	/**
	 * Must stay fixed. A changed value makes files written earlier fail to read with an
	 * InvalidClassException, which getObjectFromFile treats as an IOException and answers with
	 * null.
	 */
	private static final long serialVersionUID = 1514482737949135020L;
	private String adId;
	private String adPackageName;
	private String adApkSize;
	private String adAppName;
	private String adDln;
	private String adIconPath;
	private String adApkPath;
	private String introduce;
	/**
	 * The declared type is ArrayList because AppConfig's read filter names java.util.ArrayList.
	 * Another List class stored here would be rejected when the file is read back. The getter
	 * hands out the stored list itself, not a copy.
	 */
	private ArrayList<String> imgsUrlList;
	private String oneWord;
	private String appVersion;
	private String adScore;
	
	public String getAdId() {
		return adId;
	}
	public void setAdId(String adId) {
		this.adId = adId;
	}
	public String getAdPackageName() {
		return adPackageName;
	}
	public void setAdPackageName(String adPackageName) {
		this.adPackageName = adPackageName;
	}
	public String getAdApkSize() {
		return adApkSize;
	}
	public void setAdApkSize(String adApkSize) {
		this.adApkSize = adApkSize;
	}
	public String getAdAppName() {
		return adAppName;
	}
	public void setAdAppName(String adAppName) {
		this.adAppName = adAppName;
	}
	public String getAdDln() {
		return adDln;
	}
	public void setAdDln(String adDln) {
		this.adDln = adDln;
	}
	public String getAdIconPath() {
		return adIconPath;
	}
	public void setAdIconPath(String adIconPath) {
		this.adIconPath = adIconPath;
	}
	public String getAdApkPath() {
		return adApkPath;
	}
	public void setAdApkPath(String adApkPath) {
		this.adApkPath = adApkPath;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public ArrayList<String> getImgsUrlList() {
		return imgsUrlList;
	}
	public void setImgsUrlList(ArrayList<String> imgsUrlList) {
		this.imgsUrlList = imgsUrlList;
	}
	public String getOneWord() {
		return oneWord;
	}
	public void setOneWord(String oneWord) {
		this.oneWord = oneWord;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public String getAdScore() {
		return adScore;
	}
	public void setAdScore(String adScore) {
		this.adScore = adScore;
	}
	
	
	
	
}
