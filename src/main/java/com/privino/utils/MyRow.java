/*
 * String-keyed serializable map whose typed getters return a fixed fallback instead of throwing:
 * "" for text, -1 for int, 0.0 for double, false for boolean.
 */
package com.privino.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MyRow extends HashMap<String, Object> implements Serializable {

    private static final long serialVersionUID = 1L;

    public static MyRow fromMap(Map<?, ?> map) {

        // A null map gives null rather than an empty row; each key is stored as its toString form.
        if (map == null) {
            return null;
        } else {

            MyRow r = new MyRow();
            Iterator<?> it = map.keySet().iterator();

            while (it.hasNext()) {
                Object key = it.next();
                r.put(key.toString(), map.get(key));
            }

            return r;
        }
    }

    public String getString(String key) {
        String ret = "";
        try{
        if (!this.containsKey(key)) {
            ret = "";
        } else {
            // A key present with a null value makes toString throw; the catch then leaves "".
            ret = this.get(key).toString();
        }
        }catch (Exception e){
        }
        return ret;
    }

    public int getInt(String key) {
        int ret = -1;
        try {

            if (!this.containsKey(key)) {
                ret = -1;
            } else {
                // A missing key or a value that is not a whole number, such as "3.0", gives -1.
                ret = Integer.parseInt(this.get(key).toString());
            }

        } catch (Exception e) {
        }

        return ret;
    }

    public double getDouble(String key) {
        double ret = 0.0;
        try {
        if (!this.containsKey(key)) {
            ret = 0.0;
        } else {
            ret = Double.parseDouble(this.get(key).toString());
        }
        }catch (Exception e){
        }
        return ret;
    }

    public boolean getBoolean(String key) {
        boolean ret = false;
        try {
            if (!this.containsKey(key)) {
                ret = false;
            } else {
                // Only "true" in any letter case gives true; every other value gives false.
                ret = Boolean.parseBoolean(this.get(key).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
