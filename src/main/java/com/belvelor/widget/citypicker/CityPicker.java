/*
 * Three linked scroll pickers for province, city and county, filled from the "area.json" asset.
 * The constructors parse the asset into a province list and two maps keyed by parent code: cities
 * by province code and counties by city code. onFinishInflate builds the pickers through
 * AddressDataSource and wires their listeners, so a new province refills the city and county
 * pickers and a new city refills the county picker. The chosen codes live in static fields shared
 * by every instance, and each finished selection posts a message whose handler reports those codes
 * to OnCitySelectedListener.
 */
package com.belvelor.widget.citypicker;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belvelor.widget.IdRes;
import com.belvelor.widget.LayoutIds;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 三级联动控件
 */
public class CityPicker extends LinearLayout {
    private OnCitySelectedListener selectingListener;
    private String fullAddress;
    private ScrollerNumberPicker provincePicker;
    private ScrollerNumberPicker cityPicker;
    private ScrollerNumberPicker countyPicker;
    private AddressDataSource addressData;
    /**
     * Starting at -1 makes the first endSelect on each picker count as a change.
     */
    private int lastProvinceIndex = -1;
    private int lastCityIndex = -1;
    private int lastCountyIndex = -1;
    /**
     * Static, so every CityPicker reads and writes the same three codes. They are written in
     * onFinishInflate and the listeners, and read by getCity_code_string and the handler.
     */
    public static String provinceCode;
    public static String cityCode;
    public static String countyCode;
    private String countyName;
    private Context context;

    public void setOnSelectingListener(OnCitySelectedListener selectingListener) {
        this.selectingListener = selectingListener;
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // This constructor leaves building to onFinishInflate, which inflation from a layout
        // calls; the one-argument constructor below calls it directly.
        getaddressinfo();
    }

    public CityPicker(Context context) {
        super(context);
        this.context = context;
        getaddressinfo();
        onFinishInflate();
    }

    /**
     * Field initializers run before the constructor bodies, so getaddressinfo replaces these empty
     * collections.
     */
    private List<AddressItem> provinces = new ArrayList<>();
    private HashMap<String, List<AddressItem>> citiesByProvince = new HashMap<>();
    private HashMap<String, List<AddressItem>> countiesByCity = new HashMap<>();

    /**
     * Parses the same asset text three times: "area0" as a flat code-to-name object, and "area1"
     * and "area2" as groups under parent codes.
     */
    private void getaddressinfo() {
        AddressParser ad = new AddressParser();
        String jsonString = AssetReader.readText(context, "area.json");

        provinces = ad.parseItems(jsonString, "area0");
        citiesByProvince = ad.parseGroups(jsonString, "area1");
        countiesByCity = ad.parseGroups(jsonString, "area2");

    }

    /**
     * 获取所有的地址
     */
    public String getCity_string() {
        // Joins the three shown names with " - ", giving "Province - City - County", and also
        // keeps the text in fullAddress.
        StringBuilder builder = new StringBuilder();

        builder.append(provincePicker.getSelectedText());
        builder.append(" - ");
        builder.append(cityPicker.getSelectedText());
        builder.append(" - ");
        builder.append(countyPicker.getSelectedText());

        fullAddress = builder.toString();
        return fullAddress;
    }

    public String getProvinceStr() {
        return provincePicker.getSelectedText();
    }

    public String getCityStr() {
        return cityPicker.getSelectedText();
    }

    public String getCounyStr() {
        return countyPicker.getSelectedText();
    }

    /**
     * Joins the static codes with "-", so the result reflects the last selection made in any
     * CityPicker.
     */
    public String getCity_code_string() {

        StringBuilder builder = new StringBuilder();

        builder.append(provinceCode);
        builder.append("-");
        builder.append(cityCode);
        builder.append("-");
        builder.append(countyCode);

        return builder.toString();
    }

    /**
     * Looks up each level by code inside its parent's group and stops at the first level with no
     * match. A valid province and city with an unknown county give "Province - City", and an
     * unknown province gives "". The parameters hide the static fields of the same names.
     */
    public String buildAddressText(String provinceCode, String cityCode, String countyCode) {
        StringBuilder builder = new StringBuilder();

        AddressItem findProvince = null;
        for (AddressItem item : provinces) {
            if (item.getCode().equals(provinceCode)) {
                builder.setLength(0);
                builder.append(item.getName());
                findProvince = item;
            }
        }


        if (findProvince != null) {
            AddressItem findCity = null;
            List<AddressItem> cities = citiesByProvince.get(findProvince.getCode());
            for (AddressItem item : cities) {
                if (item.getCode().equals(cityCode)) {
                    builder.append(" - ");
                    builder.append(item.getName());
                    findCity = item;
                }
            }
            if (findCity != null) {
                List<AddressItem> counties = countiesByCity.get(findCity.getCode());

                for (AddressItem item : counties) {
                    if (item.getCode().equals(countyCode)) {
                        builder.append(" - ");
                        builder.append(item.getName());
                    }
                }
            }
        }

        return builder.toString();
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The pickers can only be found after the layout has been inflated into this view.
        LayoutInflater.from(getContext()).inflate(LayoutIds.city_picker, this);

        // The listeners read each code list by picker row, so those lists must line up with the
        // names just set. The first province, its first city and that city's first county become
        // the starting selection, and their codes go into the static fields.
        addressData = AddressDataSource.getInstance();
        provincePicker = (ScrollerNumberPicker) findViewById(IdRes.province);
        cityPicker = (ScrollerNumberPicker) findViewById(IdRes.city);
        countyPicker = (ScrollerNumberPicker) findViewById(IdRes.couny);

        provincePicker.setData(addressData.getProvinceNames(provinces));
        provincePicker.setDefault(0);
        provinceCode = (String) addressData.getProvinceCodes().get(0);
        cityPicker.setData(addressData.getCityNames(citiesByProvince, (String) addressData.getProvinceCodes().get(0)));
        cityPicker.setDefault(0);
        cityCode = (String) addressData.getCityCodes().get(0);
        countyPicker.setData(addressData.getCountyNames(countiesByCity, (String) addressData.getCityCodes().get(0)));
        countyPicker.setDefault(0);
        countyCode = (String) addressData.getCountyCodes().get(0);

        provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // An empty selection ends here without a report.
                if (text.equals("") || text == null) {
                    return;
                }

                // Choosing the same row again skips the refill but is still reported below.
                if (lastProvinceIndex != id) {
                    // The province code is read after the early returns, so when a child picker
                    // is empty the codes and the lists below keep their old content.
                    String selectCity = cityPicker.getSelectedText();
                    if (selectCity == null || selectCity.equals("")) {
                        return;
                    }
                    String selectCoun = countyPicker.getSelectedText();
                    if (selectCoun == null || selectCoun.equals("")) {
                        return;
                    }
                    // Sets the new province code, loads its cities and resets to row 0, then loads
                    // that first city's counties and resets to row 0. The last indices are set to
                    // 0 so the child listeners treat row 0 as no change.
                    provinceCode = (String) addressData.getProvinceCodes().get(id);
                    cityPicker.setData(addressData.getCityNames(citiesByProvince, (String) addressData.getProvinceCodes().get(id)));
                    cityPicker.setDefault(0);
                    cityCode = (String) addressData.getCityCodes().get(0);
                    countyPicker.setData(addressData.getCountyNames(countiesByCity, (String) addressData.getCityCodes().get(0)));
                    countyPicker.setDefault(0);
                    countyCode = (String) addressData.getCountyCodes().get(0);
                    lastCityIndex = 0;
                    lastCountyIndex = 0;

                    // Example: with 34 provinces and id 40, the picker is moved to row 33.
                    Integer provinceSize = Integer.valueOf(provincePicker.getListSize());

                    if (id > provinceSize) {
                        provincePicker.setDefault(provinceSize - 1);
                    }
                }
                lastProvinceIndex = id;

                // The report goes through the handler, so the listener runs later on the handler's
                // thread, not inside the scroll callback.
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);

            }

            @Override
            public void selecting(int id, String text) {

            }
        });


        cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null) {
                    return;
                }

                if (lastCityIndex != id) {
                    // Unlike the province listener, this stores the new code before the checks
                    // below, so it is kept even when those checks return early.
                    cityCode = (String) addressData.getCityCodes().get(id);
                    String selectCity = provincePicker.getSelectedText();
                    if (selectCity == null || selectCity.equals("")) {
                        return;
                    }
                    String selectCoun = countyPicker.getSelectedText();
                    if (selectCoun == null || selectCoun.equals("")) {
                        return;
                    }
                    // Only the county list depends on the city, so only the county picker is
                    // refilled.
                    countyPicker.setData(addressData.getCountyNames(countiesByCity, (String) addressData.getCityCodes().get(id)));
                    countyPicker.setDefault(0);
                    countyCode = (String) addressData.getCountyCodes().get(0);
                    lastCountyIndex = 0;

                    Integer cityListSize = Integer.valueOf(cityPicker.getListSize());
                    if (id > cityListSize) {
                        cityPicker.setDefault(cityListSize - 1);
                    }
                }

                lastCityIndex = id;

                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });

        countyPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null) {
                    return;
                }

                if (lastCountyIndex != id) {
                    // A county change updates only its own code; no other picker is touched.
                    countyCode = (String) addressData.getCountyCodes().get(id);
                    String selectCity = provincePicker.getSelectedText();
                    if (selectCity == null || selectCity.equals("")) {
                        return;
                    }
                    String selectCoun = cityPicker.getSelectedText();
                    if (selectCoun == null || selectCoun.equals("")) {
                        return;
                    }
                    countyName = (String) addressData.getCountyCodes().get(id);
                    Integer countyListSize = Integer.valueOf(countyPicker.getListSize());
                    if (id > countyListSize) {
                        countyPicker.setDefault(countyListSize - 1);
                    }

                }

                lastCountyIndex = id;

                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
    }

    /**
     * Only hides or shows the county column. countyCode is still reported with each selection.
     */
    public void setCounyVisibility(int visibility) {
        countyPicker.setVisibility(visibility);
    }

    /**
     * 取出jason数据里创建集合
     */

    public static class AddressParser {

        /**
         * Every key parsed is appended to these lists, and they grow across calls on the same
         * parser: parseItems fills firstLevelNames, and parseGroups fills secondLevelNames.
         */
        public ArrayList<String> firstLevelNames = new ArrayList<>();

        public ArrayList<String> secondLevelNames = new ArrayList<>();

        /**
         * Expects the key to hold an object of code-to-name pairs and returns one AddressItem for
         * each pair, in the object's order.
         */
        public List<AddressItem> parseItems(String jsonValue, String key) {
            List<AddressItem> items = new ArrayList<>();
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(jsonValue);
            for (Map.Entry item : jsonElement.getAsJsonObject().getAsJsonObject(key).entrySet()) {
                AddressItem addressItem = new AddressItem();
                addressItem.setName(((JsonElement) item.getValue()).getAsString());
                addressItem.setCode((String) item.getKey());
                firstLevelNames.add((String) item.getKey());
                items.add(addressItem);
            }
            return items;
        }

        /**
         * Expects {key: {parent: [[{code: name}, ...], ...]}} and flattens every inner object into
         * one list per parent. For example, {"p1": [[{"c1": "A"}, {"c2": "B"}]]} maps "p1" to the
         * items c1 A and c2 B.
         */
        public HashMap<String, List<AddressItem>> parseGroups(String jsonValue, String key) {
            HashMap<String, List<AddressItem>> groups = new HashMap<>();

            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(jsonValue);
            for (Map.Entry group : jsonElement.getAsJsonObject().getAsJsonObject(key).entrySet()) {
                List<AddressItem> items = new ArrayList<>();
                JsonArray items2 = ((JsonElement) group.getValue()).getAsJsonArray();
                for (int i = 0; i < items2.size(); i++) {
                    JsonArray items4 = items2.get(i).getAsJsonArray();
                    for (int j = 0; j < items4.size(); j++) {
                        for (Map.Entry item : items4.get(j).getAsJsonObject()
                                .entrySet()) {
                            AddressItem addressItem = new AddressItem();
                            addressItem.setName(((JsonElement) item.getValue()).getAsString());
                            addressItem.setCode((String) item.getKey());
                            secondLevelNames.add((String) item.getKey());
                            items.add(addressItem);
                        }
                    }
                }
                groups.put((String) group.getKey(), items);
            }
            return groups;
        }
    }

    /**
     * The handler always passes true, with the three static codes as the strings rather than
     * display names.
     */
    public interface OnCitySelectedListener {
        void selected(boolean finished, String province, String city, String county);
    }

    /**
     * Created when the view is constructed, so it uses that thread's looper; only messages with
     * what 1 are reported.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (selectingListener != null) {
                    selectingListener.selected(true, provinceCode, cityCode, countyCode);
                }
            }
        }
    };

}
