package util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * JSON through Gson. Empty or broken text reads as null.
 */
public class JsonUtils {
    /**
     * Gson instances are thread-safe, so every call shares this one.
     */
    private static final Gson gson = new Gson();

    /**
     * The member key of the JSON object text json: a string as its text, an object or array as
     * JSON text; null when json is empty or the member is missing or null.
     */
    public static String getString(String json, String key) {
        if (FormatUtil.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonObject object = root.getAsJsonObject();
            JsonElement member = object.get(key);
            if (member == null || member.isJsonNull()) {
                return null;
            }
            return member.isJsonPrimitive() ? member.getAsString() : member.toString();
        } catch (RuntimeException e) {
            // Gson's parse errors are RuntimeExceptions, so broken text reads as null here rather
            // than throwing.
            return null;
        }
    }

    /**
     * Null for empty text or text that does not parse into cls.
     */
    public static <T> T parseObject(String json, Class<T> cls) {
        if (FormatUtil.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Takes a Type so generic targets such as a TypeToken list type keep their element type.
     */
    public static <T> T parseObject(String json, Type type) {
        if (FormatUtil.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A null object gives the text "null".
     */
    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
