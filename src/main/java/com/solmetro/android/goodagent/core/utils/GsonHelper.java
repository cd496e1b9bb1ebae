/*
 * Provides one shared Gson instance that writes byte arrays as Base64 strings with no line breaks
 * and reads them back the same way. Without it, Gson writes byte arrays as JSON arrays of numbers.
 * Callers get the instance through getGson or the public field.
 */
package com.solmetro.android.goodagent.core.utils;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GsonHelper {
    public static final Gson sCustomGson = new GsonBuilder().registerTypeAdapter(byte[].class, new ByteArrayToBase64TypeAdapter()).create();

    public static Gson getGson() {
        return sCustomGson;
    }

    private static class ByteArrayToBase64TypeAdapter implements JsonDeserializer<byte[]>, JsonSerializer<byte[]> {
        // Decode
        @Override
        public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // The JSON value must be a Base64 string. For example, "AQI=" decodes to the two bytes
            // 1 and 2, and serialize encodes those bytes back to "AQI=".
            return Base64.decode(json.getAsString(), Base64.NO_WRAP);
        }

        // Encode
        @Override
        public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
        }
    }
}
