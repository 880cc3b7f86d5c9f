/*
 * Builds the product lines of a new stock transfer, one product at a time. A code comes from the
 * on-screen keypad, the keyboard's action or Enter key, or the scanner. Codes of at least 5
 * characters are queried for shop "sid": no match offers to add the product, one match is
 * selected, and several open a pick list. Serial-tracked products (is_weigh 3) go through
 * ImeiManagerActivity, and their quantity is the serial count; other products start with quantity
 * 1. The line being edited lives in `transfer` and is stored in ProductTransferSession. Next, scan
 * and finish all call markChecked, which copies the typed quantity and sets the checked flag.
 * Results come back on request codes 272 (scan), 273 (new product) and 277 (serials).
 */
package com.belvelor.zksrmystore.function.my.productTransfer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvelor.util.ActivityStack;
import com.belvelor.util.KeyboardUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.widget.calculator.CalculatorView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PageProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.business.ProductQueryReq;
import com.belvelor.zksrmystore.comm.bean.product.ObjBProductStoreTransfer;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.dialog.ListDialogG;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductAddAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductScanAct;
import com.belvelor.zksrmystore.function.imei.ImeiManagerActivity;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

public class ProductTransferNewAct extends BaseFrgAct implements View.OnClickListener {

  private TextView scanView;
  private CalculatorView calculatorView;

  private TextView productNameView;
  private TextView codeInput;
  private TextView qtyInput;
  private TextView stockView;

  private Button nextButton;

  /**
   * Id of the field the keypad writes into, set by fieldClickListener. It is 0 until a field is
   * clicked, and then keypad input is ignored; initView clicks the code field so typing works at
   * once.
   */
  private int focusedId = 0;
  /**
   * The line being edited. It is handed to the session before markChecked changes it, and
   * clearInputs sets it to null.
   */
  private ObjBProductStoreTransfer transfer = null;
  /**
   * Shop id from the "sid" extra, 0 if absent; sent as sid in every product query.
   */
  private int shopId = 0;

  @Override
  protected int getLayoutId() {
    return R.layout.act_product_transfer_check;
  }

  @Override
  protected void initData() {
    String title = getIntent().getStringExtra("title");
    this.shopId = getIntent().getIntExtra("sid", 0);
    if (!StringUtils.isEmpty(title)) {
      titleView.setText(title);
    }
  }

  @Override
  protected void initView() {
    // Paired with ActivityStack.detach in finish, and attached again after the new-product screen
    // returns (273).
    ActivityStack.attach(this);
    super.showTitleWithText(true, "添加调货商品", "结束");
    // The left title button goes through onClick, which finishes with status 0.
    this.leftButton.setOnClickListener(this);

    this.productNameView = (TextView) findViewById(R.id.tv_product_name);

    this.scanView = (TextView) findViewById(R.id.tv_code_scan);
    this.calculatorView = (CalculatorView) findViewById(R.id.view_calculator);
    this.nextButton = (Button) findViewById(R.id.btn_next);

    this.codeInput = (TextView) findViewById(R.id.et_product_code);
    this.qtyInput = (TextView) findViewById(R.id.et_transfer_qty);
    this.stockView = (TextView) findViewById(R.id.tv_stock_qty);

    this.codeInput.setOnClickListener(fieldClickListener);
    this.qtyInput.setOnClickListener(fieldClickListener);
    // Next saves the typed quantity on the current line, clears the screen and puts keypad focus
    // back on the code field.
    this.nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (transfer != null) {
          markChecked(transfer);
        }
        //清除数据
        clearInputs();
        //下一条，商品码获取焦点
        codeInput.performClick();
      }
    });

    // markChecked ignores null, so scanning works with or without a current line. The scanner
    // result comes back in onActivityResult as request 272.
    this.scanView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        markChecked(transfer);
        clearInputs();
        Intent intent = new Intent(context, ProductScanAct.class);
        intent.putExtra("scanMode", 0);
        startActivityForResult(intent, 272);
      }
    });

    // The calculator serves only as a keypad: its display is hidden, operators are off, and the
    // decimal point stays available for quantities.
    this.calculatorView.hideDisplay();
    this.calculatorView.setCalculatorClickListner(new CalculatorView.OnCalculatorClickListener() {
      @Override
      public void onEqualClick() {
        // The equals key submits the code, but only while the code field has focus.
        submitCodeInput();
      }

      @Override
      public void onClearClick() {
        try {
          // Clearing the code field resets the whole line, and transfer becomes null without a
          // markChecked call. Clearing the quantity field empties only that field.
          if (codeInput.getId() == focusedId) {
            //商品输入框将输入的文字清除
            clearInputs();
          }
          if (qtyInput.getId() == focusedId) {
            qtyInput.setText("");
          }
        } catch (Exception e) {
        }
      }

      @Override
      public void onNumberClick(String number) {
        try {
          // Code digits are appended with no length limit. Quantity digits go through appendInput
          // with pointNum 4, which allows at most three decimals; a parse error there is swallowed
          // by this catch.
          if (codeInput.getId() == focusedId) {
            String input = codeInput.getText() + number;
            codeInput.setText(input);
          } else if (qtyInput.getId() == focusedId) {
            appendInput(qtyInput, number, 4);
          }
        } catch (Exception e) {
        }
      }
    });

    this.calculatorView.setOperateEnable(false);
    this.calculatorView.setPointVisible(true);

    // The keyboard's action key starts a search of the typed code and is always consumed, even
    // when the field is empty.
    this.codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String code = codeInput.getText().toString();
        if (!TextUtils.isEmpty(code)) {
          codeInput.setText(code);
          searchCode(code);
        }
        return true;
      }
    });

    // Focus goes to the code field with the soft keyboard hidden, because entry uses the
    // calculator. performClick sets focusedId and the red border through fieldClickListener.
    codeInput.requestFocus();

    //第一次进来需要隐藏软键盘
    KeyboardUtils.hideKeyboard(codeInput);
    codeInput.performClick();


  }

  /**
   * Resets both borders, marks the clicked field red and records it as the keypad target. Clicking
   * the quantity field on a line with a serial list reopens the serial screen instead of typing.
   * The product is rebuilt from the line with is_weigh 3, and its stock comes from
   * before_stock_qty_from.
   */
  private View.OnClickListener fieldClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {

      codeInput.setBackgroundResource(R.drawable.comm_bottom_border_bg);
      qtyInput.setBackgroundResource(R.drawable.comm_bottom_border_bg);

      focusedId = v.getId();
      if (codeInput.getId() == focusedId) {
        codeInput.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
      }
      if (qtyInput.getId() == focusedId) {
        qtyInput.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
        if (transfer != null && transfer.productSnsList != null) {
          NObj_ProductApp p = new NObj_ProductApp();
          p.setProduct_code(transfer.product_code);
          p.setId(transfer.pid);
          p.setProduct_name(transfer.product_name);
          p.setProductSnsList(transfer.productSnsList);
          p.setStock_qty(transfer.before_stock_qty_from);
          p.setIs_weigh(3);

          //进入串号页面
          Intent intent = new Intent();
          intent.setClass(ProductTransferNewAct.this, ImeiManagerActivity.class);
          intent.putExtra("extra_imei_handler", p);
          startActivityForResult(intent, 277);
        }
      }
    }
  };

  @Override
  public void finish() {
    super.finish();
    ActivityStack.detach();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 272: // 扫码返回
        if (resultCode == RESULT_OK) {
          // The scanned code is trimmed, shown in the code field and searched as if it were typed.
          String code = data.getStringExtra("code").trim();
          if (!TextUtils.isEmpty(code)) {
            codeInput.setText(code);
            if (!TextUtils.isEmpty(code)) {
              searchCode(code);
            }
          }
        }
        break;
      case 273: // 新增商品返回
        if (resultCode == RESULT_OK) {
          ActivityStack.attach(this);
          // The code of the newly added product is searched again so that it can be selected like
          // any other match.
          String code = data.getStringExtra("code");
          if (!TextUtils.isEmpty(code)) {
            searchCode(code);
          }
        }
        break;
      case 277: //串号
        if (resultCode != RESULT_OK) {
          return;
        }
        NObj_ProductApp pobj = (NObj_ProductApp) data.getSerializableExtra("product");
        // A new line is built from the product the serial screen returns. Its quantity is the
        // number of serials; for example, 3 serials give stock_qty "3". An empty or missing list
        // removes the line from the session, and a non-empty one adds it.
        this.transfer = new ObjBProductStoreTransfer();
        //处理输入数据
        this.transfer.product_code = pobj.getProduct_code();
        this.transfer.pid = pobj.getId();
        this.transfer.product_name = pobj.getProduct_name();
        this.transfer.productSnsList = pobj.getProductSnsList();
        this.transfer.stock_qty = (pobj.getProductSnsList() == null ? 0 : pobj.getProductSnsList().size()) + "";
        this.transfer.before_stock_qty_from = pobj.getStock_qty();
        this.transfer.before_stock_qty_to = pobj.getStock_qty();
        if (pobj.getProductSnsList() == null || pobj.getProductSnsList().size() == 0) {
          ProductTransferSession.getInstance().removeProduct(this.transfer);
        } else {
          ProductTransferSession.getInstance().addProduct(this.transfer);
        }
        showTransfer(this.transfer);

        break;
    }

  }

  public void searchCode(String code) {
    try {
      // Codes shorter than 5 characters only show a toast and send no request; for example, "1234"
      // is rejected and "12345" is searched.
      if (code.length() < 5) {
        //商品条码太短了
        ToastUtils2.showShortToast(context, "请至少输入5位以上条码");
        return;
      }
      queryProduct(code);
    } catch (Exception e) {
    }
  }

  /**
   * 商品查询
   */
  private void queryProduct(final String code) {
    ProductQueryReq req = new ProductQueryReq();
    // Asks for a single page of up to 100 products whose values match the code in the current
    // shop.
    req.pageSize = 100;
    req.queryVal = code;
    req.sid = this.shopId;
    DJ_API.instance().post(context, "business/queryProductInfoPage", req, NObj_PageProductApp.class, new VolleyFactory.BaseRequest<NObj_PageProductApp>() {

      @Override
      public void requestSucceed(int requestCode, NObj_PageProductApp page) {
        // A null page or an empty result leads to the add-product prompt, one row is selected
        // directly, and several rows open a list for the user to pick from.
        if (page == null || page.rows.size() == 0) {
          //没有找到商品，提示新增商品
          promptAddProduct(code);
        } else {
          if (page.rows.size() == 1) {
            //只有一个商品
            selectProduct(page.rows.get(0));
          } else {
            //多个商品需要选择
            new ListDialogG<NObj_ProductApp>(context, page.rows, new ListDialogG.OnOkClickListener() {

              @Override
              public void onItemClick(Object obj) {
                // 选择商品
                NObj_ProductApp product = (NObj_ProductApp) obj;
                selectProduct(product);
              }
            }).show();

          }
        }
      }

      @Override
      public void requestFailed(int requestCode, String err) {

      }
    }, true);
  }

  /**
   * 提示新增商品
   */
  private void promptAddProduct(final String code) {
    // Confirming opens ProductAddAct with the code filled in and editMode false; its result
    // returns as request 273.
    new ConfirmDialog(context, "此商品码不在系统中，是否新增该商品?", new BaseDialogFragment.DialogListener() {
      @Override
      public void onOkClick() {
        Intent intent = new Intent(context, ProductAddAct.class);
        intent.putExtra("code", code);
        intent.putExtra("editMode", false);
        startActivityForResult(intent, 273);
      }

      @Override
      public void onCancelClick() {

      }
    }).show();
  }

  private void selectProduct(NObj_ProductApp product) {
    // Serial-tracked products get no line here; the line is created when the serial screen returns
    // (277).
    if (product.getIs_weigh() == 3) {
      //进入串号页面
      Intent intent = new Intent();
      intent.setClass(ProductTransferNewAct.this, ImeiManagerActivity.class);
      intent.putExtra("extra_imei_handler", product);
      startActivityForResult(intent, 277);
      return;
    }
    // id 0 with a default quantity of "1"; both before-stock fields take the product's current
    // stock.
    this.transfer = new ObjBProductStoreTransfer();
    this.transfer.id = 0;
    this.transfer.pid = product.getId(); // 商品的pid
    this.transfer.product_name = product.getProduct_name();
    this.transfer.product_code = product.getProduct_code();

    this.transfer.stock_qty = "1";
    this.transfer.before_stock_qty_from = product.getStock_qty();
    this.transfer.before_stock_qty_to = product.getStock_qty();

    //显示商品
    commitTransfer();

    qtyInput.performClick();
  }

  private void commitTransfer() {
    // The line is stored in the session before it is shown, and then focus moves to quantity so
    // the keypad edits it.
    ProductTransferSession session = ProductTransferSession.getInstance();
    //保存到session
    session.addProduct(this.transfer);
    showTransfer(this.transfer);
    qtyInput.performClick();
  }

  private void showTransfer(ObjBProductStoreTransfer transfer) {
    // Fills the four fields from a line, and ignores null. The stock view shows
    // before_stock_qty_from.
    if (transfer == null) {
      return;
    }
    this.codeInput.setText(transfer.product_code);
    this.productNameView.setText(transfer.product_name);
    this.qtyInput.setText(transfer.stock_qty);
    this.stockView.setText(transfer.before_stock_qty_from);
  }

  /**
   * 确定商品输入框实现
   */
  private void submitCodeInput() {
    // Equals and Enter do nothing while the quantity field has focus.
    if (codeInput.getId() == focusedId) {
      String code = codeInput.getText().toString();
      if (!TextUtils.isEmpty(code)) {
        searchCode(code);
      }
    }
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back finishes with status 0 like the title buttons, so the current line is saved first;
    // Back and Enter are consumed, other keys go on to the default handling.
    if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
      // Enter from a hardware scanner or keyboard submits the code in the same way as the keypad's
      // equals key.
      finishWithStatus(0);
      return true;
    } else if (keyCode == android.view.KeyEvent.KEYCODE_ENTER || keyCode == android.view.KeyEvent.KEYCODE_NUMPAD_ENTER) {
      submitCodeInput();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 清除页面数据
   */
  private void clearInputs() {
    // 商品码获取焦点
    codeInput.requestFocus();

    // The line is dropped without markChecked, so callers that must keep the typed quantity call
    // markChecked first.
    productNameView.setText("");
    qtyInput.setText("");
    codeInput.setText("");
    stockView.setText("");

    this.transfer = null;
  }

  /**
   * 点击标题两端按钮
   */

  @Override
  public void onClick(View v) {

    // Both title buttons finish with status 0, after the current line has been saved.
    switch (v.getId()) {
      case R.id.tv_title_right:
        this.finishWithStatus(0);
        break;
      case R.id.ib_title_left:
        //退出页面
        this.finishWithStatus(0);
        break;
    }
  }

  /**
   * 输入框实现
   */
  private boolean appendInput(TextView tv, String append, int pointNum) {
    // Returns false and leaves the field unchanged when the input is rejected. A point is rejected
    // on an empty field or a second point, and a digit is rejected after three decimals. With
    // pointNum 4, "1.234" has its point at 1, which equals 5 − 4, so a fourth decimal is refused.
    // The result must not go above 1000000: "100000" plus "0" is accepted, and "1000000" plus "1"
    // is refused.
    String oldText = tv.getText().toString().trim();
    StringBuilder sb = new StringBuilder();
    sb.append(oldText);
    if (".".equals(append)) {
      if (oldText.length() == 0 || oldText.contains(".")) {
        return false;
      }
    }
    if (oldText.indexOf(".") > 0 && oldText.indexOf(".") == oldText.length() - pointNum) {
      return false;
    }
    sb.append(append);
    // 限定最大值
    if (Double.parseDouble(sb.toString()) > 1000000) {
      return false;
    }
    tv.setText(sb.toString());
    return true;
  }

  private void markChecked(ObjBProductStoreTransfer transfer) {
    if (transfer == null) {
      return;
    }
    // Copies the typed quantity onto the line and flags it as checked; an empty quantity field is
    // stored as "0.000".
    transfer.local_is_check = true;
    String inputQty = qtyInput.getText().toString();
    transfer.stock_qty = StringUtils.isEmpty(inputQty) ? "0.000" : inputQty;
  }

  private void finishWithStatus(int status) {
    // The current line is saved first, and then the screen returns RESULT_OK with the given status
    // in the "status" extra.
    if (this.transfer != null) {
      markChecked(this.transfer);
    }
    Intent i = new Intent();
    i.putExtra("status", status);
    setResult(RESULT_OK, i);
    finish();
  }


}
