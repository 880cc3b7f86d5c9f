/*
 * Finds products for stocking by code, first in an in-memory list of compact product records
 * loaded from the server, and on a miss through the paged server query that ProductCacheMgr also
 * uses. The single shared instance keeps that cache and the context set by setContext. Until
 * cacheProductData succeeds, the cache is empty and every search goes to the server. Results from
 * either path arrive as compact records through SearchResultListener, and dealReqProductSearch
 * then turns zero, one or many matches into an empty report, a direct handoff, or a pick from a
 * list dialog.
 */
package com.belvelor.zksrmystore.comm.func;

import android.content.Context;
import android.widget.Toast;

import com.belvelor.util.LogUtils;
import com.belvelor.util.MemoryUtils;
import com.belvelor.zksrmystore.comm.bean.NObj_PageProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductMin4Stock;
import com.belvelor.zksrmystore.comm.bean.ObjBProductPackaging;
import com.belvelor.zksrmystore.comm.bean.business.ProductQueryReq;
import com.belvelor.zksrmystore.comm.dialog.ListDialog;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品信息检索异步处理工具类
 */
public class ProductStockMgr {

    private static ProductStockMgr mUtil = new ProductStockMgr();
    /**
     * Starts empty and is replaced whole by a successful cache load, never merged; its size
     * decides whether searches scan locally first.
     */
    private List<NObj_ProductMin4Stock> mProductCacheList = new ArrayList<>();

    private ProductStockMgr() {
    }

    public static ProductStockMgr getInstance() {
        return mUtil;
    }

    /**
     * Converts full server product rows into compact stock records, so server results reach
     * listeners in the same shape as cached ones.
     */
    private List<NObj_ProductMin4Stock> productToProductMin(List<NObj_ProductApp> productList){
        List<NObj_ProductMin4Stock> res = new ArrayList<>();
        for (NObj_ProductApp p:productList) {
            res.add(p.toProductMin4Stock());
        }
        return res;
    }


    public void cacheProductData(Context context, int sid){
        // The maximum heap is sent in whole megabytes, for example 268435456 bytes becomes 256, as
        // text together with the store id.
        long maxheapSize  =   MemoryUtils.getMaxMemory()/1024/1024;
        LogUtils.logWarn("maxheapsize："+maxheapSize);
        Map<String, String> map = new HashMap<String, String>();
        map.put("heapsize", maxheapSize + "");
        map.put("sid", sid + "");
        DJ_API.instance().postList(context, "business/queryAllProductForCache2", map, NObj_ProductMin4Stock.class,
                new VolleyFactory.BaseRequest<List<NObj_ProductMin4Stock>>() {
                    @Override
                    public void requestSucceed(int actionIndex, List<NObj_ProductMin4Stock> item) {
                        // A null body keeps the previous cache, and a failed request is ignored
                        // the same way, so an empty or older cache simply stays in use.
                        if (item != null) {
                            mProductCacheList = item;
                            LogUtils.logWarn("Product cache size for stocking："+item.size());
                        }
                        // Requests a collection once the possibly large response has been
                        // assigned; the runtime is free to ignore the request.
                        System.gc();
                    }

                    @Override
                    public void requestFailed(int actionIndex, String msg) {

                    }
                }, true);
    }

    public interface SearchResultListener{
        void onSearchResut(List<NObj_ProductMin4Stock> productApps);//进货
        void onSearchResutFailed();//进货
    }

    public interface ProductHandleListener{
        void onProductHandle(NObj_ProductMin4Stock productItem);
        void onProductEmptyResult(String searchString);
    }

    public interface CancelListener{
        void onCancel();
    }

    public interface ProductPackageListener{
        void onSearchPackageList(ArrayList<ObjBProductPackaging> list);
    }

    private Context mContext = null;

    public ProductStockMgr setContext(Context context){
        this.mContext = context;
        return this;
    }

    /**
     * 根据商品编号查询商品，先查缓存（最多20条），缓存无结果再请求服务端
     */
    public void searchProductByCode2(int sid, String queryProductCode, final SearchResultListener mListener) {
        if(mContext == null)
            LogUtils.logWarn("ProductSearchUtil,please make sure mContext is not null");

        List<NObj_ProductMin4Stock> searchResult = new ArrayList<>();

        if(mProductCacheList.size() > 0){//有缓存
            for (NObj_ProductMin4Stock p : mProductCacheList) {
                // Each record matches when its product code followed by its package codes contains
                // the lower-cased query; for example code "ab12" with package codes "x9" gives
                // "ab12x9", which the query "B12" matches as "b12".
                if((p.product_code + p.product_pkg_codes).contains(queryProductCode.toLowerCase())) {
                    searchResult.add(p);
                    // Scanning stops at 20 matches, so a broad query returns only the first 20
                    // records in cache order.
                    if(searchResult.size() >= 20)
                        break;
                }
            }
        }

        // A cache hit calls the listener synchronously inside this call and skips the network;
        // only a miss, including any search made while the cache is empty, reaches the server.
        if(searchResult.size() > 0){//缓存中查到结果
            mListener.onSearchResut(searchResult);
            return;
        }

        ProductQueryReq request = new ProductQueryReq();
        request.sid = sid;
        request.queryProductCode = queryProductCode;
        DJ_API.instance().post(mContext, "business/queryProductInfoPage", request, NObj_PageProductApp.class,
                new VolleyFactory.BaseRequest<NObj_PageProductApp>() {
                    @Override
                    public void requestSucceed(int actionIndex, NObj_PageProductApp item) {
                        if(item != null) {
                            mListener.onSearchResut(productToProductMin(item.rows));
                        } else {
                            // A null body shows a short toast instead of calling the listener, so
                            // neither callback fires in that case.
                            Toast toast = Toast.makeText(mContext, "获取商品信息失败", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                    @Override
                    public void requestFailed(int actionIndex, String msg) {
                        // As in ProductCacheMgr, this search tells the listener when the request
                        // fails.
                        mListener.onSearchResutFailed();
                    }
                }, true);
    }

    public void dealReqProductSearch(final String mSearchKey, final ArrayList<NObj_ProductMin4Stock> list, final ProductHandleListener mListener){
        dealReqProductSearch(mSearchKey, list, mListener, null);
    }
    public void dealReqProductSearch(final String mSearchKey, final ArrayList<NObj_ProductMin4Stock> list, final ProductHandleListener mListener, final CancelListener mCancelListener) {
        // Resolves zero, one or many matches as ProductCacheMgr does, but remembers nothing: the
        // chosen record goes only to the listener.
        if (list.size() == 0) {
            mListener.onProductEmptyResult(mSearchKey);
            return;
        } else if (list.size() == 1) {
            mListener.onProductHandle(list.get(0));
        } else {
            ArrayList<String> pros = new ArrayList<String>();
            // Names are collected in list order, so the position the dialog reports maps straight
            // back through list.get(pos).
            for (NObj_ProductMin4Stock p : list) {
                pros.add(p.product_name);
            }

            ListDialog dialog = new ListDialog(mContext, pros, new ListDialog.OnOkClickListener() {
                @Override
                public void onItemClick(int pos) {
                    LogUtils.logWarn("dealReqProductSearch:found pro:"+list.get(pos).product_name);
                    mListener.onProductHandle(list.get(pos));
                }
            });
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

}
