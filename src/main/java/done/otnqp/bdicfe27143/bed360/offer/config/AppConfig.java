/*
 * Holds the shared static settings of the ad wall: server hosts, storage directories and data file
 * names. It also saves and loads single Java-serialized objects at
 * SD_PATH/.appwall/<parentPath>/<fileName>. Saving writes one object and does nothing when no SD
 * card is available. Loading reads the object back through a stream that resolves only classes
 * from the bean package or a fixed set of JDK types. It returns null when the file is missing or
 * cannot be read, and callers cast the result to the type they stored.
 */
package done.otnqp.bdicfe27143.bed360.offer.config;

import done.otnqp.bdicfe27143.bed360.offer.bean.OfferAdBean;
import done.otnqp.bdicfe27143.bed360.offer.file.FileUtile;
import done.otnqp.bdicfe27143.bed360.offer.tools.Mylog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AppConfig {
	public static String tempUrl="http://www.adwall.example/android/getOfferAds.do?appNameEn=ad&marketCode=myapk&imei=000000000000000&versionCode=1";
	public static String HTTP_HEAD="https://";
	
	public static String BASE_URL = "www.adwall.example";
	public static String BASE_URLP = "pp.adwall.example";
	public static String PARENT_PATH = ".appwall";
	public static String OFFERAD_FILENAME ="offerad.dat";
	
	public static String DEV_INFO_FILE_NAME = "deviceinfo.dat";
	public static String APP_INFO_FILE_NAME = "appinfo.dat";
	public static String ADLIST_FILE_NAME = "adList.dat";
	/**
	 * Computed once at class initialisation from FileUtile.SD_PATH. THEME_BASE_PATH and THEME_URL
	 * below join earlier fields, so each must stay declared after the fields it concatenates.
	 */
	public static String BASE_PATH = FileUtile.SD_PATH + "/" + PARENT_PATH;
	public static String DEVICE_APP_INFO_PARENT_FILE_NAME = "devyapp";
	public static String DOWN_APK_FILE_PATH = FileUtile.SD_PATH + "/asw/apks";
	public static String DOWNLOADING_PN_FILE_NAME = "downloadingpn.dat";
	public static String DOWNLOADCOMPLETE_FILE_NAME = "downloadcompletepn.dat";
	public static String INSTALLED_APK_LIST_FILE_NAME = "installedlist.dat";
	public static String THEME_COLOR_LIST_FILE_NAME = "themecolorList.dat";
	public static String THEME_PARENT_FILE_NAME = "theme";
	public static String THEME_BASE_PATH = BASE_PATH + "/" + THEME_PARENT_FILE_NAME + "/themecolor";
	public static String THEME_URL = HTTP_HEAD + BASE_URLP + "/upload/adwall/themecolor";
	
	/**
	 * Keeps everything up to and including the last dot, so the prefix is
	 * "done.otnqp.bdicfe27143.bed360.offer.bean.". The trailing dot means a package such as
	 * "...offer.beans" does not match, while every class in the bean package does.
	 */
	private static final String BEAN_PACKAGE_PREFIX = OfferAdBean.class.getName().substring(
			0, OfferAdBean.class.getName().lastIndexOf('.') + 1);
	/**
	 * Deserializing a boxed number such as Integer also resolves its superclass java.lang.Number,
	 * so Number must stay listed. Array classes are not listed, so stored data containing an array
	 * field is rejected.
	 */
	private static final Set<String> STORED_JDK_CLASSES = new HashSet<String>(Arrays.asList(
			"java.lang.String", "java.util.ArrayList", "java.lang.Number", "java.lang.Integer",
			"java.lang.Long", "java.lang.Short", "java.lang.Byte", "java.lang.Double",
			"java.lang.Float", "java.lang.Boolean", "java.lang.Character"));
	
	/**
	 * resolveClass runs for each class descriptor in the stream before any instance is built. A
	 * rejected name throws InvalidClassException, an IOException, which getObjectFromFile turns
	 * into a null result.
	 */
	private static ObjectInputStream openObjectStream(File file) throws IOException {
		return new ObjectInputStream(new FileInputStream(file)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String className = desc.getName();
				if (!className.startsWith(BEAN_PACKAGE_PREFIX) && !STORED_JDK_CLASSES.contains(className)) {
					throw new InvalidClassException(className, "unexpected class in stored data");
				}
				return super.resolveClass(desc);
			}
		};
	}
	
	/**
	 * Builds the same path as getObjectFromFile, so a value is read back only with the same
	 * parentPath and fileName pair. An earlier file is overwritten.
	 */
	public static void saveObjectToFile(String parentPath,String fileName,Object object){
		if (FileUtile.sdCardEnable()) {
			String file_name = FileUtile.SD_PATH + "/" + PARENT_PATH + "/" + parentPath + "/" + fileName;
			FileUtile.creatFile(file_name);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file_name);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(object);
				oos.close();
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed write deletes the partly written file, so a later read finds no file
				// rather than truncated data.
				new File(file_name).delete();
			} finally {
				// Closes the file stream in the case where ObjectOutputStream construction or
				// writing threw before the explicit close ran.
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Returns null alike for a missing file, an I/O error, a rejected class and an unknown class.
	 * Callers cannot tell these apart and treat each as "nothing stored yet".
	 */
	public static Object getObjectFromFile(String parentPath, String fileName){
		Object object = null;
		String name = FileUtile.SD_PATH + "/" + PARENT_PATH + "/" + parentPath + "/" + fileName;
		File file = new File(name); 
		if(file.exists()){
			try {
				if (file != null && file.exists()) {
					ObjectInputStream objectInputStream = openObjectStream(file);
					// The inner finally closes the stream even when readObject throws. The
					// exception then still reaches the catch blocks below.
					try {
						Mylog.d("offer", "adListSize==========" + file.length());
						object = objectInputStream.readObject();
					} finally {
						objectInputStream.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				object = null;
				Mylog.d("exception", "异常了   +++");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				object = null;
				Mylog.d("exception", "ClassNotFoundException!!!!");
			}
			return object;
		}else{
			return null;
		}
	}
}
