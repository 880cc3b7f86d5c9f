/*
 * Shows profit statistics as tabbed pages, either two retail pages or those plus two wholesale
 * pages when the user's wholesale_role is non-zero. Each page is a DateRangeFragment built with
 * the current store id and date range. Later date or store changes are pushed to every page
 * through updateDates and updateStore, not only to the visible one. A ViewPager and a
 * CommonTabLayout are kept in step by two listeners, one in each direction. The right-hand title
 * text opens GuideActivity with the current range, and back returns that range to the caller with
 * result code 1.
 */
package com.belvelor.zksrmystore.function.business.businessProfit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belvelor.util.TimeUtils;
import com.belvelor.util.dialog.TabEntity;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.DateSelectorDao;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.function.business.businessProfit.i.DateRangeFragment;
import com.belvelor.zksrmystore.function.business.businessProfit.i.ProfitPagerAdapter;
import com.belvelor.zksrmystore.function.business.businessProfit.i.SaleProfitFragment;
import com.belvelor.zksrmystore.function.business.businessProfit.i.StoreProfitSortFrg;
import com.belvelor.zksrmystore.function.business.businessProfit.i.StoreSaleSortFragment;
import com.belvelor.zksrmystore.function.business.businessProfit.i.WholesaleProfitFrg;
import com.belvelor.zksrmystore.function.commAct.DateSelectorActivity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 *  利润统计
 */
public class ProfitAct extends BaseFrgAct {
    private ViewPager viewPager;
    private TextView dateText;
    private CommonTabLayout tabLayout;

    private ProfitPagerAdapter pagerAdapter;
    private DateSelectorDao dateSelector;
    /**
     * Holds the pages in tab order. The loops in updateDates and updateStore reach every page
     * through this list.
     */
    private List<DateRangeFragment> pages;
    private SaleProfitFragment retailProfitFrag;
    private StoreSaleSortFragment retailRankFrag;
    private WholesaleProfitFrg wholesaleProfitFrag;
    private StoreProfitSortFrg wholesaleRankFrag;

    /**
     * Always holds four titles. Only the first titleNum become tabs, so a user without wholesale
     * access sees the two retail tabs.
     */
    private String[] tabTitles = {"零售单", "零售排名", "批发单", "批发排名"};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    /**
     * 更新全部fragment中的日期范围
     */
    private void updateDates(String start, String end) {
        // Pushes the range to every page, including pages not on screen, so switching tabs shows
        // data for the same dates.
        for (DateRangeFragment frag : pages) {
            frag.setDateRange(start, end);
        }
    }

    /**
     * 更新全部fragment中的门店id
     */
    private void updateStore(int storeId) {
        for (DateRangeFragment frag : pages) {
            // The new store id reaches each page through that page's onPageSelected method.
            frag.onPageSelected(storeId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData builds every page again, so the pages the system kept are not restored: they
        // have no constructor without arguments.
        super.onCreate(null);
    }

    @Override
    public void initData() {
        showTitleWithText(true, MyApp.getCurrentUser().curStore().store_name, getString(R.string.profit_guide));
        dateSelector = (DateSelectorDao) getIntent().getSerializableExtra(DateSelectorDao.class.getName());
        if (dateSelector == null) {
            dateSelector = new DateSelectorDao(TimeUtils.getCurrentDate(), TimeUtils.getCurrentDate(), "今天");
        }
        dateText.setText(dateSelector.dateStr);
        pages = new ArrayList<>();
        // 初始化零售fragment
        retailProfitFrag = new SaleProfitFragment(MyApp.getCurrentUser().curStore().id, dateSelector.startDate, dateSelector.endDate);
        retailRankFrag = new StoreSaleSortFragment(MyApp.getCurrentUser().curStore().id, dateSelector.startDate, dateSelector.endDate);
        pages.add(retailProfitFrag);
        pages.add(retailRankFrag);
        // Starts at the full four tabs. A wholesale_role of 0 drops it to 2, so the tab count
        // matches the two pages added just above.
        int titleNum = 4;
        // 没有批发权限。
        if (MyApp.getCurrentUser().wholesale_role == 0) {
            titleNum = 2;
        } else {
            wholesaleProfitFrag = new WholesaleProfitFrg(MyApp.getCurrentUser().curStore().id, dateSelector.startDate, dateSelector.endDate);
            wholesaleRankFrag = new StoreProfitSortFrg(MyApp.getCurrentUser().curStore().id, dateSelector.startDate, dateSelector.endDate);
            pages.add(wholesaleProfitFrag);
            pages.add(wholesaleRankFrag);
        }
        for (int i = 0; i < titleNum; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], 0, 0));
        }
        pagerAdapter = new ProfitPagerAdapter(getSupportFragmentManager());
        // Receives the full title array even when only two pages exist.
        pagerAdapter.setFragments(pages, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabData(tabEntities);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping the pager moves the tab highlight. The tab listener below handles the
                // opposite direction.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int index) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public void onTabReselect(int index) {
            }
        });
    }

    @Override
    public void initView() {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);
        tabLayout = (CommonTabLayout) findViewById(R.id.profit_title);
        viewPager = (ViewPager) findViewById(R.id.vp_profit);
        // ViewPager keeps up to four pages alive on each side of the current one, so with at most
        // four pages none are destroyed and each keeps the range and store pushed to it.
        viewPager.setOffscreenPageLimit(4);
        dateText = (TextView) findViewById(R.id.tv_date_select);
        // 右侧 导购
        rightTextView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        dateText.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 256 && resultCode == 1) {
            // 获取从时间选择返回的数据
            if (data == null) {
                return;
            }
            dateSelector = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
            dateText.setText(dateSelector.dateStr);
            // Only the pages are updated here. Nothing else on this screen depends on the range.
            updateDates(dateSelector.startDate, dateSelector.endDate);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_title_left) {
            Intent intent = new Intent();
            intent.putExtra(DateSelectorDao.class.getName(), dateSelector);
            // Returns the range currently shown with result code 1 for a screen that started this
            // one for result.
            setResult(1, intent);
            finish();
        } else if (id == R.id.tv_title) {
            MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface() {
                @Override
                public void BackStore(NObj_Store store, int curIndex) {
                    // Reads the store back from the current user rather than from the store
                    // argument of the callback.
                    titleView.setText(MyApp.getCurrentUser().curStore().store_name);
                    updateStore(MyApp.getCurrentUser().curStore().id);
                }
            }, 2, false);
        } else if (id == R.id.tv_date_select) {
            Intent it = new Intent(context, DateSelectorActivity.class);
            startActivityForResult(it, 256);
        } else if (id == R.id.tv_title_right) {
            Intent it = new Intent(context, GuideActivity.class);
            // The salesperson screen opens with the same range, but it is started without a
            // request code, so no range comes back from it.
            it.putExtra(DateSelectorDao.class.getName(), dateSelector);
            startActivity(it);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_profit;
    }
}
