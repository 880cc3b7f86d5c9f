/*
 * Dialog that lists BankBean entries and reports the tapped position to a caller-supplied
 * listener, then closes itself. The list and listener come in through the constructor, initView
 * finds lv_list, and initData attaches and fills the adapter, so initData depends on initView
 * having run first.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.BankBean;
import com.belvelor.zksrmystore.comm.dialog.adapter.BankListAdapter;

import java.util.ArrayList;

public class BankListDialog extends BaseDialogFragment {

    private ListView lv_list;
    private ArrayList<BankBean> bankBeanList;


    private BankListAdapter bankListAdapter;
    private OnOkClickListener mListener;

    public interface OnOkClickListener {
        void onItemClick(int postion);
    }

    public BankListDialog(Context context,ArrayList<BankBean> bankBeanList,OnOkClickListener listener) {
        super(context);
        this.bankBeanList = bankBeanList;
        mListener = listener;
    }

    @Override
    protected int initViewId() {
        return R.layout.dialog_list;
    }

    @Override
    protected void initData() {
        bankListAdapter = new BankListAdapter(mContext);
        lv_list.setAdapter(bankListAdapter);
        // The adapter is attached to the list before it receives the constructor's bank list.
        bankListAdapter.setData(bankBeanList);

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss, so it still sees the dialog showing; a null
                // listener would make the tap throw.
                mListener.onItemClick(position);
                BankListDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void initView(View v) {
        lv_list = (ListView) v.findViewById(R.id.lv_list);
    }
}
