/*
 * Builds a group-buy order from the GroupbuyBean passed in the launching intent and submits it for
 * payment. initView binds the views, registers on EventBus and wires the submit button. initData
 * then fills the adapter, the buyer fields, the fee and the total, so the views must already be
 * bound when it runs. Quantity changes flow from the adapter through its listener, which
 * recomputes the fee and total, checks the purchase limit and posts a GroupBuyRefreshEvent
 * carrying the current quantity map. A successful submit opens PayAct, and a later PayResultEvent
 * decides whether this screen closes.
 */
package com.belvelor.zksrmystore.function.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.BigDecimalUtils;
import com.belvelor.util.ListViewUtils;
import com.belvelor.util.LogUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.widget.citypicker.CityPicker;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.GroupbuyBean;
import com.belvelor.zksrmystore.comm.bean.GroupbuyOrderBean;
import com.belvelor.zksrmystore.comm.bean.GroupbuyOrderComfirmBean;
import com.belvelor.zksrmystore.comm.bean.GroupbuyProductBean;
import com.belvelor.zksrmystore.comm.bean.PaySourceBean;
import com.belvelor.zksrmystore.comm.bean.event.GroupBuyRefreshEvent;
import com.belvelor.zksrmystore.comm.bean.event.PayResultEvent;
import com.belvelor.zksrmystore.function.groupbuy.adapter.GroupbuyProductSelectAdapter;
import com.belvelor.zksrmystore.function.payment.PayAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * 团购订单页
 */
public class GroupbuyOrderAct extends BaseFrgAct {

	private ListView lvOrder;
	private TextView tvTotalMoney, tvExpressFee;
	private EditText etMerchant, etContact, etPhone, etAddress;
	private View llAddress;
	private Button btnSubmit;
	private GroupbuyProductSelectAdapter adapter;
	/**
	 * Set once in initData from the intent extra; every fee, limit and submit check reads it.
	 */
	private GroupbuyBean groupbuyBean;
	/**
	 * One instance is reused for every accepted quantity change, so each post carries it with the
	 * latest quantity map and refresh set to false.
	 */
	private GroupBuyRefreshEvent refreshEvent = new GroupBuyRefreshEvent();
	Handler handler = new Handler();

	/**
	 * Delivery fee by express_type: 0 is free, 1 is the flat express_money, and 2 and 3 add up
	 * each row's quantity times that product's own express_money. For example, quantities 3 and 2
	 * with per-item fees 1.5 and 2 give 3*1.5 + 2*2 = 8.5. For any type, the fee drops to 0 once
	 * the adapter's total price reaches a non-empty package_price, e.g. a total of 120 against
	 * 100. Any other express_type leaves the fee at 0.
	 */
	private double calcExpressFee() {
		double ret = 0;

		switch (groupbuyBean.express_type) {
			case 0:
				break;
			case 1:
				ret = StringUtils.parseDouble(groupbuyBean.express_money);
				break;
			case 2:
			case 3:
				for (int i = 0; i < adapter.getCount(); i++) {
					ret = BigDecimalUtils.add2(ret,
							BigDecimalUtils.multiplySafe(adapter.getBuyNum(i) + "", ((GroupbuyProductBean) adapter.getItem(i)).express_money));
				}
				break;
		}

		if (!groupbuyBean.package_price.isEmpty() && adapter.getTotalPrice() >= Double.parseDouble(groupbuyBean.package_price))
			ret = 0.0;

		return ret;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_groupbuy_order;
	}

	@Override
	protected void initData() {
		// Everything below runs only when the intent carries a GroupbuyBean; otherwise the list
		// stays empty and the fields stay blank.
		if ((groupbuyBean = (GroupbuyBean) getIntent().getSerializableExtra(GroupbuyBean.class.getName())) != null) {
			adapter = new GroupbuyProductSelectAdapter(context,
					groupbuyBean.min_buy_unit, groupbuyBean.single_unit, groupbuyBean.complete_unit, new GroupbuyProductSelectAdapter.OnBuyChangeListener() {
				@Override
				public void onTotalPriceChanged(double totalPrice) {
					// The fee is recomputed on each change because types 2 and 3 and the package
					// threshold depend on the current quantities.
					tvExpressFee.setText(StringUtils.buildCheckTotalNum(context, "配送费: ", calcExpressFee() + "元"));
					tvTotalMoney.setText(StringUtils.buildCheckTotalNum(context, "总计: ", BigDecimalUtils.add2(calcExpressFee(), totalPrice) + ""));
				}

				@Override
				public boolean canAddBuyNum(int merMaxNum) {
					LogUtils.logInfo("Suther", "max_buy_num --------->" + groupbuyBean.max_buy_num);
					// The limit applies only when max_buy_num is a non-empty digit string. With
					// max_buy_num "10", a request reaching 11 shows the limit toast and returns
					// false, so the adapter rejects it.
					if (!TextUtils.isEmpty(groupbuyBean.max_buy_num) && TextUtils.isDigitsOnly(groupbuyBean.max_buy_num)
							&& merMaxNum > Integer.parseInt(groupbuyBean.max_buy_num)) {
						ToastUtils2.showShortToast(GroupbuyOrderAct.this, "您的限购数量为" + groupbuyBean.max_buy_num);
						return false;
					} else {
						// An accepted change publishes the adapter's quantity map with refresh
						// off, so subscribers can mirror the quantities without reloading.
						refreshEvent.setBuyNumMap(adapter.getBuyNumMap());
						refreshEvent.setIsRefresh(false);
						EventBus.getDefault().post(refreshEvent);
						return true;
					}
				}

				@Override
				public void onBuyNumChanged() {
					// Toggles the soft keyboard 600 ms after a quantity edit, posted on the
					// activity's handler.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							InputMethodManager inputMethod = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputMethod.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}, 600);

				}
			});
			// Only the product models returned by getUnEmptyProModelLst are listed.
			adapter.addData(groupbuyBean.getUnEmptyProModelLst());
			lvOrder.setAdapter(adapter);
			ListViewUtils.setListViewHeightBasedOnChildren(lvOrder);

			tvExpressFee.setText(StringUtils.buildCheckTotalNum(context, "配送费: ", calcExpressFee() + "元"));
			tvTotalMoney.setText(StringUtils.buildCheckTotalNum(context, "总计: ", BigDecimalUtils.add2(calcExpressFee(), adapter.getTotalPrice()) + "元"));
			// Buyer fields are prefilled from the current user and stay editable; submit reads
			// them back from the views.
			etMerchant.setText(MyApp.getCurrentUser().name);
			etContact.setText(MyApp.getCurrentUser().contact_name);
			etPhone.setText(MyApp.getCurrentUser().phone);
			// The address shown is the region text built from the province, city and area codes,
			// followed by the street address.
			String area = new CityPicker(context).buildAddressText(MyApp.getCurrentUser().province_code + "", MyApp.getCurrentUser().city_code + "",
					MyApp.getCurrentUser().area_code + "");
			etAddress.setText(area + MyApp.getCurrentUser().contact_addr);

			// Only delivery_type 2 hides the address block; 1 and any other value show it.
			switch (groupbuyBean.delivery_type) {
				case 1:
					llAddress.setVisibility(View.VISIBLE);
					break;
				case 2:
					llAddress.setVisibility(View.GONE);
					break;
				default:
					llAddress.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	@Override
	protected void initView() {
		showTitleWithBack(true, "订单");

		lvOrder = (ListView) findViewById(R.id.lv_order);
		tvExpressFee = (TextView) findViewById(R.id.tv_express_fee);
		tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
		etMerchant = (EditText) findViewById(R.id.et_merchant);
		etContact = (EditText) findViewById(R.id.et_contact);
		etPhone = (EditText) findViewById(R.id.et_phone);
		llAddress = findViewById(R.id.ll_address);
		etAddress = (EditText) findViewById(R.id.et_address);
		btnSubmit = (Button) findViewById(R.id.btn_submit);

		// Paired with the unregister in onDestroy; without it onEventMainThread never receives
		// PayResultEvent.
		EventBus.getDefault().register(this);

		lvOrder.setFocusable(false);

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GroupbuyOrderBean request = new GroupbuyOrderBean();

				// An order with no selected products is refused before any other check.
				request.ProModelLst = adapter.getSelectedProducts();
				if (request.ProModelLst.size() == 0) {
					ToastUtils2.showShortToast(context, "请输入要购买商品的数量");
					return;
				}
				// The count sums quantities over every adapter row. For example, min_buy_num "5"
				// with rows of 2 and 2 gives 4 and stops with the minimum toast.
				int totalNum = 0;
				for (int i = 0; i < adapter.getCount(); i++) {
					totalNum += adapter.getBuyNum(i);
				}
				if (!TextUtils.isEmpty(groupbuyBean.min_buy_num) && totalNum < StringUtils.parseDouble(groupbuyBean.min_buy_num)) {
					ToastUtils2.showShortToast(context, "未达到最小起购数量");
					return;
				}

				if (!TextUtils.isEmpty(groupbuyBean.max_buy_num) && totalNum > StringUtils.parseDouble(groupbuyBean.max_buy_num)) {
					ToastUtils2.showShortToast(context, "已超过最大起购数量");
					return;
				}
				request.act_id = groupbuyBean.id;
				if (StringUtils.isEmpty(etContact.getText().toString().trim())) {
					ToastUtils2.showShortToast(context, "请输入联系人");
					return;
				}
				request.contact_name = etContact.getText().toString().trim();
				String phone = etPhone.getText().toString().trim();
				if (StringUtils.isEmpty(phone)) {
					ToastUtils2.showShortToast(context, "请输入联系电话");
					return;
				} else if (phone.length() != 11) {
					ToastUtils2.showShortToast(context, "请输入11位联系电话");
					return;
				}
				request.contact_phone = etPhone.getText().toString().trim();
				// The address is required only for delivery_type 1, but the field's text is sent
				// for every type.
				if (groupbuyBean.delivery_type == 1 && StringUtils.isEmpty(etAddress.getText().toString().trim())) {
					ToastUtils2.showShortToast(context, "请输入收货地址");
					return;
				}
				request.contact_addr = etAddress.getText().toString().trim();
				// On success, the response's paySource and parsed pay_money go to PayAct, and an
				// event with refresh on is posted so subscribers reload.
				DJ_API.instance().post(context, "business/submitSupActOrderInfo", request, GroupbuyOrderComfirmBean.class,
						new VolleyFactory.BaseRequest<GroupbuyOrderComfirmBean>() {
							@Override
							public void requestSucceed(int flag, GroupbuyOrderComfirmBean resp) {
								Intent intent = new Intent(context, PayAct.class);
								intent.putExtra(PaySourceBean.class.getName(), resp.paySource);
								intent.putExtra("totalAmount", Double.parseDouble(resp.pay_money));
								startActivity(intent);

								GroupBuyRefreshEvent event = new GroupBuyRefreshEvent();
								event.setIsRefresh(true);
								EventBus.getDefault().post(event);
							}

							@Override
							public void requestFailed(int flag, String message) {

							}
						}, true);
			}
		});
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Closes the screen when the order errored, or on errCode 0 when payType is 2 or has its
	 * lowest bit set. For example, payType 3 with errCode 0 closes, payType 4 never does, and any
	 * non-zero errCode keeps the screen open.
	 */
	@Subscribe
	public void onEventMainThread(PayResultEvent event) {
		LogUtils.logWarn("PayAct Result ---- " + event.getErrCode());
		LogUtils.logWarn("PayAct PayType ---- " + event.getPayType());
		if (event.isOrderError()) {
			finish();
			return;
		}
		if (event.getPayType() == 2) {
			if (event.getErrCode() == 0) {
				finish();
			}
		} else if ((event.getPayType() & 1) == 1) {
			if (event.getErrCode() == 0) {
				finish();
			}
		}
	}
}
