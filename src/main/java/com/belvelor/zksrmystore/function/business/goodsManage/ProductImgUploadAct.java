/*
 * Edits a product's picture set, up to three images, and saves it to the server. The product comes
 * from the intent and its image list seeds the grid. The add button checks the count, asks for
 * storage permissions and opens a photo picker; its result returns with request code 310 or 320.
 * Each picked image is uploaded, and on success a picture record is appended to the product's
 * picture list and its full URL to the grid. Removing a grid item removes from that same list, and
 * the OK button posts the whole product with operate type 1.
 */
package com.belvelor.zksrmystore.function.business.goodsManage;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.belvelor.util.StorageUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.BaseFileLoadBean;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductPic;
import com.belvelor.zksrmystore.function.business.goodsManage.adapter.ImageEditAdapter;
import com.belvelor.zksrmystore.function.commAct.image.PhotoPickerPopup;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.io.File;

/**
 * 本地上传图片
 */
public class ProductImgUploadAct extends BaseFrgAct {
    private ImageView addPicView;
    private GridView picGrid;
    private Button okButton;
    /**
     * Created on the first add tap and reused afterwards.
     */
    private com.tbruyelle.rxpermissions3.RxPermissions permissionHelper;

    private ImageEditAdapter picAdapter;

    /**
     * Shared by the grid's remove listener, the upload callback and the save request, each of
     * which works on product.getPicList().
     */
    private NObj_ProductApp product;

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_img_upload;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without the extra the grid starts empty and product stays null.
        product = (NObj_ProductApp) intent.getSerializableExtra(NObj_ProductApp.class.getName());
        if (product != null) {
            picAdapter.setData(product.getImgList());
        }
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "修改图片");

        addPicView = (ImageView) findViewById(R.id.iv_product_take_pic);
        picGrid = (GridView) findViewById(R.id.gv_image_edit);
        okButton = (Button) findViewById(R.id.btn_ok);

        addPicView.setOnClickListener(this);
        okButton.setOnClickListener(this);

        picAdapter = new ImageEditAdapter(context, new ImageEditAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemoved(int position, int objectId) {
                // The adapter reports the id of the removed entry, and the same entry is dropped
                // from the product's picture list so the saved product matches the grid.
                product.getPicList().remove(objectId);
            }
        });
        picGrid.setAdapter(picAdapter);

        // This listener replaces the one set to the activity just above, so an add tap does not
        // reach onClick.
        addPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // A count of exactly three blocks further adds. The count comes from the grid
                // adapter, which holds both the initial and the uploaded images.
                if (picAdapter.getCount() == 3) {
                    ToastUtils2.showShortToast(context, "最多上传三张商品图片");
                    return;
                }

                //先申请存储权限，再打开图片选择
                if (permissionHelper == null)
                    permissionHelper = new com.tbruyelle.rxpermissions3.RxPermissions(ProductImgUploadAct.this);
                // requestEachCombined emits one combined Permission. It is granted only if both
                // permissions are granted, and shouldShowRequestPermissionRationale is set if a
                // denial can still be asked again. The remaining case is a permanent denial, so
                // the user is sent to the app's settings page.
                permissionHelper.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new io.reactivex.rxjava3.functions.Consumer<com.tbruyelle.rxpermissions3.Permission>() {
                            @Override
                            public void accept(com.tbruyelle.rxpermissions3.Permission permissionResult) throws Exception {
                                if (permissionResult.granted) {
                                    // 权限已授予
                                    PhotoPickerPopup photoPicker = new PhotoPickerPopup(context);
                                    photoPicker.show2(v);
                                } else if (permissionResult.shouldShowRequestPermissionRationale) {
                                    ToastUtils.showShort(R.string.tips_permission_of_file_failed);
                                } else {
                                    ToastUtils.showShort(R.string.tips_permission_of_file_need);
                                    // 跳转应用详情设置页
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", AppUtils.getAppPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK is ignored.
        if (resultCode != RESULT_OK) return;
        Uri uriPath = null;
        switch (requestCode) {
            // Both request codes take the same path.
            case 310:
            case 320:
                //没有返回数据时,根据临时文件名填入Uri
                //选取时返回的是对应的uri对象
                if (data != null && data.getData() != null) {
                    uriPath = data.getData();
                } else {
                    //取临时图片文件
                    File imgFile = StorageUtils.getFile(context, "temp_image.jpg");
                    uriPath = Uri.fromFile(imgFile);
                }

                if (uriPath != null) {
                    // The Uri is turned into a file path because postImage uploads by path.
                    String picFilePath = StorageUtils.getPath(context, uriPath);
                    DJ_API.instance().postImage(context, 3, "file/upload", picFilePath, BaseFileLoadBean.class, new VolleyFactory.BaseRequest<BaseFileLoadBean>() {
                        @Override
                        public void requestSucceed(int tag, BaseFileLoadBean result) {
                            NObj_ProductPic productPic = new NObj_ProductPic();
                            productPic.pic_domain = result.domain;
                            productPic.pic_url = result.url;

                            // The record and the grid entry are added only when the upload
                            // succeeds, so a failed upload leaves both unchanged.
                            product.getPicList().add(productPic);
                            picAdapter.addData(result.domain + result.url);
                        }

                        @Override
                        public void requestFailed(int tag, String result) {
                        }
                    }, true);
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Operate type 1 is sent with the full product, including the edited picture list.
                product.setOperateType(1);

                DJ_API.instance().post(context, "business/modifyProductPicSingler", product, String.class, new VolleyFactory.BaseRequest<String>() {
                    @Override
                    public void requestSucceed(int tag, String result) {
                        ToastUtils2.showShortToast(context, "修改成功");
                        finish();
                    }

                    @Override
                    public void requestFailed(int tag, String result) {
                    }
                }, true);
                break;
        }
    }
}
