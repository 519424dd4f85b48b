/*
 * Serializable holder for an app's name, package name, version and channel code, filled by setters
 * and read by getters.
 */
package done.otnqp.bdicfe27143.bed360.offer.bean;

import java.io.Serializable;

public class AppBean implements Serializable {

	/**
	 * A fixed version id keeps instances written earlier readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	private String appName;
	private String packageName;
	private String version;
	private String marketCode;

	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getMarketCode() {
		return marketCode;
	}
	public void setMarketCode(String marketCode) {
		this.marketCode = marketCode;
	}
}
