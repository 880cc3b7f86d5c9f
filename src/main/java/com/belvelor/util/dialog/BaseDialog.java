/*
 * Base for dialogs that use the shared dialog style. onCreate inflates the subclass layout from
 * initViewId(), sets it as the content, applies the cancel flag, and then calls initView with that
 * view and initData, in that order.
 */
package com.belvelor.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.belvelor.util.StyleRes;

public abstract class BaseDialog extends Dialog {
    private boolean canceledOnTouchOutside;

    protected Context mContext;

    protected abstract int initViewId();

    protected abstract void initView(View view);

    protected abstract void initData();

    public BaseDialog(Context context) {
        super(context, StyleRes.style_dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(initViewId(), null);
        setContentView(view);
        // The one flag controls both back-key cancel and outside-touch cancel. With the
        // one-argument constructor it stays false, so neither one dismisses the dialog.
        setCancelable(canceledOnTouchOutside);//点击外部区域关闭
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        initView(view);
        initData();
    }

    public BaseDialog(Context context, boolean canceledOnTouchOutside) {
        super(context, StyleRes.style_dialog);
        this.mContext = context;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }
}
