/*
 * Shows the product catalogue as a two-level picker: top-level categories in a list on the left,
 * the children of the chosen one as tabs, and a paged product list for the selected tab. Startup
 * loads every category once and groups them by parent into topCategories and childCategoryMap. It
 * then highlights the first top category and fills its tabs, which selects the first child and
 * loads page 1 of its products. Tapping a top category refills the tabs, tapping a tab reloads the
 * products, and pulling down or up reloads page 1 or appends the next page. selectedCate is the
 * state every product request reads; while it is null, no request is sent.
 */
package com.belvelor.zksrmystore.function.business.goodsManage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.belvelor.widget.floatingbutton.AddFloatingActionButton;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PageProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCate;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.Obj_ProductCateList;
import com.belvelor.zksrmystore.comm.bean.business.ProductQueryReq;
import com.belvelor.zksrmystore.function.business.goodsManage.adapter.CategoryFirstAdapter;
import com.belvelor.zksrmystore.function.business.goodsManage.adapter.GoodsListAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品-选择分类二
 */
public class ProductCategoryAct2 extends BaseFrgAct {

    private View emptyView;
    private LinearLayout centerLayout;
    private RelativeLayout titleLayout;
    private ImageView scanIcon, titleLeftIcon;
    private ListView firstLevelList, productList;
    private PullToRefreshView refreshView;
    private TabLayout tabLayout;
    private CategoryFirstAdapter categoryAdapter;
    private GoodsListAdapter productAdapter;
    private AddFloatingActionButton addButton;
    /**
     * Categories whose pid is 0, in server order; row i of the left list is topCategories.get(i).
     */
    private ArrayList<NObj_ProductCate> topCategories = new ArrayList<>(); // 顶级分类
    /**
     * Keyed by parent id, each value holding that parent's direct children in server order;
     * fillTabs shows one of these lists, and only lists under a top-level id are ever looked up.
     */
    private Map<Integer, ArrayList<NObj_ProductCate>> childCategoryMap = new HashMap<>(); // 一级分类下面的子分类
    /**
     * Set only by selectCategory; loadProducts sends its id as cid.
     */
    private NObj_ProductCate selectedCate; // 当前选中分类
    /**
     * requestCode is matched in onActivityResult; selectMode is passed on to GoodsListAdapter.
     */
    private int requestCode = 1, selectMode = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_category2;
    }

    /**
     * Attaches adapters to the lists that initView looked up, so it depends on initView having run
     * first; otherwise those view fields are still null.
     */
    @Override
    protected void initData() {
        NObj_ProductStockSrl baseParam = (NObj_ProductStockSrl) getIntent().getSerializableExtra("baseParam");
        // A missing selectMode extra becomes 0 here, replacing the -1 the field starts with.
        selectMode = getIntent().getIntExtra("selectMode", 0);
        String comeFrom = getIntent().getStringExtra("ComeFrom");
        categoryAdapter = new CategoryFirstAdapter(this);
        firstLevelList.setAdapter(categoryAdapter);
        productAdapter = new GoodsListAdapter(this, selectMode);
        productList.setAdapter(productAdapter);
        titleLayout.setVisibility(View.VISIBLE);
        // Starts the chain that fills both category levels and then the first product page, once
        // the category request returns.
        loadCategories();
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_layout);
        titleLeftIcon = (ImageView) findViewById(R.id.iv_title_left);
        scanIcon = (ImageView) findViewById(R.id.iv_code_scan);
        centerLayout = (LinearLayout) findViewById(R.id.ll_center_layout);
        firstLevelList = (ListView) findViewById(R.id.ag_lv_first);
        productList = (ListView) findViewById(R.id.lv_product);
        emptyView = findViewById(R.id.ll_no_product);
        // The empty view shows whenever the adapter holds no rows, including right after a refresh
        // clears it.
        productList.setEmptyView(emptyView);
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Adding the first tab to an emptied TabLayout selects it and fires this callback.
                // fillTabs has already set selectedCate to that tab's tag, so this reference check
                // stops a second identical request. A tab the user taps carries a different
                // object, so it loads.
                if (tab.getTag() != selectedCate) {
                    selectCategory((NObj_ProductCate) tab.getTag());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        titleLeftIcon.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
        firstLevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the highlighted category again does nothing. Otherwise the highlight
                // moves and the tabs are rebuilt from the clicked category's children, which also
                // selects and loads the first child.
                if (categoryAdapter.getSelectedPosition() != position) {
                    categoryAdapter.setSelectedPosition(position);
                    categoryAdapter.notifyDataSetChanged();
                    ArrayList<NObj_ProductCate> childList = childCategoryMap.get(topCategories.get(position).id);
                    fillTabs(childList);
                }
            }
        });
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                refreshProducts();
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                loadMoreProducts();
            }
        });
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NObj_ProductApp product = (NObj_ProductApp) productAdapter.getItem(position);
                // ProductDetailAct reads this value with getIntExtra("id", -1) and loads the
                // product in its onResume.
                Intent intent = new Intent(context, ProductDetailAct.class);
                intent.putExtra("id", product.getId());
                startActivity(intent);
            }
        });
        addButton = (AddFloatingActionButton) findViewById(R.id.iv_add_product);
        addButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to requestCode 1 is handed back to this screen's caller, and this
        // screen then closes; any other result is ignored.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        final int vid = view.getId();
        if (vid == R.id.iv_add_product) {
            intent = new Intent(context, ProductAddAct.class);
            startActivity(intent);
        } else if (vid == R.id.ll_center_layout) {
            intent = new Intent(context, ProductSearchAct.class);
            // The search screen is always opened with selectMode 1, whatever mode this screen was
            // given.
            intent.putExtra("selectMode", 1);
            startActivity(intent);
        } else if (vid == R.id.iv_code_scan) {
            intent = new Intent(context, ProductScanAct.class);
            intent.putExtra("scanMode", 2);
            startActivity(intent);
        } else if (vid == R.id.iv_title_left) {
            finish();
        }
    }

    //显示分类
    private void showCategories(ArrayList<NObj_ProductCate> categories) {
        // A null or empty list changes nothing; otherwise the first top category is highlighted
        // and its children become the tabs.
        if (categories != null && categories.size() > 0) {
            groupCategories(categories);
            categoryAdapter.setSelectedPosition(0);
            categoryAdapter.setData(topCategories);
            fillTabs(childCategoryMap.get(topCategories.get(0).id));
        }
    }

    /**
     * Sorts a flat list into topCategories and childCategoryMap in one pass. Example: A(id 5, pid
     * 0), B(id 7, pid 5) and C(id 8, pid 5) give topCategories [A] and {5: [B, C]}. A top-level
     * entry puts a new empty list under its own id. A child creates its parent's list if it is
     * absent, so the containsKey check in the last step is true for every child.
     */
    private void groupCategories(List<NObj_ProductCate> categories) {
        for (NObj_ProductCate cate : categories) {
            int pid = cate.pid;
            if (pid == 0) {
                topCategories.add(cate);
                childCategoryMap.put(cate.id, new ArrayList<NObj_ProductCate>());
            } else if (!childCategoryMap.containsKey(pid)) {
                childCategoryMap.put(cate.pid, new ArrayList<NObj_ProductCate>());
            }
            if (childCategoryMap.containsKey(cate.pid)) {
                childCategoryMap.get(cate.pid).add(cate);
            }
        }
    }

    /**
     * selectedCate must be set before the refresh, because loadProducts reads it both to build the
     * request and to decide whether to send one.
     */
    private void selectCategory(NObj_ProductCate cate) {
        selectedCate = cate;
        refreshProducts();
    }

    //上拉加载更多
    private void loadMoreProducts() {
        loadProducts(true);
    }

    //下拉刷新
    private void refreshProducts() {
        loadProducts(false);
    }

    //从服务器加载商品数据
    private void loadProducts(final boolean loadMore) {
        // Pages hold 10 rows. Load-more asks for pageNo + 1, while refresh asks for page 1 and
        // empties the list at once, before any reply arrives.
        final ProductQueryReq queryReq = new ProductQueryReq();
        queryReq.pageSize = 10;
        if (loadMore) {
            queryReq.pageNo = pageNo + 1;
        } else {
            queryReq.pageNo = 1;
            productAdapter.clearData();
        }
        // With no category selected yet, for example on a pull-to-refresh before any categories
        // loaded, nothing is requested and the indicators are stopped.
        if (selectedCate == null) {
            refreshView.finishRefresh();
            refreshView.finishLoadMore();
            return;
        }
        queryReq.cid = selectedCate.id;
        DJ_API.instance().post(this, "business/queryProductInfoPage", queryReq, NObj_PageProductApp.class, new VolleyFactory.BaseRequest<NObj_PageProductApp>() {
            @Override
            public void requestSucceed(int resultCode, NObj_PageProductApp result) {
                // pageNo advances only when a page actually returns rows. Example: with pageNo 2,
                // load-more requests page 3. If rows come back, pageNo becomes 3; an empty page
                // only shows a toast and leaves pageNo at 2, so the next pull-up asks for page 3
                // again.
                if (result != null) {
                    if (!CollectionUtils.isEmpty(result.rows)) {
                        if (loadMore) {
                            productAdapter.addData(result.rows);
                        } else {
                            productAdapter.setData(result.rows);
                        }
                        pageNo = queryReq.pageNo;
                    } else {
                        if (loadMore) {
                            ToastUtils.showShort("暂无更多数据!");
                        } else {
                            productAdapter.setData(null);
                            ToastUtils.showShort("暂无数据!");
                        }
                    }
                } else {
                    // A null result clears the list without a toast.
                    productAdapter.setData(null);
                }
                // Both indicators are stopped after any reply, here on success and below on
                // failure, so neither refresh nor load-more is left running.
                refreshView.finishRefresh();
                refreshView.finishLoadMore();
            }

            @Override
            public void requestFailed(int returnCode, String msg) {
                refreshView.finishRefresh();
                refreshView.finishLoadMore();
            }
        }, true);
    }


    private void loadCategories() {
        // Requests all categories with an empty body; a failure or an empty reply leaves both
        // lists empty, and no products are loaded.
        DJ_API.instance().post(context, "business/queryAllProductCls", new Object(), Obj_ProductCateList.class, new VolleyFactory.BaseRequest<Obj_ProductCateList>() {
            @Override
            public void requestSucceed(int resultCode, Obj_ProductCateList result) {
                if (result != null && result.size() > 0) {
                    showCategories(result);
                }
            }

            @Override
            public void requestFailed(int returnCode, String msg) {

            }
        }, true);
    }

    private void fillTabs(ArrayList<NObj_ProductCate> cates) {
        // A null or empty child list returns early, so a top category without children keeps the
        // previous category's tabs and products on screen.
        if (cates != null && cates.size() > 0) {
            tabLayout.removeAllTabs();
            for (int i = 0; i < cates.size(); i++) {
                TabLayout.Tab tab = tabLayout.newTab();
                NObj_ProductCate cate = cates.get(i);
                if (i == 0) {
                    // The first child is auto-selected and loads products; a tab the user picks
                    // loads its own through the listener set in initView.
                    selectCategory(cate);
                }
                // The category object itself is the tag, which the tab listener compares by
                // reference with selectedCate.
                tab.setText(cate.cls_name).setTag(cate);
                tabLayout.addTab(tab);
            }
        }
    }

}
