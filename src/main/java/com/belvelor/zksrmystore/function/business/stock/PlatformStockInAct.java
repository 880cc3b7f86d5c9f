/*
 * Lets the user browse a platform supplier's wholesale products in category tabs under a banner.
 * The chosen products and their counts are kept in one static map, and their running total is
 * shown. Each tab fragment is created with the supplier and the base parameter;
 * updateSelectedProduct adds or removes entries and redraws the total, and onResume redraws it
 * again. The next, search and cart actions each open another screen with the map, the supplier and
 * the base parameter as extras, while OrderInfoAct reads the static map directly. A
 * StockInOrderEvent closes this screen, and onDestroy unregisters from EventBus and replaces the
 * map with an empty one.
 */
package com.belvelor.zksrmystore.function.business.stock;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belvelor.util.StringUtils;
import com.belvelor.widget.banner.ConvenientBanner;
import com.belvelor.widget.banner.HolderCreator;
import com.belvelor.widget.banner.OnItemClickListener;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCategoryList;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.NObj_WholeSaleBannerList;
import com.belvelor.zksrmystore.comm.bean.Obj_PlatformSupplier;
import com.belvelor.zksrmystore.comm.bean.Obj_WholeSaleProduct;
import com.belvelor.zksrmystore.comm.bean.event.StockInOrderEvent;
import com.belvelor.zksrmystore.function.business.stock.adapter.BannerImageAdapter;
import com.belvelor.zksrmystore.function.my.supplierManage.stockin.TabPagerAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;
import com.flyco.tablayout.SlidingTabLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台商品 选购
 */
public class PlatformStockInAct extends BaseFrgAct implements View.OnClickListener {
    /**
     * Keyed by product id string and shared with other screens through the class itself; it lives
     * until onDestroy replaces it.
     */
    public static Map<String,Obj_WholeSaleProduct> selectedProducts = new HashMap<>();
    private Obj_PlatformSupplier platformSupplier;
    /**
     * Base parameter from NewStockAct; its sup_name is used as this screen's title.
     */
    private NObj_ProductStockSrl stockSrl;

    private ConvenientBanner banner;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TextView orderPayTv;
    private Button nextBtn;
    private ImageView shoppingCartIv;
    /**
     * Built in category order with the recommended tab first, matching tabTitles index for index.
     */
    private List<Fragment> fragments = new ArrayList<>();
    TabPagerAdapter pagerAdapter;
    /**
     * Null until the category request succeeds.
     */
    String[] tabTitles;

    @Override
    protected int getLayoutId() {
        return R.layout.act_stockin_platform;
    }

    @Override
    protected void initData() {
        loadBanners();
        loadCategoryTabs();
        //监听下单成功事件
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        // Both extras must be present, because sup_name is used right away and the supplier is
        // used by the requests in initData.
        stockSrl = (NObj_ProductStockSrl)getIntent().getSerializableExtra("baseParam");
        platformSupplier = (Obj_PlatformSupplier) getIntent().getSerializableExtra("extra_platform_supplier");
        showTitleWithIcon(true,stockSrl.sup_name,R.mipmap.ico_search);
        banner = (ConvenientBanner) findViewById(R.id.cb_banner);
        tabLayout = (SlidingTabLayout) findViewById(R.id.stl_stockin_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_platform);
        orderPayTv = (TextView) findViewById(R.id.tv_order_pay);
        shoppingCartIv = (ImageView) findViewById(R.id.iv_shopping_cart);
        nextBtn = (Button)findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(this);
        shoppingCartIv.setOnClickListener(this);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so nearby tab fragments
        // are not torn down while swiping.
        viewPager.setOffscreenPageLimit(4);
    }

    /**
     * 获取已选中的商品
     */
    public Map<String,Obj_WholeSaleProduct> getSelectedProducts(){
        // Returns the live shared map; the total only shows a caller's changes after
        // updateSelectedProduct or onResume.
        return selectedProducts;
    }

    /**
     * 商品数量变化时的处理
     */
    public void updateSelectedProduct(String productId,Obj_WholeSaleProduct wholeSaleProduct) {
        // Setting a count of zero removes the product; the total below is redrawn in both cases.
        if (wholeSaleProduct.getProCount() == 0) {
            selectedProducts.remove(productId);
        } else {
            selectedProducts.put(productId,wholeSaleProduct);
        }
        //更新已选中商品的总金额
        //计算选中商品的金额
        double totalPay = 0.0;
        // Example: one product at "3.00" with a count of 2 and another at "1.50" with a count of 4
        // give 6.0 + 6.0 = 12.0.
        for (Obj_WholeSaleProduct pro : selectedProducts.values()) {
            totalPay += StringUtils.parseDouble(pro.getWholesalePrice()) * pro.getProCount();
        }
        orderPayTv.setText(StringUtils.buildCheckTotalNum(context, "合计", StringUtils.formatCurrency(totalPay)));
    }

    /**
     * 获取轮播广告图片
     */
    private void loadBanners() {
        Map<String, String> bannerParam = new HashMap<>();
        // Banners are requested by supplier id, while categories use the supplier's uid.
        bannerParam.put("supId", "" + platformSupplier.getId());
        DJ_API.instance().post(context, "wholesale/getWholesaleBannerList", bannerParam, NObj_WholeSaleBannerList.class, new VolleyFactory.BaseRequest<NObj_WholeSaleBannerList>() {
            @Override
            public void requestSucceed(int type, NObj_WholeSaleBannerList bannerList) {
                //轮播图
                if (bannerList != null && bannerList.size() > 0) {
                    banner.setPages(new HolderCreator<BannerImageAdapter>() {
                        @Override
                        public BannerImageAdapter createHolder() {
                            return new BannerImageAdapter();
                        }
                    }, bannerList);
                    banner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
                    banner.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                        }
                    });
                } else {
                    banner.setVisibility(View.GONE);
                }
            }

            // On failure the banner keeps its initial state.
            @Override
            public void requestFailed(int type, String failedMsg) {
            }
        }, false);
    }

    /**
     * 加载分类列表
     */
    private void loadCategoryTabs() {
        //商品分类列表
        Map<String, String> param = new HashMap<>();
        param.put("supUid", "" + platformSupplier.getUid());
        DJ_API.instance().post(context, "wholesale/getWholesaleProductClsList", param, NObj_ProductCategoryList.class,
                new VolleyFactory.BaseRequest<NObj_ProductCategoryList>() {
                    @Override
                    public void requestSucceed(int type, NObj_ProductCategoryList productCategoryList) {

                        // A null list leaves the pager empty and tabTitles null.
                        if (productCategoryList != null) {
                            // One slot more than the number of categories, for the recommended tab
                            // at index 0.
                            tabTitles = new String[productCategoryList.size() + 1];
                            // The recommended tab's fragment is given the fixed value -100001
                            // where the others get a category id.
                            WholesaleProductFragment productFragment = WholesaleProductFragment.newInstance(
                                    platformSupplier,stockSrl, -100001);
                            tabTitles[0] = "推荐";
                            fragments.add(productFragment);
                            // The loop starts at 1, so category i-1 lands at title and fragment
                            // position i.
                            for (int i = 1; i <= productCategoryList.size(); i++) {
                                productFragment = WholesaleProductFragment.newInstance(platformSupplier,stockSrl, productCategoryList.get(i - 1).getId());
                                tabTitles[i] = productCategoryList.get(i - 1).getClsName();
                                fragments.add(productFragment);
                            }
                            // Titles and fragments go to the pager adapter before the tab layout
                            // is bound to the pager.
                            pagerAdapter.setData(fragments, tabTitles);

                            tabLayout.setViewPager(viewPager, tabTitles);
                        }
                    }

                    @Override
                    public void requestFailed(int type, String failedMsg) {
                    }
                }, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.btn_next) {
            Intent intent = new Intent();
            // The extra carries the map as it stands when the button is pressed; OrderInfoAct
            // reads the static map instead.
            intent.putExtra("extra_platform_products", (Serializable)selectedProducts);
            intent.putExtra("extra_platform_supplier",platformSupplier);
            intent.putExtra("baseParam",stockSrl);
            intent.setClass(this,OrderInfoAct.class);
            startActivity(intent);
        }
        else if (v.getId()==R.id.ll_center_layout){
            Intent intent = new Intent();
            intent.putExtra("extra_platform_products", (Serializable)selectedProducts);
            intent.putExtra("extra_platform_supplier",platformSupplier);
            intent.putExtra("baseParam",stockSrl);
            intent.setClass(this,SearchProductAct.class);
            startActivity(intent);
        }
        else if(v.getId()==R.id.ib_title_right)
        {
            Intent intent = new Intent();
            intent.putExtra("extra_platform_products", (Serializable)selectedProducts);
            intent.putExtra("extra_platform_supplier",platformSupplier);
            intent.putExtra("baseParam",stockSrl);
            intent.setClass(this,SearchProductAct.class);
            startActivity(intent);
        }
        else if (v.getId()==R.id.iv_shopping_cart){
            Intent intent = new Intent();
            intent.putExtra("extra_platform_products", (Serializable)selectedProducts);
            intent.putExtra("extra_platform_supplier",platformSupplier);
            intent.putExtra("baseParam",stockSrl);
            intent.setClass(this,ShoppingCartAct.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
        // A new map is assigned instead of clearing the old one, so any reference already taken to
        // the old map keeps its entries.
        selectedProducts = new HashMap<>();
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventOrderSuccess(StockInOrderEvent StockInOrderEvent) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止轮播
        banner.stopTurning();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //开始轮播
        banner.startTurning(5000);
        //计算选中商品的金额
        double totalPay = 0.0;
        for (Obj_WholeSaleProduct pro : selectedProducts.values()) {
            totalPay += StringUtils.parseDouble(pro.getWholesalePrice()) * pro.getProCount();
        }
        orderPayTv.setText(StringUtils.buildCheckTotalNum(context, "合计", StringUtils.formatCurrency(totalPay)));
    }
}
