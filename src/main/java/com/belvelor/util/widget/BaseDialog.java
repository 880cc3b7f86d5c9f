/*
 * A namespace for a listener type that adds nothing to BaseDialogFragment's listener.
 */
package com.belvelor.util.widget;

import com.belvelor.util.dialog.BaseDialogFragment;

/**
 * 对话框回调（与 com.belvelor.util.dialog.BaseDialogFragment.DialogListener 相同）
 */
public class BaseDialog {

    public interface DialogListener extends BaseDialogFragment.DialogListener {
    }
}
