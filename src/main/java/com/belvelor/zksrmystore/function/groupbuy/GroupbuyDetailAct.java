/*
 * Shows one group-buy activity fetched by its id and lets the user start or finish an order for
 * it. initData reads act_id, registers for events and calls loadDetail. On success, loadDetail
 * stores the response in detail and calls bindDetail, which fills the views, builds a new product
 * adapter and picks the bottom button's text and handler from schedule_status and is_buy. A
 * countdown ending or a refresh event reloads the detail, and a successful payment event sets
 * needRefresh so that onResume reloads it. Tapping the button runs checkBuyNum before opening the
 * order screen with detail attached.
 */
package com.belvelor.zksrmystore.function.groupbuy;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.ListViewUtils;
import com.belvelor.util.LogUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.widget.countdownview.CountdownView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.GroupbuyBean;
import com.belvelor.zksrmystore.comm.bean.event.GroupBuyRefreshEvent;
import com.belvelor.zksrmystore.comm.bean.event.PayResultEvent;
import com.belvelor.zksrmystore.function.groupbuy.adapter.GroupbuyProductAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动详情
 */
public class GroupbuyDetailAct extends BaseFrgAct implements View.OnClickListener {
    /**
     * Stays -1 until initData reads the intent extra, and -1 is also the default when the extra is
     * absent; the value is sent to the server as it is.
     */
    private int actId = -1;
    /**
     * Null until the first load succeeds, which is why onClick and bindDetail check it; each
     * successful reload replaces it.
     */
    private GroupbuyBean detail;
    private CountdownView countdown;
    private TextView actNum, actCount, groupbuyName, supplier, productName, minBuyNum, maxBuyNum, buyUnit, contact, phone, address, deliveryText,
            remark, packagePrice, expressMoney ,expressTypeText;
    private Button actButton;
    private TextView timeLabel;
    private ListView productList;
    private GroupbuyProductAdapter adapter;
    private SimpleDraweeView banner;
    private ImageView detailArrow;
    private View addressLine;
    private LinearLayout timeLayout, addressLayout;
    /**
     * Set by a successful payment event and cleared by onResume, so the reload runs once, after
     * the activity is back in front.
     */
    private boolean needRefresh=false;

    @Override
    protected int getLayoutId() {
        return R.layout.act_groupbuy_detail;
    }

    @Override
    protected void initView() {
        showTitleWithText(true, "活动详情", "查看订单");

        timeLabel = (TextView) findViewById(R.id.tv_time);
        // rightTextView is not declared in this class; it is pointed at the title's right-hand
        // text so that onClick can compare the clicked view against it.
        rightTextView = (TextView) findViewById(R.id.tv_title_right);
        actNum = (TextView) findViewById(R.id.tv_act_num);
        actCount = (TextView) findViewById(R.id.tv_act_count);
        groupbuyName = (TextView) findViewById(R.id.tv_groupbuy_name);
        supplier = (TextView) findViewById(R.id.tv_supplier);
        productName = (TextView) findViewById(R.id.tv_product_name);
        minBuyNum = (TextView) findViewById(R.id.tv_min_buy_num);
        maxBuyNum = (TextView) findViewById(R.id.tv_max_buy_num);
        packagePrice = (TextView) findViewById(R.id.tv_package_price);
        expressMoney = (TextView) findViewById(R.id.tv_express_money);
        expressTypeText = (TextView) findViewById(R.id.tv_express_type);
        buyUnit = (TextView) findViewById(R.id.tv_buy_unit);
        contact = (TextView) findViewById(R.id.tv_contact);
        phone = (TextView) findViewById(R.id.tv_phone);
        address = (TextView) findViewById(R.id.tv_address);
        deliveryText = (TextView) findViewById(R.id.tv_delivery);
        remark = (TextView) findViewById(R.id.tv_remark);
        banner = (SimpleDraweeView) findViewById(R.id.iv_groupbuy_banner);
        countdown = (CountdownView) findViewById(R.id.cdv_time);
        productList = (ListView) findViewById(R.id.lv_product);
        detailArrow = (ImageView) findViewById(R.id.iv_detail_arrow);
        addressLine = findViewById(R.id.line_address);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        actButton = (Button) findViewById(R.id.btn_ok);

        rightTextView.setOnClickListener(this);

        // Stops the product list from taking focus away from the rest of the page.
        productList.setFocusable(false);
    }

    /**
     * 检测购买数量
     */
    private boolean checkBuyNum() {
        // Checks each model first, then the total. A model with a min_buy_num and a positive
        // buy_num must reach that minimum. The summed buy_num must then be positive and within the
        // activity's min and max, and an empty limit is skipped. For example, models bought as 3
        // and 0 against an activity min of 5 give a total of 3, which shows the min toast.
        int totalNum = 0;
        for (int i = 0; i < detail.ProModelLst.size(); i++) {
            // A model left at 0 skips its own minimum, so the user may buy only some of the
            // models.
            if (!TextUtils.isEmpty(detail.ProModelLst.get(i).min_buy_num) && detail.ProModelLst.get(i).buy_num > 0) {
                if (detail.ProModelLst.get(i).buy_num < StringUtils.parseDouble(detail.ProModelLst.get(i).min_buy_num)) {
                    ToastUtils2.showToastMessage(this, detail.ProModelLst.get(i).model + "商品未达到起购数量");
                    return false;
                }
            }
            // Every model's buy_num is added, zeros included, so the total covers the whole list.
            totalNum += detail.ProModelLst.get(i).buy_num;
        }
        if (totalNum <= 0) {
            ToastUtils2.showToastMessage(this, "请输入要购买的商品数量");
            return false;
        }
        if (!TextUtils.isEmpty(detail.min_buy_num) &&
                totalNum < StringUtils.parseDouble(detail.min_buy_num)) {
            // The unit in the message is the text that bindDetail chose from min_buy_unit.
            ToastUtils2.showToastMessage(this, getString(R.string.act_min_count_toast,
                    detail.min_buy_num, buyUnit.getText()));
            return false;
        }

        if (!TextUtils.isEmpty(detail.max_buy_num) &&
                totalNum > StringUtils.parseDouble(detail.max_buy_num)) {
            ToastUtils2.showToastMessage(this, getString(R.string.act_max_count_toast,
                    detail.max_buy_num, buyUnit.getText()));
            return false;
        }

        return true;
    }

    /**
     * 加载活动详情
     */
    private void loadDetail(boolean isShowProgress) {
        // Only act_id is sent. isShowProgress is passed straight to the request: countdown reloads
        // pass true and refresh events pass false.
        Map<String, Object> params = new HashMap<>();
        params.put("act_id", actId);
        DJ_API.instance().post(context, "business/getSupActDetailByIdForUser", params,
                GroupbuyBean.class, new VolleyFactory.BaseRequest<GroupbuyBean>() {
                    @Override
                    public void requestSucceed(int id, GroupbuyBean response) {
                        detail = response;
                        bindDetail();
                        // Runs after bindDetail so that the inputs follow the button state
                        // bindDetail just chose. Not started, joined, paying, sold out and ended
                        // all disable the button, which locks the quantities.
                        adapter.setEditable(actButton.isEnabled());
                    }

                    @Override
                    public void requestFailed(int id, String message) {

                    }
                }, isShowProgress);
    }

    /**
     * 绑定数据
     */
    private void bindDetail() {
        if (detail != null) {
            supplier.setText(detail.sup_name);
            actNum.setText(StringUtils.buildCheckTotalNum(context, "已团购数量：", detail.act_num));
            actCount.setText(StringUtils.buildCheckTotalNum(context, "已参加人数：", detail.act_count + ""));
            // With an empty domain the banner is hidden; otherwise the image URL is the domain
            // joined directly to activity_url.
            if (StringUtils.isEmpty(detail.activity_domain)) {
                banner.setVisibility(View.GONE);
            } else {
                banner.setImageURI(Uri.parse(detail.activity_domain + detail.activity_url));
            }
            groupbuyName.setText(detail.activity_name);
            productName.setText(detail.product_name);
            // A min_buy_unit of 1 uses the single unit and any other value uses the complete unit;
            // the adapter gets the same value.
            if (detail.min_buy_unit == 1) {
                buyUnit.setText(detail.single_unit);
            } else {
                buyUnit.setText(detail.complete_unit);
            }
            // A new adapter is built on every bind and replaces the one already on the list.
            adapter = new GroupbuyProductAdapter(context, detail.min_buy_unit);
            productList.setAdapter(adapter);
            adapter.addData(detail.ProModelLst);
            if(StringUtils.parseDouble(detail.package_price)>0){
                packagePrice.setText("包邮条件：满"+detail.package_price+"元包邮");
            }else {
                packagePrice.setVisibility(View.GONE);
            }
            // Runs after addData so that the measured height covers every row.
            ListViewUtils.setListViewHeightBasedOnChildren(productList);
            minBuyNum.setText(detail.min_buy_num);
            // An empty max shows the no-limit text instead of a number.
            maxBuyNum.setText(StringUtils.isEmpty(detail.max_buy_num) ? "无上限" : detail.max_buy_num);
            contact.setText(detail.contact);
            phone.setText(detail.phone);
            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads detail when tapped, so after a reload it dials the latest phone
                    // number.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + detail.phone));
                    startActivity(intent);
                }
            });
            int deliveryType =  detail.delivery_type;
            // delivery_type 1 is home delivery with its fee. 2 is pickup, which also shows the
            // address row. Any other value is shown as express with its fee.
            if (deliveryType == 1) {
                String deliveryString = "送货上门(配送费：" + detail.express_money + "元";
                deliveryString+=")";
                deliveryText.setText(deliveryString);

            } else if (deliveryType == 2) {
                deliveryText.setText("自提");
                address.setText(detail.address);
                addressLayout.setVisibility(View.VISIBLE);
                addressLine.setVisibility(View.VISIBLE);
            } else {
                String deliveryString = "快递(配送费：" + detail.express_money + "元";
                deliveryString+=")";
                deliveryText.setText(deliveryString);
            }
            // A missing or empty package_price shows only the express money. Otherwise it is
            // parsed leniently, and a value of 0 or less shows a plain free-shipping note.
            if (!TextUtils.isEmpty(detail.package_price)) {
                expressMoney.setText(detail.express_money + "元"+(StringUtils.parseDouble(detail.package_price)>0?"(满"+detail.package_price+"包邮)":"(包邮)"));
            } else {
                expressMoney.setText(detail.express_money + "元");
            }
            // Restyles the express money to fill the row: the current width and height with weight
            // 2, left gravity, and the express type label hidden.
            expressMoney.setBackgroundColor(Color.WHITE);
            ViewGroup.LayoutParams params = expressMoney.getLayoutParams();
            expressMoney.setLayoutParams(new LinearLayout.LayoutParams(params.width, params.height, 2));
            expressMoney.setGravity(Gravity.LEFT);
            expressTypeText.setVisibility(View.GONE);
            remark.setText(detail.remark);

            // Enabled first, and the status cases below disable it where buying is not allowed; a
            // status outside 4 to 8 leaves it enabled with no click handler set here.
            actButton.setEnabled(true);
            // is_buy 1 shows the order link and locks the inputs, but a status case below may hide
            // the link again.
            if (detail.is_buy == 1) {
                rightTextView.setVisibility(View.VISIBLE);
                adapter.setEditable(false);
            } else {
                rightTextView.setVisibility(View.GONE);
            }
            // Statuses 4 and 5 count down to the start, 6 counts down to the end and allows
            // buying, and 7 and 8 show the activity as ended.
            switch (detail.schedule_status) {
                case 4:
                case 5:
                    timeLayout.setVisibility(View.VISIBLE);
                    timeLabel.setText("距开始：");
                    // jet_lag is parsed as a long for the countdown. When the countdown ends, the
                    // detail reloads with progress shown so that the next status takes over.
                    countdown.start(Long.parseLong(detail.jet_lag));
                    countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onCountdownEnd(CountdownView cv) {
                            loadDetail(true);
                        }
                    });
                    actButton.setText("敬请期待");
                    rightTextView.setVisibility(View.GONE);
                    actButton.setBackgroundResource(R.mipmap.btn_groupbuy_detail_red);
                    actButton.setEnabled(false);
                    break;
                case 6:
                    timeLayout.setVisibility(View.VISIBLE);
                    timeLabel.setText("距结束：");
                    countdown.start(Long.parseLong(detail.jet_lag));
                    countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onCountdownEnd(CountdownView cv) {
                            loadDetail(true);
                        }
                    });

                    // Within status 6, is_buy 1 means joined, 2 means unpaid (button goes to
                    // payment, order link shown), 3 means paying, and any other value falls to the
                    // sold-out check on is_saleout 2.
                    if (detail.is_buy == 1) {
                        actButton.setText("已参加");
                        actButton.setBackgroundResource(R.mipmap.btn_groupbuy_detail_grey);
                        actButton.setEnabled(false);
                    } else if (detail.is_buy == 2) {
                        actButton.setText("去付款");
                        rightTextView.setVisibility(View.VISIBLE);
                        actButton.setBackgroundResource(R.mipmap.btn_groupbuy_detail_blue);
                        // The pay and buy paths both go through onClick, which runs checkBuyNum
                        // again before opening the order screen.
                        actButton.setOnClickListener(this);
                    } else if (detail.is_buy == 3) {
                        actButton.setText("支付中");
                        actButton.setBackgroundResource(R.mipmap.btn_groupbuy_detail_grey);
                        actButton.setEnabled(false);
                    } else {
                        if (detail.is_saleout == 2) {
                            actButton.setText("已抢光");
                            actButton.setBackgroundResource(R.mipmap.btn_groupbuy_detail_grey);
                            actButton.setEnabled(false);
                        } else {
                            actButton.setText("立即购买");
                            rightTextView.setVisibility(View.GONE);
                            actButton.setBackgroundResource(R.mipmap.btn_groupbuy_detail_blue);
                            actButton.setOnClickListener(this);
                        }
                    }
                    break;
                case 7:
                case 8:
                    // Shows the time row but starts no countdown for ended statuses.
                    timeLayout.setVisibility(View.VISIBLE);
                    timeLabel.setText("距结束：");
                    actButton.setText("已结束");
                    actButton.setBackgroundResource(R.mipmap.btn_groupbuy_detail_grey);
                    actButton.setEnabled(false);
                    break;
            }
        }
    }

    /**
     * Hides the arrow, then loads with progress shown.
     */
    private void startLoad() {
        detailArrow.setVisibility(View.GONE);
        loadDetail(true);
    }

    @Override
    protected void initData() {
        actId = getIntent().getIntExtra("act_id", -1);
        // Registered before the first load and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        startLoad();
    }

    @Override
    public void onClick(View v) {
        // The title's order link shows from the start, before detail has loaded.
        if (detail == null) return;
        if (v == rightTextView) {
            //跳转到订单详情页面
            Intent intent = new Intent(context, GroupbuyOrderDetailAct.class);
            // join_id comes from the most recently loaded detail.
            intent.putExtra("join_id", detail.join_id);
            startActivity(intent);
        } else if (v == actButton) {
            if (checkBuyNum()) {
                Intent intent = new Intent(context, GroupbuyOrderAct.class);
                // The whole loaded bean goes to the order screen, keyed by its class name.
                intent.putExtra(GroupbuyBean.class.getName(), detail);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(GroupBuyRefreshEvent event) {
        // Finishing wins over refreshing. Any other event carries quantities, which are pushed
        // into the adapter.
        if (event.isFinish()) {
            finish();
        } else if (event.isRefresh()) {
            loadDetail(false);
        } else {
            adapter.setBuyNums(event.getBuyNumMap());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            loadDetail(true);
            // Cleared after the reload starts, so returning to the screen again does not reload a
            // second time.
            needRefresh = false;
        }
        if (adapter != null) {
            // Redraws the list each time the activity comes back into view.
            adapter.notifyDataSetChanged();
        }
    }
    @Subscribe
    public void onEventMainThread(PayResultEvent event) {

        LogUtils.logWarn("PayAct Result ---- " + event.getErrCode());
        LogUtils.logWarn("PayAct PayType ---- " + event.getPayType());
        // An order error closes the screen. Pay type 2, or any type with its lowest bit set, marks
        // a reload only when errCode is 0, and the reload waits for onResume.
        if (event.isOrderError()) {
            finish();
        } else {
            if (event.getPayType() == 2) {
                if (event.getErrCode() == 0) {
                    needRefresh=true;
                }
            } else if ((event.getPayType() & 1) == 1) {
                if (event.getErrCode() == 0) {
                    needRefresh=true;
                }
            }
        }
    }
}
