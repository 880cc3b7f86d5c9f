/*
 * Shows a list of text labels and returns the stock bean that matches the tapped row. The labels
 * and beans are parallel lists: row i shows strList.get(i) and returns dataList.get(i). So
 * dataList needs at least as many entries as strList. The listener is called on every tap with no
 * null check, then the dialog closes.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.CheckStockBean;
import com.belvelor.zksrmystore.comm.dialog.adapter.StrListAdapter;

import java.util.ArrayList;

public class StockCheckDialog extends BaseDialogFragment {

    private ListView lv_list;

    /**
     * These empty defaults are replaced by the constructor's lists, which are kept as given and
     * not copied.
     */
    ArrayList<CheckStockBean> dataList = new ArrayList<>();
    ArrayList<String> strList = new ArrayList<>();

    private StrListAdapter strListAdapter;

    private OnOkClickListener mListener;

    public StockCheckDialog(Context context, ArrayList<CheckStockBean> dataList, ArrayList<String> strList, OnOkClickListener listener) {
        super(context);
        this.dataList = dataList;
        this.strList = strList;
        this.mListener = listener;
    }

    @Override
    protected int initViewId() {
        return R.layout.dialog_list;
    }

    @Override
    protected void initData() {
        strListAdapter = new StrListAdapter(mContext);
        lv_list.setAdapter(strListAdapter);
        strListAdapter.setData(strList);

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bean is looked up by row position in the parallel list; a shorter dataList
                // would fail here.
                mListener.onItemClick(dataList.get(position));
                StockCheckDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void initView(View view) {
        lv_list = (ListView) view.findViewById(R.id.lv_list);
    }

    /**
     * 回调接口
     */
    public interface OnOkClickListener {
        void onItemClick(CheckStockBean data);
    }
}
