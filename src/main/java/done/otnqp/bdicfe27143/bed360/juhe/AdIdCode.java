/*
 * Pairs an ad id with a code; the id is fixed at construction, while the code can be replaced
 * later through setAdCode.
 */
package done.otnqp.bdicfe27143.bed360.juhe;

/**
 * 广告id及其对应的代码
 */
public class AdIdCode {
	private int adId;
	private int adCode;

	public AdIdCode(int adId, int adCode) {
		this.adId = adId;
		this.adCode = adCode;
	}

	public int getAdId() {
		return adId;
	}

	public int getAdCode() {
		return adCode;
	}

	public void setAdCode(int adCode) {
		this.adCode = adCode;
	}
}
