/*
 * Merchant profile screen: it shows the current user's details and lets them be edited and saved.
 * initView finds the views and picks the title by empType: with 0 a title icon submits the form,
 * with 2 every field is disabled. initData copies MyApp.getCurrentUser() into the views and the
 * location and avatar fields, so it relies on initView having run first. submit builds a new User
 * from the inputs and, after a successful post, merges it into the current user, saves it and
 * broadcasts an update. A new avatar from the photo picker is uploaded and saved to the current
 * user at once, without waiting for submit.
 */
package com.belvelor.zksrmystore.function.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.SpHelper;
import com.belvelor.util.StorageUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.widget.citypicker.CityPicker;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.BaseFileLoadBean;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.function.commAct.image.PhotoPickerPopup;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 商户资料编辑
 */
public class MerchantEditAct extends BaseFrgAct {

    private SimpleDraweeView headerImage;
    private EditText companyNameInput;
    private EditText nicknameInput;
    private EditText contactInput;
    private EditText phoneInput;
    private EditText emailInput;
    private EditText addressInput;
    private EditText tradeInput;
    private EditText registerDateInput;
    private TextView locationText;
    /**
     * Codes of the chosen region; a provinceCode of 0 counts as unset and blocks submit.
     */
    private int provinceCode;
    private int cityCode;
    private int areaCode;

    private LinearLayout creditLayout;

    /**
     * Domain and path are concatenated to form the avatar image URI, e.g. domain plus url passed
     * to Uri.parse.
     */
    private String faceDomain;//商户头像上传返回成功的域名
    private String faceUrl;//商户头像上传返回成功的url
    //修改商户
    private void submit() {
        // Checked in order, with the first failure toasted: name, contact and phone must be
        // non-blank and a province set; nickname, email, address, trade and date may be empty.
        if (StringUtils.isEmpty(companyNameInput.getText().toString().trim())) {
            ToastUtils2.showShortToast(context, "输入商户名称");
        } else if (StringUtils.isEmpty(contactInput.getText().toString().trim())) {
            ToastUtils2.showShortToast(context, "输入联系人");
        } else if (StringUtils.isEmpty(phoneInput.getText().toString().trim())) {
            ToastUtils2.showShortToast(context, "输入电话");
        } else if (provinceCode == 0) {
            ToastUtils2.showShortToast(context, "选择所在地");
        } else {
            // A fresh User holds only the edited fields, so ids and other data of the current user
            // are not in the post body.
            final User user = new User();
            user.name = companyNameInput.getText().toString().trim();
            user.nickname = nicknameInput.getText().toString().trim();
            user.contact_name = contactInput.getText().toString().trim();
            user.phone = phoneInput.getText().toString().trim();
            user.email = emailInput.getText().toString().trim();
            user.face_domain = faceDomain;
            user.face_url = faceUrl;
            user.province_code = provinceCode;
            user.city_code = cityCode;
            user.area_code = areaCode;
            user.contact_addr = addressInput.getText().toString().trim();
            user.industry_name = tradeInput.getText().toString().trim();
            user.add_date = registerDateInput.getText().toString().trim();
            DJ_API.instance().post(context, "business/modifyBUserInfo", user, String.class,
                    new VolleyFactory.BaseRequest<String>() {
                        @Override
                        public void requestFailed(int resultCode, String msg) {

                        }

                        @Override
                        public void requestSucceed(int resultCode, String data) {
                            // The current user is updated only after the server accepts the
                            // change; the same user is then saved under the "user" key and the
                            // updateUser broadcast tells other screens to refresh.
                            MyApp.getCurrentUser().updateUser(user);
                            SpHelper.getInstance(context).putObject("user", MyApp.getCurrentUser());
                            Intent intent = new Intent("com.belvelor.zksrmystore.action.updateUser");
                            sendBroadcast(intent);
                            ToastUtils2.showShortToast(context, "修改成功");
                            finish();
                        }
                    }, true);
        }
    }

    @Override
    protected void initData() {
        headerImage.setImageURI(Uri.parse(MyApp.getCurrentUser().face_domain + MyApp.getCurrentUser().face_url));
        provinceCode = MyApp.getCurrentUser().province_code;
        cityCode = MyApp.getCurrentUser().city_code;
        areaCode = MyApp.getCurrentUser().area_code;
        faceDomain = MyApp.getCurrentUser().face_domain;
        faceUrl = MyApp.getCurrentUser().face_url;
        companyNameInput.setText(MyApp.getCurrentUser().name);
        nicknameInput.setText(MyApp.getCurrentUser().nickname);
        contactInput.setText(MyApp.getCurrentUser().contact_name);
        phoneInput.setText(MyApp.getCurrentUser().phone);
        emailInput.setText(MyApp.getCurrentUser().email);
        CityPicker cityPicker = new CityPicker(context);
        // Codes are passed to CityPicker as decimal strings to build the location label.
        locationText.setText(cityPicker.buildAddressText("" + provinceCode + "", "" + cityCode + "", "" + areaCode + ""));
        addressInput.setText(MyApp.getCurrentUser().contact_addr);
        tradeInput.setText(MyApp.getCurrentUser().industry_name);
        registerDateInput.setText(MyApp.getCurrentUser().add_date);

        //等级显示
        for (int i = 0; i < MyApp.getCurrentUser().credit_rating; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.mipmap.credit_star_ico);
            creditLayout.addView(imageView);
        }
    }

    @Override
    protected void initView() {
        // empType 0 gets the title icon that onClick maps to submit; empType 2 gets only a back
        // button.
        if (MyApp.getCurrentUser().empType == 0) {
            showTitleWithIcon(true, "商户管理", R.mipmap.icon_ok);
        } else if (MyApp.getCurrentUser().empType == 2) {
            showTitleWithBack(true, "商户管理");
        }
        headerImage = (SimpleDraweeView) findViewById(R.id.iv_header);
        companyNameInput = (EditText) findViewById(R.id.et_company_name);
        nicknameInput = (EditText) findViewById(R.id.et_nickname);
        contactInput = (EditText) findViewById(R.id.et_contact);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        emailInput = (EditText) findViewById(R.id.et_email);
        locationText = (TextView) findViewById(R.id.tv_location);
        addressInput = (EditText) findViewById(R.id.et_address);
        tradeInput = (EditText) findViewById(R.id.et_trade);
        registerDateInput = (EditText) findViewById(R.id.et_register_date);
        creditLayout = (LinearLayout) findViewById(R.id.ll_credit_layout);
        headerImage.setOnClickListener(this);
        locationText.setOnClickListener(this);

        // For empType 2 the screen is read-only: inputs, location and avatar taps are all
        // disabled.
        if (MyApp.getCurrentUser().empType == 2) {
            companyNameInput.setEnabled(false);
            nicknameInput.setEnabled(false);
            contactInput.setEnabled(false);
            phoneInput.setEnabled(false);
            emailInput.setEnabled(false);
            locationText.setEnabled(false);
            addressInput.setEnabled(false);
            tradeInput.setEnabled(false);
            registerDateInput.setEnabled(false);
            headerImage.setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // For request codes 310 and 320 the image comes from the returned data URI, or from
        // temp_image.jpg via StorageUtils.createImageFile when no URI is returned.
        if (requestCode == 310 || requestCode == 320) {
            Uri headerUri;
            if (data != null && data.getData() != null) {
                headerUri = data.getData();
            } else {
                headerUri = Uri.fromFile(StorageUtils.createImageFile(context, "temp_image.jpg"));
            }
            if (headerUri != null) {
                // The local path from getFilePathFromUri is uploaded to file/upload, which returns
                // the stored domain and url.
                DJ_API.instance().postImage(context, "file/upload", StorageUtils.getFilePathFromUri(context, headerUri),
                        BaseFileLoadBean.class, new VolleyFactory.BaseRequest<BaseFileLoadBean>() {
                            @Override
                            public void requestFailed(int resultCode, String msg) {

                            }

                            @Override
                            public void requestSucceed(int resultCode, BaseFileLoadBean faceUrlBean) {
                                // Updates both this screen's fields, which submit sends later, and
                                // the current user, which is saved and broadcast right away.
                                faceDomain = faceUrlBean.domain;
                                faceUrl = faceUrlBean.url;
                                headerImage.setImageURI(Uri.parse(faceUrlBean.domain + faceUrlBean.url));
                                MyApp.getCurrentUser().face_domain = faceUrlBean.domain;
                                MyApp.getCurrentUser().face_url = faceUrlBean.url;
                                SpHelper.getInstance(context).putObject("user", MyApp.getCurrentUser());
                                Intent intent = new Intent("com.belvelor.zksrmystore.action.updateUser");
                                sendBroadcast(intent);
                            }
                        }, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The right title icon triggers submit.
            case R.id.ib_title_right:
                submit();
                break;
            case R.id.iv_header:
                // The popup starts the pick that returns to onActivityResult.
                PhotoPickerPopup photoPickerPopup = new PhotoPickerPopup(this);
                photoPickerPopup.show2(v);
                break;
            case R.id.tv_location:
                // The wheels open on the first province, city and district; 确定 keeps the codes
                // they show.
                final CityPicker cityPicker = new CityPicker(context);
                new AlertDialog.Builder(context).setView(cityPicker).setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Codes are read from static fields on CityPicker and parsed to
                                // int, while the label comes from this picker instance.
                                provinceCode = Integer.parseInt(CityPicker.provinceCode);
                                cityCode = Integer.parseInt(CityPicker.cityCode);
                                areaCode = Integer.parseInt(CityPicker.countyCode);
                                locationText.setText(cityPicker.getCity_string());
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_mgr_company;
    }
}
