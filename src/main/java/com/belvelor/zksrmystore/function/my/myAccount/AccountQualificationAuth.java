/*
 * Uploads qualification photos for the ledger number passed in the intent: four images when cls is
 * 0 and six otherwise. Tapping a slot stores it in currentImageView and opens PhotoPickerPopup.
 * The picked image returns through onActivityResult, which resolves a Uri and passes it to
 * uploadQualification. That method shows the image in the stored slot, maps the slot and cls to a
 * type string, and posts the file. currentImageView is the only link between a tap and its result,
 * so each upload goes to the slot tapped most recently.
 */
package com.belvelor.zksrmystore.function.my.myAccount;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.StorageUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.function.commAct.image.PhotoPickerPopup;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

public class AccountQualificationAuth extends BaseFrgAct {

    private ImageView authImage1;
    private ImageView authImage2;
    private ImageView authImage3;
    private ImageView authImage4;
    private ImageView authImage5;
    private ImageView authImage6;
    private TextView authText1;
    private TextView authText2;
    private TextView authText3;
    private TextView authText4;
    private TextView authText5;
    private TextView authText6;
    private LinearLayout authLayout5;
    private LinearLayout authLayout6;

    /**
     * Set on tap and read when the picker result arrives; uploadQualification sends nothing and
     * shows a failure toast while it is null.
     */
    private ImageView currentImageView = null;

    /**
     * Sent with every upload; it comes from the ledgerno extra and is null if that extra is
     * missing.
     */
    private String ledgerNo = "";
    /**
     * 0 selects the four-image set; any other value selects the six-image set and shows slots 5
     * and 6.
     */
    private int authClass = 0;

    @Override
    protected void initData() {
        // Writes to the labels and layouts, so initView must already have looked them up.
        ledgerNo = getIntent().getStringExtra("ledgerno");
        authClass = getIntent().getIntExtra("cls", 0);
        if (authClass == 0) {
            authText1.setText("身份证正面");
            authText2.setText("身份证背面");
            authText3.setText("手持身份证照片");
            authText4.setText("银行卡正面");
        } else {
            authText1.setText("身份证正面");
            authText2.setText("身份证背面");
            authText3.setText("营业执照");
            authText4.setText("银行开户许可证");
            authText5.setText("组织机构代码证");
            authText6.setText("税务登记证");
            // initView hides slots 5 and 6, so this branch is the only place they become visible.
            authLayout5.setVisibility(View.VISIBLE);
            authLayout6.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "账户资格认证");
        authImage1 = (ImageView)findViewById(R.id.iv_auth_1);
        authImage2 = (ImageView)findViewById(R.id.iv_auth_2);
        authImage3 = (ImageView)findViewById(R.id.iv_auth_3);
        authImage4 = (ImageView)findViewById(R.id.iv_auth_4);
        authImage5 = (ImageView)findViewById(R.id.iv_auth_5);
        authImage6 = (ImageView)findViewById(R.id.iv_auth_6);
        authText1 = (TextView)findViewById(R.id.tv_auth_1);
        authText2 = (TextView)findViewById(R.id.tv_auth_2);
        authText3 = (TextView)findViewById(R.id.tv_auth_3);
        authText4 = (TextView)findViewById(R.id.tv_auth_4);
        authText5 = (TextView)findViewById(R.id.tv_auth_5);
        authText6 = (TextView)findViewById(R.id.tv_auth_6);
        authLayout5 = (LinearLayout)findViewById(R.id.ll_auth_5);
        authLayout6 = (LinearLayout)findViewById(R.id.ll_auth_6);
        authLayout5.setVisibility(View.GONE);
        authLayout6.setVisibility(View.GONE);

        authImage1.setOnClickListener(this);
        authImage2.setOnClickListener(this);
        authImage3.setOnClickListener(this);
        authImage4.setOnClickListener(this);
        authImage5.setOnClickListener(this);
        authImage6.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only these two request codes are handled here; a result other than RESULT_OK is dropped
        // without a message.
        if ((requestCode == 310) || (requestCode == 320)) {
            if (resultCode != RESULT_OK)
                return;
            Uri imgUri;
            // When the result carries no Uri, the image is read from the file
            // StorageUtils.createImageFile returns for temp_image.jpg.
            if (data == null || data.getData() == null) {
                imgUri = Uri.fromFile(StorageUtils.createImageFile(context, "temp_image.jpg"));
            } else {
                imgUri = data.getData();
            }
            if (imgUri == null) {
                ToastUtils2.showShortToast(context, "资质上传失败，请重试!");
                return;
            }
            uploadQualification(imgUri);
        }
    }

    @Override
    public synchronized void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_auth_1:
            case R.id.iv_auth_2:
            case R.id.iv_auth_3:
            case R.id.iv_auth_4:
            case R.id.iv_auth_5:
            case R.id.iv_auth_6:
                // All six slots share this handler; the tapped view is stored before the popup
                // opens, so the returned image lands in that slot.
                currentImageView = (ImageView) view;
                PhotoPickerPopup photoPickerPopup = new PhotoPickerPopup(this);
                photoPickerPopup.show2(view);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_qualification_auth;
    }

    private void uploadQualification(Uri imageUri) {
        if (currentImageView != null) {
            // The chosen image appears in the slot as soon as it is picked, before the request is
            // sent or its result is known.
            currentImageView.setImageURI(imageUri);

            String imageType = "ID_CARD_FRONT"; // 身份证正面
            // The same slot maps to different types depending on cls: slot 3 is PERSON_PHOTO for
            // cls 0 but BUSSINESS_LICENSE otherwise, and slot 4 is BANK_CARD_FRONT versus
            // BANK_ACCOUNT_LICENCE. These strings are sent exactly as written, so keep their
            // spelling.
            if (authClass == 0) {
                switch (currentImageView.getId()) {
                    case R.id.iv_auth_1:
                        imageType = "ID_CARD_FRONT"; // 身份证正面
                        break;
                    case R.id.iv_auth_2:
                        imageType = "ID_CARD_BACK"; // 身份证背面
                        break;
                    case R.id.iv_auth_3:
                        imageType = "PERSON_PHOTO"; // 手持身份证照片
                        break;
                    case R.id.iv_auth_4:
                        imageType = "BANK_CARD_FRONT"; // 银行卡正面
                        break;
                    // Slots 5 and 6 have no type when cls is 0, so such a tap ends here and no
                    // request is sent.
                    default:
                        return;
                }
            } else {
                switch (currentImageView.getId()) {
                    case R.id.iv_auth_1:
                        imageType = "ID_CARD_FRONT"; // 身份证正面
                        break;
                    case R.id.iv_auth_2:
                        imageType = "ID_CARD_BACK"; // 身份证反面
                        break;
                    case R.id.iv_auth_3:
                        imageType = "BUSSINESS_LICENSE"; // 营业执照
                        break;
                    case R.id.iv_auth_4:
                        imageType = "BANK_ACCOUNT_LICENCE"; // 银行开户许可证
                        break;
                    case R.id.iv_auth_5:
                        imageType = "ORGANIZATION_CODE"; // 组织机构代码证
                        break;
                    case R.id.iv_auth_6:
                        imageType = "TAX_REGISTRATION"; // 税务登记证
                        break;
                    default:
                        return;
                }
            }

            // Posts the file path resolved from the Uri together with ledgerNo and the type; only
            // a successful upload shows a toast.
            DJ_API.instance().postImageQualAuth(context,
                    "account/uploadYeepayQualification", ledgerNo, imageType,
                    StorageUtils.getFilePathFromUri(context, imageUri),
                    String.class,
                    new VolleyFactory.BaseRequest<String>(){
                        @Override
                        public void requestSucceed(int reqId, String info) {
                            ToastUtils2.showShortToast(context, "资质上传成功!");
                        }

                        @Override
                        public void requestFailed(int reqId, String errorMsg) {
                        }

                    }, true);
        } else {
            ToastUtils2.showShortToast(context, "资质上传失败，请重试!");
        }
    }
}
