/*
 * Builds request signatures. sign sorts the parameters by key and joins them as key=value pairs
 * with no separators. It puts that text between the HTTP method plus API path and
 * Utils.APP_SECRET_KEY, and returns the lowercase MD5 hex of the result. toParamMap turns an
 * object's declared fields into the parameter map that sign expects.
 */
package com.torlanex.android.zuoyejun.utils;

import com.lm.android.utils.EncryptUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignUtils {
    /**
     * 获取签名：
     * <p/>
     * 1，密码原文规则：请求方式 + api 地址 + ParamKey=ParamValue(按 key 排序) + AppSecret
     * <p/>
     * 2，最终签名：32 位小写 MD5（密码原文串）
     */
    public static String sign(final String method, final String api, Map<String, Object> params) {
        // 对 map 数据进行排序
        List<Map.Entry<String, Object>> sortedEntries = new ArrayList<>(params.entrySet());
        Collections.sort(sortedEntries, new Comparator<Map.Entry<String, Object>>() {
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                // String.compareTo orders by UTF-16 code unit, so "Z" sorts before "a" and
                // "page10" before "page2".
                return o1.getKey().toString().compareTo(o2.getKey());
            }
        });

        // 小密码串
        StringBuffer apiDetail = new StringBuffer();
        for (Map.Entry<String, Object> entry : sortedEntries) {
            // A null value drops the whole pair, key included.
            if (entry.getValue() != null) {
                Object object = entry.getValue();

                // For POST, only boxed primitives and Strings are signed; lists, arrays and other
                // objects are left out. For GET, every non-null value is appended through its
                // toString. Any other method appends nothing, so its signature covers only method,
                // path and secret.
                if (method.equalsIgnoreCase("post") // post
                        && ((object instanceof Integer) // & int, Integer
                        || (object instanceof Double) // & double, Double
                        || (object instanceof Float) // & float, Float
                        || (object instanceof Long) // & long, Long
                        || (object instanceof Short) // & short, Short
                        || (object instanceof Byte) // byte, Byte
                        || (object instanceof Boolean) // boolen, boolean
                        || (object instanceof Character) // char, Character
                        || (object instanceof String))) { // String
                    apiDetail.append(entry.getKey()).append("=").append(object);
                } else if (method.equalsIgnoreCase("get")) {
                    apiDetail.append(entry.getKey()).append("=").append(entry.getValue());
                }
            }
        }

        String sign = null;

        try {
            // method keeps its case here, so "post" and "POST" give different signatures. Example:
            // "GET", "/v1/x" and {b=2, a=1} sign the text "GET/v1/xa=1b=2" followed by the secret.
            String key = method + api + apiDetail + Utils.APP_SECRET_KEY;
            sign = EncryptUtils.encryptMD5ToString(key).toLowerCase();
        } catch (Exception e) {
            // On failure the exception is printed and null is returned.
            e.printStackTrace();
        }

        return sign;
    }

    public static Map<String, Object> toParamMap(Object object) throws IllegalAccessException {
        Map<String, Object> map = null;
        if (object == null) {
            map = new HashMap<>();
        } else {
            map = new HashMap<>();
            Class clazz = object.getClass();
            // getDeclaredFields lists only the fields declared on the object's own class, static
            // ones included and inherited ones not. Null-valued fields are skipped, and a null
            // object gives an empty map.
            Field[] fields = clazz.getDeclaredFields(); //根据Class对象获得私有变量
            for (Field field : fields) {
                field.setAccessible(true);
                Object value = field.get(object);
                if (value != null) {
                    map.put(field.getName(), value);
                }
            }
        }
        return map;
    }
}
