/*
 * Shows a list dialog with a search box that narrows the items to those whose toString contains
 * the typed text. Every edit fires a click on the search label; onClick then refills the shown
 * list from the untouched original copy and hands it to the adapter. Tapping a row passes the item
 * to the listener and closes the dialog. initData uses the list view found in initView, so the
 * base class must run initView first.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.DisplayUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.widget.ClearEditText;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.dialog.adapter.ObjListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 共用的 列表 筛选
 */
@SuppressLint("ValidFragment")
public class SearchListDialog<T> extends BaseDialogFragment {
    private ListView lv_list;
    private TextView tv_search;
    private ImageButton ib_title_finish;
    private ClearEditText et_search;

    /**
     * The rows now shown; search clears and refills this same list object rather than making a new
     * one.
     */
    private ArrayList<T> strList;
    /**
     * The full item set from the constructor. Only search reads it after that, so every search
     * starts again from all items.
     */
    private ArrayList<T> origStrList = new ArrayList<>();
    private ObjListAdapter<T> strListAdapter;

    private OnOkClickListener mListener;
    private OnDissmissListener mOnDissmissListener;

    TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit runs the same path as tapping the search label, so results follow the
            // user's typing.
            tv_search.performClick();
        }
    };

    /**
     * An empty query brings back every original item. Otherwise it keeps, in their original order,
     * the items whose toString contains the query, case-sensitive. For example, with items "Apple"
     * and "apple pie", the query "app" keeps only "apple pie".
     */
    private ArrayList<T> search(String cont){
        strList.clear();
        if (StringUtils.isEmpty(cont)) {
            strList.addAll(origStrList);
            return strList;
        }

        for (T item : origStrList) {
            if(item.toString().contains(cont))
                strList.add(item);
        }
        return strList;
    }

    /**
     * The items are copied into two separate lists, so clearing strList while filtering never
     * removes anything from origStrList.
     */
    public SearchListDialog(Context context, List<T> usableStrings, OnOkClickListener listener) {
        super(context);
        this.origStrList.addAll(usableStrings);
        this.strList = new ArrayList<>();
        this.strList.addAll(usableStrings);
        this.mListener = listener;
    }

    @Override
    protected int initViewId() {
        return R.layout.dialog_search_list;
    }

    @Override
    protected void initData() {
        strListAdapter = new ObjListAdapter<>(mContext);
        lv_list.setAdapter(strListAdapter);
        strListAdapter.setData(strList);

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter's list, so the position points into the
                // filtered rows and not into origStrList.
                T data = strListAdapter.getBeanList().get(position);
                if(mListener != null) {
                    mListener.onItemClick(data);
                }
                SearchListDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void initView(View view) {
        // This stretches the dialog to at least the full screen height, whatever the number of
        // matching rows.
        view.setMinimumHeight(DisplayUtils.getScreenSize(mContext).y);

        lv_list = (ListView) view.findViewById(R.id.lv_list);
        tv_search = (TextView) view.findViewById(R.id.tv_search);
        et_search = (ClearEditText) view.findViewById(R.id.et_search);
        ib_title_finish = view.findViewById(R.id.ib_title_finish);

        et_search.addTextChangedListener(mWatcher);
        tv_search.setOnClickListener(this);
        ib_title_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int v_id = v.getId();
        if(v_id == R.id.tv_search) {
            // search returns the list that strList already holds, so this assignment keeps the
            // same object and the adapter gets the refilled contents.
            strList = search(et_search.getText().toString());
            strListAdapter.setData(strList);
        } else if (v_id == R.id.ib_title_finish) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The dismiss listener is optional and runs after the base class has handled the dismiss.
        if(mOnDissmissListener != null) {
            mOnDissmissListener.onDismiss();
        }
    }

    public void setOnDismissListener(OnDissmissListener listener) {
        this.mOnDissmissListener = listener;
    }

    /**
     * 回调接口
     */
    public interface OnOkClickListener<T> {
        void onItemClick(T data);
    }

    public interface OnDissmissListener {
        void onDismiss();
    }
}
