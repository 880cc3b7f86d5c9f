/*
 * Answers a supplier's friend request, either by linking it to one of the user's own suppliers
 * that has no relation yet or by accepting it as a new supplier. The request arrives as a NewsBean
 * extra. Each accepting path sets its status to 3 and its ret_id to the chosen supplier's id, or
 * to 0 when none was chosen, then returns it with result code 1 and finishes. The list is paged
 * through matchParams, whose pageNo and queryVal are shared by the refresh listeners, the search
 * button and loadMatchList.
 */
package com.belvelor.zksrmystore.function.my.supplierManage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_Supplier;
import com.belvelor.zksrmystore.comm.bean.NewsBean;
import com.belvelor.zksrmystore.comm.bean.SupplierPageListBean;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.params.SupplierMatchParams;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

public class SupplierMatchAct extends BaseFrgAct
{
    private TextView addNewButton;

    private EditText keywordInput;

    private TextView searchButton;

    private TextView addFriendsTips;

    private PullToRefreshView refreshView;

    private ListView supplierList;

    private SupplierMatchAdapter supplierAdapter;

    /**
     * The request being answered; it is read in initView and handed back, changed, to the caller.
     */
    private NewsBean news;

    /**
     * Paging and search state. pageNo goes back to 1 on refresh and on search, and rises by one
     * for each footer load.
     */
    private SupplierMatchParams matchParams;

    private TextView tipsView;

    /**
     * Kept in a field so that the cancel callback can dismiss the same dialog it belongs to.
     */
    private ConfirmDialog confirmDialog;

    private void bindListeners()
    {
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener()
        {
            @Override
            public void onHeaderRefresh(PullToRefreshView view)
            {
                // A pull-down restarts from the first page, which makes loadMatchList replace the
                // list instead of appending to it.
                matchParams.pageNo = 1;
                loadMatchList();
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener()
        {
            @Override
            public void onFooterRefresh(PullToRefreshView view)
            {
                // pageNo is raised before the request is made; loadMatchList steps it back if that
                // request fails.
                matchParams.pageNo++;
                loadMatchList();
            }
        });

        addNewButton.setOnClickListener(this);

        keywordInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        searchButton.setOnClickListener(this);

        supplierList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Marks the tapped row as selected and redraws the list before asking for
                // confirmation.
                supplierAdapter.setSelectedPosition(position);
                supplierAdapter.notifyDataSetChanged();
                confirmFriend(supplierAdapter.getData().get(position));
            }
        });
    }

    private void buildTipsView()
    {
        // A new TextView is built on each call, so each tips popup gets its own view.
        tipsView = new TextView(context);
        tipsView.setText("供货商向您申请为好友的说明\n" +
                "1.若是已保存过这个供货商的信息，您只需要找出并选择这个供货商进行匹配；若是没有您直接添加为新的供货商即可；\n" +
                "2.成为好友后，供货商会有您进过货的商品的信息，高效及时地提供发货或退货的服务；\n" +
                "3.成为好友后,进货单相互同步，您可以使用店+账户将货款直接结算给供货商；");
        tipsView.setTextSize(15);
        tipsView.setTextColor(Color.BLACK);
        tipsView.setBackgroundResource(R.drawable.corner_border_main_color_bg);
    }

    private void loadMatchList()
    {
        DJ_API.instance().post(context, "business/querySupplierNoRelationList",
                matchParams,
                SupplierPageListBean.class,
                new VolleyFactory.BaseRequest<SupplierPageListBean>()
                {
                    @Override
                    public void requestSucceed(int i, SupplierPageListBean storePageListBean)
                    {
                        // Page 1 replaces the adapter data and later pages are appended. For
                        // example, a search resets pageNo to 1 and so clears the earlier results.
                        if(matchParams.pageNo == 1)
                        {
                            supplierAdapter.setData(storePageListBean.rows);
                        }
                        else
                        {
                            supplierAdapter.addData(storePageListBean.rows);
                        }
                        // Both spinners are stopped because this one method serves header and
                        // footer loads.
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();

                        // The offer to add a new friend appears only when the list is empty and no
                        // keyword was searched; an empty result for a keyword search just leaves
                        // the list empty.
                        if(supplierAdapter.getData().size() <= 0 && TextUtils.isEmpty(matchParams.queryVal))
                        {
                            new ConfirmDialog(context,
                                    "当前没有可以匹配的商家，是否添加为新的商家好友",
                                    new BaseDialogFragment.DialogListener()
                                    {
                                        @Override
                                        public void onOkClick()
                                        {
                                            news.status = 3;
                                            // ret_id 0 means that no existing supplier was chosen.
                                            news.ret_id = 0;
                                            Intent intent = new Intent();
                                            intent.putExtra(NewsBean.class.getName(),news);
                                            setResult(1,intent);
                                            finish();
                                        }

                                        @Override
                                        public void onCancelClick()
                                        {
                                        }
                                    }).show();
                        }
                    }

                    @Override
                    public void requestFailed(int i, String s)
                    {
                        // Undoes the increment made by a failed footer load, so the next attempt
                        // asks for the same page again; page 1 is left as it is.
                        if(matchParams.pageNo > 1)
                        {
                            matchParams.pageNo--;
                        }
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }
                }, true);
    }

    private void confirmFriend(final NObj_Supplier supplier)
    {
        confirmDialog = new ConfirmDialog(context,
                "确定与"+supplier.SupName+"成为好友",
                new BaseDialogFragment.DialogListener()
                {
                    @Override
                    public void onCancelClick()
                    {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onOkClick()
                    {
                        news.status = 3;
                        // The chosen supplier's id is returned in ret_id, which links the request
                        // to that existing record.
                        news.ret_id = supplier.id;
                        Intent intent = new Intent();
                        intent.putExtra(NewsBean.class.getName(),news);
                        setResult(1,intent);
                        finish();
                    }
                });
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    private void showTips()
    {
        buildTipsView();
        final PopupWindow popup = new PopupWindow(tipsView, 440, 600);
        // A background drawable is set along with outside-touchable so that a touch outside the
        // popup closes it.
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Anchored below the title-bar right button, shifted by fixed offsets.
        popup.showAsDropDown(rightButton,-425,-18);
    }

    @Override
    protected void initData()
    {
        matchParams = new SupplierMatchParams();
        supplierAdapter = new SupplierMatchAdapter(context);
        supplierList.setAdapter(supplierAdapter);

        // Highlighting the requester's name is best effort; any exception while building the text
        // leaves the tip view unchanged.
        try
        {
            if(!TextUtils.isEmpty(news.from_name))
            {
                String tips = String.format(getResources().getString(R.string.add_friends_tips),news.from_name);
                // indexOf finds the first occurrence of the name in the formatted text, and the
                // span colors exactly the name's length from that point; for example, a
                // 4-character name at index 10 colors characters 10 to 13.
                int start = tips.indexOf(news.from_name);
                SpannableStringBuilder builder = new SpannableStringBuilder(tips);
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.bg_title));
                builder.setSpan(span,start,start+news.from_name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                addFriendsTips.setText(builder);
            }
        }
        catch (Exception e)
        {}

        loadMatchList();
    }

    @Override
    protected void initView()
    {
        // Without a request extra there is nothing to answer, so the screen finishes.
        news = (NewsBean)getIntent().getSerializableExtra(NewsBean.class.getName());
        if(news == null)
        {
            finish();
        }

        showTitleWithIcon(true,"供货商列表",R.mipmap.icon_explain);
        addNewButton = (TextView)findViewById(R.id.tv_add_new);
        keywordInput = (EditText)findViewById(R.id.et_keyword);
        searchButton = (TextView)findViewById(R.id.tv_search);
        addFriendsTips = (TextView)findViewById(R.id.tv_add_friends_tips);
        refreshView = (PullToRefreshView)findViewById(R.id.view_refresh);
        supplierList = (ListView)findViewById(R.id.lv_supplier);

        bindListeners();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.act_supplier_match;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.tv_add_new:
                // Accepts the request as a new supplier directly, with ret_id 0, without choosing
                // from the list.
                news.status = 3;
                news.ret_id = 0;
                Intent intent = new Intent();
                intent.putExtra(NewsBean.class.getName(),news);
                setResult(1,intent);
                finish();
                break;
            case R.id.tv_search:
                // A search starts again from page 1 with the trimmed keyword, which loadMatchList
                // sends inside matchParams.
                matchParams.pageNo = 1;
                matchParams.queryVal = keywordInput.getText().toString().trim();
                loadMatchList();
                break;
            // The title-bar right icon opens the explanation popup.
            case R.id.ib_title_right:
                showTips();
                break;
        }
    }
}
