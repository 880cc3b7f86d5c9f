/*
 * Lists the stores from the server with pull-to-refresh. Tapping a store opens its detail screen,
 * and the title text opens the all-store setting screen. The list is reloaded on every resume,
 * which also picks up changes made in the screens it opens. Only that resume load copies the list
 * into the current user and saves the user in preferences under "user". The add button is hidden,
 * though its handler still limits additions to fewer than ten stores.
 */
package com.belvelor.zksrmystore.function.my.storeManage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvelor.util.SpHelper;
import com.belvelor.util.ToastUtils2;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.NObj_StoreList;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreManageAct extends BaseFrgAct {

    private ListView listView;
    private StoreListAdapter adapter;
    private ImageView addButton;
    private PullToRefreshView refreshView;

    private void setListeners() {
        // A pull-down refresh reloads only the list, without writing it to the current user.
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                loadStoreList(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, StoreAddOrModifyAct.class);
                // The tapped store is passed under its class name, the key StoreAddOrModifyAct
                // reads; request code 512 is also used for the setting screen.
                intent.putExtra(NObj_Store.class.getName(), (Serializable) adapter.getItem(i));
                startActivityForResult(intent, 512);
            }
        });
        addButton.setOnClickListener(this);
    }

    /**
     * When synCurrentUser is true, the loaded list is also copied into the current user, which is
     * then saved. The refresh header is closed on both success and failure, so it does not keep
     * spinning.
     */
    private void loadStoreList(final boolean synCurrentUser) {
        DJ_API.instance().post(context, "business/getStoreListsByParams", "", NObj_StoreList.class, new VolleyFactory.BaseRequest<NObj_StoreList>() {
            @Override
            public void requestSucceed(int op, NObj_StoreList object) {
                // A null result leaves the adapter as it was; any non-null list, even an empty
                // one, replaces the data.
                if (object != null && object.size() >= 0) {
                    adapter.setData(object);
                    if (synCurrentUser) {
                        // The user receives its own ArrayList copy of the result list.
                        MyApp.getCurrentUser().setStoreList(new ArrayList<NObj_Store>(object));
                        SpHelper.getInstance(context).putObject("user", MyApp.getCurrentUser());
                    }
                }
                refreshView.onHeaderRefreshComplete();
            }

            @Override
            public void requestFailed(int op, String msg) {
                refreshView.onHeaderRefreshComplete();
                ToastUtils2.showShortToast(context, msg);
            }
        }, true);
    }

    @Override
    protected void initData() {
        adapter = new StoreListAdapter(context);
        listView.setAdapter(adapter);
        // This first load does not sync the user; onResume also loads, and that load does sync.
        loadStoreList(false);
    }

    @Override
    protected void initView() {
        showTitleWithText(true, "门店管理", "设置");
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        refreshView.setRefreshFooterState(false);
        listView = (ListView) findViewById(R.id.lv_store);
        addButton = (ImageView) findViewById(R.id.iv_add_store);
        setListeners();
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are not read here; the list is refreshed by the onResume load instead.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_add_store) {
            // For example, with 9 stores listed the add screen opens under 256, while with 10 the
            // toast reports the limit; a null adapter also gives the toast.
            if (adapter != null && adapter.getData().size() < 10) {
                startActivityForResult(new Intent(context, StoreAddOrModifyAct.class), 256);
            } else {
                ToastUtils2.showShortToast(context, "最多可添加十家门店");
            }
        } else if (id == R.id.tv_title_right) {
            startActivityForResult(new Intent(context, AllStoreSettingAct.class), 512);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back to the foreground, so edits from the detail or
        // setting screens show on return.
        loadStoreList(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_store_manage;
    }
}
