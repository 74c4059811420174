package com.iab.omid.library.vungle.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class b {
    /**
     * True when both states hold the same content, whatever the order of their keys; two nulls are
     * the same, a null and a state are not.
     */
    public static boolean b(JSONObject first, JSONObject second) {
        if (first == null || second == null) {
            return first == second;
        }
        // After conversion {"x":1,"y":[2]} equals {"y":[2],"x":1}, but array order still counts:
        // [1,2] differs from [2,1].
        return a(first).equals(a(second));
    }

    // Turns objects and arrays into maps and lists, which compare by content.
    private static Object a(Object value) {
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, a(json.opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray json = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                list.add(a(json.opt(i)));
            }
            return list;
        }
        // Numbers, strings, booleans and JSONObject.NULL compare by their own equals.
        return value;
    }
}
