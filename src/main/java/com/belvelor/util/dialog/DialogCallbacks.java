package com.belvelor.util.dialog;

/**
 * 对话框回调
 */
public class DialogCallbacks {

    /**
     * The same callbacks as BaseDialogFragment.DialogListener, so it can be handed to the dialogs.
     */
    public interface DialogListener extends BaseDialogFragment.DialogListener {
    }
}
