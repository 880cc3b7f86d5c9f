/*
 * Runs the screen for adding a product or editing an existing one, built around the single product
 * object that every handler reads and changes. initData reads the intent extras and may look up a
 * scanned code, then fillForm copies the product into the views. Pickers come back two ways:
 * dialogs write to the product directly, and child screens return through onActivityResult by
 * request code. On OK, submitForm checks the text fields and copies them into the product, uploads
 * any new pictures, and then saveProduct posts the whole object and hands it back to the caller.
 * initView must run before initData, because initData and fillForm use the views it looks up.
 */
package com.belvelor.zksrmystore.function.business.goodsManage;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.belvelor.util.StorageUtils;
import com.belvelor.util.ImageUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCate;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductList;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductPic;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStoreStock;
import com.belvelor.zksrmystore.comm.bean.NObj_Supplier;
import com.belvelor.zksrmystore.comm.bean.ObjBProductBrand;
import com.belvelor.zksrmystore.comm.bean.ProductTypeBean;
import com.belvelor.zksrmystore.comm.dialog.ListDialog;
import com.belvelor.zksrmystore.comm.dialog.StockQtyDialog;
import com.belvelor.zksrmystore.function.business.goodsManage.adapter.ImageEditAdapter;
import com.belvelor.zksrmystore.function.commAct.image.PhotoPickerPopup;
import com.belvelor.zksrmystore.function.commAct.upgrade.ProductPicUploader;
import com.belvelor.zksrmystore.function.my.supplierManage.SupplierSelectorAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductAddAct extends BaseFrgAct {
    private ObjBProductBrand selectedBrand; // 添加商品品牌选择
    /**
     * Read from the "editMode" extra and false when the extra is absent; when true the product is
     * modified rather than created, and type, stock and new pictures are locked.
     */
    private boolean editMode;

    private TextView typeText,stockText,categoryText,brandText,discountText,pointsText,poolText,qualityText;
    private EditText productCodeEdit,productNameEdit,buyingPriceEdit,salePriceEdit,vipPriceEdit,saleUnitEdit,qualityDaysEdit,poolProfitEdit, supplierEdit;
    private Button codeButton,okButton;
    private ImageView scanImage,takePicImage;
    private GridView picGrid;
    private LinearLayout poolProfitLayout,qualityLayout,effectiveDateLayout;
    private RadioGroup effectiveDateGroup;

    /**
     * Created on first use in onClick and then reused, so each dialog keeps its two fixed options.
     */
    private ListDialog discountDialog,pointsDialog;

    /**
     * Replaced in initData by the current user's type list; fillForm and the type dialog both
     * match or index entries in this list.
     */
    private List<ProductTypeBean> productTypes = new ArrayList<>();

    private ImageEditAdapter picAdapter;
    /**
     * Shared by every handler: form values, picker results and the scan lookup are all written
     * here, and saveProduct posts this object as the request body.
     */
    private NObj_ProductApp product;
    /**
     * Code passed in by the caller; in add mode a non-empty value triggers a server lookup before
     * the user edits anything.
     */
    private String scanCode;

    /**
     * Target file for a camera shot, created before the picker popup opens and read again when
     * request 310 returns.
     */
    private String picPath;

    /**
     * Built lazily on the first photo tap and kept for later taps.
     */
    private com.tbruyelle.rxpermissions3.RxPermissions permissionHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_add;
    }

    @Override
    protected void initData() {
        // Each extra below has a fallback: false for the flag, and null when the string or product
        // extra is missing.
        editMode = getIntent().getBooleanExtra("editMode",false);
        getIntent().getIntExtra("selectMode",-1);
        scanCode = getIntent().getStringExtra("code");
        product = (NObj_ProductApp)getIntent().getSerializableExtra(NObj_ProductApp.class.getName());
        // The same list object the user holds, not a copy, so iteration in fillForm throws if the
        // user has no type list.
        productTypes = MyApp.getCurrentUser().productTypeList;

        if(editMode){
            showTitleWithBack(true,"修改商品");

            // 隐藏添加图片
            picGrid.setVisibility(View.GONE);
            takePicImage.setVisibility(View.GONE);

            // 修改模式库存不可修改
            stockText.setEnabled(false);
            stockText.setBackgroundResource(R.drawable.transparent);

            // 修改商品不能修改商品类型
            typeText.setCompoundDrawables(null,null,null,null);
            typeText.setBackgroundResource(R.drawable.transparent);
        }else{
            showTitleWithBack(true,"增加商品");
            // The lookup finishes after the fillForm call at the end of this method, and its
            // result then redraws the form a second time.
            if(!StringUtils.isEmpty(scanCode)){
                Map<String, String> params = new HashMap<>();
                params.put("product_code",scanCode);
                DJ_API.instance().post(context, "business/addOrModifyScanCode", params, NObj_ProductList.class, new VolleyFactory.BaseRequest<NObj_ProductList>() {
                    @Override
                    public void requestSucceed(int stateCode, NObj_ProductList products) {
                        // No match: the current product is kept and only the scanned code is set
                        // on it, so other typed fields survive.
                        if(products.size()==0){ // 没扫到
                            product.setProduct_code(scanCode);
                            fillForm();
                        }
                        // Exactly one match: the server's product replaces the current object as a
                        // whole.
                        if(products.size()==1){ // 扫到 一条
                            product = products.get(0);
                            fillForm();
                        }
                        // Several matches: a name list lets the user choose, and the chosen index
                        // picks the product that replaces the current one.
                        if(products.size()>1){ // 扫到多条
                            ListDialog listDialog = new ListDialog(context, products.getProductNameList(), new ListDialog.OnOkClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    product = products.get(position);
                                    fillForm();
                                }
                            });
                            listDialog.show();
                        }
                    }

                    @Override
                    public void requestFailed(int stateCode, String message) {}
                },true);
            }
        }
        fillForm();
    }

    /**
     * Copies the product into the views and may run several times: at start, after a scan lookup,
     * and after picking among scan results. Because it assigns the product field, it also
     * guarantees that field is non-null for every later handler.
     */
    private void fillForm(){
        if(product==null){
            product = new NObj_ProductApp();
        }
        try {
            // The type name is shown only when some type id equals is_weigh; with no match
            // typeText keeps its previous text.
            for(ProductTypeBean type:productTypes){
                if(type.getType_id() == product.getIs_weigh()){
                    typeText.setText(type.getType_name());
                }
            }
        }catch (Exception e){
            ToastUtils2.showShortToast(context,"商品类型出错！");
            finish();
        }

        productCodeEdit.setText(product.getProduct_code());
        productNameEdit.setText(product.getProduct_name());
        // Brand and category are written only when non-empty, so an empty value leaves whatever
        // the view already shows.
        if(!StringUtils.isEmpty(product.getProduct_brand()))
            brandText.setText(product.getProduct_brand());
        if(!StringUtils.isEmpty(product.getCls_name()))
            categoryText.setText(product.getCls_name());
        stockText.setText(StringUtils.formatOrEmpty(product.getStockqtyTotal()));
        buyingPriceEdit.setText(product.getBuying_price());
        salePriceEdit.setText(product.getSale_price());
        vipPriceEdit.setText(product.getVip_price());
        supplierEdit.setText(product.getSup_name());
        qualityDaysEdit.setText(product.getQuality_days());
        saleUnitEdit.setText(product.getSale_unit());

        // Only the value 1 counts as taking part; any other value shows the "not taking part"
        // text. The points flag below follows the same rule.
        if(product.getAct_enabled()==1){
            discountText.setText("参加");
        }else {
            discountText.setText("不参加");
        }
        if(product.getIs_score()==1){
            pointsText.setText("是");
        }else {
            pointsText.setText("否");
        }
        // Only 0 hides the pool-profit row; any other value shows the row and the stored profit.
        if(product.getIs_pool()==0){
            poolText.setText("非联营商品");
            poolProfitLayout.setVisibility(View.GONE);
        }else {
            poolText.setText("联营商品");
            poolProfitLayout.setVisibility(View.VISIBLE);
            poolProfitEdit.setText(product.getPool_profit());
        }
        updateQualityLabel(product.getIs_weigh());

        // Registered again on each call, replacing the previous listener; the first radio sets
        // type 1 and any other checked id sets 2.
        effectiveDateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.rb_effective_1)	product.effective_date_type=1;
                else  product.effective_date_type=2;
            }
        });

        if(editMode){ // 修改状态下不允许修改商品类型
            typeText.setEnabled(false);
        }
    }

    /**
     * Resets both rows first so that leaving type 5 restores the quality row. Example: is_weigh 3
     * shows the warranty label in months, 5 hides the quality row and shows the effective-date
     * radios, and any other value, such as 1, shows shelf life in days.
     */
    private void updateQualityLabel(int is_weigh){
        qualityLayout.setVisibility(View.VISIBLE);
        effectiveDateLayout.setVisibility(View.GONE);
        if (is_weigh == 3) {
            qualityText.setText("保修期(月)");
        }
        else if(is_weigh == 5){
            qualityLayout.setVisibility(View.GONE);
            effectiveDateLayout.setVisibility(View.VISIBLE);
        }
        else
            qualityText.setText("保质期(天)");
    }

    @Override
    protected void initView() {
        // Looks up every form view and routes clicks on the interactive ones to onClick below.
        LinearLayout stockLayout = (LinearLayout) findViewById(R.id.ll_product_stock_price);
        poolProfitLayout = (LinearLayout) findViewById(R.id.ll_pool_profit);
        productCodeEdit = (EditText) findViewById(R.id.et_product_code);
        productNameEdit = (EditText) findViewById(R.id.et_product_name);
        buyingPriceEdit = (EditText) findViewById(R.id.et_product_stock_price);
        salePriceEdit = (EditText) findViewById(R.id.et_product_sale_price);
        vipPriceEdit = (EditText) findViewById(R.id.et_product_vip_price);
        saleUnitEdit = (EditText) findViewById(R.id.et_product_standard);
        qualityDaysEdit = (EditText) findViewById(R.id.et_quality_days);
        poolProfitEdit = (EditText) findViewById(R.id.et_product_pool_profit);
        supplierEdit = (EditText) findViewById(R.id.et_product_supplier);
        stockText = (TextView) findViewById(R.id.tv_product_stock);
        typeText = (TextView) findViewById(R.id.tv_product_type);
        categoryText = (TextView) findViewById(R.id.tv_product_category);
        brandText = (TextView) findViewById(R.id.tv_product_brand);
        discountText = (TextView) findViewById(R.id.tv_is_discount);
        pointsText = (TextView) findViewById(R.id.tv_is_points);
        poolText = (TextView) findViewById(R.id.tv_is_pool);
        qualityText = (TextView) findViewById(R.id.tv_quality);
        qualityLayout = (LinearLayout) findViewById(R.id.ll_quality);
        codeButton = (Button) findViewById(R.id.btn_code);
        okButton = (Button) findViewById(R.id.btn_ok);
        effectiveDateLayout = (LinearLayout) findViewById(R.id.ll_effective_date);
        effectiveDateGroup = (RadioGroup) findViewById(R.id.rg_effective_date);
        RadioButton effectiveDate1Radio = (RadioButton) findViewById(R.id.rb_effective_1);
        RadioButton effectiveDate2Radio = (RadioButton) findViewById(R.id.rb_effective_2);
        scanImage = (ImageView) findViewById(R.id.iv_product_scan);
        takePicImage = (ImageView) findViewById(R.id.iv_product_take_pic);
        picGrid = (GridView) findViewById(R.id.gv_image_edit);

        typeText.setOnClickListener(this);
        stockText.setOnClickListener(this);
        poolText.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        brandText.setOnClickListener(this);
        supplierEdit.setOnClickListener(this);
        takePicImage.setOnClickListener(this);
        scanImage.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        discountText.setOnClickListener(this);
        pointsText.setOnClickListener(this);

        // Removing a picture needs no extra work here; the grid's adapter list is what submitForm
        // uploads.
        picAdapter = new ImageEditAdapter(context, new ImageEditAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemoved(int beanId, int viewPosition) {

            }
        });
        picGrid.setAdapter(picAdapter);
    }

    /**
     * Id of the category chosen in this session; submitForm falls back to it when the product's
     * own cid is not positive.
     */
    private int categoryId = 0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent Data) {
        super.onActivityResult(requestCode, resultCode, Data);
        // Any cancelled or failed child screen is ignored, whatever the request code.
        if(resultCode != RESULT_OK)	return;

        switch (requestCode) {
            case 310: // 拍照
                // The photo file was created in onClick and passed to the picker; it is
                // compressed, and the resulting path is added with a file URI prefix.
                picAdapter.addData("file://"+ImageUtils.compressImage(context, picPath));
                break;
            case 320: // 相册
                if(Data != null && Data.getData() != null){
                    // The gallery URI is first resolved to a file path, because the compressor
                    // takes a path.
                    picAdapter.addData("file://"+ImageUtils.compressImage(context, StorageUtils.getFilePathFromUri(context, Data.getData())));
                }
                break;
            case 0: // 扫码
                if(Data != null){
                    String code = Data.getStringExtra("code");
                    // In edit mode a scan only replaces the code text and does not look up or swap
                    // the product.
                    if(editMode){
                        productCodeEdit.setText(code);
                    }else{
                        // 按扫描出的商品码 查询商品是否存在
                        if(!StringUtils.isEmpty(code)){
                            // The code is shown at once; the lookup below may then replace the
                            // whole product and redraw the form.
                            productCodeEdit.setText(code);
                            final String finalCode = code;
                            Map<String, String> params = new HashMap<>();
                            params.put("product_code",code);
                            DJ_API.instance().post(context, "business/addOrModifyScanCode", params, NObj_ProductList.class, new VolleyFactory.BaseRequest<NObj_ProductList>() {
                                @Override
                                public void requestSucceed(int stateCode, final NObj_ProductList products) {
                                    if(products.size()==0){ // 没扫到
                                        product.setProduct_code(finalCode);
                                        fillForm();
                                    }
                                    if(products.size()==1){ // 扫到 一条
                                        product = products.get(0);
                                        fillForm();
                                    }
                                    if(products.size()>1){ // 扫到多条
                                        ListDialog listDialog = new ListDialog(context, products.getProductNameList(), new ListDialog.OnOkClickListener() {
                                            @Override
                                            public void onItemClick(int position) {
                                                product = products.get(position);
                                                fillForm();
                                            }
                                        });
                                        listDialog.show();
                                    }
                                }

                                @Override
                                public void requestFailed(int stateCode, String message) {}
                            },true);
                        }
                    }
                }
                break;
            case 262: // 分类
                if(Data != null){
                    NObj_ProductCate category = (NObj_ProductCate) Data.getSerializableExtra(NObj_ProductCate.class.getName());
                    // Category is written both to the product and to categoryId so that
                    // submitForm's check passes either way.
                    product.setCid(category.id);
                    categoryId = category.id;
                    categoryText.setText(category.cls_name);
                }
                break;
            case 278: // 添加商品使用的品牌选择
                if (Data != null)
                {
                    // Only the view text changes here; submitForm reads the brand back from
                    // brandText into the product.
                    selectedBrand = (ObjBProductBrand) Data.getSerializableExtra("extra_product_brand");
                    brandText.setText(selectedBrand.brand_name);
                }
                break;
            case 258: // 供应商
                if(Data != null){
                    NObj_Supplier supplier = (NObj_Supplier)Data.getSerializableExtra("SupplierInfo");
                    // Supplier id and name go straight into the product, and the text field only
                    // mirrors the name.
                    product.setSup_id(supplier.id);
                    product.setSup_name(supplier.SupName);

                    supplierEdit.setText(product.getSup_name());
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_code:
                // A code can only be generated for a category, so cid must be positive; for
                // example cid 12 is sent as "12" and the returned string fills the code field.
                if(product.getCid()<=0){
                    ToastUtils2.showShortToast(context,"请选择商品分类");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("cid", product.getCid()+"");
                DJ_API.instance().post(context, "business/queryAutoMakeCode", params, String.class, new VolleyFactory.BaseRequest<String>() {
                    @Override
                    public void requestSucceed(int stateCode, String code) {
                        productCodeEdit.setText(code);
                    }

                    @Override
                    public void requestFailed(int stateCode, String message) {}
                },true);

                break;
            case R.id.tv_product_type:
                // The picked position indexes productTypes, so the dialog must list types in that
                // list's order; the pick sets is_weigh and switches the quality row to match.
                ProductTypeDialog productTypeDialog = new ProductTypeDialog(context,(ArrayList<ProductTypeBean>) productTypes, new ListDialog.OnOkClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        typeText.setText(productTypes.get(position).getType_name());
                        product.setIs_weigh(productTypes.get(position).getType_id());
                        updateQualityLabel(product.getIs_weigh());
                    }
                });
                productTypeDialog.show();
                break;
            case R.id.iv_product_scan: //添加商品 图标扫码
                // Request code 0 is the scan case handled in onActivityResult.
                Intent intent = new Intent(context, ProductScanAct.class);
                startActivityForResult(intent,0);
                break;
            case R.id.tv_product_category: // 分类
                Intent categoryIntent = new Intent(context, ProductCategoryAct.class);
                // The category and brand screens both get selectMode 7, and their picks return
                // under requests 262 and 278.
                categoryIntent.putExtra("selectMode",7);
                startActivityForResult(categoryIntent,262);
                break;
            case R.id.tv_product_brand: //品牌
                Intent brandIntent = new Intent(context, ProductBrandAct.class);
                brandIntent.putExtra("selectMode", 7);
                // Sends the current brand so the brand screen receives the existing value.
                brandIntent.putExtra("brand_name", product.getProduct_brand());
                startActivityForResult(brandIntent, 278);
                break;
            case R.id.tv_product_stock:
                // The dialog edits per-store stock and returns the list; the total shown comes
                // from the product after the list is stored.
                final StockQtyDialog dialog = new StockQtyDialog(context, "门店库存", product.getStoreStockList(), new StockQtyDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick(ArrayList<NObj_ProductStoreStock> stockList) {
                        product.setStoreStockList(stockList);
                        stockText.setText(StringUtils.toPlainString(product.getStockqtyTotal()));
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
                dialog.show();
                break;
            case R.id.et_product_supplier:
                Intent intentSupplier = new Intent(context, SupplierSelectorAct.class);
                // Request 258 returns the chosen supplier as the "SupplierInfo" extra.
                intentSupplier.putExtra("SelectMode",true);
                startActivityForResult(intentSupplier,258);
                break;
            case R.id.iv_product_take_pic:

                // Once the grid holds three images, further photos are refused before any file is
                // created.
                if(picAdapter.getCount()==3){
                    ToastUtils2.showShortToast(context,"最多上传三张商品图片");
                    return;
                }
                // A new timestamped file is made on each tap, so an abandoned capture leaves
                // picPath pointing at the latest attempt.
                picPath = StorageUtils.createTimestampImageFile(context).getPath();

                if(permissionHelper == null){
                    permissionHelper = new com.tbruyelle.rxpermissions3.RxPermissions(this);
                }
                // The combined request emits one result: granted only if both storage permissions
                // are granted, otherwise it reports whether a rationale may still be shown.
                permissionHelper
                        .requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new io.reactivex.rxjava3.functions.Consumer<com.tbruyelle.rxpermissions3.Permission>() {
                            @Override
                            public void accept(com.tbruyelle.rxpermissions3.Permission res) throws Exception {
                                if(res.granted){
                                    // 照相 相册 二选一
                                    PhotoPickerPopup popup = new PhotoPickerPopup(context);
                                    popup.showWithImagePath(view, picPath);
                                }else if(res.shouldShowRequestPermissionRationale){
                                    ToastUtils.showShort(R.string.tips_permission_of_file_failed);
                                }else{
                                    // Permanently denied: the app's system settings page opens so
                                    // the user can grant access by hand.
                                    ToastUtils.showShort(R.string.tips_permission_of_file_need);
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", AppUtils.getAppPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            }
                        });


                break;
            case R.id.btn_ok:
                submitForm();
                break;
            case R.id.tv_is_discount:
                // Position 0 maps to act_enabled 1 and position 1 to 0, matching how fillForm
                // reads the flag.
                if(discountDialog == null){
                    ArrayList<String> list = new ArrayList<>();
                    list.add("参加");
                    list.add("不参加");
                    discountDialog = new ListDialog(context, list, new ListDialog.OnOkClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if(position==0){
                                product.setAct_enabled(1);
                                discountText.setText("参加");
                            }else if(position == 1){
                                product.setAct_enabled(0);
                                discountText.setText("不参加");
                            }
                        }
                    });
                }
                discountDialog.show();
                break;
            case R.id.tv_is_points:
                // Same mapping for points: position 0 sets is_score 1, position 1 sets 0.
                if(pointsDialog == null){
                    ArrayList<String> list = new ArrayList<>();
                    list.add("是");
                    list.add("否");
                    pointsDialog = new ListDialog(context, list, new ListDialog.OnOkClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if(position==0){
                                product.setIs_score(1);
                                pointsText.setText("是");
                            }else if(position == 1){
                                product.setIs_score(0);
                                pointsText.setText("否");
                            }
                        }
                    });
                }
                pointsDialog.show();
                break;
            case R.id.tv_is_pool:
                // Built on each tap; position 0 clears the pool flag and hides the profit row, and
                // any other position sets it to 1 and shows the row.
                new ListDialog(context, new ArrayList<String>() {{
                    add("非联营商品");
                    add("联营商品");
                }}, new ListDialog.OnOkClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if(position==0){
                            product.setIs_pool(0);
                            poolText.setText("非联营商品");
                            poolProfitLayout.setVisibility(View.GONE);
                        }else {
                            product.setIs_pool(1);
                            poolText.setText("联营商品");
                            poolProfitLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }).show();
        }
    }

    /**
     * Checks and copies fields in a fixed order and stops at the first failure with a toast,
     * leaving the earlier fields already written to the product. The checks run in this order:
     * category, code, name, then sale price.
     */
    private void submitForm(){
        // Passes if either the product already has a category or one was picked in this session.
        if(categoryId<=0 && product.getCid()<=0){
            ToastUtils2.showShortToast(context,"请选择商品分类");
            return;
        }
        if(product.getCid()<=0)	product.setCid(categoryId);

        product.setProduct_code(productCodeEdit.getText().toString().trim());
        if(StringUtils.isEmpty(product.getProduct_code())){
            ToastUtils2.showShortToast(context,"请添加商品码");
            return;
        }
        product.setProduct_name(productNameEdit.getText().toString().trim());
        if(StringUtils.isEmpty(product.getProduct_name())){
            ToastUtils2.showShortToast(context,"请添加商品名称");
            return;
        }

        // Brand is taken from the visible text, so a value shown but never picked is still saved.
        product.setProduct_brand(brandText.getText().toString().trim()); // 品牌不限制

        String sale_price = salePriceEdit.getText().toString().trim();
        // An empty field or a lone "." becomes "0".
        if(StringUtils.isEmpty(sale_price) || (sale_price.contains(".") && sale_price.length() == 1)){
            sale_price = "0";
        }
        product.setSale_price(sale_price);
        // Any zero value is rejected, e.g. an empty field, a lone dot, "0.0" or "00".
        if(StringUtils.parseDouble(product.getSale_price()) == 0){
            ToastUtils2.showShortToast(context,"销售价不能为0");
            return;
        }

        // The profit is read only for pool products; otherwise the product keeps whatever profit
        // it already had.
        if(product.getIs_pool()==1){
            String pool_profit = poolProfitEdit.getText().toString().trim();
            if(StringUtils.isEmpty(pool_profit) || (pool_profit.contains(".") && pool_profit.length() == 1)){
                pool_profit = "0";
            }
            product.setPool_profit(pool_profit);
        }

        String buying_price = buyingPriceEdit.getText().toString().trim();
        // Buying and VIP prices use the same empty or lone-dot rule but may stay zero, unlike the
        // sale price.
        if(StringUtils.isEmpty(buying_price) || (buying_price.contains(".") && buying_price.length() == 1)){
            buying_price = "0";
        }
        product.setBuying_price(buying_price);

        String vip_price = vipPriceEdit.getText().toString().trim();
        if(StringUtils.isEmpty(vip_price) || (vip_price.contains(".") && vip_price.length() == 1)){
            vip_price = "0";
        }
        product.setVip_price(vip_price);

        String quality_days = qualityDaysEdit.getText().toString().trim();
        // An empty warranty is refused for type 3; for every other type an empty field becomes
        // "0".
        if(StringUtils.isEmpty(quality_days)){
            if(product.getIs_weigh()==3){
                ToastUtils2.showShortToast(context,"保修期不能为空");
                return;
            }else
                quality_days = "0";
        }
        product.setQuality_days(quality_days);

        product.setSale_unit(saleUnitEdit.getText().toString().trim());
        // Marks the request as a modification when editing; in add mode the product keeps whatever
        // operate type it already carries.
        if(editMode)    product.setOperateType(1);

        // 上传图片
        if(picAdapter.getCount()!=0){
            ProductPicUploader.getInstance().uploadImages(context, picAdapter.getBeanList(), new ProductPicUploader.UploadCallback() {
                @Override
                public void onUploadComplete(ArrayList<NObj_ProductPic> imageList) {
                    product.setPicList(imageList);

                    // 写入商品
                        saveProduct();
                }
            });
        }else{
            saveProduct();
        }
    }

    /**
     * 保存 商品
     */
    private void saveProduct(){
        // Posts the whole product object; the server answers with the product id.
        DJ_API.instance().post(context, "business/saveOrModifyProductInfo", product, Integer.class, new VolleyFactory.BaseRequest<Integer>() {
            @Override
            public void requestSucceed(int stateCode, Integer productId) {
                if (editMode) {
                    ToastUtils2.showShortToast(context, "修改成功");
                    setResult(1);
                } else {
                    // A new product gets its id, and its last buying price is set to the price
                    // just entered.
                    product.setId(productId);
                    product.setLast_buying_price(product.getBuying_price());
                    ToastUtils2.showShortToast(context, "添加成功");
                }
                // The caller receives the final code and the product with its id set, then the
                // screen closes.
                Intent data = new Intent();
                data.putExtra("code", product.getProduct_code());
                product.setId(productId);
                data.putExtra(NObj_ProductApp.class.getName(), product);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void requestFailed(int stateCode, String message) {

            }
        },true);
    }

}
