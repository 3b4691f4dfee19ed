package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STANDARD is a JSON codec: null, booleans, numbers, strings, lists and maps. A value travels as
 * the one element of a JSON array, and maps come back as LinkedHashMaps in key order.
 */
public final class Codecs implements Codec {
    public static final Codecs STANDARD = new Codecs();

    @Override
    public ByteBuffer encode(Object message) {
        if (message == null) {
            return null;
        }
        try {
            return ByteBuffer.wrap(new JSONArray().put(toJson(message)).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // the mirror of toJava: a Map becomes a JSONObject keyed by each key's string, a Collection a
    // JSONArray and null JSONObject.NULL
    public static Object toJson(Object value) throws JSONException {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection) value) {
                array.put(toJson(item));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : JSONObject.wrap(value);
    }

    @Override
    public Object decode(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        try {
            return toJava(new JSONArray(StandardCharsets.UTF_8.decode(message.duplicate()).toString()).get(0));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // JSONObject becomes a LinkedHashMap, JSONArray an ArrayList and JSONObject.NULL null
    public static Object toJava(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            LinkedHashMap map = new LinkedHashMap();
            for (Iterator<String> keys = object.keys(); keys.hasNext();) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            ArrayList list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
