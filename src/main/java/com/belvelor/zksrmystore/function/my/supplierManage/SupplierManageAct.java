/*
 * Lists all suppliers and is the entry point for adding, viewing or contacting them. initView
 * binds the views and the listeners, then initData attaches the adapter and makes the first load.
 * A pull-down refresh, or a child screen that returns result code 1, triggers the same
 * loadSuppliers call. The adapter calls back into this activity for dialing, messaging and opening
 * a supplier.
 */
package com.belvelor.zksrmystore.function.my.supplierManage;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvelor.util.ToastUtils2;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_Supplier;
import com.belvelor.zksrmystore.comm.bean.NObj_SupplierList;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

public class SupplierManageAct extends BaseFrgAct implements SupplierListAdapter.OnSupplierActionListener
{
    private PullToRefreshView refreshView;

    private ListView supplierList;

    private SupplierListAdapter supplierAdapter;

    private ImageView addButton;

    private void initListeners()
    {
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener()
        {
            @Override
            public void onHeaderRefresh(PullToRefreshView view)
            {
                loadSuppliers();
            }
        });

        addButton.setOnClickListener(this);
    }

    /**
     * Posts an empty body and replaces the adapter's whole data set with the returned list. The
     * header spinner is stopped on success and on failure alike.
     */
    private void loadSuppliers()
    {
        DJ_API.instance().post(context, "business/getAllSupplier",
                "",
                NObj_SupplierList.class,
                new VolleyFactory.BaseRequest<NObj_SupplierList>()
                {
                    @Override
                    public void requestSucceed(int stateCode, NObj_SupplierList info)
                    {
                        if(info != null && info.size() >= 0)
                        {
                            supplierAdapter.setData(info);
                        }
                        refreshView.onHeaderRefreshComplete();
                    }

                    @Override
                    public void requestFailed(int stateCode, String info)
                    {
                        refreshView.onHeaderRefreshComplete();
                        ToastUtils2.showShortToast(context,info);
                    }
                }, true);
    }

    @Override
    protected void initData()
    {
        // This activity is passed as the listener, so row actions reach callPhone, sendMessage and
        // selectSupplier.
        supplierAdapter = new SupplierListAdapter(context,this);
        supplierList.setAdapter(supplierAdapter);
        loadSuppliers();
    }

    @Override
    protected void initView()
    {
        showTitleWithBack(true, "供货商管理");

        refreshView = (PullToRefreshView)findViewById(R.id.view_refresh);
        // Only pull-down refresh is used here; the list is loaded whole, with no paging.
        refreshView.setRefreshFooterState(false);

        supplierList = (ListView)findViewById(R.id.lv_supplier);
        addButton = (ImageView)findViewById(R.id.iv_add_supplier);

        initListeners();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.act_supplier_manage;
    }

    @Override
    public void callPhone(String phoneNum)
    {
        // An empty number is ignored. ACTION_DIAL opens the dialer with the number filled in and
        // does not place the call itself. A failure to start it, such as when no app handles the
        // intent, is swallowed.
        if(TextUtils.isEmpty(phoneNum))return;
        try
        {
            Intent call = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneNum));
            context.startActivity(call);
        }
        catch (Exception e)
        {}
    }

    @Override
    public void sendMessage(String phoneNum)
    {
        if(TextUtils.isEmpty(phoneNum))return;
        try
        {
            // The smsto: URI opens a messaging app addressed to the number. Empty numbers and
            // start failures are ignored the same way as in callPhone.
            Intent sms = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+phoneNum));
            context.startActivity(sms);
        }
        catch (Exception e)
        {}
    }

    @Override
    public void selectSupplier(NObj_Supplier supplier)
    {
        Intent intent = new Intent(context,SupplierAddOrModifyAct.class);
        // The supplier is passed under its class name, the key SupplierAddOrModifyAct reads to
        // open in view mode.
        intent.putExtra(NObj_Supplier.class.getName(),supplier);
        startActivityForResult(intent,512);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 256: supplier added, 512: supplier viewed/edited; result 1 means the list changed
        switch (requestCode)
        {
            case 256:
                if(resultCode == 1)
                {
                    loadSuppliers();
                }
                break;
            case 512:
                if(resultCode == 1)
                {
                    loadSuppliers();
                }
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.iv_add_supplier:
                // No supplier extra is attached, so SupplierAddOrModifyAct opens in new-record
                // mode.
                Intent intent = new Intent(context,SupplierAddOrModifyAct.class);
                startActivityForResult(intent,256);
                break;
        }
    }
}
