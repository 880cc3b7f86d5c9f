/*
 * Two-level category browser. loadCategories fetches every category, and groupCategories sorts
 * them by pid into a parent list and a map from parent id to children. The left list picks a
 * parent, and the right list shows that parent's children. Tapping a child either returns it
 * directly when selectMode is 7, or opens ProductSearchAct with its id and forwards a RESULT_OK
 * from there back to this screen's caller. The intent's selectMode also decides whether the custom
 * title bar and add button are shown.
 */
package com.belvelor.zksrmystore.function.business.goodsManage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belvelor.widget.floatingbutton.AddFloatingActionButton;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCate;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.Obj_ProductCateList;
import com.belvelor.zksrmystore.function.business.goodsManage.adapter.CategoryFirstAdapter;
import com.belvelor.zksrmystore.function.business.goodsManage.adapter.CategorySecondAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 商品类别界面
public class ProductCategoryAct extends BaseFrgAct {
    // 标题栏
    private RelativeLayout titleLayout;
    private ImageView backIcon;
    private LinearLayout centerLayout;
    private ImageView scanIcon;

    // 内容Listview
    private ListView firstLevelList;
    private ListView secondLevelList;
    private CategoryFirstAdapter firstAdapter;
    private CategorySecondAdapter secondAdapter;
    // 添加按钮
    private AddFloatingActionButton addButton;

    private String comeFrom;

    private NObj_ProductStockSrl baseParam;
    /**
     * Categories with pid 0, kept in the order the server returned them.
     */
    private ArrayList<NObj_ProductCate> firstLevelCates = new ArrayList<NObj_ProductCate>();
    /**
     * Maps a parent category id to the list of categories whose pid equals it; the right-hand list
     * is filled from here.
     */
    private Map<Integer, ArrayList<NObj_ProductCate>> cateChildren = new HashMap<Integer, ArrayList<NObj_ProductCate>>();
    /**
     * Request code for ProductSearchAct; onActivityResult forwards only results carrying this
     * code.
     */
    private int requestCode = 1;
    /**
     * Replaced in initData by the "selectMode" extra, which defaults to 0.
     */
    private int selectMode = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_category;
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout)findViewById(R.id.rl_title_layout);
        backIcon = (ImageView)findViewById(R.id.iv_title_left);
        scanIcon = (ImageView)findViewById(R.id.iv_code_scan);

        centerLayout = (LinearLayout)findViewById(R.id.ll_center_layout);
        firstLevelList = (ListView)findViewById(R.id.ag_lv_first);
        secondLevelList = (ListView)findViewById(R.id.ag_lv_second);

        backIcon.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
        firstLevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already selected parent does nothing. Otherwise the highlight moves
                // and the right list is swapped for that parent's child list.
                if (firstAdapter.getSelectedPosition() != position) {
                    firstAdapter.setSelectedPosition(position);
                    firstAdapter.notifyDataSetChanged();

                    ArrayList<NObj_ProductCate> list = cateChildren.get(firstLevelCates.get(position).id);
                    secondAdapter.setData(list);
                    secondAdapter.notifyDataSetChanged();
                }
            }
        });

        secondLevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In mode 7 the tapped child is put into this activity's own starting intent,
                // keyed by the class name, and returned as the result.
                if (selectMode == 7) {
                    getIntent().putExtra(NObj_ProductCate.class.getName(), (Serializable)secondAdapter.getData().get(position));
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else {
                    Intent intent = new Intent(context, ProductSearchAct.class);
                    intent.putExtra("baseParam", baseParam);
                    intent.putExtra("selectMode", selectMode);
                    intent.putExtra("ComeFrom",comeFrom);
                    intent.putExtra("cid", secondAdapter.getData().get(position).id);
                    // Modes 2, 3 and 5 also pass the current store id as sid to the search screen.
                    if ((selectMode == 2) || (selectMode == 5)
                            || (selectMode == 3)) {
                        intent.putExtra("sid", MyApp.getCurrentUser().curStore().id);
                    }
                    // The search result comes back to onActivityResult with requestCode 1.
                    startActivityForResult(intent, requestCode);
                }
            }
        });

        addButton = (AddFloatingActionButton)findViewById(R.id.iv_add_product);
        addButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Adapters are created here, before loadCategories, because the request callback writes
        // into both adapters.
        baseParam =  (NObj_ProductStockSrl)getIntent().getSerializableExtra("baseParam");
        selectMode = getIntent().getIntExtra("selectMode", 0);
        comeFrom = getIntent().getStringExtra("ComeFrom");
        firstAdapter = new CategoryFirstAdapter(this);
        firstLevelList.setAdapter(firstAdapter);
        secondAdapter = new CategorySecondAdapter(this);
        secondLevelList.setAdapter(secondAdapter);

        // For any mode above 1 (for example 7) the standard back title replaces the custom bar and
        // the add button is hidden. Modes 0 and 1 show the custom bar and leave the button as the
        // layout defines it.
        if (selectMode > 1) {
            showTitleWithBack(true, "商品分类");
            titleLayout.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }
        loadCategories();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_center_layout:
                // The center of the title bar opens the search screen in mode 1 without waiting
                // for a result.
                Intent intent = new Intent(context, ProductSearchAct.class);
                intent.putExtra("selectMode", 1);
                startActivity(intent);
                break;
            case R.id.iv_code_scan:
                Intent scanIntent = new Intent(context, ProductScanAct.class);
                // The scan icon opens ProductScanAct with scanMode 2.
                scanIntent.putExtra("scanMode", 2);
                startActivity(scanIntent);
                break;
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_add_product:
                startActivity(new Intent(context, ProductAddAct.class));
                break;
            default:
                break;
        }
    }

    private void loadCategories() {
        Object param = new Object();
        DJ_API.instance().post(context, "business/queryAllProductCls", param, Obj_ProductCateList.class,
                new VolleyFactory.BaseRequest<Obj_ProductCateList>() {

                    @Override
                    public void requestSucceed(int statusCode, Obj_ProductCateList t) {
                        // A null or empty response, or a failed request, leaves both lists empty.
                        if (t != null && t.size() > 0) {
                            showCategories(t);
                        }
                    }

                    @Override
                    public void requestFailed(int statusCode, String message) {
                    }
                }, true);
    }

    private void showCategories(ArrayList<NObj_ProductCate> list) {
        if ((list != null) && (list.size() > 0)) {
            groupCategories(list);
            // The first parent is selected and its children are shown, so the right list is filled
            // as soon as data arrives.
            firstAdapter.setSelectedPosition(0);
            firstAdapter.setData(firstLevelCates);
            secondAdapter.setData(cateChildren.get(firstLevelCates.get(0).id));
        }
    }

    private void groupCategories(List<NObj_ProductCate> categories) {
        // Trace for [A id1 pid0, B id2 pid1, C id3 pid1]: A goes into firstLevelCates and gets key
        // 1 with an empty list, B finds key 1 and is added, and C is added too. The result is
        // first level [A] and map {1: [B, C]}.
        for (NObj_ProductCate cate : categories) {
            // pid 为 0 表示一级分类
            if (cate.pid == 0) {
                firstLevelCates.add(cate);
                cateChildren.put(cate.id, new ArrayList<>());
            } else {
                if (!cateChildren.containsKey(cate.pid)) {
                    cateChildren.put(cate.pid, new ArrayList<>());
                }
            }

            // Files the category under its parent's key. An entry with pid 0 is added here only if
            // some category has created key 0.
            if (cateChildren.containsKey(cate.pid)) {
                cateChildren.get(cate.pid).add(cate);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for this screen's request code is forwarded. The data is passed straight
        // back and this screen closes, so the pick reaches whoever started it; other results leave
        // it open.
        if ((requestCode == this.requestCode) && (resultCode == RESULT_OK)) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
