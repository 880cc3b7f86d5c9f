/*
 * Plain holder for one region's code and name, read by AddressDataSource to build its name and
 * code lists; both fields start as null.
 */
package com.belvelor.widget.citypicker;

/**
 * 地区：编码和名称
 */
public class AddressItem {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
