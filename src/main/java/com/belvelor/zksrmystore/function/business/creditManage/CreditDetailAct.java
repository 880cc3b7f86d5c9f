/*
 * Displays the product lines of one credit order passed in the launching Intent, and closes itself
 * with a toast when there are none. initView finds the order-number label and wires the list to a
 * CreditDetailAdapter. initData then reads the store name and the serialized order from the Intent
 * and fills the title, label and adapter, so it needs the views from initView to exist already.
 */
package com.belvelor.zksrmystore.function.business.creditManage;

import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.ToastUtils2;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.Nobj_SaleSrl;

/**
 * Shows the product lines of one credit order.
 */
public class CreditDetailAct extends BaseFrgAct {

    private String storeName;
    private TextView orderNoText;
    private ListView detailList;
    private CreditDetailAdapter adapter;

    /**
     * Order read from the Intent extra keyed by the Nobj_SaleSrl class name, the same key
     * CreditManageAct writes.
     */
    private Nobj_SaleSrl saleOrder;

    @Override
    protected void initData() {

        storeName = getIntent().getStringExtra("StoreName");
        saleOrder = (Nobj_SaleSrl) getIntent().getSerializableExtra(Nobj_SaleSrl.class.getName());
        // A missing order, a null line list and an empty one are handled alike: toast, finish, and
        // return so no view is filled.
        if (saleOrder == null || saleOrder.DetailList == null || saleOrder.DetailList.size() == 0) {
            ToastUtils2.showShortToast(context, "暂无该会员的赊账明细记录");
            finish();
            return;
        }
        if (saleOrder.DetailList != null && saleOrder.DetailList.size() > 0) {
            // The order number shown is the srl of the first product line.
            orderNoText.setText(saleOrder.DetailList.get(0).srl);
        }
        titleView.setText(storeName);
        adapter.setData(saleOrder.DetailList);
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "赊账单明细");
        orderNoText = findViewById(R.id.tv_order_no);
        detailList = findViewById(R.id.lv_credit_detail);
        adapter = new CreditDetailAdapter(this);
        detailList.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_credit_detail;
    }

}
