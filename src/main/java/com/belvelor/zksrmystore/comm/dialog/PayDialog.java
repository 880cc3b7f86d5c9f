/*
 * Shows a payment breakdown for one NObj_SupplierAccountInfo and lets the user split the
 * outstanding not_knot_money into an actual payment (et_real_pay) and a supplier-borne amount
 * (et_supplier_pay). initView finds the views and attaches two TextWatchers. These keep each field
 * to at most two decimals, strip a stray leading zero and cap each field at what the other leaves
 * of not_knot_money, then refresh the remaining label. initData fills the labels from payInfo and
 * starts with the whole outstanding amount as the actual payment. On OK both field values are
 * copied into payInfo, which is handed to OperateInteface.done.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.util.BigDecimalUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseDialog;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_SupplierAccountInfo;

public class PayDialog extends BaseDialog {

    private TextView tv_total_money;

    private TextView tv_pay_detail;

    private EditText et_supplier_pay;

    private EditText et_real_pay;

    private TextView tv_remaining_pay;

    private Button btn_ok;

    private Button btn_cancel;

    /**
     * Shared by both watchers, which read not_knot_money, and written in place by the OK button,
     * so the callback receives this same object with the entered amounts.
     */
    private NObj_SupplierAccountInfo payInfo;

    private OperateInteface operateInteface;

    public PayDialog(Context context, NObj_SupplierAccountInfo payInfo, OperateInteface operateInteface) {
        super(context, false);
        this.payInfo = payInfo;
        this.operateInteface = operateInteface;
    }

    @Override
    protected void initData() {
        // Relies on the views found in initView; with a null payInfo, the labels and fields keep
        // whatever the layout gives them.
        if (payInfo != null) {
            tv_total_money.setText(StringUtils.buildCheckTotalNum(mContext, "共计:", "￥" + payInfo.real_money));
            // The supplier-borne and in-progress parts appear only when they parse to a positive
            // number; for example, supplier_paid_sum "0" is left out.
            tv_pay_detail.setText("已支付:￥" + payInfo.real_knot_money
                    + (StringUtils.parseDouble(payInfo.supplier_paid_sum) > 0 ? ("   供货商承担:￥" + payInfo.supplier_paid_sum) : "")
                    + (StringUtils.parseDouble(payInfo.setting_money) > 0 ? ("   支付中:￥" + payInfo.setting_money) : ""));
            // Starts with the full outstanding amount as the actual payment and 0 from the
            // supplier, so the remaining amount shown is 0.
            et_real_pay.setText(payInfo.not_knot_money);
            tv_remaining_pay.setText(StringUtils.buildCheckTotalNum(mContext, "剩余:", "￥" + 0));
            et_supplier_pay.setText("0");
        }
    }

    @Override
    protected void initView(View parentView) {
        tv_total_money = parentView.findViewById(R.id.tv_total_money);
        tv_pay_detail = parentView.findViewById(R.id.tv_pay_detail);
        et_supplier_pay = parentView.findViewById(R.id.et_supplier_pay);
        et_real_pay = parentView.findViewById(R.id.et_real_pay);
        tv_remaining_pay = parentView.findViewById(R.id.tv_remaining_pay);
        btn_ok = parentView.findViewById(R.id.btn_ok);
        btn_cancel = parentView.findViewById(R.id.btn_cancel);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateInteface != null) {
                    // Empty fields are sent as "0"; otherwise the trimmed text is stored
                    // unchanged.
                    payInfo.account_money = TextUtils.isEmpty(et_real_pay.getText().toString().trim()) ? "0" : et_real_pay.getText().toString().trim();
                    payInfo.supplier_paid = !TextUtils.isEmpty(et_supplier_pay.getText().toString().trim()) ? et_supplier_pay.getText().toString().trim() : "0";
                    operateInteface.done(payInfo);
                }
                // The dialog closes whether or not a callback was supplied.
                dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        et_supplier_pay.addTextChangedListener(new TextWatcher() {

            // Runs on every edit; each setText here re-enters this watcher with the corrected
            // text, so later passes see the already fixed value.
            @Override
            public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
                // 限制只能输入2位小数
                if (text.toString().contains(".")) {
                    // Counts the digits after the first "."; "12.345" gives 6-1-2 = 3, so it is
                    // cut to indexOf(".")+3 = 5 chars, "12.34", with the cursor at the end.
                    if (text.length() - 1 - text.toString().indexOf(".") > 2) {
                        text = text.toString().subSequence(0,
                                text.toString().indexOf(".") + 3);
                        et_supplier_pay.setText(text);
                        et_supplier_pay.setSelection(text.length());
                    }
                }
                // A field holding only "." becomes "0." with the cursor after the dot.
                if (text.toString().trim().substring(0).equals(".")) {
                    text = "0" + text;
                    et_supplier_pay.setText(text);
                    et_supplier_pay.setSelection(2);
                }

                // A leading zero may only be followed by "."; "05" is reset to "0", while "0.5" is
                // kept.
                if (text.toString().startsWith("0")
                        && text.toString().trim().length() > 1) {
                    if (!text.toString().substring(1, 2).equals(".")) {
                        et_supplier_pay.setText(text.subSequence(0, 1));
                        et_supplier_pay.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty fields count as 0; text that Double.parseDouble rejects throws and is
                    // caught below, so the remaining label keeps its old value.
                    double supplierPayed = Double.parseDouble(TextUtils.isEmpty(et_supplier_pay.getText().toString().trim()) ? "0" : et_supplier_pay.getText().toString().trim());
                    double realPayed = Double.parseDouble(!TextUtils.isEmpty(et_real_pay.getText().toString().trim()) ? et_real_pay.getText().toString().trim() : "0");
                    // diffRole is what BigDecimalUtils.subtract2 returns for not_knot_money and
                    // the actual payment; it is the upper bound for the supplier share.
                    double diffRole = BigDecimalUtils.subtract2(StringUtils.parseDouble(payInfo.not_knot_money), realPayed);
                    // Example: with not_knot_money "100", an actual payment of 70 and a typed
                    // supplier share of 50, diffRole is 30. The field is rewritten to "30.0" in
                    // Double.toString form, and the remaining amount becomes 30 minus 30.
                    if (supplierPayed > diffRole) {
                        et_supplier_pay.setText(Double.toString(diffRole));
                        et_supplier_pay.setSelection(et_supplier_pay.getText().length());
                        supplierPayed = diffRole;
                    }
                    tv_remaining_pay.setText(StringUtils.buildCheckTotalNum(mContext, "剩余:", "￥" + BigDecimalUtils.subtract2(diffRole, supplierPayed)));
                } catch (Exception e) {

                }

            }
        });

        et_real_pay.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
                // 限制只能输入2位小数
                if (text.toString().contains(".")) {
                    if (text.length() - 1 - text.toString().indexOf(".") > 2) {
                        text = text.toString().subSequence(0,
                                text.toString().indexOf(".") + 3);
                        et_real_pay.setText(text);
                        et_real_pay.setSelection(text.length());
                    }
                }
                if (text.toString().trim().substring(0).equals(".")) {
                    text = "0" + text;
                    et_real_pay.setText(text);
                    et_real_pay.setSelection(2);
                }
                if (text.toString().startsWith("0")
                        && text.toString().trim().length() > 1) {
                    if (!text.toString().substring(1, 2).equals(".")) {
                        et_real_pay.setText(text.subSequence(0, 1));
                        et_real_pay.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Mirrors the supplier watcher with the roles swapped: the actual payment is
                    // capped at not_knot_money minus the supplier share.
                    double realPayed = Double.parseDouble(TextUtils.isEmpty(et_real_pay.getText().toString().trim()) ? "0" : et_real_pay.getText().toString().trim());
                    double supplierPayed = Double.parseDouble(!TextUtils.isEmpty(et_supplier_pay.getText().toString().trim()) ? et_supplier_pay.getText().toString().trim() : "0");
                    double diffRole = BigDecimalUtils.subtract2(StringUtils.parseDouble(payInfo.not_knot_money), supplierPayed);
                    // When capping, setText re-enters this watcher with the capped value, and that
                    // pass takes the else branch to refresh the remaining label.
                    if (diffRole < realPayed) {
                        et_real_pay.setText(Double.toString(diffRole));
                        et_real_pay.setSelection(et_real_pay.getText().length());
                    } else {
                        tv_remaining_pay.setText(StringUtils.buildCheckTotalNum(mContext, "剩余:", "￥" + BigDecimalUtils.subtract2(diffRole, realPayed)));
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    protected int initViewId() {
        return R.layout.pay_dialog;
    }

    /**
     * Called on OK with the same payInfo, whose account_money and supplier_paid now hold the field
     * values.
     */
    public interface OperateInteface {
        void done(NObj_SupplierAccountInfo payInfo);
    }
}
