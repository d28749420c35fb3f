package com.belnelia.inner.logic.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LangUtil {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEmpty(String[] array) {
        return array == null || array.length == 0;
    }

    public static String join(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) sb.append(separator);
            sb.append(s);
        }
        return sb.toString();
    }

    public static List<String> array2List(String[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }

    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(replaceNull(s).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String removeUrlParams(String url) {
        int idx = url.indexOf('?');
        return idx < 0 ? url : url.substring(0, idx);
    }

    public static String replaceNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * 跟踪地址: JSON数组或者单个地址
     */
    public static String[] splitUrlArray(String urls) {
        if (isBlank(urls)) return null;
        urls = urls.trim();
        if (!urls.startsWith("[")) return new String[]{urls};
        try {
            JSONArray array = new JSONArray(urls);
            String[] result = new String[array.length()];
            for (int i = 0; i < array.length(); i++) result[i] = array.optString(i);
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 扩展名, 带点; 没有时为空串
     */
    public static String getExtensionName(String url) {
        String path = removeUrlParams(url);
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }
}
