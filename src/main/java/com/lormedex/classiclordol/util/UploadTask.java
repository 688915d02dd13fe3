/*
 * A Runnable holding a prepared payload; run posts its bytes to StatsUploader.uploadUrl, ignores
 * the reply, and logs any exception.
 */
package com.lormedex.classiclordol.util;

final class UploadTask implements Runnable {
	private final String payload;

	UploadTask(String payload){
		this.payload = payload;
	}

	@Override
	public final void run() {
		try {
			byte[] buf = StatsUploader.postBytes(StatsUploader.uploadUrl, this.payload.getBytes());
			new String(buf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
