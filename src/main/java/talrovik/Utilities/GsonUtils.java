/*
 * JSON helpers that build a fresh default Gson on every call, converting a string into an instance
 * of the given class or an object into a JSON string.
 */
package talrovik.Utilities;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {

    public static <T> T fromJson(String json, Class<T> tClass) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(json, tClass);
    }

    public static String toJson(Object object) {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(object);
    }
}
