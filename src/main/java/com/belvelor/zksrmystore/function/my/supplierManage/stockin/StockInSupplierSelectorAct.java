/*
 * Hosts the supplier picker used when stocking in, with two tabs: platform suppliers and the
 * merchant's own suppliers, each a fragment inside a ViewPager. initView finds the tab strip and
 * the pager. initData then fills both and links them, so swiping moves the tab and tapping a tab
 * moves the page. Whichever fragment the user picks from sets the result and finishes this
 * activity.
 */
package com.belvelor.zksrmystore.function.my.supplierManage.stockin;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belvelor.util.dialog.TabEntity;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.flyco.tablayout.CommonTabLayout;

import java.util.ArrayList;
import java.util.List;

//入库时选择供货商
public class StockInSupplierSelectorAct extends BaseFrgAct {

    /**
     * Order must match the fragments list: index 0 is the platform tab and index 1 is the local
     * tab.
     */
    private String[] titles = {"平台供货商", "商户供货商"};
    private ArrayList<com.flyco.tablayout.listener.CustomTabEntity> tabEntities = new ArrayList<>();
    private List<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;
    CommonTabLayout tabLayout;
    ViewPager viewPager;
    PlatformSupplierFragment platformFragment;
    LocalSupplierFragment localFragment;

    @Override
    protected void initData() {
        showTitleWithBack(true,"选择供货商");

        platformFragment = PlatformSupplierFragment.newInstance();
        localFragment = LocalSupplierFragment.newInstance();
        fragments = new ArrayList<>();
        fragments.add(platformFragment);
        fragments.add(localFragment);

        for (int i = 0; i < titles.length; i++) {
            tabEntities.add(new TabEntity(titles[i], 0, 0));
        }
        // The pager adapter receives the same titles array as the tab strip, so page and tab
        // labels share one source.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setData(fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setTabData(tabEntities);
        // This listener and the tab listener below keep the tab strip and pager in step in both
        // directions.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });
        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.ctl_stockin_title);
        viewPager = findViewById(R.id.vp_stockin);
        // This activity takes the clicks from the title bar views, which the base activity
        // provides.
        rightTextView.setOnClickListener(this);
        titleView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_stockin_supplier;
    }

}
