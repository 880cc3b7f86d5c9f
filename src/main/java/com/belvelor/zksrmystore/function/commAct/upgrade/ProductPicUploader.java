/*
 * Uploads local image files with one request each and collects the returned domain/url pairs,
 * showing a loading dialog meanwhile. The singleton's pics list and counter are reset per call and
 * shared by all of that call's request callbacks. The callback fires once every file has
 * succeeded. A failure only dismisses the dialog, so the counter never reaches the total and the
 * callback is not invoked for that batch.
 */
package com.belvelor.zksrmystore.function.commAct.upgrade;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.belvelor.util.StorageUtils;
import com.belvelor.widget.dialog.LoadingDialogFragment;
import com.belvelor.zksrmystore.comm.bean.BaseFileLoadBean;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductPic;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;

/**
 * 产品图片上传器
 */
public class ProductPicUploader {

	/**
	 * Created lazily on the first getInstance call.
	 */
	private static ProductPicUploader instance;//产品图片上传器单例
	
	private ArrayList<NObj_ProductPic> pics = new ArrayList<NObj_ProductPic>();//最终上传完图片后的bean
	
	private int uploadedCount = 0;//已上传成功的图片数
	
	/**
	 * 构造方法
	 */
	private ProductPicUploader() {
		
	}
	
	/**
	 * 获取单例
	 */
	public static ProductPicUploader getInstance() {
		
		if(instance == null){
			instance = new ProductPicUploader();
		}
		return instance;
	}
	
	/**
	 * 图片上传
	 */
	public void uploadImages(final Context context, final ArrayList<String> localPaths, final UploadCallback callback) {

		final LoadingDialogFragment loadingDialog = LoadingDialogFragment.newInstance();
		// Reset before sending so results from a previous batch are not counted again.
		this.pics.clear();
		this.uploadedCount = 0;
		// context must be a FragmentActivity, or this cast throws.
		loadingDialog.show(((FragmentActivity) context).getSupportFragmentManager().beginTransaction(), "LoadingDialog");
		for (int i = 0; i < localPaths.size(); i++) {
			String uri = "file://"+localPaths.get(i);
			uri = StorageUtils.getFilePathFromUri(context, Uri.parse(uri));
			
			DJ_API.instance().postImage(context, 3, "file/upload", uri, BaseFileLoadBean.class, new VolleyFactory.BaseRequest<BaseFileLoadBean>() {

				@Override
				public void requestSucceed(int code, BaseFileLoadBean result) {
					uploadedCount += 1;
					NObj_ProductPic pic = new NObj_ProductPic();
					pic.pic_domain = result.domain;
					pic.pic_url = result.url;
					pics.add(pic);
					// Pics arrive in completion order, not localPaths order; with 3 paths, the
					// third success triggers the callback.
					if (uploadedCount == localPaths.size()) {
						loadingDialog.dismissAllowingStateLoss();
						callback.onUploadComplete(pics);
					}
				}

				@Override
				public void requestFailed(int code, String message) {
					loadingDialog.dismissAllowingStateLoss();
				}
			}, true);
		}
	}
	
	
	public interface UploadCallback {
		void onUploadComplete(ArrayList<NObj_ProductPic> location_pics);
	}

}
