/*
 * Downloads an APK over HTTP from the URL built from the set version's domain and path, and writes
 * it to a file created through StorageUtils. Callers must call setVersion before download, and
 * setListener to get progress and the result. Progress is also broadcast as an Intent carrying the
 * rate, the total size and the downloaded byte count. download blocks on network I/O, so it is run
 * off the main thread, and it ends with an onFinished call when a listener is set.
 */
package com.belvelor.zksrmystore.function.commAct.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.belvelor.util.StorageUtils;
import com.belvelor.zksrmystore.comm.bean.NObj_Version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Apk下载器
 */
public class ApkDownloader {
	
	// 要下载的版本信息
	private NObj_Version version;
	
	// 保存的文件名
	private String fileName;
	
	/**
	 * Optional; when null, no progress, broadcast or result is reported.
	 */
	private DownloadListener listener;
	
	Context context;

	private Intent mIntent;
	
	public ApkDownloader(Context context) {
		// Every download uses this same file name.
		fileName = "ShopOnline.apk";
		this.context =  context;
	}
	
	public void download() {
		
		// This one Intent is reused for every progress broadcast, and its extras are overwritten
		// each time.
		mIntent = new Intent("com.belvelor.zksrmystore.action.downloadApk");
		
		// Without mounted external storage nothing is downloaded and the listener gets a failure.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			URL url = null;
			HttpURLConnection conn = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				// 初始化
				
				url = new URL(version.pathDomain+version.pathUrl);
				conn = (HttpURLConnection) url.openConnection();
				
				// 5 s to connect and 20 s per read; a timeout throws into the catch and is
				// reported as a failure.
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(20000);
				conn.connect();
				
				// The total length from the response is the denominator for every percentage
				// below.
				int fileSize = conn.getContentLength();

				if (listener != null) {
					listener.onProgress(0, fileSize, 0);

					mIntent.putExtra("down_rate", 0);
					mIntent.putExtra("total_size", fileSize);
					mIntent.putExtra("down_size", 0);

					context.sendBroadcast(mIntent);

				}
				in = conn.getInputStream();

				File saveFile = StorageUtils.createApkFile(context,fileName);
				out = new FileOutputStream(saveFile);

				// 下载
				byte[] b = new byte[1024];
				// Example: 512000 of 1024000 bytes gives progress 50.
				int downSize = 0, size = 0, progress = 0;
				while (true) {
					size = in.read(b);
					downSize += size;
					progress = (int) ((float) downSize * 100 / fileSize);
					// Reports only when the percentage is a non-zero multiple of 5, so with 1 KB
					// reads the same percentage can be reported several times in a row.
					if (progress % 5 == 0 && progress != 0) {
						if (listener != null) {
							listener.onProgress(downSize, fileSize, progress);
							mIntent.putExtra("down_rate", progress);
							mIntent.putExtra("total_size", fileSize);
							mIntent.putExtra("down_size", downSize);
							context.sendBroadcast(mIntent);
						}
					}
					
					// read returns -1 at end of stream; by then the last chunk was written in the
					// previous pass, so the file is complete when it is reported.
					if (size <= 0) {
						if (listener != null) {
							listener.onFinished(true, saveFile.getPath());
						}
						break;
					}
					out.write(b, 0, size);
				}
			} catch (Exception e) {
				// Any exception (bad URL, timeout, I/O) is reported as a failure, with the
				// exception text in place of the save path.
				e.printStackTrace();
				if (listener != null) {
					listener.onFinished(false, e.toString());
				}
			} finally {
				// The connection and both streams are released on every path, success or failure.
				if (conn != null) {
					conn.disconnect();
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			if (listener != null) {
				listener.onFinished(false, "file mounted fail!");
			}
		}
	}
	
	public NObj_Version getVersion() {
		return version;
	}
	
	public void setVersion(NObj_Version version) {
		this.version = version;
	}
	
	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}
	
}
