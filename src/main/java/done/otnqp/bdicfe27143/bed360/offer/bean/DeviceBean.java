/*
 * Serializable holder for device details: IMEI, phone number and SIM provider name.
 */
package done.otnqp.bdicfe27143.bed360.offer.bean;

import java.io.Serializable;

public class DeviceBean implements Serializable {

	/**
	 * A fixed version id keeps stored instances readable after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;
	private String imei;
	private String phoneNum;
	private String provider;

	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getProvider() {
		return provider;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}
}
