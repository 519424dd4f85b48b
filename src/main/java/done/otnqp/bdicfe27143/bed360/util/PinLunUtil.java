package done.otnqp.bdicfe27143.bed360.util;

import android.content.Context;
import android.framework.util.FileUtil;

import java.util.ArrayList;

public class PinLunUtil {
	public Context context;
	
	public PinLunUtil(Context context){
		this.context=context;
	}
	/**
	 * 读取pl的raw文件，解密并返回字符串
	 * @return
	 */
	public String getAssetsDEC(){
		// Returns null when reading or decoding fails. The error is only printed.
		String decString=null;
		String key="CHANGEME";
		try {
			DES des = new DES(key);
			String ss=FileUtil.readRawFileToString(context, "pl", "utf-8");
			decString = des.decode(ss);
			System.out.println("解密后=" + decString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decString;
	}
	
	/**
	 * Each line of the decoded text is one comment entry. Its index is what LoadDataUtil picks and
	 * marks "null". When nothing is decoded the list is empty.
	 */
	public ArrayList<String> getSplitData(){
		ArrayList<String> strs=new ArrayList<String>();
		String jsonString=getAssetsDEC();
		if(jsonString==null){
			return strs;
		}
		String[] stss=jsonString.split("\n");
		for(int i=0;i<stss.length;i++){
			strs.add(stss[i]);
		}
			return strs;
	}
}
