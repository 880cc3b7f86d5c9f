/*
 * A list dialog fragment that shows either plain strings or a caller's adapter, with an optional
 * title, and reports the tapped row. initData uses the views found in initView, so initView must
 * run first. A row tap passes its position to OnOkClickListener and closes the dialog. onDismiss
 * then calls the OnDissmissListener, if one is set.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.dialog.adapter.StrListAdapter;

import java.util.ArrayList;

public class ListDialog extends BaseDialogFragment {
    private ListView lv_list;
    private TextView mTitleTv;
    private String mTitleStr;

    private ArrayList<String> strList;
    private StrListAdapter strListAdapter;
    private OnOkClickListener mListener;
    private OnDissmissListener mOnDissmissListener;
    private BaseListAdapter mAdapter;

    /**
     * In strings mode the list is shown through StrListAdapter, and this constructor sets no
     * title.
     */
    public ListDialog(Context context, ArrayList<String> strList, OnOkClickListener listener) {
        super(context);
        this.strList = strList;
        this.mListener = listener;
    }


    /**
     * In adapter mode the given adapter is used as is, so the click position indexes that
     * adapter's rows.
     */
    public ListDialog(Context context, String titleStr, BaseListAdapter mAdapter, OnOkClickListener listener) {
        super(context);
        this.mListener = listener;
        this.mTitleStr = titleStr;
        this.mAdapter = mAdapter;

    }

    @Override
    protected int initViewId() {
        return R.layout.dialog_list;
    }

    @Override
    protected void initData() {
        // The string adapter is always built, but it is only attached when mAdapter is null.
        strListAdapter = new StrListAdapter(mContext);
        if (mAdapter != null) {
            lv_list.setAdapter(mAdapter);
        } else {
            lv_list.setAdapter(strListAdapter);
            strListAdapter.setData(strList);
        }

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is optional, and the dialog closes on every tap either way.
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
                dismiss();

            }
        });
        if (!StringUtils.isEmpty(mTitleStr)) {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(mTitleStr);
        } else {
            mTitleTv.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initView(View contentView) {
        lv_list = contentView.findViewById(R.id.lv_list);
        mTitleTv = contentView.findViewById(R.id.tv_title);
    }

    public interface OnOkClickListener {

        public void onItemClick(int index);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDissmissListener != null) {
            mOnDissmissListener.onDismiss();
        }
    }

    /**
     * Only one listener is held, and a later call replaces it.
     */
    public void setOnDismissListener(ListDialog.OnDissmissListener listener) {
        this.mOnDissmissListener = listener;
    }

    public interface OnDissmissListener {
        void onDismiss();
    }

}
