/*
 * Sets or changes the payment password in two steps. The phone number is pre-filled from the
 * current user and locked. The code button asks the server to send an SMS code and, on success,
 * starts a two-minute countdown that relabels and then re-enables the button. The OK button checks
 * the inputs in order and posts them to modifyPayPassword, closing the screen on success. The
 * countDownTimer field and both buttons are shared by the click handlers and the inner timer.
 */
package com.belvelor.zksrmystore.function.my.myAccount;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.PayPwdBean;
import com.belvelor.zksrmystore.comm.bean.QueryCheckCodeBean;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

public class PayPwdAct extends BaseFrgAct {

	private EditText newPwdEdit, confirmPwdEdit, phoneEdit, checkCodeEdit;
	private Button checkCodeButton, okButton;

	private CheckCodeTimer countDownTimer;

	@Override
	protected void initData() {
		// Relies on initView having already bound phoneEdit. The field is disabled, so the number
		// always comes from the current user.
		phoneEdit.setText(MyApp.getCurrentUser().phone);
		phoneEdit.setEnabled(false);
	}

	@Override
	protected void initView() {
		showTitleWithBack(true, "支付密码");

		newPwdEdit = (EditText) findViewById(R.id.et_new_pwd);
		confirmPwdEdit = (EditText) findViewById(R.id.et_confirm_pwd);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		checkCodeEdit = (EditText) findViewById(R.id.et_checkcode);
		checkCodeButton = (Button) findViewById(R.id.btn_checkcode);
		okButton = (Button) findViewById(R.id.btn_ok);

		checkCodeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_checkcode:
			// The phone field is disabled and pre-filled, so this check only stops a request when
			// the current user has no phone.
			if (StringUtils.isEmpty(phoneEdit.getText().toString().trim())) {
				ToastUtils2.showShortToast(context, "输入手机号");
				return;
			}
			QueryCheckCodeBean codeReq = new QueryCheckCodeBean();
			codeReq.userType = 2;
			codeReq.smsType = "8";
			codeReq.phone = phoneEdit.getText().toString().trim();
			DJ_API.instance().post(context, "account/sendChangePayPasswordSms", codeReq, String.class, new VolleyFactory.BaseRequest<String>() {

				@Override
				public void requestSucceed(int code, String result) {
					// The button is disabled only after the server accepts the request, so a
					// failed send leaves it usable for another try.
					checkCodeButton.setEnabled(false);
					checkCodeButton.setClickable(false);
					// 1000 * 60 * 2 = 120000 ms, ticking every 1000 ms. A new timer is created on
					// each successful send.
					countDownTimer = new CheckCodeTimer(1000 * 60 * 2, 1000);
					countDownTimer.start();
				}

				@Override
				public void requestFailed(int code, String result) {
					checkCodeButton.setEnabled(true);
					checkCodeButton.setClickable(true);
					checkCodeButton.setText("获取验证码");
					ToastUtils2.showShortToast(context, result);
				}
			});
			break;
		case R.id.btn_ok:
			// The checks run in order and stop at the first problem, showing one toast. Equality
			// is checked after trimming both entries.
			if (StringUtils.isEmpty(newPwdEdit.getText().toString().trim())) {
				ToastUtils2.showShortToast(context, "输入支付密码");
				return;
			}
			if (StringUtils.isEmpty(confirmPwdEdit.getText().toString().trim())) {
				ToastUtils2.showShortToast(context, "输入确认密码");
				return;
			}
			if (!newPwdEdit.getText().toString().trim().equals(confirmPwdEdit.getText().toString().trim())) {
				ToastUtils2.showShortToast(context, "两次密码不一致");
				return;
			}
			if (StringUtils.isEmpty(phoneEdit.getText().toString().trim())) {
				ToastUtils2.showShortToast(context, "输入手机号");
				return;
			}
			if (StringUtils.isEmpty(checkCodeEdit.getText().toString().trim())) {
				ToastUtils2.showShortToast(context, "输入验证码");
				return;
			}
			PayPwdBean req = new PayPwdBean();
			req.userType = 2;
			req.smsType = "8";
			req.phone = phoneEdit.getText().toString().trim();
			req.verCode = checkCodeEdit.getText().toString().trim();
			// This is the trimmed confirm text run through StringUtils.md5. The equality check
			// above makes it the same as the new password.
			req.payPassword = StringUtils.md5(confirmPwdEdit.getText().toString().trim());
			DJ_API.instance().post(context, "account/modifyPayPassword", req, String.class, new VolleyFactory.BaseRequest<String>() {

				@Override
				public void requestSucceed(int code, String result) {
					ToastUtils2.showShortToast(context, "设置成功");
					finish();
				}

				@Override
				public void requestFailed(int code, String result) {

				}
			}, true);
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_pay_pwd;
	}

	/**
	 * 验证码获取倒记时
	 */
	class CheckCodeTimer extends CountDownTimer {
		/**
		 * Counts down on its own, 1000 ms per tick, from the starting duration, instead of reading
		 * millisUntilFinished.
		 */
		private long millisInFutures;

		public CheckCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			millisInFutures = millisInFuture;
		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// For example, starting at 120000, the first tick gives 119000 and the label
			// "(119)秒后，重新获取". Once the value drops below 2000, the second check restores the
			// button.
			millisInFutures = millisInFutures - 1000;
			if (millisInFutures / 1000 >= 0) {
				checkCodeButton.setText("(" + millisInFutures / 1000 + ")秒后，重新获取");
			}
			// The value divided by 1000 goes below 2 at the tick that reaches 1000 ms. From then
			// on the button is re-enabled and its label reset, overriding the countdown text set
			// just above.
			if (millisInFutures / 1000 < 2) {
				checkCodeButton.setEnabled(true);
				checkCodeButton.setClickable(true);
				checkCodeButton.setText("获取验证码");
			}
		}
	}

}
