/*
 * On confirm, removes the captured position from the owning CheckListAdapter and then calls its
 * callback's onDeleted, so the listener runs after the removal; cancel does nothing.
 */
package com.belvelor.zksrmystore.function.business.check.adapter;

import com.belvelor.util.dialog.BaseDialogFragment;

/**
 * 确认删除后移除该条数据并通知回调
 */
class DeleteConfirmListener implements BaseDialogFragment.DialogListener
{
    final DeleteClickListener clickListener;

    DeleteConfirmListener(DeleteClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void onOkClick()
    {
        clickListener.owner.removeData(clickListener.position);
        clickListener.owner.callback.onDeleted();
    }

    @Override
    public void onCancelClick()
    {
    }
}
