/*
 * Runs a barcode scanning screen whose behaviour depends on the integer scanMode read from the
 * launching intent. Codes reach handleResult from three sources: handleDecodeResult, a picked
 * gallery image decoded on a worker thread and posted back through resultHandler, and the manual
 * entry screen. handleResult either returns the code at once or starts a lookup (stock-in, product
 * cache or price tag). The lookup's callbacks open an editing dialog and then either call
 * restartScanning to decode the next code or finishWithResult to return the accumulated list. The
 * camera opens only after onResume gets the permission and the preview surface exists, and onPause
 * releases the capture handler.
 */
package com.belvelor.zksrmystore.function.business.goodsManage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.belvelor.util.LogUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PriceTagUnderBean;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCheck;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductMin4Stock;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockDetail;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.StockOutProBean;
import com.belvelor.zksrmystore.comm.dialog.CheckDialog;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.dialog.ListDialog;
import com.belvelor.zksrmystore.comm.dialog.StockDialog;
import com.belvelor.zksrmystore.comm.dialog.StockOutDialog;
import com.belvelor.zksrmystore.comm.func.ProductCacheMgr;
import com.belvelor.zksrmystore.comm.func.ProductStockMgr;
import com.belvelor.zksrmystore.comm.helper.CheckHelper;
import com.belvelor.zksrmystore.function.business.goodsManage.camera.FlashController;
import com.belvelor.zksrmystore.function.business.goodsManage.camera.decoding.BitmapLuminanceSource;
import com.belvelor.zksrmystore.function.business.goodsManage.camera.decoding.CaptureHandler;
import com.belvelor.zksrmystore.function.business.goodsManage.camera.decoding.InactivityTimer;
import com.belvelor.zksrmystore.function.business.goodsManage.camera2.CameraManager;
import com.belvelor.zksrmystore.function.business.goodsManage.zxing.view.ViewfinderView;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * 扫描二维码界面
 */
public class ProductScanAct extends BaseFrgAct implements SurfaceHolder.Callback, View.OnClickListener {
    // 相关常量
    /**
     * 相机页面，数据返回类型
     */
    private static final int CAMERA_SCAN_REQUEST_CODE = 100;
    /**
     * Request code for the manual code entry screen started from onClick; onActivityResult feeds
     * its result to handleResult.
     */
    private static final int CAMERA_INPUT_REQUEST_CODE = 1536;

    /**
     * Message codes sent from the gallery decoding thread to resultHandler: success carries the
     * decoded text, failure carries a message to toast.
     */
    private static final int PARSE_BARCODE_SUC = 300;
    private static final int PARSE_BARCODE_FAIL = 303;
    /**
     * Left and right channel gain passed to MediaPlayer.setVolume, on its 0.0 to 1.0 scale.
     */
    private static final float BEEP_VOLUME = 0.10f;

    /**
     * Notified on each decode reported through handleDecodeResult and shut down in onDestroy.
     */
    private InactivityTimer inactivityTimer;
    /**
     * Stays null when beeping is off or the beep resource failed to load, which makes
     * playBeepAndVibrate skip the sound.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set in onResume, true only when the ringer mode is normal.
     */
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Written by decodeImage on the worker thread and handed to handleResult from resultHandler on
     * the main thread.
     */
    private Bitmap scanBitmap;
    /**
     * Created just before a gallery image is decoded; resultHandler dismisses it on every message,
     * so it must exist before the worker thread posts anything.
     */
    private ProgressDialog mProgress;

    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Null after onPause or a failed camera open; restartScanning and initCamera create it again
     * on demand.
     */
    private CaptureHandler captureHandler;
    private ViewfinderView viewfinderView;
    /**
     * Path of the picked gallery image, read from the MediaStore data column in onActivityResult.
     */
    private String photoPath;
    private Vector<com.google.zxing.BarcodeFormat> decodeFormats;
    private String characterSet;
    private ImageButton leftButton2;
    private ImageButton rightButton2;
    private Button inputCodeButton;
    private FlashController flashControl;
    /**
     * Tracks the torch state; it changes only when FlashController reports that the switch
     * succeeded.
     */
    private boolean flashOn = false;
    // 扫码模式：0-返回条码, 1-进货, 2-查找商品, 3-商品盘点, 5-返回条码, 6-出库, 7-价签, 9-返回商品
    private int scanMode = 0;
    // 本次进货的商品列表
    private ArrayList<NObj_ProductStockDetail> stockDetails = new ArrayList<NObj_ProductStockDetail>();
    /**
     * Passed to each product search; initData overwrites this initial value with the intent's sid
     * extra, which defaults to 0.
     */
    private int sid = -1;

    /**
     * Items picked for stock-out in mode 6, at most one entry per pid, returned as
     * stockOutProList.
     */
    private ArrayList<StockOutProBean> stockOutProList = new ArrayList<StockOutProBean>();
    /**
     * The product found by the cache search; ProductHandleCallback sets it before calling
     * handleProductFound, and mode 9 returns it to the caller.
     */
    NObj_ProductApp product = null;
    /**
     * Stock-in match stored by searchStockByCode and read by showStockDialog.
     */
    private NObj_ProductMin4Stock matchedStock = null;
    // 本次进货的基本参数
    private NObj_ProductStockSrl stockSrlParam;
    /**
     * Price tag entries for mode 7, unique by pid and atom_product_id, returned as
     * priceTagProBeanList.
     */
    private ArrayList<NObj_PriceTagUnderBean> priceTagBeans = new ArrayList<>();
    private StockDialog stockDialog;
    /**
     * Used in onResume to request the camera permission on each resume.
     */
    private com.tbruyelle.rxpermissions3.RxPermissions permissionRequester;

    /**
     * Receives the gallery decoding outcome on the main thread, where toasts, dialogs and
     * handleResult can run.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message paramAnonymousMessage) {
            super.handleMessage(paramAnonymousMessage);
            // Dismissed before the switch so that the progress dialog closes on both success and
            // failure.
            ProductScanAct.this.mProgress.dismiss();
            switch (paramAnonymousMessage.what) {
                default: {
                    break;
                }
                // The decoded text goes through the same routing as a camera or typed code.
                case PARSE_BARCODE_SUC: {
                    ProductScanAct.this.handleResult((String) paramAnonymousMessage.obj,
                            scanBitmap);
                    break;
                }
                case ProductScanAct.PARSE_BARCODE_FAIL: {
                    Toast.makeText(ProductScanAct.this, (String) paramAnonymousMessage.obj,
                            Toast.LENGTH_LONG).show();
                    break;
                }
            }
        }
    };
    /**
     * Preview surface holder, fetched again on each resume.
     */
    private SurfaceHolder surfaceHolder;

    /**
     * An empty or null code only shows a failure toast. Modes 0 and 5 finish at once with the code
     * in the code extra. The other listed modes start an asynchronous lookup whose callbacks later
     * restart scanning or finish the screen.
     */
    private void handleResult(String resultString, Bitmap paramBitmap) {
        if (TextUtils.isEmpty(resultString)) {
            Toast.makeText(ProductScanAct.this, "扫码失败", Toast.LENGTH_SHORT).show();
        } else if (scanMode == 0) { // 直接返回扫到的条码
            Intent localIntent = new Intent();
            localIntent.putExtra("code", resultString);
            ProductScanAct.this.setResult(Activity.RESULT_OK, localIntent);
            ProductScanAct.this.finish();
        } else if (scanMode == 1) { // 新进货入仓，直接查找商品，找不到就提添加示去，有就是添加到进货商品表里
            searchStockByCode(resultString);
        } else if (scanMode == 2) { // 查找商品，直接查找商品，找到后转到商品详情页
            searchProductCache(resultString);
        } else if (scanMode == 3 || scanMode == 6) { // 商品盘点或者出库，直接查找商品，找不到就提添加示去，有就是添加到商品盘点界面里
            searchProductCache(resultString);
        } else if (scanMode == 5) { // 直接返回二维码，不用查找
            Intent localIntent = new Intent();
            localIntent.putExtra("code", resultString);
            ProductScanAct.this.setResult(Activity.RESULT_OK, localIntent);
            ProductScanAct.this.finish();
        } else if (scanMode == 7) { // 价签，按条码查询商品并加入价签列表
            searchPriceTagByCode(resultString);
        } else if (scanMode == 9) { // 查找商品并返回结果
            searchProductCache(resultString);
        }
    }

    /**
     * Beeps only when beeping is enabled and the player was prepared, and vibrates for 200 ms when
     * vibrate is set.
     */
    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator localVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            localVibrator.vibrate(200L);
        }
    }

    /**
     * Rewinds the beep after each playback so the next start plays it from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer paramAnonymousMediaPlayer) {
            paramAnonymousMediaPlayer.seekTo(0);
        }
    };
    /**
     * Guards price tag lookups: while a request is in flight, further mode 7 codes are ignored,
     * and both request callbacks clear it.
     */
    private boolean requestingSearch;

    /**
     * Returns the entry already in stockDetails with the same product_id and package_product_id
     * pair, so the stock dialog edits that listed instance; otherwise it returns the argument
     * unchanged. For example, with (12, 0) listed, input (12, 0) gets the listed entry and a
     * toast, while (12, 5) gets itself back. The loop runs over a copy of the list.
     */
    private NObj_ProductStockDetail findExistingDetail(NObj_ProductStockDetail lesStockDetail) {
        ArrayList<NObj_ProductStockDetail> detailList = new ArrayList<NObj_ProductStockDetail>();
        detailList.addAll(ProductScanAct.this.stockDetails);
        for (NObj_ProductStockDetail item : detailList) {
            LogUtils.logWarn("item:" + item.product_id + "|" + item.package_product_id + "," + "input:" + lesStockDetail.product_id + "|" + lesStockDetail.package_product_id);
            if (item.product_id == lesStockDetail.product_id && item.package_product_id == lesStockDetail.package_product_id) {
                ToastUtils2.showShortToast(context, "本商品已经添加，您可以继续修改");
                return item;
            }
        }
        return lesStockDetail;
    }

    /**
     * Mode 7 lookup: posts product_code to the queryProductViewByCode endpoint. One match is added
     * and decoding resumes; several matches open a chooser; none opens the not-found dialog. On a
     * failed request decoding simply resumes.
     */
    private void searchPriceTagByCode(final String resultString) {
        if (!requestingSearch) {
            requestingSearch = true;

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("product_code", resultString);
            DJ_API.instance().postList(context, "business/queryProductViewByCode",
                    params, NObj_PriceTagUnderBean.class, new VolleyFactory.BaseRequest<List<NObj_PriceTagUnderBean>>() {
                        @Override
                        public void requestSucceed(int code, List<NObj_PriceTagUnderBean> beanList) {
                            if (beanList != null && beanList.size() > 0) {
                                if (beanList.size() == 1) {
                                    addPriceTagBean(beanList.get(0));
                                    restartScanning();
                                } else {
                                    showProductChoice(beanList, resultString);
                                }
                            } else {
                                showNotFoundDialog(resultString);
                            }
                            requestingSearch = false;
                        }

                        @Override
                        public void requestFailed(int code, String msg) {
                            requestingSearch = false;
                            restartScanning();
                        }
                    }, true);
        }
    }

    /**
     * Shared by modes 2, 3, 6 and 9. The manager searches the code under sid, and
     * SearchResultCallback routes the outcome on to handleProductFound, showNotFoundDialog or
     * restartScanning.
     */
    private void searchProductCache(String resultString) {
        final ProductCacheMgr productCacheMgr =
                ProductCacheMgr.getInstance().setContext(ProductScanAct.this);
        productCacheMgr.searchProductByCode(sid, resultString, new SearchResultCallback(ProductScanAct.this, productCacheMgr, resultString));
    }

    private void searchStockByCode(String resultString) {
        final ProductStockMgr productCacheMgr =
                ProductStockMgr.getInstance().setContext(ProductScanAct.this);
        final String code = resultString;
        // Stock-in lookup. The manager decides between not-found, a single product, or cancel; a
        // match is stored in matchedStock and then edited in the stock dialog. A failed search
        // restarts decoding.
        productCacheMgr.searchProductByCode2(sid, resultString, new ProductStockMgr.SearchResultListener() {

            @Override
            public void onSearchResut(List<NObj_ProductMin4Stock> list) {
                productCacheMgr.dealReqProductSearch(code, (ArrayList<NObj_ProductMin4Stock>) list,
                        new ProductStockMgr.ProductHandleListener() {
                            @Override
                            public void onProductEmptyResult(String code) {
                                showNotFoundDialog(code);
                            }

                            @Override
                            public void onProductHandle(NObj_ProductMin4Stock item) {
                                LogUtils.logWarn("进货商品处理:" + item.product_code + "," + item.product_name + "," + item.has_package);
                                // Stored before showStockDialog runs, because that method returns
                                // early when matchedStock is null.
                                matchedStock = item;
                                showStockDialog();
                            }
                        }, new ProductStockMgr.CancelListener() {
                            @Override
                            public void onCancel() {
                                restartScanning();
                            }
                        });
            }

            @Override
            public void onSearchResutFailed() {
                restartScanning();
            }
        });
    }

    /**
     * Resumes decoding after a result has been handled; every callback that keeps the screen open
     * calls it. The handler is rebuilt first if onPause released it.
     */
    final void restartScanning() {
        if (captureHandler == null)
            captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
        captureHandler.restartPreviewAndDecode();
    }

    /**
     * Keeps at most one entry per pid and atom_product_id pair: a matching entry is removed and
     * the new one appended, so a rescanned item moves to the end. For example, [A(1,0), B(2,0)]
     * plus A2(1,0) gives [B, A2].
     */
    private void addPriceTagBean(NObj_PriceTagUnderBean item) {
        //判断是否已经存在
        for (int i = 0; i < priceTagBeans.size(); i++) {
            NObj_PriceTagUnderBean bean = priceTagBeans.get(i);
            if (item.pid == bean.pid && item.atom_product_id == bean.atom_product_id) {
                // Stopping at the first match is enough because entries are only added here, after
                // any duplicate of the pair has been removed.
                priceTagBeans.remove(i);
                break;
            }
        }
        priceTagBeans.add(item);
        ToastUtils2.showShortToast(context, "添加成功！");
    }

    /**
     * Offers to add an unknown code: Ok opens ProductAddAct with the code in the code extra, and
     * both choices resume decoding.
     */
    final void showNotFoundDialog(final String resultString) {
        new ConfirmDialog(context, "没有扫到该产品，去添加一个吧！", "去添加", new BaseDialogFragment.DialogListener() {
            @Override
            public void onCancelClick() {
                restartScanning();
            }

            @Override
            public void onOkClick() {
                Intent intent = new Intent(context, ProductAddAct.class);
                intent.putExtra("code", resultString);
                startActivity(intent);
                restartScanning();
            }
        }).show();
    }

    /**
     * Replaces any stock line with the same product_id and package_product_id pair by the given
     * one, appended at the end. The loop runs over a copy so that removing from stockDetails does
     * not disturb the iteration.
     */
    private void addStockDetail(NObj_ProductStockDetail stockDetail) {
        ArrayList<NObj_ProductStockDetail> detailList = new ArrayList<NObj_ProductStockDetail>();
        detailList.addAll(stockDetails);
        for (NObj_ProductStockDetail item : detailList) {
            if (item.product_id == stockDetail.product_id && item.package_product_id == stockDetail.package_product_id) {
                stockDetails.remove(item);
            }
        }
        stockDetails.add(stockDetail);
    }

    /**
     * Follows the same replace-then-append rule as addStockDetail, but matches on pid alone.
     */
    private void addStockOutBean(StockOutProBean stockOutProBean) {
        ArrayList<StockOutProBean> detailList = new ArrayList<StockOutProBean>();
        detailList.addAll(stockOutProList);
        for (StockOutProBean item : detailList) {
            if (item.pid == stockOutProBean.pid) {
                stockOutProList.remove(item);
            }
        }
        stockOutProList.add(stockOutProBean);
    }

    /**
     * Sets the activity result for the current mode and then finishes. Mode 1 returns the stock
     * lines as productStockDetailList, mode 6 the stock-out list and mode 7 the price tags. Mode 3
     * returns an empty OK, because check data is saved as each item is confirmed. Mode 9 returns
     * the found product, or RESULT_CANCELED when there is none. Modes 0, 2 and 5 set no result
     * here.
     */
    private void finishWithResult() {
        if (scanMode != 0 && scanMode != 2) {
            if (scanMode == 1) {
                Intent intent = new Intent();
                intent.putExtra("productStockDetailList", stockDetails);
                ProductScanAct.this.setResult(Activity.RESULT_OK, intent);

            } else if (scanMode == 3) {
                Intent intent = new Intent();
                ProductScanAct.this.setResult(Activity.RESULT_OK, intent);

            } else if (scanMode == 6) {
                Intent intent = new Intent();
                intent.putExtra("stockOutProList", stockOutProList);
                ProductScanAct.this.setResult(Activity.RESULT_OK, intent);

            } else if (scanMode == 7) {
                Intent intent = new Intent();
                intent.putExtra("priceTagProBeanList", priceTagBeans);
                ProductScanAct.this.setResult(Activity.RESULT_OK, intent);
            } else if (scanMode == 9) {
                Intent intent = new Intent();
                if (null != product) {
                    intent.putExtra("product", product);
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    setResult(Activity.RESULT_CANCELED, intent);
                }
            }
        }
        finish();
    }

    /**
     * Acts on the product stored by the cache search and does nothing when it is null. Mode 9
     * returns it at once, mode 2 opens its detail page and closes this screen, mode 3 opens a
     * check dialog and mode 6 a stock-out dialog. Modes 1 and 7 never arrive here, because
     * handleResult sends them to other lookups.
     */
    final void handleProductFound(String resultString) {
        if (product == null)
            return;
        if (scanMode == 9) {
            finishWithResult();
        } else if (scanMode == 3) {
            // Both buttons save the check entry through CheckHelper; cancel then returns to the
            // caller, while Ok goes on to scan the next item. Dismissing the dialog also resumes
            // decoding.
            CheckDialog checkDialog = new CheckDialog(context, product.toProductCheck(), new CheckDialog.OnOkClickListener() {
                public void onCancelClick(NObj_ProductCheck produCheck) {
                    CheckHelper.saveCheckList(context, produCheck); // 保存盘点数据
                    finishWithResult();
                }

                public void onOkClick(NObj_ProductCheck produCheck) {
                    CheckHelper.saveCheckList(context, produCheck); // 保存盘点数据
                    restartScanning();
                }
            }, true);
            checkDialog.setOnDismissListener(new CheckDialog.OnDissmissListener() {

                @Override
                public void onDismiss() {
                    restartScanning();
                }
            });
            checkDialog.show();
        }

        if (scanMode == 2) { // 跳转到商品详情页面
            Intent intent = new Intent(context, ProductDetailAct.class);
            intent.putExtra("id", product.getId());
            startActivity(intent);
            finish();
        }

        if (scanMode == 6) { // 商品出库
            // Ok records the edited item and keeps scanning; cancel records it only when it is
            // non-null and then returns the whole list.
            StockOutDialog checkDialog = new StockOutDialog(context, product.toStockOutProBean(), new StockOutDialog.OnOkClickListener() {
                @Override
                public void onCancelClick(StockOutProBean bean) {
                    if (null != bean) {
                        addStockOutBean(bean);
                    }
                    finishWithResult();
                }

                @Override
                public void onOkClick(StockOutProBean bean) {
                    addStockOutBean(bean);
                    restartScanning();
                }
            });
            checkDialog.show();
        }
    }

    /**
     * Lets the user pick one of several price tag matches for a code. Labels are built in the
     * order of beans, so a clicked position indexes the same bean. Entries with a positive
     * atom_product_id get a multi-package suffix. Picking or dismissing resumes decoding.
     */
    private void showProductChoice(final List<NObj_PriceTagUnderBean> beans, String code) {
        try {
            ArrayList<String> nameList = new ArrayList<>();
            for (NObj_PriceTagUnderBean item : beans) {
                nameList.add(item.product_name + (item.atom_product_id > 0 ? " - 多包装" : ""));
            }
            ListDialog dlg = new ListDialog(context, nameList, new ListDialog.OnOkClickListener() {
                @Override
                public void onItemClick(int position) {
                    addPriceTagBean(beans.get(position));
                    restartScanning();
                }
            });
            dlg.setOnDismissListener(new ListDialog.OnDissmissListener() {
                @Override
                public void onDismiss() {
                    restartScanning();
                }
            });
            dlg.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Mode 1 only. Builds a stock line from matchedStock and reuses an existing line for the same
     * product and package. It copies supplier, invoice and tax data from stockSrlParam, so the
     * caller must pass the baseParam extra in this mode. Ok adds the line and keeps scanning;
     * cancel adds a non-null line and returns the list; dismiss resumes decoding.
     */
    private void showStockDialog() {
        if (matchedStock == null)
            return;
        if (scanMode == 1) {
            // 进货单加产品
            LogUtils.logWarn("进货商品处理_handleProduct:"
                    + matchedStock.product_code
                    + ","
                    + matchedStock.product_name
                    + ","
                    + matchedStock.has_package
                    + ",pid="
                    + matchedStock.id);

            // 检查是否已经存在于现有清单中
            NObj_ProductStockDetail lesStockDetail = findExistingDetail(matchedStock.toProductStockDetail());
            lesStockDetail.sup_id = ProductScanAct.this.stockSrlParam.sup_id;
            lesStockDetail.sup_name = ProductScanAct.this.stockSrlParam.sup_name;
            lesStockDetail.sup_tel = ProductScanAct.this.stockSrlParam.sup_tel;
            lesStockDetail.invoice_type = ProductScanAct.this.stockSrlParam.invoice_type;
            lesStockDetail.tax_rate = ProductScanAct.this.stockSrlParam.tax_rate;
            // The weighed flag comes from the scanned stock record, not from the batch parameters.
            lesStockDetail.is_weighed = matchedStock.is_weighed;
            LogUtils.logWarn("进货商品处理_handleProduct ProductStockDetail :pid="
                    + lesStockDetail.product_id
                    + ",pkg_id="
                    + lesStockDetail.package_product_id
                    + ","
                    + lesStockDetail.stock_num);

            stockDialog = new StockDialog(context, lesStockDetail,

                    new StockDialog.OnOkClickListener() {
                        @Override
                        public void onOkClick(NObj_ProductStockDetail stockDetail1) {
                            addStockDetail(stockDetail1);
                            restartScanning();
                        }

                        @Override
                        public void onCancelClick(NObj_ProductStockDetail stockDetail1) {
                            if (null != stockDetail1) {
                                addStockDetail(stockDetail1);
                            }
                            finishWithResult();

                        }

                    });
            stockDialog.setOnDismissListener(new StockDialog.OnDissmissListener() {

                @Override
                public void onDismiss() {
                    restartScanning();
                }
            });
            stockDialog.show();
        }
    }

    /**
     * Prepares the beep once, and only when beeping is enabled. Volume keys are routed to the
     * music stream that the player uses. The raw resource is read through its descriptor with
     * start offset and length, and the descriptor is closed once the source is set. On IOException
     * the player is dropped, so no beep plays.
     */
    private void initBeep() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor localAssetFileDescriptor = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(localAssetFileDescriptor.getFileDescriptor(),
                        localAssetFileDescriptor.getStartOffset(),
                        localAssetFileDescriptor.getLength());
                localAssetFileDescriptor.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException localIOException) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Opens the camera on the given surface and then creates the capture handler. If opening
     * throws, it returns without a handler, and no decoding runs until a later open succeeds.
     */
    private void initCamera(SurfaceHolder paramSurfaceHolder) {
        try {
            CameraManager.getInstance().openDriver(paramSurfaceHolder);
        } catch (IOException localIOException) {
            return;
        } catch (RuntimeException localRuntimeException) {
            return;
        }
        if (captureHandler == null)
            captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
    }

    /**
     * Reads the launch parameters: baseParam, scanMode (default 0), sid (default 0) and an
     * optional origStockList. origStockList seeds stockDetails so that rescanned items merge with
     * lines from an earlier visit. CameraManager is initialised here, ahead of the getInstance
     * calls in the camera lifecycle methods.
     */
    @Override
    protected void initData() {
        stockSrlParam = (NObj_ProductStockSrl) getIntent().getSerializableExtra("baseParam");
        scanMode = getIntent().getIntExtra("scanMode", 0);
        sid = getIntent().getIntExtra("sid", 0);

        ArrayList<NObj_ProductStockDetail> list = (ArrayList<NObj_ProductStockDetail>) getIntent()
                .getSerializableExtra("origStockList");
        if (list != null)
            stockDetails.addAll(list);
        CameraManager.init(getApplication());
        this.hasSurface = false;
        this.inactivityTimer = new InactivityTimer(this);
        flashControl = new FlashController(this);
        permissionRequester = new com.tbruyelle.rxpermissions3.RxPermissions(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_scan;
    }

    @Override
    protected void initView() {
        this.viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        this.rightButton2 = (ImageButton) findViewById(R.id.ib_right);
        this.leftButton2 = (ImageButton) findViewById(R.id.ib_left);
        inputCodeButton = (Button) findViewById(R.id.btn_input_code);
        inputCodeButton.setOnClickListener(this);
        this.leftButton2.setOnClickListener(this);
        this.rightButton2.setOnClickListener(this);
    }

    /**
     * Decodes a QR code from an image file and returns null for an empty path or when the reader
     * finds no code or fails its checksum or format checks. The file is first read for bounds
     * only, then decoded with a sample size of its height divided by 200, at least 1. A 1000 px
     * tall photo gives 5, a 150 px one gives 1. Only the QR reader is used, with UTF8 as the
     * character set hint.
     */
    public com.google.zxing.Result decodeImage(String path) {
        com.google.zxing.Result result = null;
        if (TextUtils.isEmpty(path)) {
            return result;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 先获取原大小
        scanBitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false; // 获取新的大小
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(path, options);
        BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);
        com.google.zxing.BinaryBitmap binaryBitmap = new com.google.zxing.BinaryBitmap(new HybridBinarizer(source));

        com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();
        try {
            result = reader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (com.google.zxing.FormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Handles two results. A picked image has its path looked up through MediaStore and is decoded
     * off the main thread. A typed code from ProductCodeInputAct goes straight to handleResult
     * with no bitmap.
     */
    protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
        switch (paramInt1) {
            default: {
                break;
            }
            case CAMERA_SCAN_REQUEST_CODE: {
                if (paramInt2 == Activity.RESULT_OK) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor;
                    try {
                        Uri uri = paramIntent.getData();
                        cursor = managedQuery(uri, proj, null, null, null);
                        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        photoPath = cursor.getString(index);
                        cursor.close();
                    } catch (Exception e) {
                    }
                    mProgress = new ProgressDialog(this);
                    mProgress.setMessage("正在扫描...");
                    mProgress.setCancelable(false);
                    mProgress.show();
                    // Decoding runs on a new thread. The outcome is posted to resultHandler, which
                    // dismisses the progress dialog and continues on the main thread.
                    new Thread(new Runnable() {
                        public void run() {
                            com.google.zxing.Result result = decodeImage(photoPath);
                            if (result != null) {
                                Message localMessage = resultHandler.obtainMessage();
                                localMessage.what = PARSE_BARCODE_SUC;
                                localMessage.obj = result.getText();
                                resultHandler.sendMessage(localMessage);
                            } else {
                                Message localMessage = resultHandler.obtainMessage();
                                localMessage.what = PARSE_BARCODE_FAIL;
                                localMessage.obj = "Scan failed!";
                                resultHandler.sendMessage(localMessage);
                            }
                        }
                    }).start();
                }
                break;
            }

            case CAMERA_INPUT_REQUEST_CODE: {
                // An absent or empty code leaves the screen as it is.
                if (paramIntent != null && !TextUtils.isEmpty(paramIntent.getStringExtra("code"))) {
                    handleResult(paramIntent.getStringExtra("code"), null);
                }
            }
            break;
        }
    }

    /**
     * The left button returns the collected results, the right button toggles the torch, and the
     * input button opens manual code entry.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_left) {
            finishWithResult();
        } else if (id == R.id.ib_right) {
            // The icon, toast and flag change only when the controller reports success, so the
            // icon stays in step with the torch.
            if (flashOn) {
                if (flashControl.turnOffFlash()) {
                    flashOn = false;
                    rightButton2.setImageResource(R.mipmap.light_off);
                    ToastUtils2.showShortToast(context, "闪光灯关闭");
                }
            } else {
                if (flashControl.turnOnFlash()) {
                    flashOn = true;
                    rightButton2.setImageResource(R.mipmap.light_on);
                    ToastUtils2.showShortToast(context, "闪光灯开启");
                }
            }
        } else if (id == R.id.btn_input_code) {
            startActivityForResult(new Intent(this, ProductCodeInputAct.class), CAMERA_INPUT_REQUEST_CODE);
        }
    }

    protected void onDestroy() {
        this.inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * The first press of key code 4, with repeats ignored, returns the collected results and is
     * consumed; other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == 4 && event.getRepeatCount() == 0) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Quits and drops the capture handler so a fresh one is built on the next open or restart,
     * then stops the preview.
     */
    protected void onPause() {
        super.onPause();
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.getInstance().stopPreview();
    }

    protected void onResume() {
        super.onResume();
        SurfaceView localSurfaceView = (SurfaceView) findViewById(R.id.preview_view);
        this.surfaceHolder = localSurfaceView.getHolder();
        // The camera permission is checked on every resume. If it is refused, the screen closes;
        // without a rationale to show, it first opens the app's system settings page.
        permissionRequester.requestEach("android.permission.CAMERA").subscribe(new io.reactivex.rxjava3.functions.Consumer<com.tbruyelle.rxpermissions3.Permission>() {
            @Override
            public void accept(com.tbruyelle.rxpermissions3.Permission permissionResult) throws Exception {
                if (permissionResult.granted) {
                    // When the surface already exists the camera opens now; otherwise
                    // surfaceCreated opens it once the registered callback fires.
                    if (hasSurface) {
                        initCamera(surfaceHolder);
                    } else {
                        surfaceHolder.addCallback(ProductScanAct.this);
                        surfaceHolder.setType(3);
                    }
                    decodeFormats = null;
                    characterSet = null;
                    playBeep = true;
                    AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
                    // Beeping is turned off whenever the ringer is in silent or vibrate mode.
                    if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                        playBeep = false;
                    }
                    initBeep();
                    vibrate = true;
                } else {
                    if (permissionResult.shouldShowRequestPermissionRationale) {
                        ToastUtils.showLong(R.string.tips_permission_of_camera_failed);
                        finish();
                    } else {
                        ToastUtils.showLong(R.string.tips_permission_of_camera_need);

                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", com.blankj.utilcode.util.AppUtils.getAppPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    public void drawViewfinder() {
        this.viewfinderView.clearResultBitmap();
    }

    /**
     * May return null after onPause or a failed camera open.
     */
    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int paramInt2,
                               int paramInt3) {
    }

    /**
     * Opens the camera once per surface lifetime; hasSurface also tells onResume whether it can
     * open the camera directly.
     */
    public void surfaceCreated(SurfaceHolder paramSurfaceHolder) {
        if (!this.hasSurface) {
            this.hasSurface = true;
            initCamera(paramSurfaceHolder);
            return;
        }
    }

    public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {
        this.hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Entry point for a zxing Result from outside this class: it resets the inactivity timer,
     * beeps or vibrates, then routes the text through handleResult like any other code.
     */
    public void handleDecodeResult(com.google.zxing.Result resultString, Bitmap paramBitmap) {
        this.inactivityTimer.onActivity();
        playBeepAndVibrate();
        handleResult(resultString.getText(), paramBitmap);
    }
}
