/*
 * Maps JSON text onto the given class with a fresh default Gson per call.
 */
package com.syvevia.opalib.json;

import com.google.gson.Gson;

public class JsonDeserializer {

    public static <T> T deserialize(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
