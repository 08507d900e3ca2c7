/*
 * The constructor parses the whole file once, on the calling thread, into a province array in file
 * order, a city array per province, a district array per city and a code per district. The tables
 * are handed out as they are, with no copy. The current province, city, district and code are
 * plain fields that a picker sets and reads, and nothing here keeps them consistent with the
 * tables.
 */
package com.privino.utils;

import android.content.Context;

import com.sd2w.privino.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The provinces, cities and districts of the country, read from res/raw/quanguo_city.txt (a
 * province per line, its cities under it indented by a tab, their districts by two tabs, each
 * followed by its code), and the region last picked on a wheel.
 */
public class QuanGuoCity {

    private final String[] mProvinceDatas;
    /**
     * Keyed by province name.
     */
    private final Map<String, String[]> mCitiesDatasMap = new HashMap<String, String[]>();
    /**
     * Keyed by city name.
     */
    private final Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    /**
     * Keyed by district name alone, so two districts with the same name share one entry and the
     * later line wins.
     */
    private final Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

    private String mCurrentProvinceName;
    private String mCurrentCityName;
    private String mCurrentDistrictName;
    private String mCurrentZipCode;

    public QuanGuoCity(Context context) {
        // LinkedHashMap keeps the provinces in file order for mProvinceDatas; districts only
        // serves lookups, so its order does not matter.
        Map<String, List<String>> cities = new LinkedHashMap<String, List<String>>();
        Map<String, List<String>> districts = new HashMap<String, List<String>>();
        String province = null, city = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.quanguo_city), StandardCharsets.UTF_8));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    // Two tabs are checked first, since a district line also starts with one tab.
                    // A district line must follow a city line, and a city line a province line, or
                    // get returns null.
                    if (line.startsWith("\t\t")) {
                        // trim drops the tabs, and the split on single spaces puts the name at [0]
                        // and the code at [1].
                        String[] district = line.trim().split(" ");
                        districts.get(city).add(district[0]);
                        mZipcodeDatasMap.put(district[0], district[1]);
                    } else if (line.startsWith("\t")) {
                        city = line.trim();
                        cities.get(province).add(city);
                        districts.put(city, new ArrayList<String>());
                    } else {
                        // Any line without a leading tab, a blank one included, starts a new
                        // province and is kept untrimmed.
                        province = line;
                        cities.put(province, new ArrayList<String>());
                    }
                }
            } finally {
                // Closes the reader even when parsing throws.
                reader.close();
            }
        } catch (IOException e) {
            // A read failure makes construction fail with an unchecked exception, so the
            // constructor declares no IOException.
            throw new IllegalStateException("cannot read the region data", e);
        }
        mProvinceDatas = cities.keySet().toArray(new String[0]);
        for (Map.Entry<String, List<String>> entry : cities.entrySet())
            mCitiesDatasMap.put(entry.getKey(), entry.getValue().toArray(new String[0]));
        // A city without districts has no entry, as the wheels expect.
        for (Map.Entry<String, List<String>> entry : districts.entrySet())
            if (!entry.getValue().isEmpty())
                mDistrictDatasMap.put(entry.getKey(), entry.getValue().toArray(new String[0]));
    }

    public String[] getProvinceDatas() {
        return mProvinceDatas;
    }

    public Map<String, String[]> getCitiesDatasMap() {
        return mCitiesDatasMap;
    }

    public Map<String, String[]> getDistrictDatasMap() {
        return mDistrictDatasMap;
    }

    public Map<String, String> getZipcodeDatasMap() {
        return mZipcodeDatasMap;
    }

    public String getCurrentProvinceName() {
        return mCurrentProvinceName;
    }

    public void setCurrentProvinceName(String name) {
        mCurrentProvinceName = name;
    }

    public String getCurrentCityName() {
        return mCurrentCityName;
    }

    public void setCurrentCityName(String name) {
        mCurrentCityName = name;
    }

    public String getCurrentDistrictName() {
        return mCurrentDistrictName;
    }

    public void setCurrentDistrictName(String name) {
        mCurrentDistrictName = name;
    }

    public void setCurrentZipCode(String zipCode) {
        mCurrentZipCode = zipCode;
    }
}
