/*
 * Converts objects to and from JSON with one shared Gson whose Date adapters write a date as its
 * epoch milliseconds and read it back from a number. mapToJson instead builds a separate Gson on
 * each call. parseJsonToMap uses org.json to flatten one object into string pairs.
 */
package me.belnovo.zhibo.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JsonUtils {
    private static JsonUtils instance = new JsonUtils();
    private static Gson gson = createGson();

    private static Gson createGson() {
        final GsonBuilder builder = new GsonBuilder();
        // For example, a Date of 1000 ms is written as 1000, and 1000 is read back as the same
        // Date. A date field that is not a number fails in DateDeserializer.
        builder.registerTypeAdapter(Date.class, new DateSerializer()).setDateFormat(1);
        builder.registerTypeAdapter(Date.class, new DateDeserializer()).setDateFormat(1);
        return builder.create();
    }

    /**
     * The TypeToken keeps generic arguments such as List<User> that a Class cannot carry.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return gson.fromJson(json, typeToken.getType());
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static String toJson(List<?> list) {
        return gson.toJson(list);
    }

    public static String mapToJson(Map map) {
        // When any key serializes to a JSON object or array, the map is written as an array of
        // [key, value] pairs. This Gson has none of the Date adapters.
        return new GsonBuilder().enableComplexMapKeySerialization().create().toJson(map);
    }


    public static HashMap<String, String> parseJsonToMap(String params) {
        // Null or empty input and malformed JSON all give null, while {} gives an empty map.
        // Values are read with getString, so {"a":1,"b":true} maps a to "1" and b to "true".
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
                return null;
            }

            return map;
        }
    }

    public static class DateSerializer implements JsonSerializer<Date> {

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(Long.valueOf(src.getTime()));
        }
    }

    public static class DateDeserializer implements JsonDeserializer<Date> {


        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Expects a JSON number. A string or an object here throws instead of being parsed.
            return new Date(json.getAsJsonPrimitive().getAsLong());
        }
    }
}
