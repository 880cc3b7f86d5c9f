/*
 * Lists product types in a dialog and reports the tapped row's position to the caller's
 * OnOkClickListener before closing. The constructor stores the type list and the listener.
 * initView looks up the list and title views from dialog_list, and initData, which needs those
 * views, fills the list and sets up the click and title behavior. Any dismissal, by tap or
 * otherwise, is forwarded to an optional dismiss listener.
 */
package com.belvelor.zksrmystore.function.business.goodsManage;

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
import com.belvelor.zksrmystore.comm.bean.ProductTypeBean;
import com.belvelor.zksrmystore.comm.dialog.ListDialog;
import com.belvelor.zksrmystore.function.business.goodsManage.adapter.ProductTypeAdapter;

import java.util.ArrayList;

/**
 * 商品类型
 */
public class ProductTypeDialog extends BaseDialogFragment {
    public ProductTypeDialog(Context context, ArrayList<ProductTypeBean> productTypes, ListDialog.OnOkClickListener okClickListener) {
        super(context);
        this.productTypes = productTypes;
        this.okClickListener = okClickListener;
    }

    private ListView listView;
    private TextView titleView;
    private ProductTypeAdapter typeAdapter;
    /**
     * When non-null it is shown instead of typeAdapter, and the product type list is not loaded
     * into the view.
     */
    private BaseListAdapter customAdapter;
    private ListDialog.OnDissmissListener dismissListener;
    private ArrayList<ProductTypeBean> productTypes;
    private String title;
    private ListDialog.OnOkClickListener okClickListener;

    @Override
    protected void initView(View v) {
        listView = (ListView) v.findViewById(R.id.lv_list);
        titleView = (TextView) v.findViewById(R.id.tv_title);
    }

    @Override
    protected void initData() {
        typeAdapter = new ProductTypeAdapter(mContext);
        if (customAdapter != null) {
            listView.setAdapter(customAdapter);
        } else {
            listView.setAdapter(typeAdapter);
            typeAdapter.setData(productTypes);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With typeAdapter in use, the position indexes productTypes as passed to the
                // constructor; the dialog dismisses whether or not a listener is set.
                if (okClickListener != null) {
                    okClickListener.onItemClick(position);

                }
                dismiss();
            }
        });


        // The header is hidden when StringUtils.isEmpty reports the title empty, so no blank title
        // bar shows.
        if (StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);

        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called for every dismissal, including the one after an item tap, so the dismiss listener
        // also fires after a selection.
        super.onDismiss(dialog);

        if (dismissListener != null)
            dismissListener.onDismiss();
    }

    @Override
    protected int initViewId() {
        return R.layout.dialog_list;
    }
}
