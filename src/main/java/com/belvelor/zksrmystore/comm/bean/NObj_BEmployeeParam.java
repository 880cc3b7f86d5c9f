/*
 * Serializable employee record: store id, name, login, password, sex, type, permissions and
 * contact details. emp_type defaults to -1 and emp_sex to 2.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * NObj_BEmployee表结构参数
 */
public class NObj_BEmployeeParam implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public int sid = -1;
    public String emp_name;
    public String login_name;
    public String password;
    public int emp_sex = 2; // 0-女 1-男 2-不明
    public int emp_type = -1; // 员工类型 1-管理员 2-店长 3-导购员 4-库管 5-会计 6-运维 8-收银员 9-集团考核员
    public String phone;
    public String emp_priv; // 员工权限 数据字典 用“,”分隔
    public String emp_detail;
    public String weixin;
    public String qq;
    public String birthday;
    public String emp_type_name;
    public String store_name;

    /**
     * Only types 2, 3, 4, 5, 6 and 8 get their own label. Every other value returns the generic
     * label. That includes 1 and 9, which the field comment lists, and the default -1. For
     * example, emp_type 9 returns "员工".
     */
    public String getEmpTypeDesc() {
        switch (emp_type) {
            case 2:
                return "店长";
            case 3:
                return "导购员";
            case 4:
                return "库管";
            case 5:
                return "会计";
            case 6:
                return "运维";
            case 8:
                return "收银员";
            default:
                return "员工";
        }
    }
}
