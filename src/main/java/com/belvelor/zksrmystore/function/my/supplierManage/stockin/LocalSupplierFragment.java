/*
 * Lists the store's own suppliers so one can be picked during stock-in. When the view is created
 * it builds the list and search box, then loads every supplier once from business/getAllSupplier.
 * Each keystroke narrows the shown rows. The full response is kept in suppliers, while the adapter
 * holds only the latest filtered or loaded list. Tapping a row returns that supplier to the
 * hosting activity under the SupplierInfo extra with result code 1001 and finishes the activity.
 */
package com.belvelor.zksrmystore.function.my.supplierManage.stockin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belvelor.util.StringUtils;
import com.belvelor.widget.ClearEditText;
import com.belvelor.widget.sortlistview.CharacterParser;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_Supplier;
import com.belvelor.zksrmystore.comm.bean.NObj_SupplierList;
import com.belvelor.zksrmystore.function.my.supplierManage.SupplierManageAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalSupplierFragment extends Fragment{

	/**
	 * Shared instance used to test whether a supplier name, once converted, begins with the typed
	 * text.
	 */
	private CharacterParser characterParser;
	
	private ListView listView = null;
	private ClearEditText searchEdit;
	private TextView emptyView;
	
	private SupplierManageAdapter adapter = null;
	/**
	 * Full list from the last successful load; it stays null until the request returns, which is
	 * why filtering checks it first.
	 */
	private ArrayList<NObj_Supplier> suppliers = null;
	
	public LocalSupplierFragment() {
		
	}
		
	/**
	* 根据输入框中的值来过滤数据并更新ListView
	* 
	* @param filterStr
	*/
	private void filterSuppliers(String filterStr) {
		// An empty filter shows the full loaded list again; otherwise matching is done on the full
		// loaded list.
		ArrayList<NObj_Supplier> filterDateList = new ArrayList<>();
		if (StringUtils.isEmpty(filterStr)) {
			// Before any load the adapter gets an empty list; after a load it gets the same list
			// object that suppliers holds, not a copy.
			if (suppliers != null) filterDateList = suppliers;
			emptyView.setVisibility(View.GONE);
		} else {
			filterDateList.clear();
			 // Filters the full loaded list, so each keystroke starts over from every supplier.
			 List<NObj_Supplier> dates = suppliers != null ? suppliers : new ArrayList<NObj_Supplier>();
			for (NObj_Supplier _s : dates) {
				String name = _s.SupName;
				// A supplier matches if the text occurs anywhere in its name or the converted name
				// starts with it; for example, filter "li" keeps "Alison" because indexOf returns
				// 1.
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.convert(name).startsWith(filterStr.toString()))
					filterDateList.add(_s);
			}
		}

		adapter.setData(filterDateList);
		// The empty view is shown whenever no row survives the filter.
		if(filterDateList.size() == 0){
			emptyView.setVisibility(View.VISIBLE); 
		}
	} 
	
	private void initListener(){
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				
				intent.putExtra("SupplierInfo",(Serializable) adapter.getItem(position));
				// Code 1001 marks a pick from this tab; the platform tab answers with 1000, so the
				// caller can tell the two sources apart.
				getActivity().setResult(1001, intent);
				getActivity().finish();
			}
		});
		
		// Loading starts only here, after the adapter exists, because the success callback writes
		// straight into it.
		loadSuppliers();
	}

	public static LocalSupplierFragment newInstance(){
		Bundle args = new Bundle();
		LocalSupplierFragment fragment = new LocalSupplierFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void loadSuppliers() {
		DJ_API.instance().post(getActivity(), "business/getAllSupplier", new Object(),
				NObj_SupplierList.class, new VolleyFactory.BaseRequest<NObj_SupplierList>() {
					@Override
					public void requestSucceed(int requestCode,
							NObj_SupplierList object) {
						// The response object is used directly as the supplier list. On failure
						// nothing changes, so the list stays empty or keeps the data it already
						// had.
						suppliers = object;
						adapter.setData(suppliers);
					}

					@Override
					public void requestFailed(int requestCode, String errorMsg) {
					}
				},false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frg_supplier_local, container, false);

		characterParser = CharacterParser.getInstance();
		listView = v.findViewById(R.id.asm_lv_supListView);
		searchEdit = v.findViewById(R.id.et_keyword);
		emptyView = v.findViewById(R.id.title_layout_no_friends);
		
		adapter =new SupplierManageAdapter(getActivity());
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
		
		// Must run after the adapter is created and attached, since both the click listener and
		// the load use it.
		initListener();
		return v;
	}
}
