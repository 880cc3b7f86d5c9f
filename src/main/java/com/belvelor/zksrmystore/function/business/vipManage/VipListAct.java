/*
 * Lists members in pages, with keyword search, pull-to-refresh and bulk SMS sending, or, in
 * selection mode, lets a caller pick one member. loadVipPage posts queryParams, whose pageNo
 * decides whether the reply replaces or extends the adapter rows; every refresh path sets pageNo
 * before calling it. loadSmsNum stores the remaining SMS quota in smsNumInfo, and both the per-row
 * selection callback and the send button compare it with the number of selected members. Results
 * from the detail and add screens trigger a reload of page 1.
 */
package com.belvelor.zksrmystore.function.business.vipManage;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.ToastUtils2;
import com.belvelor.widget.ClearEditText;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_VipInfoApp;
import com.belvelor.zksrmystore.comm.bean.NObj_VipInfoAppPage;
import com.belvelor.zksrmystore.comm.bean.Obj_BUserAppSms;
import com.belvelor.zksrmystore.comm.bean.Obj_UserSmsNum;
import com.belvelor.zksrmystore.comm.bean.Obj_VipListCache;
import com.belvelor.zksrmystore.comm.dialog.SmsDialog;
import com.belvelor.zksrmystore.comm.params.VipQueryParams;
import com.belvelor.zksrmystore.function.business.vipManage.adapter.VipListAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.io.Serializable;

public class VipListAct extends BaseFrgAct {

    private LinearLayout titleLayout;
    private ClearEditText keywordEdit;
    private Button smsButton, vipsInfoButton;
    private ListView vipListView;
    private CheckBox selectAllBox;
    private TextView totalText, consumeText;

    /**
     * Read from the "MODEL" extra. A value of 1 turns the list into a picker that returns the
     * tapped member; any other value gives the normal management list.
     */
    private int mode;
    private Obj_VipListCache cache = new Obj_VipListCache();
    private PullToRefreshView refreshView;

    /**
     * Shared paging state. Header refresh, Enter and returning results set pageNo to 1, and footer
     * refresh increments it. queryStr is copied from the keyword box on every load.
     */
    private VipQueryParams queryParams = new VipQueryParams();
    private VipListAdapter adapter;

    /**
     * Null until the first quota query succeeds. Row selection and bulk send do nothing while it
     * is null.
     */
    private Obj_UserSmsNum smsNumInfo;

    /**
     * 短信剩余
     */
    private void loadSmsNum() {
        // 查询短信是否拥有
        DJ_API.instance().post(context, "business/sms/queryUserSmsNum", new Object(), Obj_UserSmsNum.class,
                new VolleyFactory.BaseRequest<Obj_UserSmsNum>() {

                    @Override
                    public void requestSucceed(int tag, Obj_UserSmsNum info) {
                        smsNumInfo = info;
                        // A quota of zero or less disables bulk send and shows 0 rather than a
                        // negative count.
                        if (smsNumInfo.smsNum <= 0) {
                            smsButton.setEnabled(false);
                            smsButton.setText("短信群发（剩余" + "0" + "条）");
                        } else {
                            smsButton.setText("短信群发（剩余" + info.smsNum + "条）");
                        }
                    }

                    @Override
                    public void requestFailed(int tag, String msg) {

                    }
                });
    }

    /**
     * 用于查询会员列表的方法
     */
    private void loadVipPage(boolean isNeedProgress) {
        // 把当时输入的String值取出给到VipQueryParams
        queryParams.queryStr = keywordEdit.getText().toString();
        DJ_API.instance().post(context, "business/vip/queryVipByPage",
                queryParams, NObj_VipInfoAppPage.class,
                new VolleyFactory.BaseRequest<NObj_VipInfoAppPage>() {
                    @Override
                    public void requestSucceed(int tag, NObj_VipInfoAppPage page) {
                        // Page 1 replaces the rows and later pages append to them. For example, a
                        // header refresh replaces the rows, while a footer pull from page 1 to
                        // page 2 appends. Both refresh indicators are closed because either
                        // gesture could have started the load.
                        if (queryParams.pageNo == 1) {
                            adapter.setData(page.rows);
                        } else {
                            adapter.addData(page.rows);
                        }
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();

                    }

                    @Override
                    public void requestFailed(int tag, String msg) {
                        // A failed later page rolls pageNo back, so the next footer pull asks for
                        // the same page again. For example, a failure on page 3 returns pageNo to
                        // 2. Page 1 stays at 1.
                        if (queryParams.pageNo > 1) {
                            queryParams.pageNo--;
                        }
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                        ToastUtils2.showShortToast(context, msg);
                    }
                }, isNeedProgress);
    }

    @Override
    protected void initData() {
        // Uses adapter and views assigned in initView, so this must run after initView.
        mode = getIntent().getIntExtra("MODEL", 0);

        // Picker mode hides bulk SMS, the statistics button, the title's right button and the
        // title layout, and switches the adapter to selection mode.
        if (mode == 1) {
            smsButton.setVisibility(View.GONE);
            vipsInfoButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            showTitleWithBack(true, "会员列表");
            adapter.selectMode = mode;
        }
        // The list and the quota are requested independently, and either may arrive first.
        loadVipPage(true);
        loadSmsNum();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_vip_list;
    }

    @Override
    protected void initView() {
        titleLayout = (LinearLayout) findViewById(R.id.ll_title_layout);
        keywordEdit = (ClearEditText) findViewById(R.id.et_keyword);

        LinearLayout listLayout = (LinearLayout) findViewById(R.id.title_layout);
        TextView catalogLayout = (TextView) findViewById(R.id.title_layout_catalog);
        TextView noFreindsLayout = (TextView) findViewById(R.id.title_layout_no_friends);
        smsButton = (Button) findViewById(R.id.btn_sms);
        vipsInfoButton = (Button) findViewById(R.id.btn_vips_info);
        refreshView= (PullToRefreshView) findViewById(R.id.view_refresh);
        vipListView = (ListView) findViewById(R.id.lv_vip);
        selectAllBox = (CheckBox) findViewById(R.id.cb_select_all);
        totalText = (TextView) findViewById(R.id.tv_total);
        consumeText = (TextView) findViewById(R.id.tv_consume);
        LinearLayout consumStatisticLayout = (LinearLayout) findViewById(R.id.ll_check_layout);

        consumeText.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        vipsInfoButton.setOnClickListener(this);

        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pulling down restarts at page 1 and also refreshes the quota, since a send
                // elsewhere may have used some of it.
                queryParams.pageNo = 1;
                loadVipPage(false);
                // 刷新重新计算短信剩余
                loadSmsNum();
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Incremented before loading; requestFailed undoes the increment if the page
                // fails.
                queryParams.pageNo++;
                loadVipPage(false);
            }
        });
        // 设置会员列表的点击事件
        vipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picker mode hands the tapped row back with result 1 and closes the screen.
                if (mode == 1) {
                    // 选择会员，直接返回
                    Intent intent = new Intent();
                    intent.putExtra(NObj_VipInfoApp.class.getName(), (Serializable) adapter.getItem(i));
                    setResult(1, intent);
                    finish();
                    return;
                }
                // 跳转至详情
                Intent intent = new Intent(context, VipDetailAct.class);
                intent.putExtra(NObj_VipInfoApp.class.getName(), (Serializable) adapter.getData().get(i));
                // 256 marks the detail screen. Its result 1, set after an edit or delete, reloads
                // page 1 in onActivityResult.
                startActivityForResult(intent, 256);
            }
        });
        vipListView.setAdapter(adapter = new VipListAdapter(context, new VipListAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if (null == smsNumInfo) return;
                // Toggling is allowed while the selection stays below the quota. With smsNum 3 and
                // selectedCount() at 2, 3 − 2 = 1 > 0, so the row toggles and the label shows 3
                // minus the new count. At 3 selected the difference is 0: a selected row can still
                // be cleared, but an unselected row stays unselected and the recharge toast
                // appears.
                if (smsNumInfo.smsNum - adapter.selectedCount() > 0) {
                    adapter.getData().get(position).isSelected = !adapter.getData().get(position).isSelected;
                    smsButton.setText("短信群发（剩余" + (smsNumInfo.smsNum - adapter.selectedCount()) + "条）");
                } else {
                    if (adapter.getData().get(position).isSelected) {
                        adapter.getData().get(position).isSelected = false;
                        int count = smsNumInfo.smsNum - adapter.selectedCount();
                        // Clamped so the label never shows a negative remainder.
                        smsButton.setText("短信群发（剩余" + (count >= 0 ? count : 0) + "条）");
                    }
                    if (smsNumInfo.smsNum - adapter.selectedCount() == 0) {
                        ToastUtils2.showShortToast(context, "短信剩余0条，请充值");
                    }
                }
                // Redraws the rows so the changed isSelected flag is shown.
                adapter.notifyDataSetChanged();
            }
        }));
        keywordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // 若按下回车键
                if (i == KeyEvent.KEYCODE_ENTER) {
                    // Search restarts at page 1 with the current keyword. Returning false lets the
                    // key event still reach the edit box.
                    queryParams.pageNo = 1;
                    loadVipPage(true);
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 256 is the detail screen, where result 1 means the member was edited or deleted.
        if (requestCode == 256) {
            if (resultCode == 1) {
                //编辑或删除返回刷新列表
                queryParams.pageNo = 1;
                loadVipPage(true);
            }
        }
        // 512 is the add screen, which reports success with the standard RESULT_OK.
        if (requestCode == 512) {
            if (resultCode == RESULT_OK) {
                queryParams.pageNo = 1;
                loadVipPage(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_add_vip) {
            Intent intent = new Intent(context, VipAddAct.class);
            startActivityForResult(intent, 512);
        } else if (id == R.id.tv_consume || id == R.id.btn_vips_info) {
            // The statistics text and the statistics button open the same consumption ranking
            // screen.
            Intent intent = new Intent(context, VipConsumeSortListAct.class);
            startActivity(intent);
        } else if (id == R.id.btn_sms) {
            // 短信群发
            // 判断是否有会员被选中，无则返回
            if (adapter.selectedCount() <= 0) return;
            // Sending needs the quota to be loaded and at least as large as the selection. For
            // example, with 5 left, 5 selected members pass but 6 do nothing.
            if (null != smsNumInfo && smsNumInfo.smsNum - adapter.selectedCount() >= 0) {
                SmsDialog dialog = new SmsDialog(context, "短信群发",
                        new SmsDialog.OnOkClickListener() {
                            @Override
                            public void onOkClick(String content) {
                                Obj_BUserAppSms appSms = new Obj_BUserAppSms();
                                // 给短信列表传入会员电话和短信内容
                                appSms.smsTo = adapter.selectedPhones();
                                appSms.smsContent = content;
                                // 设置短信类型
                                appSms.smsType = 1;
                                // After the success toast the whole list screen closes.
                                DJ_API.instance().post(context, "business/sms/sendUserSmsToVip",
                                        appSms, String.class,
                                        new VolleyFactory.BaseRequest<String>() {
                                            @Override
                                            public void requestSucceed(int tag, String msg) {
                                                ToastUtils2.showShortToast(context, "发送成功");
                                                finish();
                                            }

                                            @Override
                                            public void requestFailed(int tag, String msg) {

                                            }
                                        }, true);
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                dialog.setMaxLength(4, 65);
                dialog.show();
            } else {
                return;
            }
        } else if (id == R.id.ib_back) {
            // The back button closes the list without setting a result.
            finish();
        }
    }
}
