/*
 * Asks the user to confirm a stock purchase and lets OK go ahead only after the amount checkbox is
 * ticked. mListener is not declared here, so it comes from BaseDialogFragment. The constructors
 * differ only in which texts they set; any text left empty keeps the layout's default. One
 * constructor also passes a cancelable flag to the base class. initData fills the texts and wires
 * both buttons, using the views that initView looked up.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.R;

@SuppressLint("ValidFragment")
public class StockConfirmDialog extends BaseDialogFragment {
    private LinearLayout ll_title_layout;
    private TextView tv_title;
    private TextView tv_msg;
    private Button btn_ok;
    private Button btn_cancel;
    private CheckBox cb_make_sure_money;

    private String title;
    private String message;
    private String okStr;
    private String cancelStr;

    /**
     * This is the only constructor that sets a custom cancel label.
     */
    public StockConfirmDialog(Context context, String title, String message, String okStr, String cancelStr, DialogListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.okStr = okStr;
        this.cancelStr = cancelStr;
        this.mListener = listener;
    }

    /**
     * @param okStr ok 按钮的内容
     */
    public StockConfirmDialog(Context context, String title, String message, String okStr, DialogListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.okStr = okStr;
        this.mListener = listener;
    }

    /**
     * The cancelable flag goes to the base class, which decides how it is used; the texts are set
     * as in the other constructors.
     */
    public StockConfirmDialog(Context context, String title, String message, String okStr, DialogListener listener, boolean cancelable) {
        super(context, cancelable);
        this.title = title;
        this.message = message;
        this.okStr = okStr;
        this.mListener = listener;
    }

    public StockConfirmDialog(Context context, String message, String okStr, DialogListener listener) {
        super(context);

        this.message = message;
        this.okStr = okStr;
        this.mListener = listener;
    }

    public StockConfirmDialog(Context context, String message, DialogListener listener) {
        super(context);

        this.message = message;
        this.mListener = listener;
    }

    @Override
    protected int initViewId() {
        return R.layout.dialog_stock_confirm;
    }

    @Override
    protected void initData() {
        // The title row is shown only when a title was given, so the message-only constructors
        // leave it as the layout defines it.
        if (!StringUtils.isEmpty(title)) {
            tv_title.setText(title);
            ll_title_layout.setVisibility(View.VISIBLE);
        }

        tv_msg.setText(message);

        // Empty button labels keep the layout's text.
        if (!StringUtils.isEmpty(okStr))
            btn_ok.setText(okStr);

        if (!StringUtils.isEmpty(cancelStr))
            btn_cancel.setText(cancelStr);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK continues only when the checkbox is ticked. Otherwise a toast asks the user
                // to check the purchase amount, and the dialog stays open with no callback.
                if (cb_make_sure_money.isChecked()) {
                    mListener.onOkClick();
                    StockConfirmDialog.this.dismiss();
                } else {
                    ToastUtils2.showShortToast(mContext, "请核对进货金额！");
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel always calls the listener and closes, whether or not the checkbox is
                // ticked.
                mListener.onCancelClick();
                StockConfirmDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void initView(View view) {
        // These lookups must run before initData, which uses every one of these views.
        ll_title_layout = view.findViewById(R.id.ll_title_layout);
        tv_title = view.findViewById(R.id.tv_title);
        tv_msg = view.findViewById(R.id.tv_msg);
        cb_make_sure_money = view.findViewById(R.id.cb_make_sure_money);
        btn_ok = view.findViewById(R.id.btn_ok);
        btn_cancel = view.findViewById(R.id.btn_cancel);
    }
}
