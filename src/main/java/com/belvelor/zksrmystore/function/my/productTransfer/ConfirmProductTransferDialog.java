/*
 * Confirmation dialog for a product transfer that shows a caller-supplied message and collects an
 * optional remark. OK hands the trimmed remark to the listener, and Cancel calls the listener's
 * cancel hook. Either way the dialog then dismisses itself, so the listener runs before the dialog
 * closes.
 */
package com.belvelor.zksrmystore.function.my.productTransfer;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.R;

/**
 * <p>Title：确认商品调货 <br>
 */
public class ConfirmProductTransferDialog extends BaseDialogFragment {
    private String message = "";

    private TextView tvMsg;
    private EditText etRemark;
    private Button    btnOk;
    private Button    btnCancel;

    protected OnConfirmListener listener;

    /**
     * The listener must be non-null, since both buttons call it without a check.
     */
    public ConfirmProductTransferDialog(Context context, String msg, OnConfirmListener okListener) {
        super(context);
        message = msg;
        this.listener = okListener;
    }

    /**
     * Uses the views bound in initView, so it has to run after initView; otherwise tvMsg and the
     * buttons would still be null.
     */
    @Override
    protected void initData() {
        tvMsg.setText(message);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the trim, a remark of only spaces reaches the listener as an empty
                // string.
                listener.onOkClick(etRemark.getText().toString().trim());
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick();
                dismiss();
            }
        });
    }

    @Override
    protected void initView(View v) {
        tvMsg = (TextView) v.findViewById(R.id.tv_msg);
        etRemark = (EditText) v.findViewById(R.id.et_remark);
        btnOk = (Button) v.findViewById(R.id.btn_ok);
        btnCancel = (Button) v.findViewById(R.id.btn_cancel);
    }

    @Override
    protected int initViewId() {
        return R.layout.dialog_confirm_product_transfer;
    }

    public interface OnConfirmListener {
        void onOkClick(String remark);

        void onCancelClick();
    }
}
