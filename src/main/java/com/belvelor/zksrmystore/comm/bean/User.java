/*
 * Holds the signed-in user's profile and manages the store list and the current store choice. The
 * store list is created lazily, and every read through getStoreList puts an id-0 "全部门店" entry at
 * the front, so indexes given to setStoreIndex refer to that padded list, and curStore and sid
 * read from it. showStoreSelect either hands back a store at once or opens a SearchListDialog,
 * then reports the choice through SelectStoreInterface and may record it as the current store.
 * updateUser copies only the profile fields from another instance.
 */
package com.belvelor.zksrmystore.comm.bean;

import android.content.Context;

import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.comm.dialog.SearchListDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用户信息.
 * 
 * 
 */
public class User {

	public String name = "";// 真实姓名
	public String company_name = "";// 公司名
	public String nickname = "";// 昵称
	public String uname;// 用户名（手机)
	public String phone;// 手机号
	public String email;

	public String contact_name = "";// 联系人
	public String contact_addr = "";// 联系地址
	public String password = "";
	public String regist_ver_code = "";
	public String regist_sms_type = "";
	public String registrationID = "";
	public String industry_tag = "";

	public String add_date = "";
	public int id;
	public int uid;// 会员id

	public int eid = 0;// 员工id
	/** 会员是否充值服务 */
	public int isServiceRecharge = 0;
	/**
	 * 员工类型
	 */
	public int empType = 0;
	public String token;// app登陆token

	public int province_code;
	public int city_code;
	public int area_code;
	public String face_url = "";// 用户头像
	public String face_domain = "";// 用户头像 图片域名
	public int user_score = 0;// 信用积分
	public int credit_rating = 0;// 信用等级
	public String industry_name = "";// 行业名称
	public int industry_id = 0;// 行业id
	/**
	 * 是否有批发权限（0无1有）
	 */
	public int wholesale_role = 0;
	public String empCode;//员工code，作为调库确认者

	public List<ProductTypeBean> productTypeList = new ArrayList<>();
	public int sid;
	/**
	 * Index into the padded list, so 0 means the all-stores entry.
	 */
	private int curStoreIndex = 0;
	/**
	 * Null until setStoreList or the first getStoreList call.
	 */
	private ArrayList<NObj_Store> storeList = null;

	private ArrayList<String> empPositionList = new ArrayList<String>();

	// 列表首项不是"全部门店"时在最前面插入一项
	private void addStore() {
		// An empty list stays empty, so size 0 still means no stores. A list that already starts
		// with id 0 is left alone, so repeated calls add only one entry.
		if (storeList != null && storeList.size() > 0) {
			if (storeList.get(0).id != 0) {
				NObj_Store defaultStore = new NObj_Store();
				defaultStore.id = 0;
				defaultStore.store_name = "全部门店";
				storeList.add(0, defaultStore);
			}
		}
	}

	/**
	 * Works from the selected store and not from the public sid field. With an empty list it
	 * returns 0, the same id as the all-stores entry.
	 */
	public int sid() {
		if (getStoreList().size() > 0) {
			return curStore().id;
		} else {
			return 0;
		}
	}

	/**
	 * With exactly two entries, all-stores plus one real store, the real store is returned
	 * whatever curStoreIndex holds. Otherwise curStoreIndex is used, falling back to 0 when it is past the end.
	 */
	public NObj_Store curStore() {
		if (getStoreList().size() <= 0) {
			return new NObj_Store();
		}
		if (getStoreList().size() == 2) {
			return storeList.get(1);// 只有一家门店
		} else {
			return storeList.get(curStoreIndex < storeList.size() ? curStoreIndex : 0);
		}
	}

	/**
	 * No range check here; curStore falls back to index 0 when the value is past the end.
	 */
	public void setStoreIndex(int index) {
		curStoreIndex = index;
	}

	/**
	 * Keeps the given reference, so the next getStoreList call inserts the all-stores entry into
	 * the caller's own list.
	 */
	public void setStoreList(ArrayList<NObj_Store> storeList) {
		this.storeList = storeList;
	}

	public ArrayList<String> getEmpPositionList() {
		// Fills six default positions only while the list is empty. The live list is returned, so
		// a caller's changes persist, and if it is cleared it is refilled on the next call.
		if (this.empPositionList.size() <= 0) {
			this.empPositionList.add("店长");
			this.empPositionList.add("收银员");
			this.empPositionList.add("库管");
			this.empPositionList.add("会计");
			this.empPositionList.add("运维");
			this.empPositionList.add("导购员");
		}
		return empPositionList;
	}

	public ArrayList<NObj_Store> getStoreList() {
		if (storeList == null) {
			storeList = new ArrayList<NObj_Store>();
		}
		// Runs on every call, which puts the all-stores entry back at index 0 after
		// showStoreSelect has removed it.
		addStore();
		return storeList;
	}

	/**
	 * Uses the given list, not this user's, and keeps its order, so position i in the result names
	 * the store at position i of the input.
	 */
	public ArrayList<String> getStoreNameList(
			ArrayList<NObj_Store> currentUserStoreList) {
		ArrayList<String> temp = new ArrayList<String>();
		for (int i = 0; i < currentUserStoreList.size(); i++) {
			temp.add(currentUserStoreList.get(i).store_name);
		}
		return temp;
	}

	/**
	 * Only profile and contact fields are copied; ids, token, roles, sid and the store state stay
	 * as they are.
	 */
	public void updateUser(User user) {
		name = user.name;
		company_name = user.company_name;
		nickname = user.nickname;
		uname = user.uname;
		phone = user.phone;
		email = user.email;
		province_code = user.province_code;
		city_code = user.city_code;
		area_code = user.area_code;
		contact_name = user.contact_name;
		contact_addr = user.contact_addr;
		industry_name = user.industry_name;
		add_date = user.add_date;
	}

	public interface SelectStoreInterface {
		public void BackStore(NObj_Store store, int i);
	}

	public void showStoreSelect(Context context,
			final SelectStoreInterface callBack, int storeType, boolean isAuto) {
		// Always records the chosen store as current.
		showStoreSelect(context, callBack, storeType, isAuto, true);
	}

	/**
	 * 显示门店选择
	 * 
	 * @param context
	 * @param callBack
	 * @param storeType
	 *            1:不包含全部门店 2:包含全部门店
	 * @param isAuto
	 *            为false时，如果只有一家门店则直接返回该门店
	 * @param isSetCurrentStoreIndex
	 *            是否同时设置当前门店
	 */
	public void showStoreSelect(Context context,
			final SelectStoreInterface callBack, int storeType, boolean isAuto,
			boolean isSetCurrentStoreIndex) {

		if (callBack == null) {
			return;
		}

		// This is the user's own list, not a copy, so the removal below changes the stored list
		// too.
		final ArrayList<NObj_Store> storeList = this.getStoreList();

		// Zero or one entry means there is no real store beyond the all-stores entry, so nothing
		// happens and the callback is not called.
		if (storeList.size() <= 1) {
			return;
		}

		if (storeType == 1) {
			// Drops the all-stores entry for type 1. Any storeType other than 1 or 2 shows nothing
			// and never calls back.
			storeList.remove(0);
			if (isAuto) {
			} else {
				// When isAuto is false and one real store is left, it is returned at once with no
				// dialog.
				if (storeList.size() == 1) {
					if (isSetCurrentStoreIndex) {
						// Index 1 because the padded list gets the all-stores entry back at 0. The
						// index is set on MyApp.getCurrentUser(), not on this instance.
						MyApp.getCurrentUser().setStoreIndex(1);
					}
					callBack.BackStore(storeList.get(0), 0);
					return;
				}
			}

			new SearchListDialog<NObj_Store>(context, storeList,
					new SearchListDialog.OnOkClickListener<NObj_Store>() {

						@Override
						public void onItemClick(NObj_Store obj) {
							int storeIndex = 0, index = 0;
							// Finds the picked store by identity; if it is not found the index
							// ends at the size and falls back to 0.
							for (NObj_Store store : storeList) {
								if (store == obj)
									break;
								index++;
							}
							storeIndex = index < storeList.size() ? index : 0;
							if (isSetCurrentStoreIndex) {
								// Adds 1 to map back to the padded list: [All, A, B] becomes [A,
								// B], picking B gives 1, and 2 is stored, which is B once All is
								// back.
								MyApp.getCurrentUser().setStoreIndex(
										storeIndex + 1);
							}
							callBack.BackStore(storeList.get(storeIndex),
									storeIndex);
						}
					}).show();
		}
		if (storeType == 2) {
			if (isAuto) {
			} else {
				// Two entries means the all-stores entry plus one real store, so that store is
				// returned at index 1.
				if (storeList.size() == 2) {
					if (isSetCurrentStoreIndex) {
						MyApp.getCurrentUser().setStoreIndex(1);
					}
					callBack.BackStore(storeList.get(1), 1);
					return;
				}
			}

			new SearchListDialog<NObj_Store>(context, storeList,
					new SearchListDialog.OnOkClickListener<NObj_Store>() {

						@Override
						public void onItemClick(NObj_Store obj) {
							int storeIndex = 0, index = 0;
							for (NObj_Store store : storeList) {
								if (store == obj)
									break;
								index++;
							}
							storeIndex = index < storeList.size() ? index : 0;
							if (isSetCurrentStoreIndex) {
								// The list still holds the all-stores entry here, so the dialog
								// index is stored unchanged.
								MyApp.getCurrentUser().setStoreIndex(storeIndex);
							}
							callBack.BackStore(storeList.get(storeIndex),
									storeIndex);
						}
					}).show();
		}

	}

}
