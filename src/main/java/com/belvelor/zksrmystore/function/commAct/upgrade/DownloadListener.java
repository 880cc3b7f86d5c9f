/*
 * Receives download progress and the result; on failure the second argument holds an error text.
 */
package com.belvelor.zksrmystore.function.commAct.upgrade;

/**
 * 下载进度与结果回调
 */
public interface DownloadListener {
	
	void onProgress(int downloadSize, int totalSize, int progress);
	
	void onFinished(boolean success, String savePath);
	
}
