/*
 * Service that, when started with a serialized NObj_Version extra, downloads the APK on a
 * background thread through ApkDownloader and mirrors progress in a custom-layout notification. On
 * completion it checks the file's MD5 against the version's check_code before launching the
 * installer. After any result the notification is cancelled and the service stops itself. The
 * downloader's version works as a guard: once it is set, later starts are ignored for the life of
 * this service instance.
 */
package com.belvelor.zksrmystore.function.commAct.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.belvelor.util.ApkInstaller;
import com.belvelor.util.LogUtils;
import com.belvelor.util.Md5Utils;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_Version;

import java.io.File;
import java.io.IOException;

/**
 * 检测升级后台服务
 */
public class UpgradeService extends Service implements DownloadListener {
	
	private final String logTag = UpgradeService.class.getSimpleName();
	
	private ApkDownloader downloader;
	private NotificationManager notificationManager;
	
	// 记录版本信息
	private NObj_Version version;
	
	/**
	 * Built once on the first progress update and reused; only its content view is replaced
	 * afterwards.
	 */
	private Notification notification;
	
	private void cancelNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The layout resource ID doubles as the notification ID, matching the notify call in
		// updateProgressNotification.
		nm.cancel(R.layout.notification_upgrade);
	}
	
	private PendingIntent createPendingIntent(int flags) {
		Intent i = new Intent(getApplicationContext(), UpgradeService.class);
		PendingIntent pi = PendingIntent.getActivity(this, 1, i, flags);
		return pi;
	}
	
	private void updateProgressNotification(int progress) {
		RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notification_upgrade);
		
		// 更新进度条
		rv.setProgressBar(R.id.nu_pb_progress, 100, progress, false);
		
		// 创建新的通知栏
		if (notification == null) {
			
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
			mBuilder.setSmallIcon(R.mipmap.ic_launcher);
			mBuilder.setContentIntent(createPendingIntent(0));
			notification = mBuilder.build();
			
			// The notification is dismissed when tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		}
		
		// A fresh RemoteViews per update carries only the new progress value.
		notification.contentView = rv;
		notificationManager.notify(R.layout.notification_upgrade, notification);
	}
	
	@Override
	public void onFinished(boolean success, String savePath) {
		
		try {
			if (success) {

				//判断md5码，一致后安装
				if(Md5Utils.getFileMd5(new File(savePath)).equals(version.check_code)){
					// 调起系统安装
					ApkInstaller.install(this, savePath);
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Runs whether or not the download or install succeeded; it is reached on the download
		// thread.
		cancelNotification();
		stopSelf();
	}
	
	@Override
	public void onProgress(int downloadSize, int totalSize, int downloadRate) {
		// Receives only the 5% steps that ApkDownloader reports.
		updateProgressNotification(downloadRate);
	}
	
	@Override
	public void onCreate() {
		LogUtils.logInfo(logTag,"----onCreate----");
		super.onCreate();
		downloader = new ApkDownloader(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		
		LogUtils.logInfo(logTag,"----onStart----");
		super.onStart(intent, startId);
		
		if (downloader == null) {
			downloader = new ApkDownloader(this);
		}
		
		// 加锁可以一定程度上保证不重复下载
		if (downloader.getVersion() == null) {
			synchronized (this) {
				if (downloader.getVersion() == null) {
					try {
						
						// The extra's key is the class's simple name.
						version = (NObj_Version) intent.getSerializableExtra(NObj_Version.class.getSimpleName());
						
						// Without the extra nothing is set, so a later start can still begin a
						// download.
						if (version != null) {
							
							downloader.setVersion(version);
							downloader.setListener(this);
							
							// 开启子线程下载
							new Thread() {
								// The download blocks on network I/O, so it runs off the main
								// thread.
								public void run() {
									downloader.download();
								};
							}.start();
							
						}
					} catch (Exception e) {
						LogUtils.logWarn(logTag, "----onStart----" + e.toString());
					}
				}
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
}
