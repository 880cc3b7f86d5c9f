/*
 * Loads every supplier from the server, lists them, filters them as the user types, and returns
 * the tapped supplier to the caller. initView creates the list, adapter and search box. initData
 * relies on those already existing: it reads the launch mode, wires row taps and starts the load.
 * The loaded list is kept in allSuppliers, and each keyword change rebuilds the adapter's data
 * from it.
 */
package com.belvelor.zksrmystore.function.my.supplierManage;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.widget.ClearEditText;
import com.belvelor.widget.sortlistview.CharacterParser;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_Supplier;
import com.belvelor.zksrmystore.comm.bean.NObj_SupplierList;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class SupplierSelectorAct extends BaseFrgAct {
    private ImageButton backButton;
    private ClearEditText keywordEdit;
    private TextView emptyView;
    private ListView listView = null;
    /**
     * Set from the SelectMode extra. When true, the inherited right title button is hidden.
     */
    private boolean selectMode;
    private SupplierManageAdapter adapter = null;
    private CharacterParser characterParser;
    /**
     * Full server result that every filter starts from. It is null until the request succeeds, and
     * a filter run before then treats it as empty.
     */
    private ArrayList<NObj_Supplier> allSuppliers = null;

    /**
     * Replaces the adapter's data with the suppliers that match query. For example, the query
     * "Trad" keeps a supplier named "ABC Trading" through indexOf. A query that is a prefix of the
     * name's pinyin from characterParser also keeps it. Both comparisons are case-sensitive.
     */
    private void filterSuppliers(String query) {
        ArrayList<NObj_Supplier> results = new ArrayList<>();
        // An empty query passes allSuppliers itself, or the new empty list if nothing is loaded
        // yet, and hides the empty-state text.
        if (StringUtils.isEmpty(query)) {
            if (this.allSuppliers != null) {
                results = this.allSuppliers;
            }
            this.emptyView.setVisibility(View.GONE);
        } else {
            results.clear();
            // Match by name substring or by pinyin prefix of the name
            for (NObj_Supplier supplier : this.allSuppliers == null ? new ArrayList<NObj_Supplier>() : this.allSuppliers) {
                String name = supplier.SupName;
                if (name.indexOf(query.toString()) != -1 ||
                        this.characterParser.toPinyin(name).startsWith(query.toString())) {
                    results.add(supplier);
                }
            }
        }
        this.adapter.setData(results);
        // The empty-state text appears when nothing matches or nothing is loaded. This method
        // hides it only on the empty-query path.
        if (results.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_supplier_management;
    }

    @Override
    protected void initData() {
        this.selectMode = getIntent().getBooleanExtra("SelectMode", false);
        if (this.selectMode) {
            this.rightButton.setVisibility(View.GONE);
        }
        // Every row tap returns a result, whatever selectMode is. The supplier is read from the
        // adapter, so the position refers to the currently filtered list.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("SupplierInfo", (Serializable) SupplierSelectorAct.this.adapter.getItem(position));
                // -1 is Activity.RESULT_OK, and the caller reads the supplier from the
                // "SupplierInfo" extra.
                SupplierSelectorAct.this.setResult(-1, intent);
                SupplierSelectorAct.this.finish();
            }
        });
        loadSuppliers();
    }

    @Override
    protected void initView() {
        this.characterParser = CharacterParser.getInstance();
        this.listView = (ListView) findViewById(R.id.asm_lv_supListView);
        this.backButton = (ImageButton) findViewById(R.id.ib_back);
        this.keywordEdit = (ClearEditText) findViewById(R.id.et_keyword);
        this.emptyView = (TextView) findViewById(R.id.title_layout_no_friends);
        this.adapter = new SupplierManageAdapter(this.context);
        this.listView.setAdapter(this.adapter);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Filtering runs on every text change, so each keystroke or clear rebuilds the shown list
        // from allSuppliers.
        this.keywordEdit.addTextChangedListener(new TextWatcher() {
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
    }

    /**
     * Posts an empty request body to the supplier endpoint. On success the result becomes both the
     * filter source and the shown list. On failure the list stays as it was.
     */
    private void loadSuppliers() {
        DJ_API.instance().post(this.context, "business/getAllSupplier", new Object(),
                NObj_SupplierList.class, new VolleyFactory.BaseRequest<NObj_SupplierList>() {
                    @Override
                    public void requestSucceed(int requestCode, NObj_SupplierList data) {
                        // Assigning the response to an ArrayList field compiles because
                        // NObj_SupplierList is a list of NObj_Supplier. The full response replaces
                        // whatever the adapter showed, including a list filtered by a keyword
                        // typed before it arrived.
                        allSuppliers = data;
                        adapter.setData(data);
                    }

                    @Override
                    public void requestFailed(int requestCode, String errorMsg) {
                    }
                }, true);
    }
}
