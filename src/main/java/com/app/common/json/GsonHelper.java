/*
 * Holds one shared Gson instance that writes Dates as epoch milliseconds and reads them back from
 * numbers. fromJson parses a string into the type carried by a GenericType.
 */
package com.app.common.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class GsonHelper {
    private static Gson gson = buildGson();

    private static Gson buildGson() {
        GsonBuilder builder = new GsonBuilder();
        // Serializer and deserializer are registered separately for Date, so both writing and
        // reading use millisecond numbers.
        builder.registerTypeAdapter(Date.class, new DateSerializer()).setDateFormat(1);
        builder.registerTypeAdapter(Date.class, new DateDeserializer()).setDateFormat(1);
        return builder.create();
    }

    public static <T> T fromJson(String json, GenericType<T> typeToken) {
        Type type = typeToken.getType();
        // Gson throws on malformed JSON or a mismatched type, and returns null for null or empty
        // input.
        return gson.fromJson(json, type);
    }


    public static class DateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc,
                                         JsonSerializationContext context) {
            // Example: a Date one second after the epoch is written as 1000.
            return new JsonPrimitive(Long.valueOf(src.getTime()));
        }
    }

    public static class DateDeserializer implements JsonDeserializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type typeOfT,
                          JsonDeserializationContext context) throws JsonParseException {
            // A non-primitive element throws; a numeric string such as "1000" also parses.
            return new Date(json.getAsJsonPrimitive().getAsLong());
        }
    }
}
