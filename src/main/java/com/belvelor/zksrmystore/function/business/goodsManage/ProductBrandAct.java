/*
 * Loads the product brand list from business/queryProductBrandList and preselects the entry whose
 * brand_name equals the "brand_name" extra. The right title button then returns the adapter's
 * selected item under "extra_product_brand" with RESULT_OK and closes the screen.
 */
package com.belvelor.zksrmystore.function.business.goodsManage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ObjBProductBrandList;
import com.belvelor.zksrmystore.function.business.goodsManage.adapter.BrandAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.HashMap;

// 商品品牌界面
public class ProductBrandAct extends BaseFrgAct {
    ListView brandList;
    BrandAdapter brandAdapter;
    TextView confirmView;
    String brandName;

    @Override
    protected int getLayoutId() {
        return R.layout.act_brand_list;
    }

    @Override
    protected void initView() {
        showTitleWithText(true, "品牌", "完成");
        brandList  = (ListView)findViewById(R.id.lv_brand);
        confirmView = (TextView)findViewById(R.id.tv_title_right);
        brandAdapter = new BrandAdapter(this);
        brandList.setAdapter(brandAdapter);
        // Whatever brandAdapter.getSelectedItem() returns is passed back as the result extra.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("extra_product_brand", brandAdapter.getSelectedItem());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        brandName = getIntent().getStringExtra("brand_name");
        // The brand query is posted with an empty parameter map.
        final HashMap<String, Object> params = new HashMap<>();
        DJ_API.instance().post(context, "business/queryProductBrandList", params,
                NObj_ObjBProductBrandList.class, new VolleyFactory.BaseRequest<NObj_ObjBProductBrandList>() {

                    @Override
                    public void requestSucceed(int statusCode, NObj_ObjBProductBrandList obj) {
                        brandAdapter.setData(obj);

                        // select stays -1 when no name was passed or nothing matches. The loop
                        // does not stop at a match, so the last equal entry wins: with matches at
                        // 2 and 5, index 5 is selected.
                        int select = -1;
                        if (!TextUtils.isEmpty(brandName)){
                            for (int i =0;obj!=null&&i<obj.size();i++){
                                if (obj.get(i).brand_name.equals(brandName)){
                                    select = i;
                                }
                            }
                        }
                        brandAdapter.setSelectedPosition(select);
                    }

                    @Override
                    public void requestFailed(int statusCode, String errorMsg) {

                    }
                }, false);
    }
}
