/*
 * Shows one group-buy order fetched by the join_id from the launching intent and offers the
 * actions its status allows. initData registers on EventBus and posts
 * business/getBusinessActOrderDetailById. Its success callback fills the product list, the buyer
 * and supplier details, the fee and the total, then assigns both buttons by status. The pay,
 * cancel and confirm-receipt clicks each post their own request with the same joinId. The screen
 * closes after a successful cancel or confirmed receipt, or on a PayResultEvent matching the rules
 * in onEventMainThread.
 */
package com.belvelor.zksrmystore.function.groupbuy;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.BigDecimalUtils;
import com.belvelor.util.ListViewUtils;
import com.belvelor.util.LogUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.GroupbuyOrderBean;
import com.belvelor.zksrmystore.comm.bean.GroupbuyOrderComfirmBean;
import com.belvelor.zksrmystore.comm.bean.PaySourceBean;
import com.belvelor.zksrmystore.comm.bean.event.GroupBuyRefreshEvent;
import com.belvelor.zksrmystore.comm.bean.event.PayResultEvent;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.function.groupbuy.adapter.GroupbuyProductDetailAdapter;
import com.belvelor.zksrmystore.function.payment.PayAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.BaseUrl;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * 团购订单详情页
 */
public class GroupbuyOrderDetailAct extends BaseFrgAct {

	private TextView tvProductName, tvTotalMoney, tvExpressFee, tvMerchant, tvContact, tvPhone, tvAddress;
	private TextView tvSupplier, tvSupplierContact, tvSupplierPhone, tvSupplierDelivery, tvSupplierAddress, tvRemark;
	private ListView lvOrder;
	private View lineSupplierAddress;// 自提商家地址横线
	private LinearLayout llSupplierAddress;// 自提商家地址
	private Button btnCancel, btnSubmit;
	private GroupbuyProductDetailAdapter adapter;
	/**
	 * Read once from the intent and reused by every later request, so all actions target the order
	 * that was loaded.
	 */
	private int joinId;

	@Override
	protected void initData() {
		EventBus.getDefault().register(this);

		// An absent extra yields 0, which is still sent as the order id.
		joinId = getIntent().getIntExtra("join_id", 0);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("join_id", joinId);

		// The views stay at their layout defaults until this request succeeds; initView must have
		// bound them before the callback runs.
		DJ_API.instance().post(context, "business/getBusinessActOrderDetailById", params,
				GroupbuyOrderBean.class, new VolleyFactory.BaseRequest<GroupbuyOrderBean>() {
					@Override
					public void requestSucceed(int flag, final GroupbuyOrderBean order) {
						// A new adapter is built per response from the order's unit fields,
						// replacing any earlier one.
						adapter = new GroupbuyProductDetailAdapter(context, order.min_buy_unit, order.single_unit, order.complete_unit);
						adapter.addData(order.ProModelLst);
						lvOrder.setAdapter(adapter);
						ListViewUtils.setListViewHeightBasedOnChildren(lvOrder);

						tvProductName.setText(order.product_name);
						tvMerchant.setText(order.company_name);
						tvContact.setText(order.contact_name);
						tvPhone.setText(order.contact_phone);
						tvAddress.setText(order.contact_addr);

						tvSupplier.setText(order.sup_name);
						tvSupplierContact.setText(order.contact);
						tvSupplierPhone.setText(order.phone);
						tvExpressFee.setText(StringUtils.buildCheckTotalNum(context, "配送费: ", StringUtils.formatCurrencyString(order.express_money)));

						// The total adds the two amount strings before formatting; for example,
						// total_amount "50" and express_money "8" show 58.
						tvTotalMoney.setText(StringUtils.buildCheckTotalNum(context, "总计: ",
								StringUtils.formatCurrency(BigDecimalUtils.addStrings(order.total_amount, order.express_money))));

						tvSupplierPhone.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// ACTION_DIAL only opens the dialer with the supplier number
								// filled in; it does not place the call.
								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.phone));
								startActivity(intent);

							}
						});

						// Only self-pickup (2) reveals the supplier address row and its divider;
						// for other types they keep their layout state.
						switch (order.delivery_type) {
							case 1://送货上门
								tvSupplierDelivery.setText("送货上门");
								break;
							case 2://自提
								tvSupplierDelivery.setText("自提");
								tvSupplierAddress.setText(order.address);
								llSupplierAddress.setVisibility(View.VISIBLE);
								lineSupplierAddress.setVisibility(View.VISIBLE);
								break;
							default://快递
								tvSupplierDelivery.setText("快递");
								break;
						}

						tvRemark.setText(order.remark);

						// Status drives the two buttons. 1 offers payment and cancellation; 2 and
						// 5 hide submit and turn btnCancel into a disabled status label; 3 and 4
						// offer receipt confirmation. Any other status leaves both buttons as laid
						// out.
						switch (order.status) {
							case 1:
								btnCancel.setVisibility(View.VISIBLE);
								btnSubmit.setText("立即支付");
								btnSubmit.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Payment info is fetched fresh on each tap. This screen
										// stays open after PayAct starts and closes only through
										// PayResultEvent.
										Map<String, Object> params = new HashMap<String, Object>();
										params.put("join_id", joinId);
										DJ_API.instance().post(context, "business/getBusinessPayOrderInfo", params, GroupbuyOrderComfirmBean.class,
												new VolleyFactory.BaseRequest<GroupbuyOrderComfirmBean>() {
													@Override
													public void requestSucceed(int flag, GroupbuyOrderComfirmBean resp) {
														Intent intent = new Intent(context, PayAct.class);
														intent.putExtra(PaySourceBean.class.getName(), resp.paySource);
														intent.putExtra("totalAmount", Double.parseDouble(resp.pay_money));
														startActivity(intent);
													}

													@Override
													public void requestFailed(int flag, String message) {

													}
												}, true);
									}
								});
								btnCancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Deletion runs from onCancelClick, the dialog's second
										// action; onOkClick does nothing here, so the first choice
										// keeps the order.
										new ConfirmDialog(GroupbuyOrderDetailAct.this, "", "你确定错过这优惠商品吗？", "我再想想", "去意已决", new BaseDialogFragment.DialogListener() {
											@Override
											public void onOkClick() {

											}

											@Override
											public void onCancelClick() {
												Map<String, Object> params = new HashMap<String, Object>();
												params.put("join_id", joinId);
												DJ_API.instance().post(context, "business/deleteSupActOrderByid", params, GroupbuyOrderComfirmBean.class,
														new VolleyFactory.BaseRequest<GroupbuyOrderComfirmBean>() {
															@Override
															public void requestSucceed(int flag, GroupbuyOrderComfirmBean resp) {
																ToastUtils2.showShortToast(GroupbuyOrderDetailAct.this, "取消成功");
																// After deletion, subscribers get an event with
																// refresh off and finish on, and then this screen
																// closes.
																GroupBuyRefreshEvent event = new GroupBuyRefreshEvent();
																event.setIsRefresh(false);
																event.setIsFinish(true);
																EventBus.getDefault().post(event);
																finish();
															}

															@Override
															public void requestFailed(int flag, String message) {

															}
														}, true);
											}
										}).show();
									}
								});
								break;
							case 2:
								btnCancel.setVisibility(View.VISIBLE);
								btnSubmit.setVisibility(View.GONE);
								btnCancel.setText("等待发货");
								btnCancel.setEnabled(false);
								break;
							case 3:
							case 4:
								btnSubmit.setText("确认收货");
								btnSubmit.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Receipt is confirmed only from the dialog's ok action.
										// On success a toast shows and the screen closes; no
										// refresh event is posted.
										new ConfirmDialog(context, context.getString(R.string.get_product_title), new BaseDialogFragment.DialogListener() {
											@Override
											public void onOkClick() {
												Map<String, Object> params = new HashMap<String, Object>();
												params.put("join_id", joinId);
												// The response is typed as String because only
												// success or failure matters here.
												DJ_API.instance().post(context, "business/receivingBusinessActOrder", params, String.class, new VolleyFactory.BaseRequest<String>() {
													@Override
													public void requestSucceed(int flag, String resp) {
														ToastUtils2.showShortToast(context, "操作成功");
														finish();
													}

													@Override
													public void requestFailed(int flag, String message) {

													}
												}, true);
											}

											@Override
											public void onCancelClick() {

											}
										}).show();
									}
								});
								// Logistics tracking is offered only for delivery_type 3. Its URL
								// appends order.id, not joinId, to BaseUrl.queryLogistics.
								if (order.delivery_type == 3) {
									btnCancel.setVisibility(View.VISIBLE);
									btnCancel.setText("查看物流");
									btnCancel.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(context, GroupbuyExpressWebAct.class);
											intent.putExtra("url", BaseUrl.queryLogistics + order.id);
											context.startActivity(intent);
										}
									});
								} else {
									btnCancel.setVisibility(View.GONE);
								}
								break;
							case 5:
								btnCancel.setVisibility(View.VISIBLE);
								btnSubmit.setVisibility(View.GONE);
								btnCancel.setText("订单完成");
								btnCancel.setEnabled(false);
								break;
						}
					}

					@Override
					public void requestFailed(int flag, String message) {

					}
				}, true);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_groupbuy_orderdetail;
	}

	@Override
	protected void initView() {
		showTitleWithBack(true, "订单详情");

		tvProductName = (TextView) findViewById(R.id.tv_product_name);
		tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
		tvExpressFee = (TextView) findViewById(R.id.tv_express_fee);
		tvMerchant = (TextView) findViewById(R.id.tv_merchant);
		tvContact = (TextView) findViewById(R.id.tv_contact);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvAddress = (TextView) findViewById(R.id.tv_address);

		tvSupplier = (TextView) findViewById(R.id.tv_supplier);
		tvSupplierContact = (TextView) findViewById(R.id.tv_supplier_contact);
		tvSupplierPhone = (TextView) findViewById(R.id.tv_supplier_phone);
		tvSupplierDelivery = (TextView) findViewById(R.id.tv_supplier_delivery);
		tvSupplierAddress = (TextView) findViewById(R.id.tv_supplier_address);
		tvRemark = (TextView) findViewById(R.id.tv_remark);
		lvOrder = (ListView) findViewById(R.id.lv_order);
		lineSupplierAddress = findViewById(R.id.line_supplier_address);
		llSupplierAddress = (LinearLayout) findViewById(R.id.ll_supplier_address);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnSubmit = (Button) findViewById(R.id.btn_submit);

		lvOrder.setFocusable(false);
	}

	/**
	 * Pairs with the register in initData so that payment events stop reaching a destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Closes on an order error, or on errCode 0 when payType is 2 or odd. For example, payType 1
	 * with errCode 0 closes, and any non-zero errCode leaves the order details on screen.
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
