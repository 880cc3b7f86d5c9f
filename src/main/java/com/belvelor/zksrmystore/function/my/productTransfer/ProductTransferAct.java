/*
 * Shows the current store's product transfer batches for a date range as a paged, pull-to-refresh
 * list. Every reload goes through loadTransfers, which posts the store id, the inherited title and
 * subtitle fields as begin and end dates, and the shared pageNo and pageSize. Page 1 replaces the
 * adapter's rows and later pages append to them. The date picker, the store picker, a header pull
 * and onResume all reset pageNo to 1 before loading, while a footer pull advances it. Tapping a
 * row hands that batch to ProductTransferSrlBuilder and opens the detail screen.
 */
package com.belvelor.zksrmystore.function.my.productTransfer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.DateSelectorDao;
import com.belvelor.zksrmystore.comm.bean.NObj_PageProductTransferSrlList;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.comm.bean.product.ObjBProductStoreTransferSrl;
import com.belvelor.zksrmystore.function.commAct.DateSelectorActivity;
import com.belvelor.zksrmystore.function.my.productTransfer.adapter.TransferBatchAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.HashMap;

public class ProductTransferAct extends BaseFrgAct
{

    private PullToRefreshView refreshView;
    private ListView listView;
    private Button transferButton;
    private TransferBatchAdapter adapter;


    @Override
    protected void initData()
    {
        // title and subtitle double as the query's begin and end dates; until the user picks a
        // range, loads use this wide default span.
        title = "2000-01-01 00:00:00";
        subtitle = "9999-12-31 23:59:59";
    }

    @Override
    protected void initView()
    {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);
        showTitleWithIcon(true, MyApp.getCurrentUser().curStore().store_name, R.mipmap.icon_calendar);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.lv_adjust);
        transferButton = (Button) findViewById(R.id.btn_transfer);

        titleView.setOnClickListener(this);
        transferButton.setOnClickListener(this);

        adapter = new TransferBatchAdapter(context);
        listView.setAdapter(adapter);

        // A header pull reloads with showLoading false; setting pageNo to 1 makes requestSucceed
        // replace the rows rather than append.
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener()
        {
            @Override
            public void onHeaderRefresh(PullToRefreshView view)
            {
                pageNo = 1;
                loadTransfers(false);
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener()
        {
            @Override
            public void onFooterRefresh(PullToRefreshView view)
            {
                // Advances to the next page; requestSucceed appends these rows, and requestFailed
                // steps pageNo back if the request fails.
                pageNo++;
                loadTransfers(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ObjBProductStoreTransferSrl srl = (ObjBProductStoreTransferSrl) adapter.getItem(position);
                // The chosen batch travels through the ProductTransferSrlBuilder singleton, not
                // the Intent, so it has to be set before the detail screen starts.
                ProductTransferSrlBuilder.getInstance().setSrl(srl);

                Intent intent = new Intent(ProductTransferAct.this, ProductTransferDetailAct.class);
                startActivity(intent);

            }
        });
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.act_product_adjust;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A picker closed without a result can return no Intent; leaving here keeps the current
        // range. Only requestCode is checked, not resultCode.
        if (data == null) return;

        if (requestCode == 257)
        {
            // 257 matches the request code used when opening DateSelectorActivity in onClick; the
            // returned dates become the new range and the list restarts at page 1.
            DateSelectorDao dateSelectorDao = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
            title = dateSelectorDao.startDate;
            subtitle = dateSelectorDao.endDate;
            pageNo = 1;
            loadTransfers(true);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_transfer)
        {
            Intent intent = new Intent(this, ProductTransferNewOptionAct.class);
            startActivity(intent);
        }
        else if (v.getId() == R.id.tv_title)
        {
            // The callback ignores its store argument and rereads curStore(), so it relies on the
            // picker having already switched the current user's store; the title and list then
            // follow that store.
            MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface()
            {
                @Override
                public void BackStore(NObj_Store store, int orderNo)
                {
                    pageNo = 1;
                    titleView.setText(MyApp.getCurrentUser().curStore().store_name);
                    loadTransfers(true);
                }

            }, 2, false);
        }
        else if (v.getId() == R.id.ib_title_right)
        {
            startActivityForResult(new Intent(context, DateSelectorActivity.class), 257);
        }
    }

    @Override
    protected void onResume()
    {
        // This fetches the initial list and also refreshes it each time the user comes back from
        // the detail or new-transfer screens.
        super.onResume();
        pageNo = 1;
        loadTransfers(true);
    }

    private void loadTransfers(boolean showLoading)
    {
        HashMap<String, String> pars = new HashMap<String, String>();
        // Store and dates are read when the request is built, so a store or range change takes
        // effect on the next load.
        pars.put("sid", MyApp.getCurrentUser().curStore().id + "");
        pars.put("queryBeginDate", title);
        pars.put("queryEndDate", subtitle);

        pars.put("pageNo", this.pageNo + "");
        pars.put("pageSize", pageSize + "");

        DJ_API.instance().post(context, "business/queryProductTransferBatch", pars, NObj_PageProductTransferSrlList.class, new VolleyFactory.BaseRequest<NObj_PageProductTransferSrlList>()
        {
            @Override
            public void requestSucceed(int requestId, NObj_PageProductTransferSrlList bean)
            {
                // e.g. after a reset the rows of page 1 replace the old list, while a footer pull
                // to page 2 appends its rows after page 1's.
                if (pageNo == 1)
                {
                    adapter.setData(bean.rows);
                }
                else
                {
                    adapter.addData(bean.rows);
                }

                // Both indicators are stopped because the same callback serves header and footer
                // pulls.
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }

            @Override
            public void requestFailed(int requestId, String errorMsg)
            {
                // A failed load-more gives its page back so the next pull asks for it again.
                if (pageNo > 1) pageNo--;
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
        }, showLoading);

    }

}
