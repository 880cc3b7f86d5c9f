/*
 * Shows a one-button dialog with a fixed message saying the account was signed in on another
 * device. Pressing the button notifies the listener and then dismisses the dialog. initView binds
 * the views from the layout that initViewId returns, and initData then fills them.
 */
package com.belvelor.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.widget.IdRes;
import com.belvelor.widget.LayoutIds;

public class AbnormalLoginDialog extends BaseDialogFragment {
    private LinearLayout titleLayout;
    private TextView titleView, messageView;
    private Button okButton;
    private String title, buttonText;

    /**
     * A public no-argument constructor is what the fragment framework uses when it recreates the
     * dialog.
     */
    public AbnormalLoginDialog() {
    }

    /**
     * This runs after initView, because it reads views that are only bound there.
     */
    protected void initData() {
        // The title row is made visible only for a non-empty title; otherwise it keeps the
        // visibility the layout gives it.
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
            titleLayout.setVisibility(View.VISIBLE);
        }
        messageView.setText("您的账号已在其它设备上登录,请确认重新登陆！");
        // An empty button text leaves the label defined in the layout.
        if (!StringUtils.isEmpty(buttonText)) {
            okButton.setText(buttonText);
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener is called before dismiss, while the dialog is still attached.
                mListener.onOkClick();
                dismiss();
            }
        });
    }

    protected void initView(View view) {
        titleLayout = ((LinearLayout) view.findViewById(IdRes.ll_title_layout));
        titleView = ((TextView) view.findViewById(IdRes.tv_title));
        messageView = ((TextView) view.findViewById(IdRes.tv_msg));
        okButton = ((Button) view.findViewById(IdRes.btn_ok));
    }

    protected int initViewId() {
        return LayoutIds.abnormal_login_dialog;
    }

    public AbnormalLoginDialog(Context context, String message, DialogListener listener, boolean cancelable) {
        super(context, cancelable);
        this.mListener = listener;
    }
}
