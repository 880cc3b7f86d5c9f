/*
 * Offers a version upgrade: initView wires the buttons and initData shows the version's info and
 * description. Confirming starts UpgradeService with the version in the intent, shows a toast,
 * notifies the optional listener and dismisses. Cancelling dismisses, and when the version's
 * isEnabled is 2 it also moves the task to the back, finishes the activity and ends the process.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialog;
import com.belvelor.widget.dialog.ProgressDialog;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_Version;
import com.belvelor.zksrmystore.function.commAct.upgrade.UpgradeService;

/**
 * 新版本更新对话框.
 */
public class UpgradeDialog extends BaseDialog {
	private OnStartDownLoadListener mListener;
	
	private TextView tv_title, tv_msg;
	private Button btn_ok, btn_cancel;
	private NObj_Version version;
	private ProgressDialog prgressDialog;

	/**
	 * Without a listener the OK button still starts the download; only the onStart notice is
	 * skipped.
	 */
	public UpgradeDialog(Context context, NObj_Version version) {
		super(context, false);
		this.version = version;
	}
	
	public UpgradeDialog(Context context, NObj_Version version, OnStartDownLoadListener mListener) {
		super(context, false);
		this.version = version;
		this.mListener = mListener;
	}
	
	@Override
	protected int initViewId() {
		return R.layout.dialog_upgrade;
	}

	@Override
	protected void initData() {
		tv_title.setText("更新版本" + version.v_info);
		tv_msg.setText(version.vDesc);
	}

	@Override
	protected void initView(final View v) {
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_msg = (TextView) v.findViewById(R.id.tv_msg);
		btn_ok = (Button)v.findViewById(R.id.btn_ok);
		btn_cancel = (Button)v.findViewById(R.id.btn_cancel);
		
		prgressDialog = new ProgressDialog(getContext(),false, "下载","正在更新，请稍后...");
		//点击确定按钮,后台下载
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent updateService = new Intent(mContext,UpgradeService.class);
				// The extra's key is the simple class name of NObj_Version, and the service must
				// read the version under that same key.
				updateService.putExtra(NObj_Version.class.getSimpleName(), version);
				mContext.startService(updateService);
				ToastUtils2.showShortToast(mContext, "开始后台下载 ..");
				if (mListener != null) 
					mListener.onStart();
				dismiss();
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(version.isEnabled == 2){	//强制更新，点击取消，直接退出程序.
					// mContext is cast to Activity below, so this path needs a dialog created with
					// an Activity context; System.exit then ends the whole process.
					dismiss();
					((Activity)mContext).moveTaskToBack(false);
					((Activity)mContext).finish();
					System.exit(0);
				}else{
					dismiss();
				}
			}
		});
	}
	
	public static interface OnStartDownLoadListener {
		
		/** 开始下载 */
		void onStart();
	}
}
