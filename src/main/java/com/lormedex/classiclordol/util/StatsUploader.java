/*
 * Builds a statistics report from device identifiers and the channel id and posts it from a
 * background thread. reportStats hashes the MAC, IMEI and ANDROID_ID together into one number and
 * adds the IMSI when the SIM is ready, or "0" otherwise. It then Base64-encodes the query-style
 * text, prefixes it with "value=", and starts an UploadTask, which sends it through postBytes to
 * uploadUrl.
 */
package com.lormedex.classiclordol.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.google.purchase.alipay.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

public final class StatsUploader {

	/**
	 * Public and mutable; UploadTask reads it when it runs, not when the report is built.
	 */
	public static String uploadUrl = "http://channel.example:6502/MmChnl";

	public static void reportStats(Context context, String pid){
		String deviceID = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		WifiManager wifimanage = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String macAddress = wifimanage.getConnectionInfo().getMacAddress();
		// The hash result is always non-negative and below 2^28. Example: bytes "AB" give 65, then
		// (65 << 4) + 66 = 1106.
		long hash = computeHash((macAddress + imei + deviceID).getBytes());
		
		// The IMSI is read only when the SIM is ready; otherwise "0" is sent in its place.
		boolean simExist = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY;
		String subscriberId = simExist ? ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId() : "0";
		
		String payload = "pid=" + pid + "&lsn=" + hash + "&imsi=" + subscriberId + "&chlid=" + AppConstants.channelId;
		payload = "value=" + Base64.encode(payload.getBytes());
		
		// The upload runs on its own thread, so the caller neither waits nor learns the outcome.
		new Thread(new UploadTask(payload)).start();
	}

	public static byte[] postBytes(String requestUrl, byte[] postBuf) {  
		byte rtBuf[] = null;
		try {  
			java.net.URL url = new java.net.URL(requestUrl);  
			java.net.HttpURLConnection urlConn = (java.net.HttpURLConnection) url  
					.openConnection();  
			// The connect timeout is 180 seconds, and no read timeout is set.
			urlConn.setConnectTimeout(180 * 1000);  
			urlConn.setRequestProperty("accept", "*/*");  
			urlConn.setRequestProperty("connection", "Keep-Alive");  
			urlConn.setDoOutput(true);  
			urlConn.setDoInput(true); 
			urlConn.connect();
			OutputStream os = urlConn.getOutputStream();  
			os.write(postBuf);  
			os.flush();
			os.close(); 
			urlConn.getContentLength();  
			InputStream is = urlConn.getInputStream();
			byte buf[] = new byte[4096]; 
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			DataOutputStream dos = new DataOutputStream(baos);
			int len = 0;  
			while ((len = is.read(buf)) > 0) {  
				dos.write(buf, 0, len);
			} 
			rtBuf = baos.toByteArray();
			dos.close();  
			is.close(); 
			urlConn.disconnect();
		} 
		catch (MalformedURLException e) { 
			e.printStackTrace();
		} 
		catch (IOException e) {  
			e.printStackTrace();  
		}
		// Null is returned after a malformed URL or any IOException; otherwise the whole response
		// body is returned.
		return rtBuf;   
	}
	
	private static long computeHash(byte [] patternBuffer) {
		long nHashValue = 0;
		for(byte b : patternBuffer) {
			nHashValue = (nHashValue << 4) + (b & 0xff);
			// After the 4-bit shift, only bits 28 to 31 can be set. XOR with them shifted down by
			// 24 mixes them into bits 4 to 7, and XOR with them again clears them, keeping the
			// hash within 28 bits.
			long nXValue = nHashValue & ~0xFFFFFFFL;
			if (nXValue != 0) {
				nHashValue ^= (nXValue >> 24);
				nHashValue ^= nXValue;
			}
		}
		return nHashValue;
	}
}
