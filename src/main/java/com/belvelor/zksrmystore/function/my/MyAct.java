/*
 * Shows the signed-in user's profile page and opens other screens from its rows. Header image,
 * name and number come from MyApp.getCurrentUser(). initView finds the views and routes every
 * row's click to onClick; initData, which uses those views, fills them in and registers a receiver
 * that reruns it on the user-update broadcast. onResume fetches the unread message count each time
 * the page returns and swaps the message icon. Settings and messages are started with request code
 * 256, and onActivityResult ends the process if the current user's id is no longer positive
 * afterwards.
 */
package com.belvelor.zksrmystore.function.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.function.business.creditManage.CreditManageAct;
import com.belvelor.zksrmystore.function.business.depositManage.KeepGoodsAct;
import com.belvelor.zksrmystore.function.my.employeeManage.EmployeeManageAct;
import com.belvelor.zksrmystore.function.my.errorProductManage.ErrorProductManageAct;
import com.belvelor.zksrmystore.function.my.myAccount.AccountAct;
import com.belvelor.zksrmystore.function.my.newsCenter.MyNewsAct;
import com.belvelor.zksrmystore.function.my.priceTagManage.PriceTagAct;
import com.belvelor.zksrmystore.function.my.productTransfer.ProductTransferAct;
import com.belvelor.zksrmystore.function.my.setting.SettingAct;
import com.belvelor.zksrmystore.function.my.storeManage.StoreManageAct;
import com.belvelor.zksrmystore.function.my.supplierManage.SupplierManageAct;
import com.belvelor.zksrmystore.function.my.vipValueCard.MyPrePaidAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的
 *
 */
public class MyAct extends BaseFrgAct{
    /**
     * Kept as fields because initData hides them for employee type 2; the other rows exist only as
     * locals in initView.
     */
    private LinearLayout accountLayout;
    private LinearLayout prePaidLayout;
    private LinearLayout supplierLayout;
    private SimpleDraweeView headerImage;
    private TextView companyName;
    private TextView companyNo;
    /**
     * Switched between the read and unread images by loadUnreadCount.
     */
    private ImageView messageIcon;

    @Override
    protected void initData() {
        // The URI is face_domain followed directly by face_url with no separator added, so any
        // slash between them must come from one of the two values.
        headerImage.setImageURI(Uri.parse(MyApp.getCurrentUser().face_domain + MyApp.getCurrentUser().face_url));
        companyName.setText(MyApp.getCurrentUser().name);
        companyNo.setText("(" + MyApp.getCurrentUser().uid + ")");

        // The null check keeps the receiver from being registered again when initData reruns from
        // the receiver itself, so a single registration lives until onDestroy.
        if (userUpdateReceiver == null) {
            userUpdateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals("com.belvelor.zksrmystore.action.updateUser")) {
                        // Rerunning initData reloads the header from the current user and applies
                        // the type-2 hiding again.
                        initData();
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.belvelor.zksrmystore.action.updateUser");
            registerReceiver(userUpdateReceiver, intentFilter);
        }

        //员工类型为2时隐藏账户、供应商和储值入口
        if (MyApp.getCurrentUser().empType == 2) {
            if (accountLayout != null) {
                accountLayout.setVisibility(View.GONE);
            }
            supplierLayout.setVisibility(View.GONE);
            prePaidLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        setTitleBarVisible(false);

        LinearLayout merchantLayout = (LinearLayout) findViewById(R.id.ll_merchant);
        accountLayout = (LinearLayout) findViewById(R.id.ll_account);
        headerImage = (SimpleDraweeView) findViewById(R.id.iv_header);
        companyName = (TextView) findViewById(R.id.tv_company);
        companyNo = (TextView) findViewById(R.id.tv_company_no);
        TextView returnMain = (TextView) findViewById(R.id.tv_returnMain);
        messageIcon = (ImageView) findViewById(R.id.tv_message);
        prePaidLayout = (LinearLayout) findViewById(R.id.ll_pre_paid);
        supplierLayout = (LinearLayout) findViewById(R.id.ll_supplier_layout);
        LinearLayout storeLayout = (LinearLayout) findViewById(R.id.ll_shop_layout);
        LinearLayout employeeLayout = (LinearLayout) findViewById(R.id.ll_employee_layout);
        LinearLayout problemLayout = (LinearLayout) findViewById(R.id.ll_problem_layout);
        LinearLayout tagLayout = (LinearLayout) findViewById(R.id.ll_price_tag_layout);
        LinearLayout settingLayout = (LinearLayout) findViewById(R.id.ll_setting_layout);
        LinearLayout onCreditLayout = (LinearLayout) findViewById(R.id.ll_on_credit);
        LinearLayout checkSaveLayout = (LinearLayout) findViewById(R.id.ll_check_save);
        LinearLayout transferLayout = (LinearLayout) findViewById(R.id.ll_product_transfer);
        LinearLayout downloadLayout = (LinearLayout) findViewById(R.id.ll_employee_download);

        // Every listener is this activity; onClick tells the rows apart by view id.
        messageIcon.setOnClickListener(this);
        merchantLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        returnMain.setOnClickListener(this);
        storeLayout.setOnClickListener(this);
        employeeLayout.setOnClickListener(this);
        supplierLayout.setOnClickListener(this);
        problemLayout.setOnClickListener(this);
        tagLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        prePaidLayout.setOnClickListener(this);
        onCreditLayout.setOnClickListener(this);
        checkSaveLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        transferLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_my;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 256 is used for both the settings and the message screens. On return from
        // either, a current user id of zero or less finishes this page and then ends the process
        // with System.exit(0).
        if (requestCode == 256) {
            if (MyApp.getCurrentUser().id <= 0) {
                finish();
                System.exit(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch opens one screen. Only settings and the two message entries use
        // startActivityForResult, so onActivityResult checks the user after them.
        if (id == R.id.ll_merchant) {
            Intent merchantIntent = new Intent(context, MerchantEditAct.class);
            startActivity(merchantIntent);
        } else if (id == R.id.ll_account) {
            Intent accountIntent = new Intent(context, AccountAct.class);
            startActivity(accountIntent);
        } else if (id == R.id.ll_shop_layout) {
            Intent storeIntent = new Intent(context, StoreManageAct.class);
            startActivity(storeIntent);
        } else if (id == R.id.ll_employee_layout) {
            Intent storeIntent = new Intent(context, EmployeeManageAct.class);
            startActivity(storeIntent);
        } else if (id == R.id.ll_supplier_layout) {
            Intent supplierIntent = new Intent(context, SupplierManageAct.class);
            startActivity(supplierIntent);
        } else if (id == R.id.ll_pre_paid) {
            Intent myPrepaidIntent = new Intent(context, MyPrePaidAct.class);
            startActivity(myPrepaidIntent);
        } else if (id == R.id.ll_problem_layout) {
            Intent errorProductIntent = new Intent(context, ErrorProductManageAct.class);
            startActivity(errorProductIntent);
        } else if (id == R.id.ll_price_tag_layout) {
            Intent tagIntent = new Intent(context, PriceTagAct.class);
            startActivity(tagIntent);
        } else if (id == R.id.ll_setting_layout) {
            Intent settingIntent = new Intent(context, SettingAct.class);
            startActivityForResult(settingIntent, 256);
        } else if (id == R.id.ib_title_right) {
            Intent messageIntent = new Intent(context, MyNewsAct.class);
            startActivityForResult(messageIntent, 256);
        } else if (id == R.id.ll_product_transfer) {
            Intent productTransferIntent = new Intent(context, ProductTransferAct.class);
            startActivity(productTransferIntent);

        } else if (id == R.id.ll_employee_download) {
            Intent employeeDownloadIntent = new Intent(context, EmployeeDownloadAct.class);
            startActivity(employeeDownloadIntent);

        } else if (id == R.id.ll_on_credit) {//挂账管理
            Intent intent = new Intent(context, CreditManageAct.class);
            startActivity(intent);

        } else if (id == R.id.ll_check_save) {//寄存管理
            Intent intent = new Intent(context, KeepGoodsAct.class);
            startActivity(intent);

        } else if (id == R.id.tv_message) {//消息
            Intent messageIntent = new Intent(context, MyNewsAct.class);
            startActivityForResult(messageIntent, 256);

        }else if (id == R.id.tv_returnMain) {//返回首页
            finish();

        }
    }


    /**
     * Created in initData on its first run and unregistered in onDestroy.
     */
    private BroadcastReceiver userUpdateReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(userUpdateReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the message screen refreshes the icon.
        loadUnreadCount();
    }

    /**
     * 获取消息数量
     */
    private void loadUnreadCount() {
        Map<String, Object> params = new HashMap<>();
        // The same userType of 2 is sent on every call, and the answer is read as an Integer
        // count.
        params.put("userType", 2);
        DJ_API.instance().post(context, "news/queryUnreadNewsCount", params, Integer.class, new VolleyFactory.BaseRequest<Integer>() {
            @Override
            public void requestSucceed(int code, Integer unReadCount) {
                // A null or zero count shows the plain icon. For example, a count of 3 shows the
                // unread image, and a later 0 restores the normal one.
                if (unReadCount != null && unReadCount > 0) {
                    messageIcon.setImageResource(R.mipmap.act_message_unread);
                } else {
                    messageIcon.setImageResource(R.mipmap.act_message);
                }
            }

            @Override
            public void requestFailed(int code, String errorMessage) {
            }
        }, false);
    }
}
