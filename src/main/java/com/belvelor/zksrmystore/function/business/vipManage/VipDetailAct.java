/*
 * Shows one member's details and lets staff call, text, edit or delete that member, or change the
 * member's stored-value card. The member passed in the launching Intent supplies only the id.
 * loadVipDetail posts that id, and the record that comes back becomes vipInfo, which fillViews
 * renders and every later action reads. A successful card change dismisses the popup and re-runs
 * initData, so the detail is fetched again. A delete, or an edit that returns data, ends with
 * setResult(1) and finish, which VipListAct treats as a signal to reload its first page.
 */
package com.belvelor.zksrmystore.function.business.vipManage;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_VipInfoApp;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.HashMap;
import java.util.Map;

public class VipDetailAct extends BaseFrgAct {

    /**
     * Bound in initView. fillViews writes most of them, while callText, smsText and
     * saleHistoryText only serve as click targets for onClick.
     */
    private TextView nameText, codeText, saleMoneyText, balanceText, callText, smsText, telText, birthdayText,
            sexText, addressText, qqText, wechatText, monthSaleText, saleHistoryText;
    private Button editButton, deleteButton;

    /**
     * Built anew by each showChargePopup. The success callback in updateCardMoney uses it to close
     * the popup and only then reloads the detail.
     */
    private PopupWindow chargePopup;

    /**
     * Stays null until the detail query succeeds. Before then call and SMS drop the click, and the
     * other handlers do nothing.
     */
    private NObj_VipInfoApp vipInfo = null;

    /**
     * 用于查询会员详情的方法
     */
    private void loadVipDetail(NObj_VipInfoApp vipInfoApp) {
        // Only the id is sent, and the reply replaces the partial record the list passed in. For
        // example, id 42 posts vip_id="42".
        Map<String, String> params = new HashMap<>();
        params.put("vip_id", vipInfoApp.id + "");
        // The trailing true is the same flag VipListAct passes as isNeedProgress. On failure
        // nothing is assigned, so vipInfo keeps its previous value, which is null on the first
        // load, and the views keep their layout text.
        DJ_API.instance().post(context,
                "business/vip/queryVipDetailById",
                params, NObj_VipInfoApp.class,
                new VolleyFactory.BaseRequest<NObj_VipInfoApp>() {
                    @Override
                    public void requestSucceed(int tag, NObj_VipInfoApp info) {
                        // Assigned before fillViews because fillViews reads every field from
                        // vipInfo.
                        vipInfo = info;
                        fillViews();
                    }

                    @Override
                    public void requestFailed(int tag, String result) {

                    }
                }, true);
    }

    /**
     * 用于储值的接口
     */
    private void updateCardMoney(final double normalMoney, final double specialMoney) {
        Map<String, String> params = new HashMap<>();
        // Needs vipInfo to be non-null. It is reached only from the popup, which opens only once
        // vipInfo is set. The popup fields start at the current card parts, so each value sent is
        // the edited amount of that part; a double such as 50 goes out as "50.0".
        params.put("vip_id", vipInfo.id + "");
        params.put("card_special_money", specialMoney + "");
        params.put("card_normal_money", normalMoney + "");
        DJ_API.instance().post(context,
                "business/vip/updateVipCardMoney", params,
                String.class,
                new VolleyFactory.BaseRequest<String>() {
                    @Override
                    public void requestSucceed(int tag, String info) {
                        ToastUtils2.showShortToast(context, "修改成功");
                        // The dismiss runs first, and its listener restores the window alpha.
                        // initData then re-reads the Intent extra and queries the detail again, so
                        // the balance line shows the new amounts.
                        if (chargePopup != null) {
                            chargePopup.dismiss();
                            initData();
                        }
                    }

                    @Override
                    public void requestFailed(int tag, String result) {
                        // The server message is shown and the popup stays open, so the user can
                        // correct the amounts and commit again.
                        ToastUtils2.showShortToast(context, result);
                    }
                }, true);
    }

    /**
     * 在前面进行数据填充
     */
    private void fillViews() {
        nameText.setText(vipInfo.vip_name);
        codeText.setText(vipInfo.vip_code);
        saleMoneyText.setText(StringUtils.formatCurrency(vipInfo.sale_money));
        // Industry 1 also shows the count-card balance between card money and score. For example,
        // card_num 3 adds the segment "次卡：3次". Other industries show only card money and score.
        if (MyApp.getCurrentUser().industry_id == 1) {
            balanceText.setText("储值卡: " + vipInfo.card_money + " | 次卡：" + vipInfo.card_num + "次 | 积分：" + vipInfo.vip_score);
        } else {
            balanceText.setText("储值卡: " + vipInfo.card_money + " | 积分：" + vipInfo.vip_score);
        }
        telText.setText(vipInfo.vip_phone);
        birthdayText.setText(vipInfo.vip_birthday);
        // Codes 0, 1 and 2 map to unknown, male and female. Any other value leaves sexText as it
        // was.
        if (vipInfo.vip_sex == 0) {
            sexText.setText("未知");
        }
        if (vipInfo.vip_sex == 1) {
            sexText.setText("男");
        }
        if (vipInfo.vip_sex == 2) {
            sexText.setText("女");
        }
        addressText.setText(vipInfo.vip_addr);
        qqText.setText(vipInfo.qq);
        wechatText.setText(vipInfo.weixin);
        // A count of zero or less reads as no records. For example, 5 reads "最近1个月消费记录：5 条记录".
        if (vipInfo.month_sale_num > 0) {
            monthSaleText.setText("最近1个月消费记录：" + vipInfo.month_sale_num + " 条记录");
        } else {
            monthSaleText.setText("最近1个月消费记录：暂无记录");
        }
    }

    /**
     * 显示储值变更的popUpWindow
     */
    private void showChargePopup(View view) {
        // Inflated with a null root, so the popup's size comes from the WRAP_CONTENT values given
        // to the PopupWindow constructor below.
        View menuView = LayoutInflater.from(context).inflate(R.layout.vip_charge_layout, null);

        final TextView balance = (TextView) menuView.findViewById(R.id.tv_balance);
        Button commitButton = (Button) menuView.findViewById(R.id.btn_commit);
        Button cancelButton = (Button) menuView.findViewById(R.id.btn_cancel);

        final EditText specialEdit = (EditText) menuView.findViewById(R.id.et_specially_balance);
        final EditText normalEdit = (EditText) menuView.findViewById(R.id.et_normal_balance);
        // Both fields start at the current card parts, and the balance line shows their sum. For
        // example, 30.0 and 20.5 show "余额:50.5".
        specialEdit.setText(vipInfo.card_special_money + "");
        normalEdit.setText(vipInfo.card_normal_money + "");
        balance.setText("余额:" + (vipInfo.card_special_money + vipInfo.card_normal_money));

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 用于储值变更,为空默认为0
                double s = 0;
                double n = 0;
                // Each field is checked for emptiness on its own. An empty field leaves its amount
                // at 0.
                if (!TextUtils.isEmpty(specialEdit.getText().toString())) {
                    s = StringUtils.parseDouble(specialEdit.getText().toString());
                }
                if (!TextUtils.isEmpty(normalEdit.getText().toString())) {
                    n = StringUtils.parseDouble(normalEdit.getText().toString());
                }
                // Argument order matches updateCardMoney(normal, special): n is the normal part
                // and s the special part. Clearing both fields sends 0 for each.
                updateCardMoney(n, s);
            }
        });

        // The final true makes the popup focusable, which the two EditTexts need in order to
        // receive keyboard input.
        chargePopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chargePopup.dismiss();
            }
        });

        chargePopup.setTouchable(true);
        // Lowering the activity window's alpha to 0.4 dims the screen behind the popup. onDismiss
        // sets it back to 1 whether the popup closed through cancel, a successful commit or an
        // outside tap.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        chargePopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                Log.i("jdoe", "onTouch : ");

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        chargePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
        // On older platform versions a PopupWindow handles outside touches and dismisses itself
        // only if it has a background, and this empty drawable supplies one.
        chargePopup.setBackgroundDrawable(new BitmapDrawable());

        // The popup is centred on the screen. The passed view only supplies the window token to
        // attach to.
        chargePopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void initData() {
        // 拿到点击传递过来的对象
        NObj_VipInfoApp vip = (NObj_VipInfoApp) getIntent().getSerializableExtra(NObj_VipInfoApp.class.getName());
        // Without the extra nothing loads, so vipInfo stays null and the actions stay inert. The
        // same extra is read again each time a card change re-runs initData.
        if (vip != null) {
            loadVipDetail(vip);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_vip_detail;
    }

    @Override
    protected void initView() {
        // The right-hand title text "储值" becomes rightTextView, and its click opens the charge
        // popup through onClick.
        showTitleWithText(true, "会员详情", "储值");

        nameText = (TextView) findViewById(R.id.tv_name);
        codeText = (TextView) findViewById(R.id.tv_code);
        saleMoneyText = (TextView) findViewById(R.id.tv_srl);
        balanceText = (TextView) findViewById(R.id.tv_total);
        callText = (TextView) findViewById(R.id.tv_call);
        smsText = (TextView) findViewById(R.id.tv_sms);
        telText = (TextView) findViewById(R.id.tv_tel);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        sexText = (TextView) findViewById(R.id.tv_sex);
        addressText = (TextView) findViewById(R.id.tv_address);
        qqText = (TextView) findViewById(R.id.tv_qq);
        wechatText = (TextView) findViewById(R.id.tv_wechat);
        monthSaleText = (TextView) findViewById(R.id.tv_month_sale);
        saleHistoryText = (TextView) findViewById(R.id.tv_sale_history);
        editButton = (Button) findViewById(R.id.btn_edit);
        deleteButton = (Button) findViewById(R.id.btn_del);

        // Every click target shares onClick below, which dispatches by view id.
        rightTextView.setOnClickListener(this);
        callText.setOnClickListener(this);
        smsText.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        saleHistoryText.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that carries data counts. resultCode itself is never checked.
        if (data == null) {
            return;
        }
        // 263 is the edit request. After an edit this screen passes 1 up to VipListAct, which
        // reloads its first page on that code, and closes instead of refreshing itself.
        if (requestCode == 263) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        // While vipInfo is null, reading vip_phone throws and the catch drops the click. A device
        // with no dialer or SMS app also lands in the catch, because startActivity then throws
        // ActivityNotFoundException.
        try {
            if (id == R.id.tv_call) {
                startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + vipInfo.vip_phone)));
                return;
            } else if (id == R.id.tv_sms) {
                startActivity(new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("smsto:" + vipInfo.vip_phone)));
                return;
            }
        } catch (Exception e) {
            return;
        }
        // The try above covers only call and SMS, so from here on each branch checks vipInfo
        // itself.
        if (id == R.id.tv_sale_history) {
            // 消费历史
            if (vipInfo != null) {
                Intent intent = new Intent(context, VipConsumeAct.class);
                intent.putExtra(NObj_VipInfoApp.class.getName(), vipInfo);
                startActivity(intent);
            }
        } else if (id == R.id.btn_edit) {
            // 编辑会员
            if (vipInfo == null) {
                return;
            }
            Intent intent = new Intent(context, VipAddAct.class);
            intent.putExtra(NObj_VipInfoApp.class.getName(), vipInfo);
            // The outcome returns through onActivityResult with request code 263.
            startActivityForResult(intent, 263);
        } else if (id == R.id.btn_del) {
            // 删除会员
            new ConfirmDialog(context, "您确认要将此会员删除吗？",
                    new BaseDialogFragment.DialogListener() {

                        @Override
                        public void onOkClick() {
                            // The confirm dialog opens even before the detail has loaded, so the
                            // null check happens only when OK is pressed.
                            if (vipInfo == null) {
                                return;
                            }
                            Map<String, String> params = new HashMap<>();
                            params.put("vip_id", vipInfo.id + "");
                            DJ_API.instance().post(context, "business/vip/deleteBVipByid", params, String.class,
                                    new VolleyFactory.BaseRequest<String>() {
                                        @Override
                                        public void requestSucceed(int tag, String msg) {
                                            ToastUtils2.showShortToast(context, "删除成功");
                                            // Result 1 makes VipListAct reload page 1, so the
                                            // deleted member drops out of the list.
                                            setResult(1);
                                            finish();
                                        }

                                        @Override
                                        public void requestFailed(int tag, String msg) {

                                        }
                                    }, true);
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).show();
        } else if (id == R.id.tv_title_right) {
            //储值
            if (vipInfo != null) {
                // v is the title's right text view and is used only to anchor the popup's window.
                showChargePopup(v);
            }
        }
    }
}
