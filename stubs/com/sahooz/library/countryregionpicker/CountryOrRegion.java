/*
 * Stand-in for com.sahooz.library.countryregionpicker.CountryOrRegion (the picker library isn't
 * served). One country or region with its dial code. The list comes from the served
 * libphonenumber (io.michaelrocks.libphonenumber.android.PhoneNumberUtil: every calling code and
 * the regions that use it), and the names from java.util.Locale display names in the app's
 * language. load(context) builds the list; PickFragment shows it.
 */
package com.sahooz.library.countryregionpicker;

import android.content.Context;

import org.json.JSONException;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

public class CountryOrRegion {

    // 非地理区域（国际免费电话等）的地区码
    private static final String NON_GEO_REGION = "001";

    private static List<CountryOrRegion> sAll;

    /** 电话区号，如 86 */
    public int code;
    /** 显示名称，如 "中国" */
    public String name;
    /** 地区代码（ISO 3166），如 "CN" */
    public String locale;

    public CountryOrRegion(int code, String name, String locale) {
        this.code = code;
        this.name = name;
        this.locale = locale;
    }

    /**
     * 按应用当前语言加载所有国家和地区
     */
    public static void load(Context context) throws IOException, JSONException {
        sAll = build(context, context.getResources().getConfiguration().locale);
    }

    /**
     * 已加载的列表；还没加载时按应用当前语言加载
     */
    static List<CountryOrRegion> getAll(Context context) {
        if (sAll == null) {
            sAll = build(context, context.getResources().getConfiguration().locale);
        }
        return sAll;
    }

    static List<CountryOrRegion> build(Context context, final Locale displayLocale) {
        PhoneNumberUtil util = PhoneNumberUtil.createInstance(context.getApplicationContext());
        List<CountryOrRegion> list = new ArrayList<>();
        for (Integer callingCode : util.getSupportedCallingCodes()) {
            for (String region : util.getRegionCodesForCountryCode(callingCode)) {
                if (NON_GEO_REGION.equals(region)) {
                    continue;
                }
                String name = new Locale("", region).getDisplayCountry(displayLocale);
                list.add(new CountryOrRegion(callingCode, name, region));
            }
        }
        final Collator collator = Collator.getInstance(displayLocale);
        Collections.sort(list, new Comparator<CountryOrRegion>() {
            @Override
            public int compare(CountryOrRegion o1, CountryOrRegion o2) {
                return collator.compare(o1.name, o2.name);
            }
        });
        return list;
    }

    @Override
    public String toString() {
        return name + " +" + code;
    }
}
