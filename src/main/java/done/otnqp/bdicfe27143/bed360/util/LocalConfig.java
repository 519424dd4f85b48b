/*
 * Keeps a fixed local port bound as a process-wide flag and holds three time strings that persist
 * in a properties file. init binds the port once and loads the file only when that bind succeeds.
 * save writes the current static values back to the file. close releases the port so a later init
 * can bind it again. noExistDialog reads dialogExistTime and may clear and save it.
 */
package done.otnqp.bdicfe27143.bed360.util;

import android.content.Context;
import android.framework.util.DateUtil;
import android.framework.util.FileCloseUtil;
import android.framework.util.Mylog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;

/**
 * 描述：实现三个功能：<br>
 * 1.绑定本地端口，<br>
 * 2.配置文件的保存及读取，<br>
 * 3.退出时，close被监听的本地端口。
 * 
 */
public class LocalConfig {
	public static String tag = LocalConfig.class.getSimpleName();
	/**
	 * Non-null only while this class holds the port, so init binds and loads at most once until
	 * close resets it.
	 */
	private static ServerSocket serverSocket;
	/**
	 * 默认绑定的本地端口号
	 */
	private static final int DB_PORT = 35687;

	/**
	 * 绑定指定端口，失败时返回null
	 * 
	 * @param port
	 * @return
	 */
	private static ServerSocket getServerSocket(int port) {
		ServerSocket m_serverSocket;
		try {
			// Binding throws when the port is already in use, for example by another process, and
			// the method then returns null.
			m_serverSocket = new ServerSocket(port);
			Mylog.d(tag, "绑定端口成功");
		} catch (IOException e) {
			Mylog.d(tag, "绑定端口失败");
			m_serverSocket = null;
		}
		return m_serverSocket;
	}

	/**
	 * 是否开启Listen，被监听的Socket
	 */
	public static boolean isInit = false;
	public static final String propertiesFileName = ".localConfig.properties";
	public static String SPLIT = ";";

	public static String requestTime = "";
	public static String showTime = "";
	public static String dialogExistTime = "";

	/**
	 * 初始化：
	 * <ol>
	 * <li>获得ServerSocket</li>
	 * <li>获得成功后，再加载本地配置文件</li>
	 * </ol>
	 * 
	 */
	public static void init(Context context) {
		// 只初始化。Listen一次本地端口，然后就不再绑这个端口了
		if (serverSocket == null) {
			serverSocket = getServerSocket(DB_PORT);
			if (serverSocket == null) {
				// serverSocket stays null here, so a later init tries to bind again.
				isInit = false;
			} else {
				isInit = true;
				Properties prop = new Properties();
				FileInputStream inStream = null;
				String abPropertiesFileName = ConfigUtil
						.getAbPropertiesFileName(context, propertiesFileName);
				try {
					inStream = new FileInputStream(abPropertiesFileName);
					prop.load(inStream);
					// Each default is the field's current value, so a key missing from the file
					// leaves that field unchanged.
					requestTime = prop
							.getProperty("requestTime", requestTime);
					showTime = prop.getProperty("showTime", showTime);
					dialogExistTime = prop.getProperty("dialogExistTime",
							dialogExistTime);
				} catch (IOException e) {
					// If the file is missing or unreadable, the fields keep their values; the
					// finally block still runs and closes the stream.
					return;
				} finally {
					FileCloseUtil.closeFileInputStream(inStream);
				}
			}
		}
	}

	/**
	 * 保存：把上面属性的静态字段内容保存到配置文件中
	 * 
	 */
	public static void save(Context context) {
		Properties prop = new Properties();
		prop.setProperty("requestTime", requestTime);
		prop.setProperty("showTime", showTime);
		prop.setProperty("dialogExistTime", dialogExistTime);

		String abPropertiesFileName = ConfigUtil.getAbPropertiesFileName(
				context, propertiesFileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(abPropertiesFileName);
			// Replaces the whole file with these three keys.
			prop.store(fos, "");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileCloseUtil.closeFileOutputStream(fos);
		}
	}

	/**
	 * 退出：直关闭被监听的Socket
	 * 
	 */
	public static void close() {
		if (serverSocket != null) {
			try {
				Mylog.d(tag, "取消端口成功");
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			serverSocket = null;
		}
		isInit = false;
	}

	/**
	 * dialogExistTime为空或已超过60分钟时返回true；超时时清空并保存
	 * @param context
	 * @return
	 */
	public static boolean noExistDialog(Context context) {
		boolean existDialog = true;
		Mylog.d(tag, "noExistDialog---------dialogExistTime="+dialogExistTime);
		// A null or empty value returns true without saving; a timestamp that fails the 60-minute
		// check is cleared and saved, so later calls skip the check.
		if (dialogExistTime != null && dialogExistTime.length() != 0) {
			if (DateUtil.isDateNowInMinutes(dialogExistTime, 60)) {
				existDialog = false;
			} else {
				dialogExistTime = "";
				LocalConfig.save(context);
			}
		}
		return existDialog;
	}

}
