/*
 * Screen with a banner header and a paged list of group-buy activities that supports
 * pull-to-refresh. onResume restarts banner rotation and reloads the banners and page 1. A header
 * pull resets pageNo to 1 and a footer pull increments it; loadGroupbuyList replaces or appends
 * rows depending on pageNo. pageNo is inherited state shared by the refresh listeners and the
 * request callbacks. Tapping a row opens its detail, the title's right text opens the order list,
 * and back must be pressed twice within two seconds to exit the process.
 */
package com.belvelor.zksrmystore.function.groupbuy;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelor.util.ToastUtils2;
import com.belvelor.widget.banner.ConvenientBanner;
import com.belvelor.widget.banner.ItemViewFactory;
import com.belvelor.widget.banner.OnBannerItemClickListener;
import com.belvelor.widget.banner.image.BannerImageHolder;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.CommPageParams;
import com.belvelor.zksrmystore.comm.bean.GroupbuyBean;
import com.belvelor.zksrmystore.comm.bean.GroupbuyPageBean;
import com.belvelor.zksrmystore.comm.params.BannerPageBean;
import com.belvelor.zksrmystore.function.groupbuy.adapter.GroupbuyListAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 天天团首页
 */
public class GroupbuyAct extends BaseFrgAct {
    private PullToRefreshView refreshView;
    private View headerView;
    private ConvenientBanner banner;

    private ListView listView;
    private GroupbuyListAdapter adapter;
    /**
     * Set by the first back press and cleared by a timer 2 s later; a second press within that
     * window exits.
     */
    private Boolean exitPending = false;

    private void loadBanners() {
        // Posts an empty object as the request body.
        DJ_API.instance().post(context, "business/getDjActivityBannerList", new Object(), BannerPageBean.class, new VolleyFactory.BaseRequest<BannerPageBean>() {
            @Override
            public void requestSucceed(int code, BannerPageBean result) {
                final BannerPageBean pageBean = result;
                // Pages are rebuilt from the response each time banners load, which is on every
                // resume.
                banner.setPages(new ItemViewFactory<BannerImageHolder>() {
                    @Override
                    public BannerImageHolder create() {
                        return new BannerImageHolder();
                    }
                }, pageBean.getImageList());
                banner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
                // Clicks on banner items do nothing.
                banner.setOnItemClickListener(new OnBannerItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                    }
                });
            }

            // A failure leaves the current banner pages unchanged.
            @Override
            public void requestFailed(int code, String msg) {

            }
        });
    }

    private void loadGroupbuyList(boolean isShowProgress) {
        CommPageParams pageParams = new CommPageParams();
        // Example: after two footer pulls from page 1, pageNo is 3 and the third page is
        // requested.
        pageParams.pageNo = pageNo;
        DJ_API.instance().post(context, "business/getActivityIngListByParam", pageParams, GroupbuyPageBean.class, new VolleyFactory.BaseRequest<GroupbuyPageBean>() {
            @Override
            public void requestSucceed(int code, GroupbuyPageBean result) {
                GroupbuyPageBean pageBean = result;
                // Page 1 replaces the list; later pages append to it.
                if (pageNo == 1) {
                    adapter.setData(pageBean.rows);
                } else {
                    adapter.addData(pageBean.rows);
                }
                // Both are completed because the same request serves header and footer refreshes.
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }

            @Override
            public void requestFailed(int code, String msg) {
                // Undoes the footer pull's increment so the next pull retries the same page; page
                // 1 is never decremented.
                if (pageNo > 1) {
                    pageNo--;
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
        }, isShowProgress);
    }

    @Override
    protected void initView() {
        showTitleWithText(false, "天天团", "订单"); //初始化标题栏

        refreshView = findViewById(R.id.view_refresh);

        // Inflated without a parent and added as a ListView header, so list positions are shifted
        // by one.
        headerView = getLayoutInflater().inflate(R.layout.groupbuy_head_layout, null);

        banner = headerView.findViewById(R.id.cb_banner);

        listView = findViewById(R.id.lv_groupbuy);
        listView.addHeaderView(headerView);

        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pageNo = 1;
                loadGroupbuyList(false);
            }
        });

        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                pageNo++;
                loadGroupbuyList(false);
            }
        });

        adapter = new GroupbuyListAdapter(context);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the banner header, which has no detail to open.
                if (position < listView.getHeaderViewsCount()) {
                    return;
                }
                Intent intent = new Intent(context, GroupbuyDetailAct.class);
                // Subtracts the one header, so list position 1 maps to adapter item 0.
                intent.putExtra("act_id", ((GroupbuyBean) adapter.getItem(position - 1)).id);
                intent.putExtra("extra_detail_client_type", 1);
                startActivity(intent);
            }
        });

        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, GroupbuyOrderListAct.class));
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitPending == false) {
                exitPending = true;
                ToastUtils2.showShortToast(this, "再按一次退出程序");
                // The timer runs on a background thread and clears exitPending after 2000 ms.
                TimerTask task = new TimerTask() {
                    public void run() {
                        exitPending = false;
                    }
                };
                Timer timer = new Timer();
                timer.schedule(task, 2000);
            } else {
                // A second press within the window finishes the activity and ends the process.
                finish();
                System.exit(0);
            }
            // The back key is consumed in both cases, so default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Rotation stops while the screen is hidden and restarts in onResume.
        super.onPause();
        //停止轮播
        banner.stopTurning();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //开始滚动
        banner.startTurning(5000);

        // Data reloads on every resume, including on return from the detail or order screens, so
        // the list goes back to page 1.
        loadBanners();

        pageNo = 1;
        // Only this load shows the progress indicator; pull refreshes pass false.
        loadGroupbuyList(true);
    }

    /**
     * Left empty because all loading is driven from onResume.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_groupbuy;
    }
}
