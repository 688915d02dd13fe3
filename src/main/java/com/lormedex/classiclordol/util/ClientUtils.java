/*
 * Static helpers for a game client. They scale layout values by the AppConstants factors, check
 * connectivity, send plain HTTP GET and XML POST requests, read app metadata, channel and version,
 * and build a device identifier from telephony and MAC values. They also wrap text to a pixel
 * width and do day arithmetic on yyyy-MM-dd strings. The class keeps no state of its own. The last
 * three helpers read and change the shared GameData lists (goods, hiddenGoods, pendingTasks) in
 * place, so each acts on whatever those lists hold when it is called.
 */
package com.lormedex.classiclordol.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.lormedex.classiclordol.data.Clock;
import com.lormedex.classiclordol.data.GameData;
import com.lormedex.classiclordol.data.GameRoom;
import com.lormedex.classiclordol.data.GoodItem;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;

public final class ClientUtils {
	/// 缩放宽度
	public static int scaleWidth(int width) {
		// Adding 0.5f before the int cast rounds to the nearest pixel for non-negative values;
		// with scaleX 1.5 and width 7, 10.5 + 0.5 gives 11.
		return (int)(AppConstants.scaleX * width + 0.5f);
	}
	/// 取消缩放宽度
	public static int unscaleWidth(int width) {
		return (int)(width / AppConstants.scaleX + 0.5f);
	}
	/// 缩放高度
	public static int scaleHeight(int height) {
		return (int)(AppConstants.scaleY * height + 0.5f);
	}
	/// 缩放矩形
	public static Rect scaledRect(int left, int top, int right, int bottom) {
		// Unlike scaleWidth and scaleHeight, each edge is truncated without rounding, so scaleX
		// 1.5 turns left 7 into 10 here, but scaleWidth(7) gives 11.
		return new Rect(	(int)(AppConstants.scaleX * left),
				(int)(AppConstants.scaleY * top),
				(int)(AppConstants.scaleX * right),
				(int)(AppConstants.scaleY * bottom));
	}
	public static boolean isNetworkActive(Context ctx){
		ConnectivityManager cm;
		cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);		
		// Only the default network is checked; a null result means there is no default network,
		// which counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info == null){
			return false;
		}		
		return info.isConnected();
	}
	/**
	 * Unlike isNetworkActive, this scans every network and reports true as soon as any one of them
	 * is in the CONNECTED state.
	 */
	public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] nwInfos = cm.getAllNetworkInfo();
            if (nwInfos != null) {
                for (int i = 0; i < nwInfos.length; i++) {
                    if (nwInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
	}
	
	// GET 请求，返回响应正文；响应码不是 200 时抛出异常
	public static String httpGet(String requestUrl, int reserved1, int reserved2) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
		conn.setConnectTimeout(3000);
		conn.setReadTimeout(3000);
		// getResponseCode sends the request. A status other than 200 throws a bare Exception with
		// no message, and a connect or read longer than 3 seconds also surfaces as an exception to
		// the caller.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new Exception();
		}
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		byte[] buf = new byte[1024];
		int len;
		while ((len = is.read(buf)) != -1) {
			baos.write(buf, 0, len);
		}
		if (conn != null) {
			conn.disconnect();
		}
		// The bytes are decoded with the platform default charset.
		return baos.toString();
	}
	
	// POST 一段 XML，返回响应正文（去掉换行）；出错或响应码不是 200 时返回空串
	public static String postXml(String requestUrl, String xml, int reserved) {
		BufferedReader reader = null;
		InputStream is = null;
		// A null xml throws here, before the try block, so the empty-string fallback does not
		// cover it.
		byte[] data = xml.getBytes();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestUrl).openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.flush();
			os.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				reader = new BufferedReader(new InputStreamReader(is));
				StringBuffer sb = new StringBuffer();
				String line;
				// readLine drops line terminators, so a multi-line reply comes back as one line
				// with the lines joined directly.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				is.close();
				if (conn != null) {
					conn.disconnect();
				}
				// Clearing conn stops the finally block from disconnecting a second time.
				conn = null;
				return sb.toString();
			}
			return "";
		} catch (IOException e) {
			return "";
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (is != null) {
					is.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
			}
		}
	}
	
	public static String getChannelId(Context ctx) {
    	String channel = "0";
    	// The mmiap.xml resource is looked up on the classpath. When it is absent, the default
    	// channel "0" is returned.
    	InputStream in = ctx.getClass().getClassLoader().getResourceAsStream("mmiap.xml");
    	if(in != null){
    	StringBuilder stb = new StringBuilder();
    	BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    	try {
			while(reader.ready()){
				// Lines are joined without separators, so the tag search below works on one flat
				// string.
				stb.append(reader.readLine());
			}
			reader.close();
		} catch (IOException e1) {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A read failure returns "0" even if some lines were already read.
			return channel;
		}
		String cl = stb.toString();
		final String preString = "<channel>";
		int startIndex = cl.indexOf(preString);
		// The channel is the text between the first "<channel>" and the first "</channel>"; for
		// "<channel>abc</channel>", startIndex becomes 9 and endIndex 12, giving "abc".
		if(startIndex >= 0){
			startIndex += preString.length();
			int endIndex = cl.indexOf("</channel>");
			if(endIndex >= 0){
				channel = cl.substring(startIndex, endIndex);
			}
		}
		try {
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	}
		return channel;
	}
	
	public static String getMetaString(Context ctx, String key) {
		PackageManager packageManager = ctx.getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String msg = appInfo.metaData.getString(key);
		// A value stored as an integer, or a missing key, falls back to getInt; Bundle returns 0
		// for a missing key, so absent metadata yields "0".
		if(msg == null){
			// try to get int
			int intValue = appInfo.metaData.getInt(key);
			msg = "" + intValue;
		}
		if(msg == null){
			msg = "";
		}
		return msg;
	}
	
	public static int getMetaInt(Context ctx, String key) {
		PackageManager packageManager = ctx.getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Bundle.getInt returns 0 when the key is missing or not an integer.
		return appInfo.metaData.getInt(key);
	}
	
	public static int getVersionCode(Context ctx){
		// -1 is returned when the package lookup fails.
		int versionCode = -1;
		PackageManager pm = ctx.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}
	
	public static String getVersionName(Context ctx){
		String verName = "";
		PackageManager pm = ctx.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			verName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verName;
	}
	
	private static long hashString(String str){
		long hash = 0;
		for(int i = 0; i < str.length(); ++i){
			// Polynomial hash with base 131, wrapping silently on long overflow; "ab" gives 97 *
			// 131 + 98 = 12805.
			hash = hash * 131 + str.charAt(i);
		}
		return hash;
	}
	
	private static String readEthMac(){
		try {
			StringBuffer sb = new StringBuffer(1000);
			BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/eth0/address"));
			char[] buf = new char[1024];
			while(true){
				int len = reader.read(buf);
				if(len == -1){
					reader.close();
					// The result is trimmed to the first 17 characters, the length of a
					// colon-separated MAC such as six two-digit hex groups.
					return sb.toString().toUpperCase().substring(0, 17);
				}
				sb.append(String.valueOf(buf, 0, len));
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A missing or unreadable eth0 address file yields the empty string.
			return "";
		}
	}
	
	public static String getDeviceUuid(Context ctx){
		// Concatenating with "" turns a null device id into the text "null", which is why the
		// checks below compare against "null".
		String deviceId = "" + ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		WifiManager wifimanage=(WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		String macAddress = "" + wifimanage.getConnectionInfo().getMacAddress();
		// When Wi-Fi reports no MAC, the eth0 address is tried instead.
		if(macAddress.equals("") || macAddress == null || macAddress.equals("null")){
			macAddress = readEthMac();
		}
		String result;
		// If either identifier is unavailable, the result is the empty string rather than a
		// partial id.
		if(deviceId.equals("") || deviceId == null || deviceId.equals("null") || macAddress.equals("") || macAddress == null || macAddress.equals("null")){
			result = "";
		}
		else{
			long first = hashString(deviceId);
			long second = hashString(macAddress);
			// The two 64-bit hashes become the high and low halves of a UUID; with the dashes
			// removed, the id is 32 hex characters.
			result = new UUID(first, second).toString().replaceAll("-", "");
		}
		return result;
	}
	
	public static String getDeviceId2(Context ctx) {
		// A null device id comes back as the text "null".
		return "" + ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}
	
	public static String getSubscriberId2(Context ctx) {
		return "" + ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
	}
	
	// 按 maxTextWidth 分行
	public static Vector wrapText(String text, Paint textPaint, float maxTextWidth) {
        int length = text.length();
        
        float textWidth = textPaint.measureText(text);
        Vector result = new Vector();
        // When the whole text fits, it is returned as one line, and embedded '\n' characters are
        // not split.
        if (textWidth <= maxTextWidth) {
			result.add(text);
			return result;//this text is one line.
        }
       
        // j is the start of the current line and i is the exclusive end being tried; both grow by
        // one character per pass.
        int j = 0;
	    int i = 1;
	    while(j < length)
	    {
		    if (text.charAt(i - 1) == '\n')
		    {  
		    	// The newline itself is left out of both lines; the next line starts right after
		    	// it.
		    	result.add(text.subSequence(j, i - 1));
		    	j = i;		    	
		    }
		    // The line that overflows ends before the character that pushed it past maxTextWidth,
		    // which starts the next line.
		    if (textPaint.measureText(text, j, i) > maxTextWidth) {
				result.add(text.subSequence(j, i - 1));
				// With room for "abc" but not "abcd", i is 4 here, so "abc" is added and j becomes
				// 3, making 'd' the first character of the next line.
				j = i - 1;
			}
	        if(i == length)
        	{
	        	result.add(text.subSequence(j, i));
	        	break;
        	}
	        i++;
	    }
        
		return result;
    }
	
	public static String todayString(){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");  
		// serverTime is multiplied by 1000 as seconds, and the date is formatted in the device's
		// default time zone.
		return simpleDateFormat.format(new Date(AppConstants.serverTime * 1000L));
	}
	
	public static long daysBetween(String sDate, String oDate){
		long days = 0;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Parsing both dates in UTC keeps every day exactly 24 hours, so the division below is
		// exact.
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date oa = null;
		Date ba = null;				
		try {
			if(oDate.equals("")){
				// An empty oDate yields -1. A parse failure leaves days at 0 after logging.
				days = -1;
			}
			else{
				ba = formatter.parse(sDate);
				oa = formatter.parse(oDate);
				// The result is sDate minus oDate in days, so an sDate two days after oDate gives
				// 2, and an earlier sDate gives a negative count.
				days =(ba.getTime()-oa.getTime())/1000/60/60/24;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		return days;
	}
	
	public static void filterHiddenGoods() {
		DebugLog.log("FiltrateGoodList", "in...");
		List<Integer> removeIndex = new ArrayList<Integer>();
		
		for (int i = 0; i < GameData.goods.size(); i++) {
			GoodItem tempGood = (GoodItem) GameData.goods.get(i);
			// Goods with ids from 9000 to 10000 inclusive are copied to hiddenGoods.
			if(tempGood.info.id >= 9000 && tempGood.info.id <= 10000){
				GameData.hiddenGoods.add(tempGood);
				removeIndex.add(i);		
				DebugLog.log("noShowGood", tempGood.name+","+tempGood.description);
			}			
		}
		// The indices were collected in ascending order, and each removal shifts later items left
		// by one, so the removal count j is subtracted. Indices 2 and 5 remove positions 2, then
		// 4. The int expression selects remove(int) rather than remove(Object).
		int j = 0;
		for (int i = 0; i <removeIndex.size(); i++) {
			GameData.goods.remove(removeIndex.get(i) - j);
			j++;
			DebugLog.log("FiltrateGoodList", "" + removeIndex.get(i));
		}
		
		DebugLog.log("FiltrateGoodList", "" + GameData.goods.size());
	}
	
	public static List listMissingFiles() {
		//读取所有物品文件列表
		List missingFiles = new ArrayList();
		File file = new File(AppConstants.dataDir);
		String[] fileList = file.list();
		if (fileList == null) {
			// A missing or unreadable data directory lists as empty, so every good's file is
			// reported as missing.
			fileList = new String[0];
		}
		//找出文件不在fileList中的物品，将其文件名去重后添加到missingFiles中
		for (int i = 0; i < GameData.goods.size(); i++) {
			boolean found = false;
			//查看goods.get(i)的fileName是否存在于fileList中
			for (int j = 0; j < fileList.length; j++) {
				if(((GoodItem) GameData.goods.get(i)).fileName.equals(fileList[j])){
					found = true;
					break;
				}
			}
			if(!found){
				boolean listed = false;
				// Goods that share a file name are reported once, in first-seen order.
				for (int j = 0; j < missingFiles.size(); j++) {
					if(missingFiles.get(j).equals(((GoodItem) GameData.goods.get(i)).fileName)){
						listed = true;
						break;
					}
				}
				if(!listed){
					missingFiles.add(((GoodItem) GameData.goods.get(i)).fileName);
				}				
			}		
		}
		return missingFiles;
	}
	
	public static List takeDueTasks(){
		List tasksWillRun = new ArrayList();
		// Delay per delayLevel index 0 to 5: 3, 18, 60, 150, 300 and 600 seconds in milliseconds.
		// A level outside that range, or a non-numeric one, throws.
		int[] delayMillis = {3 * 1000, 6 * 3 * 1000, 20 * 3 * 1000, 50 * 3 * 1000, 100 * 3 * 1000, 200 * 3 * 1000};
		// Walking backward lets remove(i) leave the unvisited entries in place, and the newest
		// matching entry is the one taken.
		for (int i = GameData.pendingTasks.size() - 1;  i >= 0 ; i--) {
			// Each pending entry is a list whose first element is the GameRoom that sets its
			// delay.
			GameRoom roomData = (GameRoom) ((List)GameData.pendingTasks.get(i)).get(0);
			int dueTime = delayMillis[Integer.parseInt(roomData.delayLevel)];
			if (Clock.current.elapsed >= dueTime) {
				tasksWillRun.add(GameData.pendingTasks.get(i));
				GameData.pendingTasks.remove(i);
			// At most one task is taken per call, so the returned list has zero or one element;
			// level "2" becomes due once elapsed reaches 60000.
			break;
			}
		}
		return tasksWillRun;
	}
	
}
