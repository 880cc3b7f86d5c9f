/*
 * A titled screen that only shows the act_employee_download layout and loads no data.
 */
package com.belvelor.zksrmystore.function.my;

import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;

/**
 * 员工版下载
 */
public class EmployeeDownloadAct extends BaseFrgAct{
    @Override
    protected void initView() {
        showTitleWithBack(true, "员工版下载");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_employee_download;
    }
}
