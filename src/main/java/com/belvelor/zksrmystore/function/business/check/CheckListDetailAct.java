/*
 * Shows the detail rows of one stock-check record, fetched by the check_id extra, and lets the
 * user filter them by tab into all, loss, gain or unchanged rows. initData sends the request, and
 * the success callback stores the rows in detailList and shows the unfiltered view. Each tab
 * selection maps its position to a type code and calls filterDetails, which rebuilds the adapter's
 * data from detailList and rewrites the total line. filterDetails uses detailAdapter and
 * totalText, so initView must have created them before the response arrives.
 */
package com.belvelor.zksrmystore.function.business.check;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.TabEntity;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCheckDetail;
import com.belvelor.zksrmystore.comm.bean.Obj_ProductCheckDetailList;
import com.belvelor.zksrmystore.function.business.check.adapter.DetailAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;
import com.flyco.tablayout.CommonTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 盘点记录 详情
 */
public class CheckListDetailAct extends BaseFrgAct {

    /**
     * The order here fixes the positions handled in onTabSelect: 0 is all, 1 is loss, 2 is gain
     * and 3 is normal.
     */
    private String[] tabTitles = {"全部", "盘亏", "盘盈", "正常"};
    private ArrayList<com.flyco.tablayout.listener.CustomTabEntity> tabItems = new ArrayList<com.flyco.tablayout.listener.CustomTabEntity>();
    private CommonTabLayout tabLayout;

    /**
     * Holds the full server response and stays null until the request succeeds; every filter pass
     * reads from it rather than from the adapter's current rows.
     */
    private Obj_ProductCheckDetailList detailList;

    private void getCheckListDetail() {
        Intent intent = getIntent();
        // A missing extra yields -1, and that value is still sent as check_id.
        int check_id = intent.getIntExtra("check_id", -1);

        Map<String, Object> params = new HashMap<>();
        params.put("check_id", check_id);
        DJ_API.instance().post(context, "business/check/queryProductCheckDetailListBycheckId", params, Obj_ProductCheckDetailList.class, new VolleyFactory.BaseRequest<Obj_ProductCheckDetailList>() {
            @Override
            public void requestSucceed(int what, Obj_ProductCheckDetailList response) {
                detailList = response;

                // Type 2 is the all-rows filter, which matches tab position 0.
                filterDetails(2); // 默认显示全部
            }

            // On failure detailList stays null, so later tab taps return early and the list and
            // total stay as they were.
            @Override
            public void requestFailed(int what, String errorMsg) {

            }
        }, true);
    }

    /**
     * type selects rows by the parsed diff_num: -1 keeps values below zero, 0 keeps exactly zero,
     * 1 keeps values above zero and 2 keeps every row. Any other code keeps no rows and leaves the
     * title empty. Example: diffs -2, 0 and 3 give one row each for -1, 0 and 1, and three rows
     * for 2.
     */
    private void filterDetails(int type){
        // 数据尚未加载成功
        if (detailList == null){
            return;
        }

        ArrayList<NObj_ProductCheckDetail> items = new ArrayList<>();

        // This assignment compiles because the response type is an ArrayList of detail rows.
        ArrayList<NObj_ProductCheckDetail> list = detailList;
        for (int i=0; i<list.size(); i++){
            NObj_ProductCheckDetail item = list.get(i);

            double diffNum = StringUtils.parseDouble(item.diff_num);

            if (type == -1){
                if (diffNum < 0){
                    items.add(item);
                }
            }else if (type == 0){
                if (diffNum == 0){
                    items.add(item);
                }
            }else if (type == 1){
                if (diffNum > 0){
                    items.add(item);
                }
            }else if (type == 2){
                items.add(item);
            }
        }

        detailAdapter.setData(items);

        String title = "";
        if (type == 2){
            title = "总计盘点";
        }else if (type == 1){
            title = "总计盘盈";
        }else if (type == 0){
            title = "总计正常";
        }else if (type == -1){
            title = "总计盘亏";
        }
        // The count is read back from the adapter after setData, so it counts the rows just
        // filtered rather than the whole response.
        totalText.setText(StringUtils.buildCheckTotalNumEnd(context,
                title,
                StringUtils.toPlainString(detailAdapter.getCount()),
                " 种"));
    }

    private ListView checkDetailList;
    private TextView totalText;
    private DetailAdapter detailAdapter;

    @Override
    protected void initData() {
        getCheckListDetail();
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "盘点详情");
        tabLayout = (CommonTabLayout) findViewById(R.id.check_list_detail_title);

        for (int i=0; i<tabTitles.length; i++){
            tabItems.add(new TabEntity(tabTitles[i], 0, 0));
        }

        tabLayout.setTabData(tabItems);

        // Only onTabSelect reacts to selection; onTabReselect is left empty, so re-tapping the current tab does not
        // refilter.
        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switch (position){
                    case 0:
                        filterDetails(2);
                        break;
                    case 1:
                        filterDetails(-1);
                        break;
                    case 2:
                        filterDetails(1);
                        break;
                    case 3:
                        filterDetails(0);
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        checkDetailList = (ListView) findViewById(R.id.lv_check_detail);
        totalText = (TextView) findViewById(R.id.tv_total);

        detailAdapter = new DetailAdapter(context);

        checkDetailList.setAdapter(detailAdapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_check_list_detail;
    }

}
