/*
 * Screen where the user picks a supplying store and a receiving store before building a transfer
 * cart. Tapping either store label fetches the store list from the server, drops the logged-in
 * store, and opens a searchable picker whose choice is kept in fromStore or toStore. The OK button
 * validates the pair, writes both stores into the ProductTransferSession singleton and opens
 * ProductTransferCartAct for a result. A successful result with status 1 closes this screen as
 * well.
 */
package com.belvelor.zksrmystore.function.my.productTransfer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvelor.util.ToastUtils2;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.NObj_StoreList;
import com.belvelor.zksrmystore.comm.dialog.SearchListDialog;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Title：商品调货新增选项页<BR>
 */
public class ProductTransferNewOptionAct extends BaseFrgAct implements View.OnClickListener {

    private TextView storeNameFromView;
    private TextView storeNameToView;
    private Button   okButton;

    /**
     * Both stay null until a store is picked; the OK handler checks them before use.
     */
    private NObj_Store fromStore = null;
    private NObj_Store toStore   = null;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_product_transfer_option;
    }

    @Override
    protected void initData() {
        storeNameFromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap refetches the list with an empty parameter string, so the picker shows
                // the server's current stores.
                DJ_API.instance().post(context, "business/getStoreListsByParams", "", NObj_StoreList.class, new VolleyFactory.BaseRequest<NObj_StoreList>() {
                    @Override
                    public void requestSucceed(int flag, NObj_StoreList data) {
                        if (null != data && data.size() >= 0) {
                            List<NObj_Store> storeList = new ArrayList<NObj_Store>();
                            // Builds a filtered copy that omits the store whose id equals the
                            // current user's sid, so the logged-in store never appears as a
                            // choice.
                            for (NObj_Store store : data) {
                                // 跳过当前登录的门店
                                if (store.id == MyApp.getCurrentUser().sid) {
                                    continue;
                                }
                                storeList.add(store);
                            }
                            // The picker hands back a plain Object, which is cast back to
                            // NObj_Store on selection.
                            new SearchListDialog<NObj_Store>(context, storeList, new SearchListDialog.OnOkClickListener() {
                                @Override
                                public void onItemClick(Object item) {
                                    fromStore = (NObj_Store) item;
                                    // fromStore takes the pick as given; the label is updated only
                                    // when the pick is non-null.
                                    if (null != fromStore) {
                                        storeNameFromView.setText(fromStore.store_name);
                                    }
                                }
                            }).show();
                        }
                    }

                    @Override
                    public void requestFailed(int flag, String error) {
                    }
                }, true);

            }
        });

        // Same fetch, filter and pick flow as the supplying store, but the choice goes into
        // toStore and its label.
        storeNameToView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DJ_API.instance().post(context, "business/getStoreListsByParams", "", NObj_StoreList.class, new VolleyFactory.BaseRequest<NObj_StoreList>() {
                    @Override
                    public void requestSucceed(int flag, NObj_StoreList data) {
                        if (null != data && data.size() >= 0) {
                            List<NObj_Store> storeList = new ArrayList<NObj_Store>();
                            for (NObj_Store store : data) {
                                // 跳过当前登录的门店
                                if (store.id == MyApp.getCurrentUser().sid) {
                                    continue;
                                }
                                storeList.add(store);
                            }
                            new SearchListDialog<NObj_Store>(context, storeList, new SearchListDialog.OnOkClickListener() {
                                @Override
                                public void onItemClick(Object item) {
                                    toStore = (NObj_Store) item;
                                    if (null != toStore) {
                                        storeNameToView.setText(toStore.store_name);
                                    }
                                }
                            }).show();
                        }
                    }

                    @Override
                    public void requestFailed(int flag, String error) {
                    }
                }, true);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure: supplying store
                // missing, receiving store missing, then identical ids. For example, picking the
                // store with id 5 on both sides passes the first two checks and shows the third
                // toast.
                if (null == fromStore) {
                    ToastUtils2.showShortToast(context, "请先选择供货门店");
                    return;
                }
                if (null == toStore) {
                    ToastUtils2.showShortToast(context, "请先选择收货门店");
                    return;
                }
                if (fromStore.id == toStore.id) {
                    ToastUtils2.showShortToast(context, "供货门店与收货门店不能相同");
                    return;
                }

                // The stores travel through the shared session rather than intent extras, so they
                // must be set before the cart screen starts.
                Intent intent = new Intent(context, ProductTransferCartAct.class);
                ProductTransferSession.getInstance().setFromStore(fromStore);
                ProductTransferSession.getInstance().setToStore(toStore);
                // Request code 291 is the value onActivityResult matches to recognise the cart's
                // reply.
                ProductTransferNewOptionAct.this.startActivityForResult(intent, 291);
            }
        });
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "新增调货");
        storeNameFromView = (TextView) findViewById(R.id.tv_store_name_from);
        storeNameToView = (TextView) findViewById(R.id.tv_store_name_to);
        okButton = (Button) findViewById(R.id.btn_ok);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result whose status extra is 1 finishes this screen. A missing intent or
        // missing extra makes status 0, and the screen stays open.
        if (requestCode == 291 && resultCode == Activity.RESULT_OK) {
            int status = null != data ? data.getIntExtra("status", 0) : 0;
            if (status == 1) {
                finish();
            }
        }
    }
}
