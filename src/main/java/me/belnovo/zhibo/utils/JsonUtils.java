package me.belnovo.zhibo.utils;

import android.text.TextUtils;

import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JsonUtils {
    private static JsonUtils instance = new JsonUtils();
    private static com.google.gson.e_2 gson = createGson();

    private static com.google.gson.e_2 createGson() {
        final com.google.gson.f_2 builder = new com.google.gson.f_2();
        builder.a(Date.class, new DateSerializer()).a(1);
        builder.a(Date.class, new DateDeserializer()).a(1);
        return builder.b();
    }

    public static <T> T fromJson(String json, com.google.gson.b.a_2<T> typeToken) {
        return gson.a(json, typeToken.b());
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.a(json, type);
    }

    public static String toJson(Object obj) {
        return gson.a(obj);
    }

    public static String toJson(List<?> list) {
        return gson.a(list);
    }

    public static String mapToJson(Map map) {
        return new com.google.gson.f_2().a().b().a(map);
    }


    public static HashMap<String, String> parseJsonToMap(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        } else {
            HashMap<String, String> map = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(params);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    map.put(key, jsonObject.getString(key));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return map;
        }
    }

    public static class DateSerializer implements com.google.gson.p<Date> {

        @Override
        public com.google.gson.k a(Date src, Type typeOfSrc, com.google.gson.o context) {
            return new com.google.gson.n(Long.valueOf(src.getTime()));
        }
    }

    public static class DateDeserializer implements com.google.gson.j {


        public Date deserialize(com.google.gson.k json, Type typeOfT, com.google.gson.i context) throws JsonParseException {
            return new Date(json.m().d());
        }

        @Override
        public Object b(com.google.gson.k json, Type typeOfT, com.google.gson.i context) throws JsonParseException {
            return deserialize(json, typeOfT, context);
        }
    }
}
