/*
 * Shows a paged list of messages fetched from "news/queryNewsPage" and lets the user accept or
 * reject pending ones. queryParams is shared by the pull-to-refresh listeners and loadNews:
 * pulling down resets pageNo to 1 and replaces the list, pulling up advances pageNo and appends.
 * The adapter calls onNewsAction. A rejection sets status 2 and posts the update at once. An
 * acceptance opens SupplierMatchAct and posts only when it returns result 1. Each update that
 * succeeds reloads from page 1. On entry a mark-read request is sent for user type 2, and leaving
 * by back reports result 1 to the caller.
 */
package com.belvelor.zksrmystore.function.my.newsCenter;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NewsBean;
import com.belvelor.zksrmystore.comm.bean.NewsPageBean;
import com.belvelor.zksrmystore.comm.params.NewaListParams;
import com.belvelor.zksrmystore.function.my.supplierManage.SupplierMatchAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe:消息中心
 */
public class MyNewsAct extends BaseFrgAct implements NewsListAdapter.NewsActionListener {

    private ListView newsListView;
    private NewsListAdapter newsAdapter;
    private PullToRefreshView refreshView;
    /**
     * Holds the paging state for loadNews: pageNo == 1 means the reply replaces the list, anything
     * higher appends, and a failed load rolls pageNo back by one.
     */
    private NewaListParams queryParams = new NewaListParams();

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_mews;
    }

    @Override
    protected void initData() {
        // The first load shows the progress dialog; later loads started from the pull view pass
        // false.
        loadNews(true);
    }

    @Override
    protected void initView() {

        // User type 2 goes with every list query, and the same value is passed to markNewsRead
        // below.
        queryParams.userType = 2;
        showTitleWithBack(true, "消息中心");
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        newsListView = (ListView) findViewById(R.id.lv_news);
        // refreshView
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Resetting to page 1 makes requestSucceed replace the adapter data instead of
                // appending to it.
                queryParams.pageNo = 1;
                loadNews(false);
            }
        });

        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The page is advanced before the request; if it fails, requestFailed steps it
                // back, e.g. a failed load of page 3 returns pageNo to 2 so the next pull asks for
                // 3 again.
                queryParams.pageNo++;
                loadNews(false);
            }
        });

        newsAdapter = new NewsListAdapter(context, this);
        newsListView.setAdapter(newsAdapter);
        // The reply is ignored: both callbacks are empty and no dialog is shown.
        markNewsRead(2);
    }

    @Override
    public void onNewsAction(boolean isAccept, NewsBean news) {

        // 同意
        if (isAccept) {
            Intent openAct = new Intent(this, SupplierMatchAct.class);
            openAct.putExtra(NewsBean.class.getName(), news);
            // The request code 0x100 is matched in onActivityResult to post the accepted message.
            startActivityForResult(openAct, 0x100);
            // 拒绝
        } else {
            // The status is changed on the bean the adapter holds, then the whole bean is posted;
            // rows show the accept/reject buttons only while status is 1.
            news.status = 2;
            updateNewsStatus(news);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only result code 1 counts as an accept; any other result leaves the message as it was.
        // The bean posted is the one SupplierMatchAct puts back in the returned intent, not the
        // original row.
        if (requestCode == 0x100 && resultCode == 1) {
            NewsBean news = (NewsBean) intent.getSerializableExtra(NewsBean.class.getName());
            updateNewsStatus(news);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_title_left) {
            // Both the title back button and the hardware back key finish with result 1.
            setResult(1);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1);
            finish();
            return true;
        }
        // Only back is consumed here; other keys reach the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @describe: 更新消息状态
     */
    private void updateNewsStatus(NewsBean news) {
        // The whole bean is posted. Only status 0 reloads from page 1 with a dialog; a failure is
        // ignored, so a rejected row keeps its local status 2 until the next reload.
        DJ_API.instance().post(context, "business/updatBusinessNews", news, String.class,
                new VolleyFactory.BaseRequest<String>() {
                    @Override
                    public void requestSucceed(int status, String result) {
                        if (status == 0) {
                            queryParams.pageNo = 1;
                            loadNews(true);
                        }
                    }

                    @Override
                    public void requestFailed(int code, String json) {
                    }
                }, true);
    }

    /**
     * @describe: 查询消息列表
     */
    private void loadNews(boolean isShowDia) {
        DJ_API.instance().post(context, "news/queryNewsPage", queryParams, NewsPageBean.class,
                new VolleyFactory.BaseRequest<NewsPageBean>() {
                    @Override
                    public void requestSucceed(int code, NewsPageBean result) {

                        // Page 1 replaces the adapter contents and later pages append to them.
                        if (queryParams.pageNo == 1) {
                            newsAdapter.setData(result.rows);
                        } else {
                            newsAdapter.addData(result.rows);
                        }
                        // Both completions are called because either the header or the footer
                        // refresh may be the one pending.
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }

                    @Override
                    public void requestFailed(int code, String json) {
                        // This rolls back the increment made by the footer pull; pageNo never goes
                        // below 1 here.
                        if (queryParams.pageNo > 1) {
                            queryParams.pageNo--;
                        }
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }
                }, isShowDia);
    }

    /**
     * @describe: 消息已读
     */
    private void markNewsRead(int type) {
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("userType", type);
        DJ_API.instance().post(context, "news/setNewsIsRead", reqParams, String.class,
                new VolleyFactory.BaseRequest<String>() {
                    @Override
                    public void requestSucceed(int code, String result) {

                    }

                    @Override
                    public void requestFailed(int code, String json) {
                    }
                }, false);
    }

}
