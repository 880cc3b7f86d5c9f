/*
 * Handles a row's delete button by showing a ConfirmDialog in the adapter's context. The adapter
 * and row position captured at bind time are read later by DeleteConfirmListener.
 */
package com.belvelor.zksrmystore.function.business.check.adapter;

import android.view.View;

import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;

/**
 * 删除按钮的点击监听，弹出确认框
 */
class DeleteClickListener implements View.OnClickListener
{
    final CheckListAdapter owner;
    final int position;

    DeleteClickListener(CheckListAdapter adapter, int position)
    {
        this.owner = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        new ConfirmDialog(owner.mContext, "确定删除该商品吗？", new DeleteConfirmListener(this))
                .show();
    }
}
