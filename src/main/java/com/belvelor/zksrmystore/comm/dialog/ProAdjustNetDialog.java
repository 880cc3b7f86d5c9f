/*
 * Gathers the parameters for moving a quantity of one product between two stores into a
 * ProAdjustParams, which the constructor creates with the given pid. Tapping either store field
 * fetches the store list through DJ_API and opens a ListDialog of store names. The picked store's
 * name fills the field, and its id becomes from_sid or to_sid. OK checks both stores and the
 * quantity before passing the params to OnOkClickListener and closing, while Cancel notifies the
 * listener and closes.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.NObj_StoreList;
import com.belvelor.zksrmystore.comm.bean.ProAdjustParams;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;

public class ProAdjustNetDialog extends BaseDialogFragment {

    private Button btn_cancel;

    private Button btn_ok;

    private EditText et_store_stockin;

    private EditText et_store_stockout;

    private EditText et_stockqty;

    private OnOkClickListener mListener;

    /**
     * Filled step by step: pid at construction, the store ids by the two pickers and stock_qty on
     * OK; this same object is what onOkClick receives.
     */
    private ProAdjustParams proAdjustParams;

    public ProAdjustNetDialog(Context context, int pid, OnOkClickListener mListener) {
        super(context);
        this.mListener = mListener;
        proAdjustParams = new ProAdjustParams();
        proAdjustParams.pid = pid;
    }

    @Override
    protected void initView(View parentView) {
        et_store_stockout = (EditText) parentView.findViewById(R.id.et_store_stockout);
        et_store_stockin = (EditText) parentView.findViewById(R.id.et_store_stockin);
        et_stockqty = (EditText) parentView.findViewById(R.id.et_stockqty);

        btn_ok = (Button) parentView.findViewById(R.id.btn_ok);
        btn_cancel = (Button) parentView.findViewById(R.id.btn_cancel);

        //获取所有门店
        et_store_stockout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is fetched again on every tap with an empty body; nothing is kept
                // between taps.
                DJ_API.instance().post(mContext, "business/getStoreListsByParams", "", NObj_StoreList.class, new VolleyFactory.BaseRequest<NObj_StoreList>() {
                    @Override
                    public void requestSucceed(int requestCode, final NObj_StoreList object) {
                        // Names are added in the list's order, so a ListDialog position indexes
                        // the same store in object.
                        if (object != null && object.size() >= 0) {
                            ArrayList<String> list = new ArrayList<>();
                            for (NObj_Store store : object) {
                                list.add(store.store_name);
                            }
                            ListDialog listDialog = new ListDialog(mContext, list, new ListDialog.OnOkClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    et_store_stockout.setText(object.get(position).store_name);
                                    // Picking again replaces the earlier choice for the supplying
                                    // side.
                                    proAdjustParams.from_sid = object.get(position).id;
                                }
                            });
                            listDialog.show();
                        }
                    }

                    // A failed request leaves the field and from_sid unchanged, and nothing is
                    // shown here.
                    @Override
                    public void requestFailed(int requestCode, String tip) {

                    }
                }, true);
            }
        });

        //获取所有门店
        et_store_stockin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DJ_API.instance().post(mContext, "business/getStoreListsByParams", "", NObj_StoreList.class, new VolleyFactory.BaseRequest<NObj_StoreList>() {
                    @Override
                    public void requestSucceed(int requestCode, final NObj_StoreList object) {
                        if (object != null && object.size() >= 0) {
                            ArrayList<String> list = new ArrayList<>();
                            for (NObj_Store store : object) {
                                list.add(store.store_name);
                            }
                            ListDialog listDialog = new ListDialog(mContext, list, new ListDialog.OnOkClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    et_store_stockin.setText(object.get(position).store_name);
                                    // Works like the supplying-side picker, but the choice sets
                                    // to_sid.
                                    proAdjustParams.to_sid = object.get(position).id;
                                }
                            });
                            listDialog.show();
                        }
                    }

                    @Override
                    public void requestFailed(int requestCode, String tip) {

                    }
                }, true);
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An id of 0 means no store has been picked yet for that side; the checks stop at
                // the first failure and show a toast.
                if (proAdjustParams.from_sid == 0) {
                    ToastUtils2.showShortToast(mContext, "请选择供货门店");
                    return;
                }
                if (proAdjustParams.to_sid == 0) {
                    ToastUtils2.showShortToast(mContext, "请选择收货门店");
                    return;
                }
                // Moving stock into the same store it comes from is rejected.
                if (proAdjustParams.from_sid == proAdjustParams.to_sid) {
                    ToastUtils2.showShortToast(mContext, "供货门店和收货门店不能相同");
                    return;
                }
                String stockQty = et_stockqty.getText().toString().trim();
                // Empty input or a lone "." becomes "0.0", which then fails the zero check that
                // follows.
                if (StringUtils.isEmpty(stockQty)
                        || (stockQty.contains(".") && stockQty.length() == 1)) {
                    proAdjustParams.stock_qty = "0.0";
                } else {
                    proAdjustParams.stock_qty = stockQty;
                }
                // Any quantity whose numeric value is zero is rejected, e.g. "0", "0.0" or "0.00".
                if (StringUtils.parseDouble(proAdjustParams.stock_qty) == 0) {
                    ToastUtils2.showShortToast(mContext, "调货数量不能为0");
                    return;
                }

                // mListener must be non-null; it is called before the dialog closes.
                mListener.onOkClick(proAdjustParams);
                dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCancelClick();
                dismiss();
            }
        });
    }

    /**
     * All state comes from the constructor and the pickers, so nothing is loaded here.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected int initViewId() {
        return R.layout.dialog_product_adjust;
    }

    /**
     * onOkClick receives the filled ProAdjustParams only after every check in the OK handler
     * passes.
     */
    public interface OnOkClickListener {
        public void onOkClick(ProAdjustParams proAdjustParams);

        public void onCancelClick();
    }

}
