/*
 * Lists the stock-check entries passed in as the productCheckList extra, lets the user edit each
 * one in a CheckDialog, and submits the whole list to the server. Edits are saved through
 * CheckHelper's local storage and the adapter is then reloaded from that storage, so after the
 * first edit it shows the stored list rather than only the passed-in entries. When a deletion
 * empties the adapter, the empty list is saved and the screen closes. A successful submit instead
 * clears the current store's cached check list.
 */
package com.belvelor.zksrmystore.function.business.check;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.belvelor.util.SpHelper;
import com.belvelor.util.ToastUtils2;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCheck;
import com.belvelor.zksrmystore.comm.bean.Obj_ProductCheckList;
import com.belvelor.zksrmystore.comm.dialog.CheckDialog;
import com.belvelor.zksrmystore.comm.helper.CheckHelper;
import com.belvelor.zksrmystore.function.business.check.adapter.CheckListAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;

/**
 * 盘点问题单
 */
public class CheckWarningAct extends BaseFrgAct {

    private ListView warningList;
    private Button submitButton;

    private CheckListAdapter warningAdapter;
    private ArrayList<NObj_ProductCheck> warningItems;

    /**
     * Persists the adapter's current rows as a whole list through the list overload of
     * saveCheckList. It is called only once the list has become empty.
     */
    private void saveChecks(){
        CheckHelper.saveCheckList(context, warningAdapter.getBeanList());
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();

        // This is an unchecked cast, and a missing extra gives null, which is handed to the
        // adapter unchanged.
        warningItems = (ArrayList<NObj_ProductCheck>) intent.getSerializableExtra("productCheckList");

        // warningAdapter is created in initView, so this must run after it.
        warningAdapter.setData(warningItems);
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "问题单");

        warningList = (ListView) findViewById(R.id.lv_check_warning);
        submitButton = (Button) findViewById(R.id.btn_submit);

        submitButton.setOnClickListener(this);

        warningAdapter = new CheckListAdapter(context, new CheckListAdapter.OnAllHandledListener() {
            @Override
            public void onDeleted() {
                // Only the deletion that leaves zero rows saves and closes the screen; earlier
                // deletions are not persisted here.
                if (warningAdapter.getCount() == 0){
                    saveChecks();

                    finish();
                }
            }
        });
        warningList.setAdapter(warningAdapter);

        warningList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final CheckDialog dialog = new CheckDialog(context, (NObj_ProductCheck) warningAdapter.getItem(position), new CheckDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick(NObj_ProductCheck item) {
                        CheckHelper.saveCheckList(context, item);

                        // Reloads from local storage so the edited values appear; both dialog
                        // outcomes save the item first.
                        warningAdapter.setData(CheckHelper.getCheckList(context));
                    }

                    @Override
                    public void onCancelClick(NObj_ProductCheck item) {
                        CheckHelper.saveCheckList(context, item);

                        warningAdapter.setData(CheckHelper.getCheckList(context));
                    }
                }, false);
                dialog.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();

        // The request body is the adapter's bean list, not warningItems, so it includes any rows
        // reloaded from storage.
        if (i == R.id.btn_submit) {
            // 提交问题单中的盘点数据
            DJ_API.instance().post(context, "business/check/saveSubmitProductCheck", warningAdapter.getBeanList(), Obj_ProductCheckList.class, new VolleyFactory.BaseRequest<Obj_ProductCheckList>() {
                // The removed key is built from the current store id, so only that store's cached
                // check list is dropped.
                @Override
                public void requestSucceed(int what, Obj_ProductCheckList response) {
                    // 删除当前门店的盘点缓存
                    SpHelper.getInstance(context).remove2("Obj_ProductCheckList_" + MyApp.getCurrentUser().curStore().id);

                    ToastUtils2.showShortToast(context, "提交成功");
                    finish();
                }

                // On failure nothing is cleared and the screen stays open, so the user can submit
                // again.
                @Override
                public void requestFailed(int what, String errorMsg) {

                }
            }, true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_check_warning;
    }

}
