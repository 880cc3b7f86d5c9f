/*
 * Collects filter conditions (a date range and a member) and hands them back to the calling screen
 * as an activity result. initView reads the caller's class name from the COMEFROM extra and closes
 * the screen at once if it is empty. That name later decides whether the date row is shown and
 * which extras the result carries. Tapping the date or member rows opens picker screens with
 * request codes 257 and 256. onActivityResult stores what they return in dateSelector and vipInfo,
 * and the confirm button packs those into the result.
 */
package com.belvelor.zksrmystore.function.commAct;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.DateSelectorDao;
import com.belvelor.zksrmystore.comm.bean.NObj_VipInfoApp;
import com.belvelor.zksrmystore.function.business.creditManage.CreditManageAct;
import com.belvelor.zksrmystore.function.business.depositManage.KeepGoodsAct;
import com.belvelor.zksrmystore.function.business.vipManage.VipListAct;

/**
 * 条件筛选
 */
public class ScreeningAct extends BaseFrgAct {

    private RelativeLayout dateLayout;
    private TextView dateText;

    private RelativeLayout vipSelectLayout;

    //选中会员信息
    private RelativeLayout vipInfoLayout;

    private TextView vipNoText;
    private TextView vipNameText;
    private TextView vipTelText;
    private TextView vipScoreText;

    private Button sureButton;


    /**
     * Compared with the fully qualified class names of KeepGoodsAct and CreditManageAct. Any other
     * non-empty value leaves the date row visible, and the confirm button then closes the screen
     * without setting a result.
     */
    private String comeFrom;//从哪个页面跳转

    /**
     * Null until the date picker returns. The CreditManageAct result carries it as is, so it can
     * be null there.
     */
    private DateSelectorDao dateSelector;//日期选择器
    /**
     * Member chosen through VipListAct. It stays null if none was picked, and the confirm result
     * then carries a null extra.
     */
    private NObj_VipInfoApp vipInfo;

    /**
     * Fills the member card from vipInfo, or hides the card when vipInfo is null. An empty code,
     * name or phone shows as blank, and a negative score shows as 0: a score of -5 gives 积分：0,
     * while 120 gives 积分：120.
     */
    private void showVipInfo() {
        if (vipInfo != null) {
            vipNoText.setText(TextUtils.isEmpty(vipInfo.vip_code) ? "" : vipInfo.vip_code);
            vipNameText.setText(TextUtils.isEmpty(vipInfo.vip_name) ? "" : vipInfo.vip_name);
            vipTelText.setText("电话：" + (TextUtils.isEmpty(vipInfo.vip_phone) ? "" : vipInfo.vip_phone));
            vipScoreText.setText("积分：" + (vipInfo.vip_score < 0 ? "0" : vipInfo.vip_score + ""));

            vipInfoLayout.setVisibility(View.VISIBLE);
        } else {
            vipInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * All three views route to this activity's onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        dateLayout.setOnClickListener(this);
        vipSelectLayout.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    /**
     * Clears the inherited title and subtitle fields, which onActivityResult later fills with the
     * chosen start and end dates, and shows the date prompt. It writes to dateText, so the views
     * must already be bound.
     */
    @Override
    protected void initData() {
        title = "";
        subtitle = "";
        dateText.setText("请选择日期");
    }

    @Override
    protected void initView() {

        // Without a caller name the screen cannot decide its layout or its result, so it finishes
        // and skips binding views.
        comeFrom = getIntent().getStringExtra("COMEFROM");
        if (TextUtils.isEmpty(comeFrom)) {
            finish();
            return;
        }

        showTitleWithBack(true, "条件筛选");

        dateLayout = findViewById(R.id.rl_date_select_layout);

        dateText = findViewById(R.id.tv_date_select);


        LinearLayout vipLayout = findViewById(R.id.ll_vip_layout);
        vipSelectLayout = findViewById(R.id.rl_vip_select_layout);

        vipInfoLayout = findViewById(R.id.rl_vip_info_layout);
        ImageView vipInfoImg = findViewById(R.id.iv_face);
        vipNoText = findViewById(R.id.tv_vip_no);
        vipNameText = findViewById(R.id.tv_vip_name);
        vipTelText = findViewById(R.id.tv_vip_tel);
        vipScoreText = findViewById(R.id.tv_vip_score);


        sureButton = findViewById(R.id.btn_sure);


        // KeepGoodsAct filters by member only, so the date row is hidden. For CreditManageAct both
        // rows stay visible.
        if (comeFrom.equals(KeepGoodsAct.class.getName())) {
            dateLayout.setVisibility(View.GONE);
        } else if (comeFrom.equals(CreditManageAct.class.getName())) {
            //搭账日期，会员选择
        }

        bindClickListeners();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // These request codes match the ones passed to startActivityForResult in onClick.
        switch (requestCode) {
            case 256://选择会员
                // Only result code 1 counts as a selection; any other code keeps the earlier
                // member.
                if (resultCode == 1) {
                    NObj_VipInfoApp vipInfo = (NObj_VipInfoApp) data.getSerializableExtra(NObj_VipInfoApp.class.getName());
                    this.vipInfo = vipInfo;
                    showVipInfo();
                }
                break;

            case 257://日期时间选择
                // A null data intent leaves the earlier date choice unchanged. The result code is
                // not checked for this request.
                if (data == null) {
                    return;
                }
                DateSelectorDao dateSelector = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
                this.dateSelector = dateSelector;
                // startDate and endDate go into the inherited title and subtitle fields, while
                // dateStr is only the display text.
                title = dateSelector.startDate;
                subtitle = dateSelector.endDate;
                dateText.setText(dateSelector.dateStr);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.rl_date_select_layout:
                startActivityForResult(new Intent(context, DateSelectorActivity.class), 257);
                break;
            case R.id.rl_vip_select_layout:
                Intent intent = new Intent(this, VipListAct.class);
                // MODEL 1 is passed to VipListAct, whose answer arrives under request code 256.
                intent.putExtra("MODEL", 1);
                startActivityForResult(intent, 256);
                break;
            // Both known callers get result code 1, and the CreditManageAct result adds the date
            // selection to the member. finish runs in every case, so an unknown caller gets no
            // result set here.
            case R.id.btn_sure:
                if (comeFrom.equals(KeepGoodsAct.class.getName())) {
                    Intent intent1 = new Intent();
                    intent1.putExtra(NObj_VipInfoApp.class.getName(), vipInfo);
                    setResult(1, intent1);
                } else if (comeFrom.equals(CreditManageAct.class.getName())) {
                    Intent intent1 = new Intent();
                    intent1.putExtra(NObj_VipInfoApp.class.getName(), vipInfo);
                    intent1.putExtra(DateSelectorDao.class.getName(), dateSelector);
                    setResult(1, intent1);
                }
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_screening;
    }
}
