/*
 * Manages the packaging variants of one product. initData reads the product id and name from the
 * intent and loads the list. Every successful add, edit or delete, and also a failed edit, reloads
 * the list from the server. Tapping a row opens a ProMultiPkgDialog on that entry, and tapping the
 * add icon opens one with the product name. Both save through the same endpoint, and new entries
 * first get the product id as atom_product_id. A delete asks for confirmation and then sends the
 * entry's id. The last opened dialog is kept in a field so that a scan result with request code 0
 * can fill its product code.
 */
package com.belvelor.zksrmystore.function.business.goodsManage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.ObjBProductPackaging;
import com.belvelor.zksrmystore.comm.bean.ProductPackagingListBean;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.dialog.ProMultiPkgDialog;
import com.belvelor.zksrmystore.function.business.goodsManage.adapter.ProductPackagingAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.HashMap;
import java.util.Map;

public class ProductMultiPkgAct extends BaseFrgAct {
    private ListView packageList;
    private ImageView addView;

    private ProductPackagingAdapter adapter;
    /**
     * -1 when the "id" extra is missing. It is sent as text by loadPackages and set on new
     * entries.
     */
    private int productId;
    /**
     * Overwritten in initData by the extra, which is null when the extra is absent.
     */
    private String productName="";
    /**
     * Holds the most recently created dialog, either edit or add, so that onActivityResult can
     * pass a scanned code to it.
     */
    private ProMultiPkgDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_multipackage;
    }

    @Override
    protected void initData() {
        productId = getIntent().getIntExtra("id", -1);
        productName = getIntent().getStringExtra("product_name");
        loadPackages();
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "一品多包装");

        packageList = (ListView) findViewById(R.id.lv_package);
        addView = (ImageView) findViewById(R.id.iv_add);

        adapter = new ProductPackagingAdapter(context, new ProductPackagingAdapter.DeleteListener() {
            // position is captured and resolved only on confirm, so the id sent is whatever the
            // adapter holds at that position when OK is tapped.
            @Override
            public void onDelete(final int position) {
                //弹出删除对话框，确认删除
                ConfirmDialog dialog = new ConfirmDialog(context, "确定删除该多包装规格吗?", "删除", new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onOkClick() {
                        Map params = new HashMap();
                        // The id is sent as a string, so id 42 becomes "42".
                        params.put("packageId", "" + ((ObjBProductPackaging) adapter.getItem(position)).id);
                        DJ_API.instance().post(context, "business/deleteBProductPackagingByid", params, String.class, new VolleyFactory.BaseRequest<String>() {
                            @Override
                            public void requestSucceed(int tag, String result) {
                                ToastUtils2.showShortToast(context, "操作成功");
                                loadPackages();
                            }

                            @Override
                            public void requestFailed(int tag, String result) {
                            }
                        }, true);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                dialog.show();
            }
        });
        packageList.setAdapter(adapter);

        packageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's own bean is handed to the dialog, which returns the bean to save.
                dialog = new ProMultiPkgDialog(context, (ObjBProductPackaging) adapter.getItem(position), new ProMultiPkgDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick(ObjBProductPackaging bean) {

                        DJ_API.instance().post(context, "business/saveOrupdateBProductPackaging", bean, String.class, new VolleyFactory.BaseRequest<String>() {
                            @Override
                            public void requestSucceed(int tag, String result) {
                                ToastUtils2.showShortToast(context, "修改成功");
                                loadPackages();
                            }

                            @Override
                            public void requestFailed(int tag, String result) {
                                // A failed edit still reloads, so the list goes back to server
                                // data.
                                loadPackages();
                            }
                        }, true);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                dialog.show();
            }
        });

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new ProMultiPkgDialog(context, productName, new ProMultiPkgDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick(ObjBProductPackaging bean) {
                        // New entries are tied to this product here before being saved.
                        bean.atom_product_id = productId;
                        DJ_API.instance().post(context, "business/saveOrupdateBProductPackaging", bean, String.class, new VolleyFactory.BaseRequest<String>() {
                            @Override
                            public void requestSucceed(int tag, String result) {
                                ToastUtils2.showShortToast(context, "添加成功");
                                loadPackages();
                            }

                            @Override
                            public void requestFailed(int tag, String result) {
                            }
                        }, true);
                    }

                    @Override
                    public void onCancelClick() {

                    }

                });
                dialog.show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are used; request code 0 passes the scanned code to the dialog held in
        // the field.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 0:
                if (data != null) {
                    String code = data.getStringExtra("code");
                    dialog.setProductCode(code);
                }
                break;
        }
    }

    /**
     * Fetches every packaging for productId and replaces the adapter data. A failure leaves the
     * list as it was.
     */
    private void loadPackages() {
        Map params = new HashMap();
        params.put("productId", "" + productId);
        DJ_API.instance().post(context, "business/getProductPackagingListByPid", params, ProductPackagingListBean.class, new VolleyFactory.BaseRequest<ProductPackagingListBean>() {
            @Override
            public void requestSucceed(int tag, ProductPackagingListBean result) {
                adapter.setData(result);
            }

            @Override
            public void requestFailed(int tag, String result) {
            }
        }, true);
    }

}
