/*
 * A BaseDialogFragment subclass whose data and view hooks are empty and whose layout id is 0. Both
 * constructors pass their arguments on to the base class.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.content.Context;
import android.view.View;

import com.belvelor.util.dialog.BaseDialogFragment;

public class DownloadDialog extends BaseDialogFragment {

    protected DownloadDialog(Context context) {
        super(context);
    }

    protected DownloadDialog(Context context, boolean flag) {
        super(context, flag);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected int initViewId() {
        return 0;
    }
}
