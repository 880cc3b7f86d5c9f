/*
 * Confirm callback for the delete dialog opened by DeleteClickListener: OK removes the captured
 * row from the adapter, then notifies the adapter's OnItemDeleteListener if one is set, and cancel
 * does nothing.
 */
package com.belvelor.zksrmystore.function.business.goodsWarehousing;

import com.belvelor.util.dialog.BaseDialogFragment;

class ConfirmDeleteListener implements BaseDialogFragment.DialogListener {
    final DeleteClickListener clickListener;

    ConfirmDeleteListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onOkClick() {
        // The row is removed before the callback runs, so the listener sees a list that no longer
        // has that row.
        this.clickListener.adapter.removeData(this.clickListener.position);
        if (this.clickListener.adapter.listener != null) {
            this.clickListener.adapter.listener.onItemDelete(this.clickListener.position);
        }
    }

    @Override
    public void onCancelClick() {
    }
}
