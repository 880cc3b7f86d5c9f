/*
 * Shows a dialog with a message, an optional title and a text field that can be pre-filled. OK
 * hands the trimmed text to the listener, and cancel tells the listener; both then close the
 * dialog. buildSmsDefault and setMaxLength store values that initView and initData apply, so they
 * take effect only if called before those run. setMaxLength also applies its limits at once if the
 * field already exists.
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

public class SmsDialog extends BaseDialogFragment {
    private LinearLayout ll_title_layout;
    private TextView tv_title;
    private TextView tv_msg;
    private EditText et_sms;
    private Button btn_ok;
    private Button btn_cancel;

    protected OnOkClickListener mListener;

    private String title;
    private String message;
    private String okStr;
    private String smsDefault;
    private int maxLine, maxEms;

    /**
     * @param okStr ok 按钮的内容
     */
    public SmsDialog(Context context, String title, String message, String okStr, OnOkClickListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.okStr = okStr;
        this.mListener = listener;
    }

    public SmsDialog(Context context, String message, String okStr, OnOkClickListener listener) {
        super(context);
        this.message = message;
        this.okStr = okStr;
        this.mListener = listener;
    }

    /**
     * Returns this so it can be chained after a constructor. The value is read only in initData,
     * so setting it later has no effect on a dialog already built.
     */
    public SmsDialog buildSmsDefault(String smsDefault) {
        this.smsDefault = smsDefault;
        return this;
    }

    public SmsDialog(Context context, String message, OnOkClickListener listener) {
        super(context);

        this.message = message;
        this.mListener = listener;
    }

    @Override
    protected int initViewId() {
        return R.layout.dialog_sms;
    }

    @Override
    protected void initData() {
        // The title row is made visible only when a title was given. The constructors without a
        // title leave it as the layout defines it.
        if (!StringUtils.isEmpty(title)) {
            tv_title.setText(title);
            ll_title_layout.setVisibility(View.VISIBLE);
        }

        // Moving the selection to the text length puts the cursor after any pre-filled text, ready
        // for further typing.
        et_sms.setText(smsDefault);
        et_sms.setSelection(et_sms.getText().length());

        tv_msg.setText(message);

        // With no OK label, the button keeps the text from the layout.
        if (!StringUtils.isEmpty(okStr))
            btn_ok.setText(okStr);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is ignored, and the dialog stays open.
                if (StringUtils.isEmpty(et_sms.getText().toString().trim())) {
                    return;
                }
                // The listener gets the text with outer spaces removed, so "  1234 " arrives as
                // "1234".
                mListener.onOkClick(et_sms.getText().toString().trim());
                SmsDialog.this.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check is made on the listener here or on OK, so every constructor needs
                // a non-null listener.
                mListener.onCancelClick();
                SmsDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void initView(View view) {
        ll_title_layout = view.findViewById(R.id.ll_title_layout);
        tv_title = view.findViewById(R.id.tv_title);
        tv_msg = view.findViewById(R.id.tv_msg);
        et_sms = view.findViewById(R.id.et_sms);
        btn_ok = view.findViewById(R.id.btn_ok);
        btn_cancel = view.findViewById(R.id.btn_cancel);

        // This applies limits that setMaxLength stored before the field existed.
        if(maxLine > 0)
            et_sms.setMaxLines(maxLine);

        if(maxEms > 0)
            et_sms.setMaxEms(maxEms);
    }

    /**
     * The values are always kept for initView. If the field already exists they are applied at
     * once. A value of zero or less leaves the matching limit as it is.
     */
    public void setMaxLength(int maxLine, int maxEms) {
        this.maxLine = maxLine;
        this.maxEms = maxEms;

        if(et_sms != null) {
            if(maxLine > 0)
                et_sms.setMaxLines(maxLine);

            if(maxEms > 0)
                et_sms.setMaxEms(maxEms);
        }
    }

    /**
     * 回调接口
     */
    public interface OnOkClickListener {
        void onOkClick(String content);
        void onCancelClick();
    }
}
