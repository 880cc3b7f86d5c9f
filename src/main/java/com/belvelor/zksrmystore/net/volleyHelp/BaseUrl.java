/*
 * Holds the server locations used by the networking layer. host and the three share and logistics
 * addresses are read once from EvnConstants.CurrentEvn when the class is first loaded. Every other
 * field is a relative path that DJ_API appends to host by plain concatenation; none starts with a
 * slash, so host has to end with one. The paths are grouped by first segment, such as business/,
 * supplierReturn/, account/, news/ and wholesale/, and the server is reached by the string value,
 * not the field name.
 */
package com.belvelor.zksrmystore.net.volleyHelp;

import com.belvelor.zksrmystore.comm.utils.EvnConstants;

public class BaseUrl {


	/**
	 * Not final, so it is read when used: DJ_API looks it up on every request, and a new value
	 * assigned here would apply to later requests. The final String paths below are compile-time
	 * constants copied into the code that uses them, so changing one means rebuilding those
	 * callers.
	 */
	public static String host = EvnConstants.CurrentEvn.getHost();

	//二维码分享地址
	public static String stockShare = EvnConstants.CurrentEvn.getStockShare();
	//二维码出库前缀
	public static String stockOutShare = EvnConstants.CurrentEvn.getStockOutShare();

	//获取物流信息
	public static String queryLogistics = EvnConstants.CurrentEvn.getQueryLogistics();

	// 账号登录
	public final static String login = "business/login";

	// 手机号登陆 更换终端号码
	public final static String autoLogin = "business/autoLogin";

	// 忘记密码
	public final static String foagetPassword = "business/foagetPassword";

	// 发送验证码
	public final static String sendVerCode = "verification/sendVerCode";

	// 校验验证码
	public final static String checkVerCode = "verification/checkVerCode";

	// 上传图片
	public final static String upload = "file/upload";

	// 根据条码查询产品信息
	public final static String queryProductViewByCode = "business/queryProductViewByCode";

	// 新增或修改产品信息
	public final static String saveOrModifyProductInfo = "business/saveOrModifyProductInfo";

	// 查询所有与店家有关联关系的供应商列表
	public final static String getAllSupplier = "business/getAllSupplier";

	// 修改供应商
	public final static String editSupplier = "business/editSupplier";

	// 删除供应商
	public final static String deleteSupplier = "business/deleteSupplier";

	// 入库单 提交
	public final static String submitSupplierStorage = "business/stock/submitSupplierStorage";

	// 入库单 提交并入库
	public final static String submitAndStockInSupplierStorage = "business/stock/submitStockInSupplierStorage";

	// 入库单  审核
	public final static String updateAccountSupplierStorage = "business/stock/updateAccountSupplierStorage";

	// 入库单打印
    public final static String savePrintProductStock = "business/stock/savePrintProductStock";

	// 查询入库单列表 带 分页
	public final static String queryStorageSrlByTrems = "business/stock/queryStorageSrlByTrems";

	// 删除入库单
	public final static String deleteProductStock = "business/stock/deleteProductStock";

	// 根据供应商，以及产品名字模糊查询
	// 根据供应商ID，以及产品名字模糊查询产品的可以入库的信息，如果供应商ID为-1，表示不依赖于供应商
	public final static String getStockDetailByTrems= "business/stock/getStockDetailByTrems";

	// 查询还有多少个待审核
	// 我的入库菜单中，有一小红点，提示开单员有多少未完成的入库单
	public final static String queryUntreatedStockSrlNum = "business/stock/queryUntreatedStockSrlNum";


	// 查询退货单列表
	public final static String queryReturnListSrl = "supplierReturn/queryReturnListSrl";

	// 查询退货门店列表
	public final static String queryReturnListStore = "supplierReturn/queryReturnListStore";

	// 保存退货单信息
	public final static String addReturnList = "supplierReturn/addReturnList";

	/**
	 * Relative path in the supplierReturn group alongside the return-order list, save and audit
	 * paths; the request goes to host followed by supplierReturn/pickUp.
	 */
	public final static String pickUp = "supplierReturn/pickUp";

	// 退货单审核
	public final static String audit = "supplierReturn/audit";



	// 首页
	public final static String getHomePageInfoApp = "business/getHomePageInfoApp";

	// 营业报表
	public final static String getSaleSrlStatisticsApp ="business/getSaleSrlStatisticsApp";

	// 品牌商出货列表
	public final static String storeSaleStatisticList ="business/storeSaleStatisticList";

	// 品牌商进货列表
	public final static String storeWholesaleStatisticList = "business/wholesale/storeWholesaleStatisticList";

	// 批发单列表
	public final static String queryWholesaleSrlPageByParam = "business/wholesale/queryWholesaleSrlPageByParam";

	// 批发单详情
	public final static String queryWholesaleDetailListBySrlId = "business/wholesale/queryWholesaleDetailListBySrlId";

	// 产品进销存列表
	public final static String storeProductSaleStatisticList= "business/storeProductSaleStatisticList";

	// 产品列表
	public final static String queryProductInfoPage = "business/queryProductInfoPage";

	// 新增或修改产品信息
	public final static String addOrModifyScanCode = "business/addOrModifyScanCode";

	// 修改产品条码
	public final static String modifyProductCodeSingler = "business/modifyProductCodeSingler";

	// 修改产品图片
	public final static String modifyProductPicSingler = "business/modifyProductPicSingler";

	// 查询问题产品
    public final static String queryProblemProductPage = "business/queryProblemProductPage";
    
    /**
     * Plain relative path under business/; like the other business/ entries it is joined to host
     * with no separator added by DJ_API.
     */
    public final static String queryAutoMakeCode = "business/queryAutoMakeCode"; 

	// 根据条形码查询产品销量信息
	public final static String querySaleHisByProductId = "business/sale/querySaleHisByProductId";
	
	// 取店内最新可用的标签码
    public final static String getProductSnPage = "business/getProductSnPage";
	
	// 查询一个产品的所有库存信息
  	public final static String getProductStockSrlDetailByid = "business/stock/getProductStockSrlDetailByid";
  	
  	// 根据ID查询产品信息
  	public final static String queryProductInfoById = "business/queryProductInfoById";
  	
  	// 设置产品价格监控提示
   	public final static String updateAllStoreCheckCfg = "business/updateAllStoreCheckCfg";
    
  	/**
  	 * Unlike its neighbours, this value has no group prefix, so the request goes to host followed
  	 * directly by getStoreStockByStoreCount.
  	 */
  	public final static String getStoreStockByStoreCount = "getStoreStockByStoreCount";
  	
  	// 查询销售单详情
  	public final static String querySaleDetailListBySaleId = "business/sale/querySaleDetailListBySaleId";

  	// 销售单列表
  	public final static String querySaleSrlPageByParam = "business/sale/querySaleSrlPageByParam";

  	// 赊账单列表
  	public final static String queryCreditOrderByParam = "business/sale/queryCreditOrderByParam";

  	// 销售预警
  	public final static String querySaleWarningPage = "business/alarm/querySaleWarningPage";

  	// 库存预警
  	public final static String queryStockWarningPage = "business/alarm/queryStockWarningPage";

  	// 价签打印提交
  	public final static String submitProPriceTagPrint = "business/tag/submitProPriceTagPrint";
  	
	// 规格新增修改 
	public final static String saveOrupdateBProductPackaging = "business/saveOrupdateBProductPackaging";
	
	//规格删除
	public final static String deleteBProductPackagingByid = "business/deleteBProductPackagingByid";
		
	// 规格列表
	public final static String getProductPackagingListByPid = "business/getProductPackagingListByPid";
	
	// 查询产品品牌列表
	public final static String queryProductBrandList = "business/queryProductBrandList";

	/**
	 * Sits under business/product/, the same prefix as queryProductSnList below, instead of
	 * directly under business/.
	 */
	public final static String checkeProductSnHas = "business/product/checkeProductSnHas";

	//查询产品标签列表
	public final static String queryProductSnList = "business/product/queryProductSnList";

	// 获取所有的一级类别
	public final static String queryAllProductCls = "business/queryAllProductCls";

	// 查询未关联的供应商列表
	public final static String querySupplierNoRelationList = "business/querySupplierNoRelationList";
    
	// 库存列表 品牌分类查询 
	public final static String queryStockSrlByTrems = "business/stock/queryStockSrlByTrems";
	
	// 根据店内掌柜的Id查询所有的员工信息
	public final static String getAllEmpByUid = "business/getAllEmpByUid";

	// 修改员工
	public final static String editEmployee = "business/editEmployee";

	// 删除员工
	public final static String deleteEmployee = "business/deleteEmployee";
	
	// 调拨提交
	public final static String productTransferToDelivery = "business/ProductTransferToDelivery";
	
	// 调拨审批(通过和驳回)
	public final static String approveTransferOrder = "business/ProductTransferToExamine";
	
	// 收货 提交
	public final static String productTransferReceipt = "business/ProductTransferReceipt";
	
	// 调拨单
	public final static String queryProductTransferBatch = "business/queryProductTransferBatch";

	// 分配
	public final static String productTransferBatch = "business/ProductTransferBatch";

	// 打印并保存 出单 领用  打包
	public final static String savePrintProductStockOut = "business/stock/savePrintProductStockOut";

	// 领用单
	public final static String queryEmployeeStockSrlByTrems = "business/stock/queryEmployeeStockSrlByTrems";

	//新增出单
	public final static String submitEmployeeStock = "business/stock/submitEmployeeStock";

	// 删除出单
	public final static String removeEmployeeStock = "business/stock/deleteEmployeeStock";
	
	/**
	 * Relative path under business/, sent through post or postList like the others; the value
	 * matches the field name exactly.
	 */
	public final static String modifyBUserInfo = "business/modifyBUserInfo";

	// 滞销产品列表
	public final static String appGetProductStaySrl = "business/appGetProductStaySrl";

	// 滞销产品详情
	public final static String appGetProductStayDetail = "business/appGetProductStayDetail";
	
	// 盘点列表
 	public final static String queryProductCheckSrlPage = "business/check/queryProductCheckSrlPage";
 	
 	// 采集界面查询产品数量
 	public final static String queryProductQtyBySidForCheck = "business/check/queryProductQtyBySidForCheck";
 	
 	//盘盈盘亏列表
 	public final static String queryLostProductCheckSrlPage = "business/check/queryLostProductCheckSrlPage";
 	
 	// 盘点明细
 	public final static String queryProductCheckDetailListBycheckId = "business/check/queryProductCheckDetailListBycheckId";
 	
 	//添加盘点
 	public final static String saveSubmitProductCheck = "business/check/saveSubmitProductCheck";

	// 配送确认
	public final static String updateExamineProductStock = "business/stock/updateExamineProductStock";
	
	// 提交配送 
	public final static String updateSubmitProductStock = "business/stock/updateSubmitProductStock";

	// 提交扩柜或者终端促销单
	public final static String submitSupActOrderInfo = "business/submitSupActOrderInfo";

	// 删除促销单
	public final static String deleteSupActOrderByid = "business/deleteSupActOrderByid";
	
	// 获取销售促销活动列表
	public final static String getBusinessActOrderList = "business/getBusinessActOrderList";
	
	// 获取单个销售促销活动详细信息
	public final static String getBusinessActOrderDetailById = "business/getBusinessActOrderDetailById";
	
	// 修改销售促销活动状态(接受或者拒绝)
	public final static String receivingBusinessActOrder = "business/receivingBusinessActOrder";
	
	// 获取活动横幅列表
	public final static String getDjActivityBannerList = "business/getDjActivityBannerList";

	/**
	 * Relative path under business/, placed with the activity and banner paths.
	 */
	public final static String getBusinessPayOrderInfo = "business/getBusinessPayOrderInfo";

	// 新增或修改门店
	public final static String addOrUpdateBStore = "business/addOrUpdateBStore";
	
	// 根据一个条形码获取所有供应商的在产品活动信息
	public final static String getActivityIngListByParam = "business/getActivityIngListByParam";
	
	// 分享获取产品详情
	public final static String getSupActDetailByIdForUser = "business/getSupActDetailByIdForUser";	
	
	//卡卷营销
	//查询营销数据
	public final static String cardMoneyTotal = "business/vip/cardMoneyTotal";

	// 会员列表
	public final static String queryVipByPage = "business/vip/queryVipByPage";
	/**
	 * Second member-list path under business/vip/, next to queryVipByPage; the two are separate
	 * server paths.
	 */
	public final static String queryVipListByUidForApp = "business/vip/queryVipListByUidForApp";
	// 会员详情
	public final static String queryVipDetailById = "business/vip/queryVipDetailById";
	// 新增或修改会员
	public final static String updateOrAddVipInfo = "business/vip/updateOrAddVipInfo";
	// 删除会员
	public final static String deleteBVipByid = "business/vip/deleteBVipByid";
	// 修改会员卡余额
	public final static String updateVipCardMoney = "business/vip/updateVipCardMoney";
	// 会员卡记录
	public final static String queryCardHisPage = "business/vip/queryCardHisPage";
	/**
	 * Relative path under business/vip/ with the same text as the field name.
	 */
	public final static String queryVipSaleOneMonth = "business/vip/queryVipSaleOneMonth";
	/**
	 * The field name and the path differ: the request goes to
	 * business/vip/queryVipProductWarningByPage, so searching the server side for the field name
	 * will not find it.
	 */
	public final static String queryVipDigestionList = "business/vip/queryVipProductWarningByPage";

	// 短信余量
	public final static String queryUserSmsNum = "business/sms/queryUserSmsNum";
	// 给会员发送短信
	public final static String sendUserSmsToVip = "business/sms/sendUserSmsToVip";

	// 导购汇总
	public final static String queryBGuideSummaryByParam = "business/guide/queryBGuideSummaryByParam";
	// 导购提成明细
	public final static String queryBGuideCommDetailPageByParam = "business/guide/queryBGuideCommDetailPageByParam";

	/**
	 * Relative path directly under business/.
	 */
	public final static String getSummaryStoreStock = "business/getSummaryStoreStock";
	/**
	 * Uses the business/stock/ prefix shared with the stock-in and stock-out paths above.
	 */
	public final static String updateApplySupplierAccountLock = "business/stock/updateApplySupplierAccountLock";

	//提交经纪人采购单
	public final static String saveDjSupplierPurchase = "wholesale/saveDjSupplierPurchase";


	//---------------------新接口------------------------------------------------

	//账户信息
	public final static String queryRegistAcountInfo = "account/queryRegistAcountInfo";
	//账户汇票
	public final static String showAccountAmountPage = "account/showAccountAmountPage";
	//账户收入
	public final static String queryAccountIncome = "tranRecords/queryAccountIncome";
	//账户支出
	public final static String queryAccountExpenses = "tranRecords/queryAccountExpenses";
	/**
	 * Differs from manualCashTransfer below in its Show suffix and in the case of one letter, so
	 * the two must stay distinct strings.
	 */
	public final static String manualCashtransferShow = "account/manualCashtransferShow";
	/**
	 * Under account/ like the other account operations; the value matches the field name.
	 */
	public final static String manualCashTransfer = "account/manualCashTransfer";
	//账户转账
	public final static String payPageShow = "account/payPageShow";
	/**
	 * Under account/, in the same group as payPageShow, payStepCheckAndSubmit and sendPaySmsAgin.
	 */
	public final static String payStepCreateRequest = "account/payStepCreateRequest";
	// 修改支付密码
	public final static String sendChangePayPasswordSms = "account/sendChangePayPasswordSms";
	//修改支付密码
	public final static String modifyPayPassword = "account/modifyPayPassword";

	//申请开户
	public final static String registAccountInfo = "account/registAccountInfo";
	//修改开户信息
	public final static String modifyRegistYeepayInfo = "account/modifyRegistYeepayInfo";
	//提交开户申请（交补充材料调用的接口）
	public final static String registAccountCfgSendSms = "account/registAccountCfgSendSms";
	//提交资质
	public final static String uploadYeepayQualification = "account/uploadYeepayQualification";
	//提交支付密码
	public final static String payStepCheckAndSubmit = "account/payStepCheckAndSubmit";
	//验证码重新发送
	public final static String sendPaySmsAgin = "account/sendPaySmsAgin";

	//获取省（提现时绑定银行卡用）
	public final static String queryYeepayUseProvince = "account/queryYeepayUseProvince";
	//获取某省市（提现时绑定银行卡用）
	public final static String queryYeepayUseArea = "account/queryYeepayUseArea";
	//获取支持银行列表（提现时绑定银行卡用）
	public final static String queryYeepayUseBank = "account/queryYeepayUseBank";
	//获取支行列表（提现时绑定银行卡用）
	public final static String queryYeepayBankBranch = "account/queryYeepayBankBranch";

	//消息推送
	//查询消息列表
	public final static String queryNewsPage = "news/queryNewsPage";
	//设置已读（未读）消息
	public final static String setNewsIsRead = "news/setNewsIsRead";
	//获取消息未读数目
	public final static String queryUnreadNewsCount = "news/queryUnreadNewsCount";
	//修改商家消息
	public final static String updatBusinessNews = "business/updatBusinessNews";
	//提交消息推送Channel ID
	public final static String setChannelId = "push/setChannelId";
	//在线订单列表
	public final static String onlineOrderGetOrder = "business/OnlineOrderGetOrder";
	//查询新的在线订单个数
	public final static String onlineOrderGetNewOrderCnt = "business/OnlineOrderGetNewOrderCnt";
	//修改在线订单状态
	public final static String updateOnlineOrderStatus = "business/updateOnlineOrderStatus";
	//微信支付
	//提交支付单
	public final static String wechatPrePayOrder = "account/wechatPrePayOrder";
	//微信支付回调通知
	public final static String wechatPayAppBackNotify = "account/wechatPayAppBackNotify";

	//会员销量排名
	public final static String queryVipSaleRankingPageByParam = "business/vip/queryVipSaleRankingPageByParam";

	//----------批发功能------------------
	//批发 产品列表
	public final static String getSearchWholeSaleProduct = "wholesale/getWholesaleProductPageByParam";
	/**
	 * Relative path under wholesale/, which, like saveDjSupplierPurchase above, has no business/
	 * prefix.
	 */
	public final static String getWholesaleProductClsList = "wholesale/getWholesaleProductClsList";
	/**
	 * Also under wholesale/; the value matches the field name.
	 */
	public final static String getWholesaleProductPageByCid = "wholesale/getWholesaleProductPageByCid";

	//留言簿列表
	public final static String getWholesaleInfoPage = "wholesale/getWholesaleInfoPage";

	//首页广告图
	public final static String getWholesaleBannerList = "wholesale/getWholesaleBannerList";

	//推荐产品列表
	public final static String getWholesaleRecommendProductPageByParam = "wholesale/getWholesaleRecommendProductPageByParam";

	//查询版本
	public final static String findVersion = "version/findVersion";

	//查询所有产品用于缓存
	public final static String queryAllProductForCache2 = "business/queryAllProductForCache2";

	/**
	 * Last path in the list, directly under business/, and requested like the rest through DJ_API
	 * with host prepended.
	 */
	public final static String getStoreListsByParams = "business/getStoreListsByParams";

}
