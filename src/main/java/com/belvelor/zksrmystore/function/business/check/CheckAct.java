/*
 * A stock-take cart screen for one store. The cart is stored through CheckHelper and read back
 * into CheckListAdapter at start, after each edit dialog, and when the search, scan, category or
 * scan-gun screens return. It is written back on delete and when leaving is confirmed. Submit
 * posts the cart; a non-empty reply list is saved as the new cart and opens CheckWarningAct, and
 * an empty one removes the stored list for the current store. In both cases local product stock is
 * then updated in the background. The back key and the title's left button both go through
 * confirmExit.
 */
package com.belvelor.zksrmystore.function.business.check;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.SpHelper;
import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCheck;
import com.belvelor.zksrmystore.comm.bean.Obj_ProductCheckList;
import com.belvelor.zksrmystore.comm.dialog.CheckDialog;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.func.ProductCacheMgr;
import com.belvelor.zksrmystore.comm.helper.CheckHelper;
import com.belvelor.zksrmystore.function.business.check.adapter.CheckListAdapter;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductCategoryAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductScanAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductSearchAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;

/**
 * 盘点页面
 */
public class CheckAct extends BaseFrgAct {

    private ListView listView;
    private TextView codeView, totalView;
    private Button submitButton;
    private CheckListAdapter adapter;
    private ImageButton scanGunButton, scanButton;


    private CheckDialog dialog;

    /**
     * Set from the "sid" extra in initData, with 0 when the extra is missing; it is passed on to
     * the search and scan screens.
     */
    public int storeId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.act_check;
    }

    /**
     * This uses the adapter built in initView, so initView has to have run first.
     */
    @Override
    protected void initData() {
        adapter.setData(CheckHelper.getCheckList(context));
        // The total counts list rows, not quantities: a cart holding 3 products passes "3" to
        // buildCheckTotalNumEnd.
        totalView.setText(StringUtils.buildCheckTotalNumEnd(context, "总计：", StringUtils.toPlainString(adapter.getCount()), " 件"));

        storeId = getIntent().getIntExtra("sid", 0);

    }

    @Override
    protected void initView() {
        showTitleWithText(true, MyApp.getCurrentUser().curStore().store_name, getString(R.string.title_right_category));

        codeView = (TextView) findViewById(R.id.tv_code);
        totalView = (TextView) findViewById(R.id.tv_total);

        scanGunButton = (ImageButton) findViewById(R.id.ib_code_scan_gun);
        scanButton = (ImageButton) findViewById(R.id.ib_code_scan);

        listView = (ListView) findViewById(R.id.lv_check_good);
        submitButton = (Button) findViewById(R.id.btn_submit);

        codeView.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        scanGunButton.setOnClickListener(this);

        // After a row is deleted, the adapter's remaining list is written back to storage and the
        // total is recounted.
        adapter = new CheckListAdapter(context, new CheckListAdapter.OnAllHandledListener() {

            @Override
            public void onDeleted() {
                CheckHelper.saveCheckList(context, adapter.getBeanList());
                totalView.setText(StringUtils.buildCheckTotalNumEnd(context, "总计：", StringUtils.toPlainString(adapter.getCount()), " 件"));
            }
        });
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //编辑弹窗
                dialog = new CheckDialog(context, "确定", (NObj_ProductCheck) adapter.getItem(position), new CheckDialog.OnOkClickListener() {

                    @Override
                    public void onOkClick(NObj_ProductCheck obj_ProductCheckList) {
                        CheckHelper.saveCheckList(context, obj_ProductCheckList);
                        adapter.setData(CheckHelper.getCheckList(context));
                    }

                    @Override
                    public void onCancelClick(NObj_ProductCheck obj_ProductCheckList) {
                        CheckHelper.saveCheckList(context, obj_ProductCheckList);
                        adapter.setData(CheckHelper.getCheckList(context));
                    }
                }, false);
                dialog.show();
            }
        });
        scanGunButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without a data Intent leaves the list and total as they are.
        if (data == null)
            return;

        switch (requestCode) {
            // 260 comes back from the camera scan and scan-gun screens, 261 from search and 262
            // from the category picker. All three reread the cart from storage rather than from
            // data.
            case 260:
            case 261:
            case 262:
                adapter.setData(CheckHelper.getCheckList(context));
                totalView.setText(StringUtils.buildCheckTotalNumEnd(context, "总计：", StringUtils.toPlainString(adapter.getCount()), " 件"));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ib_title_left) {
            confirmExit();
        } else if (viewId == R.id.tv_code) {

            Intent intent = new Intent(context, ProductSearchAct.class);
            intent.putExtra("selectMode", 3);
            intent.putExtra("sid", storeId);
            intent.putExtra("ComeFrom", CheckAct.class.getName());
            // Request code 261 is handled in onActivityResult by reloading the stored cart.
            startActivityForResult(intent, 261);

        } else if (viewId == R.id.ib_code_scan) {

            Intent intent = new Intent(context, ProductScanAct.class);
            intent.putExtra("sid", storeId);
            intent.putExtra("scanMode", 3);

            startActivityForResult(intent, 260);
        } else if (viewId == R.id.btn_submit) {

            // An empty cart sends nothing.
            if (adapter.getCount() == 0) {
                return;
            }

            // The submitted rows are kept so updateStock applies the counted quantities even after
            // the stored cart is replaced by the reply.
            final ArrayList<NObj_ProductCheck> checkList = adapter.getBeanList();

            DJ_API.instance().post(context, "business/check/saveSubmitProductCheck", adapter.getBeanList(), Obj_ProductCheckList.class, new VolleyFactory.BaseRequest<Obj_ProductCheckList>() {

                @Override
                public void requestSucceed(int method, Obj_ProductCheckList response) {


                    // The reply is a list; a non-empty one replaces the stored cart before
                    // CheckWarningAct opens with it under the "productCheckList" extra.
                    if (response.size() != 0) {
                    /*----判断是否有冲正订单--有冲正订单跳转到盘点警告页面-----*/
                        Intent warnInent = new Intent(context, CheckWarningAct.class);
                        warnInent.putExtra("productCheckList", response);
                        CheckHelper.saveCheckList(context, response);//保存冲正集合

                        startActivity(warnInent);
                        finish();

                    } else {
                    /*-----没冲正订单--------*/
                        SpHelper.getInstance(context).remove2("Obj_ProductCheckList_" + MyApp.getCurrentUser().curStore().id);
                        ToastUtils2.showShortToast(context, "提交成功");
                        finish();
                    }

                    // finish only schedules closing, so this still runs in both branches, using
                    // the rows captured before the request.
                    updateStock(checkList);
                }

                @Override
                public void requestFailed(int method, String info) {
                }
            }, true);


        } else if (viewId == R.id.btn_edit) {

            adapter.refresh(true);

        } else if (viewId == R.id.tv_title_right) {

            Intent categoryIntent = new Intent();
            categoryIntent.putExtra("selectMode", 3);
            categoryIntent.setClass(this, ProductCategoryAct.class);
            startActivityForResult(categoryIntent, 262);
        } else if (viewId == R.id.ib_code_scan_gun) {

            Intent intent = new Intent();
            intent.setClass(this, ScanGunCheckAct.class);
            startActivityForResult(intent, 260);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key with true stops the default finish, so confirmExit decides
        // whether the screen closes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void confirmExit() {
        // A non-empty cart asks first: OK saves the cart and closes, Cancel stays. An empty cart
        // is removed from storage and the screen closes without asking.
        if (adapter.getCount() > 0) {

            new ConfirmDialog(context, "是否退出盘点车", new BaseDialogFragment.DialogListener() {

                @Override
                public void onOkClick() {
                    CheckHelper.saveCheckList(context, adapter.getBeanList());
                    finish();
                }

                @Override
                public void onCancelClick() {

                }
            }).show();

        } else {
            CheckHelper.removeCheckList(context);
            finish();
        }
    }

    //将添加的商品库数量进行修改
    private void updateStock(final ArrayList<NObj_ProductCheck> list) {

        // Runs off the main thread. For each submitted row, the cached product's stock is set to
        // the row's chek_qty; for example, a row counted at 12 leaves that product's cached stock
        // at 12.
        new AsyncTask<ArrayList<NObj_ProductCheck>, Boolean, Integer>() {
            @Override
            protected Integer doInBackground(ArrayList<NObj_ProductCheck>... params) {

                for (final NObj_ProductCheck one : params[0]) {

                    NObj_ProductApp productApp = new NObj_ProductApp();
                    productApp.setProduct_id(one.product_id);

                    productApp.setStock_qty(one.chek_qty);
                    ProductCacheMgr.getInstance().setContext(CheckAct.this).updateProductStock(productApp);

                }


                return null;
            }
        }.execute(list);
    }
}
