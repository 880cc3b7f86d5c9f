/*
 * Turns region lists into the name lists the wheels show and records each name's code in a
 * parallel list at the same index. One lazily created instance is shared, so every caller sees the
 * same three code lists. Each getXxxNames call clears and refills only its own level. A wheel's
 * selected index then reads the matching code from getProvinceCodes, getCityCodes or
 * getCountyCodes.
 */
package com.belvelor.widget.citypicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the name list for each wheel of CityPicker and keeps the codes of the list built last,
 * index for index, so a selected index gives its code.
 */
public class AddressDataSource {

    private static AddressDataSource instance;

    private final ArrayList<String> provinceCodes = new ArrayList<>();
    private final ArrayList<String> cityCodes = new ArrayList<>();
    private final ArrayList<String> countyCodes = new ArrayList<>();

    public static AddressDataSource getInstance() {
        if (instance == null) {
            instance = new AddressDataSource();
        }
        return instance;
    }

    public ArrayList<String> getProvinceNames(List<AddressItem> provinces) {
        return fill(provinces, provinceCodes);
    }

    public ArrayList<String> getCityNames(HashMap<String, List<AddressItem>> citiesByProvince, String provinceCode) {
        // A province code with no entry gets null from the map, which fill turns into an empty
        // name list with empty codes.
        return fill(citiesByProvince.get(provinceCode), cityCodes);
    }

    public ArrayList<String> getCountyNames(HashMap<String, List<AddressItem>> countiesByCity, String cityCode) {
        return fill(countiesByCity.get(cityCode), countyCodes);
    }

    private ArrayList<String> fill(List<AddressItem> items, ArrayList<String> codes) {
        ArrayList<String> names = new ArrayList<>();
        // Cleared before refilling, even when items is null, so codes from an earlier list never
        // outlast its names.
        codes.clear();
        if (items != null) {
            for (AddressItem item : items) {
                names.add(item.getName());
                codes.add(item.getCode());
            }
        }
        return names;
    }

    /**
     * Returns the live list, which changes with the next getProvinceNames call; copy it if it must
     * stay fixed.
     */
    public ArrayList<String> getProvinceCodes() {
        return provinceCodes;
    }

    public ArrayList<String> getCityCodes() {
        return cityCodes;
    }

    public ArrayList<String> getCountyCodes() {
        return countyCodes;
    }
}
