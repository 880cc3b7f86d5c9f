/*
 * Shows the products in the shared PlatformStockInAct.selectedProducts map as an editable cart and
 * forwards them to order entry. The adapter's callback writes quantity changes back into that same
 * map and recomputes the order total, so edits made here are seen by the other stock-in screens
 * that use the map. The next button passes the map, supplier and stock parameters to OrderInfoAct,
 * and a StockInOrderEvent closes the cart.
 */
package com.belvelor.zksrmystore.function.business.stock;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.Obj_PlatformSupplier;
import com.belvelor.zksrmystore.comm.bean.Obj_WholeSaleProduct;
import com.belvelor.zksrmystore.comm.bean.event.StockInOrderEvent;
import com.belvelor.zksrmystore.function.business.stock.adapter.WholesaleProductAdapter;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 购物车
 */
public class ShoppingCartAct extends BaseFrgAct implements View.OnClickListener {
    ListView productList;
    TextView totalPriceText;
    Button nextButton;

    private Obj_PlatformSupplier supplier;
    private NObj_ProductStockSrl stockParam;
    WholesaleProductAdapter adapter;

    /**
     * Holds the rows the adapter shows. It is a copy of the map's values taken in initView, not a
     * live view of the map.
     */
    ArrayList<Obj_WholeSaleProduct> cartProducts = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.act_shopping_cart;
    }

    @Override
    protected void initData() {
        // Registered before the extras are read and unregistered in onDestroy, so a successful
        // order closes the cart.
        EventBus.getDefault().register(this);
        stockParam = (NObj_ProductStockSrl) getIntent().getSerializableExtra("baseParam");
        supplier = (Obj_PlatformSupplier) getIntent().getSerializableExtra("extra_platform_supplier");
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "购物车");
        productList = (ListView) findViewById(R.id.lv_wholesale);
        totalPriceText = (TextView) findViewById(R.id.tv_order_pay);
        nextButton = (Button) findViewById(R.id.btn_next);

        // Uses the same callback contract as the search screen: quantities go into the shared map
        // and the total is rebuilt from it.
        adapter = new WholesaleProductAdapter(this, new WholesaleProductAdapter.StockInCallback() {
            @Override
            public void saveProduct(String key, Obj_WholeSaleProduct product) {
                //将用户的选择保存
                if (product.getProCount() == 0) {
                    PlatformStockInAct.selectedProducts.remove(key);
                } else {
                    PlatformStockInAct.selectedProducts.put(key, product);
                }
                //更新总金额
                double totalMoney = 0;
                for (Obj_WholeSaleProduct pd : PlatformStockInAct.selectedProducts.values()) {
                    totalMoney += StringUtils.parseDouble(pd.getWholesalePrice()) * pd.getProCount();
                }
                totalPriceText.setText(StringUtils.buildCheckTotalNum(context, "合计", StringUtils.formatCurrency(totalMoney)));
            }

            @Override
            public Map<String, Obj_WholeSaleProduct> getSelectedProducts() {
                return PlatformStockInAct.selectedProducts;
            }
        });
        productList.setAdapter(adapter);
        // Copies the map's values into a new list, so any later additions to or removals from the
        // shared map do not add or remove rows on screen.
        cartProducts = new ArrayList<>(PlatformStockInAct.selectedProducts.values());
        adapter.setData(cartProducts);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_next) {
            Intent it = new Intent();
            // The map itself, not cartProducts, is forwarded, so only entries that are still in
            // the map with a non-zero count reach OrderInfoAct.
            it.putExtra("extra_platform_products", (Serializable) PlatformStockInAct.selectedProducts);
            it.putExtra("extra_platform_supplier", supplier);
            it.putExtra("baseParam", stockParam);
            it.setClass(this, OrderInfoAct.class);
            startActivity(it);
        } else if (view.getId() == R.id.iv_shopping_cart) {
            //查看购物车中的商品
            Intent it = new Intent();
            it.putExtra("extra_platform_products", (Serializable) PlatformStockInAct.selectedProducts);
            it.putExtra("extra_platform_supplier", supplier);
            it.putExtra("baseParam", stockParam);
            it.setClass(this, ShoppingCartAct.class);
            startActivity(it);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventOrderSuccess(StockInOrderEvent event) {
        finish();
    }
}
