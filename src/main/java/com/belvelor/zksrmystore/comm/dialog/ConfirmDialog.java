/*
 * Shows a yes/no confirmation with an optional title and optional custom button labels, reporting
 * the choice to a DialogListener held in the mListener field inherited from BaseDialogFragment.
 * Constructors only store the texts; initData applies them after initView has bound the views, and
 * then each button notifies the listener and dismisses.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.R;

@SuppressLint("ValidFragment")
public class ConfirmDialog extends BaseDialogFragment {

    private LinearLayout ll_title_layout;
    private TextView     tv_title;
    private TextView     tv_msg;
    private Button       btn_ok;
    private Button       btn_cancel;

    private String       title;
    private String       message;
    private String       okStr;
    private String       cancelStr;

    public ConfirmDialog(Context context, String message, String okStr, DialogListener l) {
        super(context);
        this.message = message;
        this.okStr = okStr;
        this.mListener = l;
    }

    /**
     * Only stores the flag in the inherited canceledOnTouchOutside field; nothing in this class
     * reads it.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public ConfirmDialog(Context context, String message, DialogListener l) {
        super(context);
        this.message = message;
        this.mListener = l;
    }

    public ConfirmDialog(Context context, String title, String message, String okStr, DialogListener l) {
        super(context);
        this.title = title;
        this.message = message;
        this.okStr = okStr;
        this.mListener = l;
    }

    public ConfirmDialog(Context context, String title, String message, String okStr, String cancelStr, DialogListener l) {
        super(context);
        this.title = title;
        this.message = message;
        this.okStr = okStr;
        this.cancelStr = cancelStr;
        this.mListener = l;
    }

    /**
     * The one constructor that forwards a cancelable flag to the base class; the others call
     * super(context) alone.
     */
    public ConfirmDialog(Context context, String title,String message, String okStr, DialogListener l, boolean cancelable) {
        super(context, cancelable);
        this.title = title;
        this.message = message;
        this.okStr = okStr;
        this.mListener = l;
    }

    @Override
    protected int initViewId() {
        return R.layout.dialog_confirm;
    }

    @Override
    protected void initData() {
        // The title row is made visible only for a non-empty title, so an empty or null title
        // leaves the row at the layout's own visibility.
        if (!StringUtils.isEmpty(title)) {
            tv_title.setText(title);
            ll_title_layout.setVisibility(View.VISIBLE);
        }
        tv_msg.setText(message);

        // Empty or null labels keep the button texts defined in the layout.
        if (!StringUtils.isEmpty(okStr)) {
            btn_ok.setText(okStr);
        }
        if (!StringUtils.isEmpty(cancelStr)) {
            btn_cancel.setText(cancelStr);
        }
        // The listener runs before dismiss() and is called without a null check.
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onOkClick();
                dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onCancelClick();
                dismiss();
            }
        });
    }

    @Override
    protected void initView(View v) {
        ll_title_layout = (LinearLayout) v.findViewById(R.id.ll_title_layout);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_msg = (TextView) v.findViewById(R.id.tv_msg);
        btn_ok = (Button) v.findViewById(R.id.btn_ok);
        btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
    }
}
