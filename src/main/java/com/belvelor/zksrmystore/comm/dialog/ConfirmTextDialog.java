/*
 * Shows a message with one text box and returns the trimmed entry to OnOkClickListener when OK is
 * pressed, or calls onCancelClick on cancel. Constructors only store the texts; initData applies
 * the optional title and OK label, and both buttons dismiss only after notifying the listener.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.R;

public class ConfirmTextDialog extends BaseDialogFragment {

    protected OnOkClickListener mListener;

    private LinearLayout        ll_title_layout;
    private TextView            tv_title;
    private TextView            tv_msg;
    /**
     * The only input; its trimmed text is what onOkClick receives.
     */
    private EditText            et_sms;
    private Button              btn_ok;
    private Button              btn_cancel;

    private String              title;
    private String              message;
    private String              okStr;

    public ConfirmTextDialog(Context context, String message, String okStr, OnOkClickListener l) {
        super(context);
        this.message = message;
        this.okStr = okStr;
        this.mListener = l;
    }

    public ConfirmTextDialog(Context context, String message, OnOkClickListener l) {
        super(context);
        this.message = message;
        this.mListener = l;
    }

    public ConfirmTextDialog(Context context, String title, String message, String okStr,
                             OnOkClickListener l) {
        super(context);
        this.title = title;
        this.message = message;
        this.okStr = okStr;
        this.mListener = l;
    }

    @Override
    protected int initViewId() {
        return R.layout.dialog_confirm_text;
    }

    @Override
    protected void initData() {
        // The title row appears only for a non-empty title, and the OK label changes only when
        // okStr is non-empty; otherwise the layout's defaults stay.
        if (!StringUtils.isEmpty(title)) {
            tv_title.setText(title);
            ll_title_layout.setVisibility(View.VISIBLE);
        }
        tv_msg.setText(message);

        if (!StringUtils.isEmpty(okStr)) {
            btn_ok.setText(okStr);
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty or blank entry makes OK do nothing, with no message, and the dialog
                // stays open.
                if(StringUtils.isEmpty(et_sms.getText().toString().trim()))
                    return;
                mListener.onOkClick(et_sms.getText().toString().trim());
                dismiss();
            }
        });

        // Unlike OK, cancel never checks the text box and always dismisses.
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
        et_sms = (EditText) v.findViewById(R.id.et_sms);
        btn_ok = (Button) v.findViewById(R.id.btn_ok);
        btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
    }

    public interface OnOkClickListener {
        public void onOkClick(String smsCode);

        public void onCancelClick();
    }

}
