/*
 * Lists wholesale platform suppliers for the current store, page by page, so one can be picked
 * during stock-in. A pull-down resets currentPage to 1 and reloads, and a pull-up advances it.
 * loadSuppliers copies the page and store id into params, posts to wholesale/getWholesaleInfoPage,
 * and then either replaces or extends suppliers before refreshing the adapter. The search box
 * filters only the pages loaded so far. Tapping a row returns the supplier under SupplierInfo with
 * result code 1000 and finishes the activity.
 */
package com.belvelor.zksrmystore.function.my.supplierManage.stockin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belvelor.util.StringUtils;
import com.belvelor.widget.ClearEditText;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.widget.sortlistview.CharacterParser;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PlatformSupplierPage;
import com.belvelor.zksrmystore.comm.bean.Obj_PlatformSupplier;
import com.belvelor.zksrmystore.comm.bean.SupplierParams;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class PlatformSupplierFragment extends Fragment{

	private CharacterParser characterParser;
	
	private ListView listView ;
	private ClearEditText searchEdit;
	private PullToRefreshView refreshView;
	
	private PlatformSupplierAdapter adapter;

	/**获取供货商传入参数*/
	private SupplierParams params = new SupplierParams();

	private static String TAG = "PlatformSupplier";
	
	/**
	 * All rows loaded so far across pages, in response order; it starts empty, so filtering before
	 * the first response yields nothing.
	 */
	ArrayList<Obj_PlatformSupplier> suppliers =new ArrayList<>();
	
	/**
	 * The page last requested, counting from 1; page 1 replaces the list and higher pages append
	 * to it.
	 */
	protected  int currentPage = 1;
	
	public PlatformSupplierFragment() {
		
	}
		
	/**
	* 根据输入框中的值来过滤数据并更新ListView
	* @param filterStr
	*/
	private void filterSuppliers(String filterStr) {
		ArrayList<Obj_PlatformSupplier> filterDateList = new ArrayList<>();
		if (StringUtils.isEmpty(filterStr)) {
			// Hands the adapter the loaded list itself, not a copy.
			filterDateList = suppliers;
		} else {
			filterDateList.clear();
			
			for (Obj_PlatformSupplier _s : suppliers) {
				String name = _s.getSupplierName();
				// Suppliers with a null name are skipped; otherwise a match is a substring hit or
				// the converted name starting with the text.
				if (name != null && (name.indexOf(filterStr.toString()) != -1 || characterParser.convert(name).startsWith(filterStr.toString())))
					filterDateList.add(_s);
			}
		}

		adapter.setData(filterDateList);
	} 
	
	private void initListener(){

		params.pageNo = 1;
		// sid comes from the logged-in user's current store, so the list is scoped to that store.
		params.sid = MyApp.getCurrentUser().curStore().id;

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				
				intent.putExtra("SupplierInfo",(Serializable) adapter.getItem(position));
				getActivity().setResult(1000, intent);
				getActivity().finish();
			}
		});
		
		loadSuppliers();
	}

	public static PlatformSupplierFragment newInstance(){
		Bundle args = new Bundle();
		PlatformSupplierFragment fragment = new PlatformSupplierFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void loadSuppliers() {

		this.params.pageNo = currentPage;
		this.params.sid = MyApp.getCurrentUser().curStore().id;

		DJ_API.instance().post(getActivity(), "wholesale/getWholesaleInfoPage", params,
				NObj_PlatformSupplierPage.class, new VolleyFactory.BaseRequest<NObj_PlatformSupplierPage>() {
					@Override
					public void requestSucceed(int requestCode,
											   NObj_PlatformSupplierPage object) {
						Log.d(TAG, "requestSucceed: object.rows =["+object.rows +"]");
						// Example: after pages 1 and 2 of 20 rows each, suppliers holds 40; a
						// pull-down sets currentPage to 1, and the next response replaces all 40.
						if(currentPage==1) {
							suppliers = object.rows;
						}else {
							suppliers.addAll(object.rows);
						}
						adapter.setData(suppliers);
						// Both completions are called because the same handler serves pull-down
						// and pull-up requests, and either gesture may have started this one.
						refreshView.onHeaderRefreshComplete();
						refreshView.onFooterRefreshComplete();
					}

					@Override
					public void requestFailed(int requestCode, String errorMsg) {
						// Undoes the pull-up increment so the next pull-up asks for the same page
						// again; page 1 is never decremented.
						if (currentPage > 1) {
							currentPage--;
						}
						refreshView.onHeaderRefreshComplete();
						refreshView.onFooterRefreshComplete();
					}
				},false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frg_supplier_platform, container, false);

		characterParser = CharacterParser.getInstance();
		listView = v.findViewById(R.id.asm_lv_supListView);
		searchEdit = v.findViewById(R.id.et_keyword);
		TextView emptyView = v.findViewById(R.id.title_layout_no_friends);
		refreshView = v.findViewById(R.id.view_refresh);

		adapter =new PlatformSupplierAdapter(getActivity());
		listView.setAdapter(adapter);

		// 根据输入框输入值的改变来过滤搜索
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterSuppliers(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				currentPage = 1;
				loadSuppliers();
			}
		});

		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// A pull-up moves to the next page, which the success handler appends; the counter
				// is moved back if the request fails.
				currentPage ++;
				loadSuppliers();
			}
		});

		// Runs after the adapter and refresh view exist, since the callbacks of the first load
		// touch both.
		initListener();
		return v;
	}
}
