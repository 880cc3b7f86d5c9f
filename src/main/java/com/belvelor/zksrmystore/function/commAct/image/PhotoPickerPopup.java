/*
 * Offers a bottom popup with take-photo, pick-from-album and cancel options, and starts the
 * matching system activity for a result. show2 inflates and shows the popup and prepares a temp
 * image path. The click listener then calls openCamera (request code 310, after an RxPermissions
 * camera check) or openAlbum (request code 320) and dismisses the popup. Results go to the
 * fragment when one is set. Otherwise they go to the context, which must then be an Activity, and
 * a FragmentActivity for the camera path. The camera is told to write its picture to imagePath.
 */
package com.belvelor.zksrmystore.function.commAct.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.belvelor.util.StorageUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.zksrmystore.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;

/**
 * 拍照与图片选择
 */
public class PhotoPickerPopup {

    /**
     * When non-null, every startActivityForResult goes through it instead of through context.
     * show2 also falls back to its activity when context is null.
     */
    private Fragment fragment;

    private PopupWindow popupWindow = null;
    private Context context = null;

    /**
     * Output file for the camera. show2 sets it to the temp_image.jpg path from StorageUtils, and
     * showWithImagePath can replace it.
     */
    private String imagePath = "";

    public PhotoPickerPopup(Context context) {
        this.context = context;
    }

    protected void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        if (fragment != null) {
            fragment.startActivityForResult(intent, 320);
        } else {
            ((Activity) context).startActivityForResult(intent, 320);
        }
    }

    protected void openCamera() {
        // The camera path needs mounted external storage; otherwise only a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Creates temp_image.jpg when imagePath is empty, for example if openCamera runs
            // without show2 having set a path.
            File imageFile = StringUtils.isEmpty(imagePath) ? StorageUtils.createImageFile(context, "temp_image.jpg") : new File(imagePath);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果 在Android7.0以上,使用FileProvider获取Uri
                // The authority string must match a FileProvider registered for this app, or
                // getUriForFile throws.
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.belvelor.zksrmystore.provider", imageFile));
            } else {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }

            if (fragment != null) {
                // requestEach emits one Permission for CAMERA. captureIntent is final so the
                // callback can still use it when the answer arrives.
                new com.tbruyelle.rxpermissions3.RxPermissions(fragment).requestEach(Manifest.permission.CAMERA).subscribe(new Consumer<com.tbruyelle.rxpermissions3.Permission>() {
                    @Override
                    public void accept(com.tbruyelle.rxpermissions3.Permission p) throws Exception {
                        // The camera opens only after permission is granted. The rationale branch shows
                        // a failure tip only. Otherwise the user is sent to this app's settings
                        // page.
                        if (p.granted) {
                            fragment.startActivityForResult(captureIntent, 310);
                        } else if (p.shouldShowRequestPermissionRationale) {
                            ToastUtils.showShort(R.string.tips_permission_of_camera_failed);
                        } else {
                            ToastUtils.showShort(R.string.tips_permission_of_camera_need);

                            Intent localIntent = new Intent();
                            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", AppUtils.getAppPackageName(), null));

                            fragment.startActivity(localIntent);
                        }
                    }
                });

            } else {
                // The cast requires context to be a FragmentActivity when no fragment is set.
                final FragmentActivity activity = (FragmentActivity) context;
                new com.tbruyelle.rxpermissions3.RxPermissions(activity).requestEach(Manifest.permission.CAMERA).subscribe(new Consumer<com.tbruyelle.rxpermissions3.Permission>() {
                    @Override
                    public void accept(com.tbruyelle.rxpermissions3.Permission p) throws Exception {
                        if (p.granted) {
                            activity.startActivityForResult(captureIntent, 310);
                        } else if (p.shouldShowRequestPermissionRationale) {
                            ToastUtils.showShort(R.string.tips_permission_of_camera_failed);
                        } else {
                            ToastUtils.showShort(R.string.tips_permission_of_camera_need);

                            Intent localIntent = new Intent();
                            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", AppUtils.getAppPackageName(), null));

                            activity.startActivity(localIntent);
                        }
                    }
                });

            }

        } else {
            Toast.makeText(context, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    public void show2(View parent) {
        // If context is null the fragment's activity is used, so at least one of the two must be
        // present.
        if (context == null) context = fragment.getActivity();

        View viewPop = View.inflate(context.getApplicationContext(),
                R.layout.popup_menu_photo, null);
        TextView tvTakePhoto = (TextView) viewPop.findViewById(R.id.tv_takephoto);
        TextView tvAlbum = (TextView) viewPop.findViewById(R.id.tv_album);
        TextView tvCancel = (TextView) viewPop.findViewById(R.id.tv_cancle);

        tvTakePhoto.setOnClickListener(clickListener);
        tvAlbum.setOnClickListener(clickListener);
        tvCancel.setOnClickListener(clickListener);
        // Tapping the root view outside the three options dismisses the popup.
        viewPop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        viewPop.startAnimation(AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.fade_in));
        LinearLayout layoutPop = (LinearLayout) viewPop.findViewById(R.id.ll_popup);
        layoutPop.startAnimation(AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.push_bottom_in));

        // The PopupWindow is built once and reused. Later calls only swap in the newly inflated
        // content view.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        popupWindow.setContentView(viewPop);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.update();

        // Runs after the popup is shown, so each show2 call resets imagePath to the StorageUtils
        // temp file.
        this.imagePath = StorageUtils.createImageFile(context, "temp_image.jpg").getPath();
    }

    /**
     * Calls show2 first because show2 resets imagePath. Assigning the path afterwards keeps the
     * caller's path for the camera.
     */
    public void showWithImagePath(View parent, String path) {
        this.show2(parent);
        this.imagePath = path;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each option dismisses the popup right after starting its action. The camera option
            // may still be waiting on the permission answer at that point.
            switch (v.getId()) {
                case R.id.tv_takephoto: // 拍照
                    openCamera();
                    popupWindow.dismiss();
                    break;
                case R.id.tv_album:// 从相册中选择
                    openAlbum();
                    popupWindow.dismiss();
                    break;
                case R.id.tv_cancle: // 取消
                    popupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
}
