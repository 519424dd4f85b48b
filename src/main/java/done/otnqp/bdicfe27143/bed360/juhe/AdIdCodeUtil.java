/*
 * Turns an id:code text into a list of AdIdCode objects in input order.
 */
package done.otnqp.bdicfe27143.bed360.juhe;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析广告id及代码的文本。格式: "adId:adCode" 以逗号分隔, 如 "100:0,101:3"。
 * 不合格式的项被跳过。
 */
public class AdIdCodeUtil {

	public static List<AdIdCode> getAdIdCode(String idCodes) {
		List<AdIdCode> list = new ArrayList<AdIdCode>();
		for (String item : idCodes.split(",")) {
			String[] pair = item.trim().split(":");
			try {
				// A missing colon makes pair[1] throw ArrayIndexOutOfBoundsException, and a
				// non-number throws NumberFormatException; both are caught. So "100:0,x,101"
				// yields only 100:0, empty text yields an empty list, and parts after a second
				// colon are ignored.
				list.add(new AdIdCode(Integer.parseInt(pair[0].trim()), Integer.parseInt(pair[1].trim())));
			} catch (RuntimeException e) {
				// 跳过不合格式的项
			}
		}
		return list;
	}
}
