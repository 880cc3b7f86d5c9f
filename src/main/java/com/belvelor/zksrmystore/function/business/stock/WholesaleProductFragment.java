/*
 * Lists one supplier's wholesale products for one category inside PlatformStockInAct, with
 * pull-down reload and pull-up append. newInstance packs the supplier, the base order and the
 * category id into arguments, and the overridden setArguments unpacks them into fields at once.
 * onCreateView builds the adapter and calls initData, which fills the shared params object and
 * picks one of two loaders by category. Both loaders page through params.pageNo, replacing rows on
 * page 1 and appending after that. Product selections are kept in the host activity through the
 * adapter callback.
 */
package com.belvelor.zksrmystore.function.business.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.NObj_WholeSaleProductList;
import com.belvelor.zksrmystore.comm.bean.Obj_PlatformSupplier;
import com.belvelor.zksrmystore.comm.bean.Obj_WholeSaleProduct;
import com.belvelor.zksrmystore.comm.bean.WholeSaleProductParams;
import com.belvelor.zksrmystore.function.business.stock.adapter.WholesaleProductAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.Map;

/**
 * 批发商商品列表fragment
 */

public class WholesaleProductFragment extends Fragment {

    private PullToRefreshView refreshView;
    private ListView listView;
    private WholesaleProductAdapter adapter;
    private Obj_PlatformSupplier platformSupplier;
    /**
     * Supplies the store sid sent as storeSid.
     */
    private NObj_ProductStockSrl baseSrl;
    /**
     * The value -100001 sends every load to the recommended-products endpoint with cid 0; any
     * other value is sent as cid.
     */
    private int categoryId;
    /**
     * One request object is reused by every load, so its pageNo is the paging state shared by both
     * loaders and both refresh listeners.
     */
    private WholeSaleProductParams params = new WholeSaleProductParams();

    /**
     * The fields are filled only from these argument keys, so the fragment has to be created
     * through this method.
     */
    public static WholesaleProductFragment newInstance(Obj_PlatformSupplier platformSupplier, NObj_ProductStockSrl srl, int categoryId) {
        Bundle args = new Bundle();
        args.putSerializable("extra_platform_supplier", platformSupplier);
        args.putSerializable("baseParam", srl);
        args.putInt("extra_category_id", categoryId);
        WholesaleProductFragment fragment = new WholesaleProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 加载本店推荐商品
     */
    private void loadRecommendProducts() {
        DJ_API.instance().post(getActivity(), "wholesale/getWholesaleRecommendProductPageByParam", params, NObj_WholeSaleProductList.class, new VolleyFactory.BaseRequest<NObj_WholeSaleProductList>() {
            @Override
            public void requestSucceed(int actionId, NObj_WholeSaleProductList response) {
                // pageNo is read when the reply arrives: page 1 replaces the rows and later pages
                // append.
                if (params.pageNo == 1) {
                    adapter.setData(response.rows);
                } else {
                    adapter.addData(response.rows);
                }

                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }

            @Override
            public void requestFailed(int actionId, String msg) {
                // A failed append drops back one page; for example, failing on page 4 leaves
                // pageNo at 3, so the next pull-up asks for page 4 again.
                if (params.pageNo > 1) {
                    params.pageNo--;
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
        }, false);
    }


    /**
     * Needs setArguments to have run first, because platformSupplier and baseSrl are dereferenced
     * here.
     */
    private void initData() {
        params.pageNo = 1;
        params.defaultOutSid = platformSupplier.getDefault_out_sid();
        params.cid = categoryId;
        params.defaultPriceType = platformSupplier.getDefault_price_type();
        // The store side is identified by the logged-in user's id and the base order's sid, and
        // the supplier side by its id and uid.
        params.storeUid = MyApp.getCurrentUser().id;
        params.supId = platformSupplier.getId();
        params.supUid = platformSupplier.getUid();
        params.storeSid = baseSrl.sid;
        // Category -100001 becomes cid 0 for the recommended endpoint.
        if (categoryId == -100001) {
            params.cid = 0;// 商品类别 0 推荐商品
            loadRecommendProducts();
        } else {
            params.cid = categoryId;
            loadProductsByCid();
        }
    }

    /**
     * 加载分类下所有商品
     */
    private void loadProductsByCid() {
        DJ_API.instance().post(getActivity(), "wholesale/getWholesaleProductPageByCid", params, NObj_WholeSaleProductList.class, new VolleyFactory.BaseRequest<NObj_WholeSaleProductList>() {
            @Override
            public void requestSucceed(int actionId, NObj_WholeSaleProductList response) {
                if (params.pageNo == 1) {
                    adapter.setData(response.rows);
                } else {
                    adapter.addData(response.rows);
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }

            @Override
            public void requestFailed(int actionId, String msg) {
                if (params.pageNo > 1) {
                    params.pageNo--;
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
        }, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_wholesale_product, container, false);
        listView = (ListView) view.findViewById(R.id.lv_wholesale);
        refreshView = (PullToRefreshView) view.findViewById(R.id.view_refresh);
        // Uses the same category routing as initData; both listeners reuse params, so every field
        // set there carries over and only pageNo changes.
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                params.pageNo = 1;
                if (categoryId == -100001) {
                    loadRecommendProducts();
                } else {
                    loadProductsByCid();
                }
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                params.pageNo = params.pageNo + 1;
                if (categoryId == -100001) {
                    loadRecommendProducts();
                } else {
                    loadProductsByCid();
                }
            }
        });


        // The casts require PlatformStockInAct as host; selected products are kept there under
        // string keys, not in this fragment.
        adapter = new WholesaleProductAdapter(getActivity(), new WholesaleProductAdapter.StockInCallback() {
            @Override
            public void saveProduct(String key, Obj_WholeSaleProduct product) {
                ((PlatformStockInAct) getActivity()).updateSelectedProduct(key, product);
            }

            @Override
            public Map<String, Obj_WholeSaleProduct> getSelectedProducts() {
                return ((PlatformStockInAct) getActivity()).getSelectedProducts();
            }
        });
        listView.setAdapter(adapter);
        // Loading starts only after the adapter exists, because the reply callbacks write into it.
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the rows on every resume, so any selection change made in the activity while
        // this fragment was away can show.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setArguments(Bundle args) {
        // Overriding here fills the fields as soon as newInstance sets the bundle, before
        // onCreateView; a missing key gives null objects and category 0.
        super.setArguments(args);
        platformSupplier = (Obj_PlatformSupplier) args.getSerializable("extra_platform_supplier");
        baseSrl = (NObj_ProductStockSrl) args.getSerializable("baseParam");
        categoryId = args.getInt("extra_category_id");
    }
}
