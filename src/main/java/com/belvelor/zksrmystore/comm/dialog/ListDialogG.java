/*
 * A generic list dialog fragment that shows the given objects through ObjListAdapter and hands
 * back the tapped object instead of its position. initView finds the ListView and the title view
 * that initData then fills. A tap looks up the item in the adapter, calls OnOkClickListener and
 * closes the dialog. onDismiss then calls the optional OnDissmissListener.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.dialog.adapter.ObjListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed because the only constructor takes arguments, so the framework
 * cannot re-create this fragment through a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class ListDialogG<T> extends BaseDialogFragment {
    private ListView lv_list;
    private TextView mTitleTv;
    private String mTitleStr;

    private List<T> strList;
    private ObjListAdapter<T> strListAdapter;
    private OnOkClickListener mListener;
    private OnDissmissListener mOnDissmissListener;


    public ListDialogG(Context context, List<T> strList, OnOkClickListener listener) {
        super(context);
        this.strList = strList;
        this.mListener = listener;
    }


    @Override
    protected int initViewId() {
        return R.layout.dialog_list;
    }

    @Override
    protected void initData() {
        strListAdapter = new ObjListAdapter<>(mContext);
        lv_list.setAdapter(strListAdapter);
        // An ArrayList is passed as is; any other List is copied into an ArrayList.
        strListAdapter.setData(strList == null || strList instanceof ArrayList
                ? (ArrayList<T>) strList : new ArrayList<T>(strList));
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This takes the object at the tapped position from the adapter's bean list. A
                // null strList goes to setData as null.
                T t = strListAdapter.getBeanList().get(position);
                // The listener is optional, and the dialog closes on every tap either way.
                if (mListener != null) {
                    mListener.onItemClick(t);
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

    public interface OnOkClickListener<T> {

        public void onItemClick(T item);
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
    public void setOnDismissListener(ListDialogG.OnDissmissListener listener) {
        this.mOnDissmissListener = listener;
    }

    public interface OnDissmissListener {
        void onDismiss();
    }
}
