/*
 * Searches the server for products by code and, when several match, lets the user pick one from a
 * list dialog before passing it on. A single eagerly created instance holds the context set
 * through setContext, which the request, the failure toast and the dialog all use, so setContext
 * must come before the other calls. Results arrive asynchronously through SearchResultListener.
 * dealReqProductSearch then turns zero, one or many matches into an empty report, a direct
 * handoff, or a user choice.
 */
package com.belvelor.zksrmystore.comm.func;

import android.content.ContentValues;
import android.content.Context;
import android.widget.Toast;

import com.belvelor.util.LogUtils;
import com.belvelor.zksrmystore.comm.bean.NObj_PageProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.ObjBProductPackaging;
import com.belvelor.zksrmystore.comm.bean.business.ProductQueryReq;
import com.belvelor.zksrmystore.comm.dialog.ListDialog;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品信息检索异步处理工具类
 */
public class ProductCacheMgr {

    /**
     * Created at class load, so every getInstance call returns this same object and all callers
     * share its context and last chosen product.
     */
    private static ProductCacheMgr mUtil = new ProductCacheMgr();

    private ProductCacheMgr() {

    }

    public static ProductCacheMgr getInstance() {
        return mUtil;
    }

    public interface SearchResultListener{
        void onSearchResut(List<NObj_ProductApp> productApps);
        /**
         * The default body does nothing, so a listener that ignores failures needs to implement
         * only the success method.
         */
        default void onSearchResutFailed() {}
    }

    public interface ProductHandleListener{
        void onProductHandle(NObj_ProductApp productItem);
        void onProductEmptyResult(String searchString);
    }

    public interface CancelListener{
        void onCancel();
    }

    public interface ProductPackageListener{
        void onSearchPackageList(ArrayList<ObjBProductPackaging> list);
    }
    private Context mContext = null;

    /**
     * Returns this so a call can chain straight into a search, as in
     * getInstance().setContext(ctx).searchProductByCode(...).
     */
    public ProductCacheMgr setContext(Context context){
        this.mContext = context;
        return this;
    }

    /**
     * 根据商品编号查询商品
     */
    public void searchProductByCode(int sid, String queryProductCode, final SearchResultListener mListener) {
        // A missing context is only logged; the request still goes out with the null context.
        if(mContext == null)
            LogUtils.logWarn("ProductSearchUtil,please make sure mContext is not null");

        ProductQueryReq request = new ProductQueryReq();
        request.sid = sid;
        request.queryProductCode = queryProductCode;
        DJ_API.instance().post(mContext, "business/queryProductInfoPage", request, NObj_PageProductApp.class,
                new VolleyFactory.BaseRequest<NObj_PageProductApp>() {
                    @Override
                    public void requestSucceed(int actionIndex, NObj_PageProductApp item) {
                        // A null body shows a short toast instead of calling the listener, so
                        // neither callback fires in that case.
                        if(item != null) {
                            mListener.onSearchResut(item.rows);
                        } else {
                            Toast toast = Toast.makeText(mContext, "获取商品信息失败", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }

                    @Override
                    public void requestFailed(int actionIndex, String msg) {
                        mListener.onSearchResutFailed();
                    }
                }, true);
    }

    /**
     * Holds the last product passed to onProductHandle, set on a direct single match and again on
     * each pick from the dialog.
     */
    private NObj_ProductApp productApp = null;
    public void dealReqProductSearch(final String mSearchKey, final ArrayList<NObj_ProductApp> list, final ProductHandleListener mListener){
        dealReqProductSearch(mSearchKey, list, mListener, null);
    }
    public void dealReqProductSearch(final String mSearchKey, final ArrayList<NObj_ProductApp> list, final ProductHandleListener mListener, final CancelListener mCancelListener) {
        // Zero matches report the original search key back, one match is handed over directly with
        // no dialog, and more than one lets the user choose.
        if (list.size() == 0) {
            mListener.onProductEmptyResult(mSearchKey);
            return;
        } else if (list.size() == 1) {
            productApp = list.get(0);
            mListener.onProductHandle(productApp);
        } else {
            // Names are added in list order, so the position the dialog reports indexes the same
            // product; picking the second name, for example, yields list.get(1).
            ArrayList<String> pros = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                pros.add(list.get(i).getProduct_name());
            }

            ListDialog dialog = new ListDialog(mContext, pros, new ListDialog.OnOkClickListener() {
                @Override
                public void onItemClick(int pos) {
                    productApp = list.get(pos);
                    mListener.onProductHandle(productApp);
                }
            });
            // The cancel listener is optional; the three-argument overload passes null, and a
            // dismissal then does nothing.
            dialog.setOnDismissListener(new ListDialog.OnDissmissListener() {
                @Override
                public void onDismiss() {
                    if(mCancelListener != null)
                        mCancelListener.onCancel();
                }
            });
            dialog.show();
        }
    }

    /**
     * 组装商品价格字段，当前未写入
     */
    public void updateProductPrice(NObj_ProductApp productApp){
        ContentValues values = new ContentValues();
        values.put("buying_price", productApp.getBuying_price());
        values.put("sale_price", productApp.getSale_price());
        values.put("vip_price", productApp.getVip_price());
    }
    /**
     * 组装商品库存字段，当前未写入
     */
    public void updateProductStock(NObj_ProductApp productApp){
        ContentValues values = new ContentValues();
        values.put("stock_qty", productApp.getStock_qty());
    }
}
