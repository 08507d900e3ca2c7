/*
 * JSON helpers built on two parsers. Gson turns objects into text and text into generic maps or
 * lists. org.json walks server replies into MyRow and MyData records. Every Gson method builds a
 * fresh instance with complex map keys enabled and pretty printing on. getDataList and getDataRow
 * throw JSONException when an expected key is missing.
 */
package com.privino.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gson_Utils {

    // 获取Gson对象
    public static Gson getGson() {
        return new GsonBuilder().enableComplexMapKeySerialization()
                .setPrettyPrinting().create();
    }

    /**
     * 获取Gson对象并且将java对象转为json字符串
     */
    public static String objectToJson(Object obj) {
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
                .setPrettyPrinting().create();
        return gson.toJson(obj);
    }

    /**
     * 将json格式的字符串转成Map
     */
    public static Map<String, Object> jsonToMap(String strgson) {
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
                .setPrettyPrinting().create();
        // Gson's default handling turns untyped JSON numbers into Double, so 3 comes back as 3.0
        // in the map.
        return gson.fromJson(strgson,
                new TypeToken<Map<String, Object>>() {
                }.getType());
    }

    /**
     * 将json格式的字符串转成list
     *
     * @return 返回list
     */
    public static List<Map<String, String>> jsonToList(String strgson) {
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
                .setPrettyPrinting().create();
        // The input must be a JSON array of objects; each object becomes a string-keyed map.
        return gson.fromJson(strgson,
                new TypeToken<List<Map<String, String>>>() {
                }.getType());
    }

    /**
     * 将json字符串转成可直接使用的map集合
     */
    public static List<Map<String, String>> jsonBranch(String strgson) {
        return jsonToList(strgson);
    }

    /**
     * 将mainGym与branchGym的每一项按字符串存入map列表
     */
    public static List<Map<String, String>> jsonBranchInfo(String strgson) {
        // On a parse failure the list built so far is returned, and the stack trace is printed.
        List<Map<String, String>> jsonlist = new ArrayList<Map<String, String>>();
        try {
            JSONObject jsonObject = new JSONObject(strgson);
            // 每个mainGym个都有几个小分支
            JSONArray jsonArrayMain = jsonObject.getJSONArray("mainGym");
            for (int i = 0; i < jsonArrayMain.length(); i++) {
                Map<String, String> jsonmap = new HashMap<String, String>();
                JSONObject jsonObjectMain = jsonArrayMain.getJSONObject(i);
                // The same branchGym array is read for every mainGym item, so each map gets all
                // the branch entries.
                JSONArray jsonArrayBranch = jsonObject
                        .getJSONArray("branchGym");
                for (int j = 0; j < jsonArrayBranch.length(); j++) {
                    JSONObject jsonObjectBranch = jsonArrayBranch
                            .getJSONObject(j);
                    jsonmap.put("jsonObjectMain", jsonObjectMain.toString());
                    // Keys are "jsonObjectBranch0" plus the index, so j = 12 gives
                    // "jsonObjectBranch012".
                    jsonmap.put("jsonObjectBranch0" + j, jsonObjectBranch.toString());
                }
                jsonlist.add(jsonmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the whole input string to standard output on every call.
        System.out.println("json=" + strgson);
        return jsonlist;
    }

    /**
     * Json解析(列表)
     */
    public static MyData getDataList(String json, String listname) throws JSONException {

        MyData data = new MyData();

        // Expects the shape {"data": {listname: [ {...}, ... ]}}; each array element becomes one
        // MyRow.
        JSONObject jobject = new JSONObject(json);

        JSONObject listroot = jobject.getJSONObject("data");
        JSONArray jarray = listroot.getJSONArray(listname);

        for (int i = 0; i < jarray.length(); i++) {

            JSONObject o = jarray.getJSONObject(i);
            MyRow row = new MyRow();

            Iterator<?> it = o.keys();

            while (it.hasNext()) {
                String name = it.next().toString();
                if (!name.equals("entityVOList")) {
                    // Values are read with getString, so numbers and nested structures are stored
                    // as their string forms.
                    row.put(name, o.getString(name));
                } else {
                    JSONArray volist = o.getJSONArray(name);
                    // An entityVOList of two objects yields "nums" = 2 plus keys "0" and "1", each
                    // holding a nested MyRow of string values.
                    row.put("nums", volist.length());
                    for (int j = 0; j < volist.length(); j++) {
                        JSONObject o1 = volist.getJSONObject(j);
                        MyRow row1 = new MyRow();
                        Iterator<?> it1 = o1.keys();
                        while (it1.hasNext()) {
                            String name1 = it1.next().toString();
                            row1.put(name1, o1.getString(name1));
                        }
                        row.put(j + "", row1);
                    }
                }
            }
            data.add(row);
        }
        return data;
    }

    /**
     * Josn解析(根据名称获取值)
     */
    public static String getResultByName(String json, String name) throws JSONException {

        JSONObject jobject = new JSONObject(json);
        // Reads one top-level value as a string and throws JSONException when the name is absent.
        return jobject.getString(name);
    }

    /**
     * Json解析(行)
     */
    public static MyRow getDataRow(String json, String rowname) throws JSONException {

        // Flattens one named top-level object into a MyRow, storing each value as a string.
        JSONObject jobject = new JSONObject(json);
        JSONObject jrow = jobject.getJSONObject(rowname);

        MyRow row = new MyRow();
        Iterator<?> it = jrow.keys();

        while (it.hasNext()) {
            String name = it.next().toString();
            row.put(name, jrow.getString(name));
        }

        return row;
    }
}
