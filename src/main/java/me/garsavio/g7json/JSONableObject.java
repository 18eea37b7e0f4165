/*
 * Fills a subclass's JSONDict-marked fields from JSON by reflection, walking from the runtime
 * class up to JSONableObject. fromJSONString parses the text, fromJSONObject sets each field that
 * is present, and convert shapes each value to its field's type, recursing through fromJSON for
 * nested objects and lists of them.
 */
package me.garsavio.g7json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

import me.garsavio.g7json.annotation.JSONDict;

/**
 * An object filled from JSON: each field marked with JSONDict takes the value under its key.
 * Keys that are absent or null leave the field as it was.
 */
public class JSONableObject implements Serializable {

    /**
     * Fills this object from a JSON object text and returns it; text that is not a JSON object
     * leaves it unfilled.
     */
    public Object fromJSONString(String json) {
        JSONObject object;
        try {
            // Text that is not valid JSON is printed and swallowed; only JSONExceptions raised
            // while filling the fields come out, wrapped in an IllegalArgumentException.
            object = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return this;
        }
        try {
            fromJSONObject(object);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    private void fromJSONObject(JSONObject json) throws JSONException {
        // Superclasses are walked as well, so inherited marked fields are filled;
        // getDeclaredFields also covers private fields.
        for (Class<?> c = getClass(); c != JSONableObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                JSONDict dict = field.getAnnotation(JSONDict.class);
                // isNull is true both for a missing key and for JSON null, so in either case the
                // field is left unchanged.
                if (dict == null || json.isNull(dict.key())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(this, convert(json.get(dict.key()), field));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static Object convert(Object value, Field field) throws JSONException {
        Class<?> type = field.getType();
        if (type == String.class) {
            return value.toString();
        } else if (type == int.class || type == Integer.class) {
            // Numbers are truncated, so 3.9 gives 3; strings are parsed, so "abc" throws
            // NumberFormatException.
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
        } else if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
        } else if (type == boolean.class || type == Boolean.class) {
            // Anything that is not a Boolean goes through parseBoolean, so "true" in any case
            // gives true, while "1" gives false.
            return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString());
        } else if (JSONableObject.class.isAssignableFrom(type)) {
            return fromJSON(type, (JSONObject) value);
        } else if (type == ArrayList.class) {
            // The element class is read from the declared generic type, so the field must be
            // declared as ArrayList with a concrete element class.
            Class<?> elementType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Elements whose class is not a JSONableObject are kept as the raw JSON values.
                list.add(JSONableObject.class.isAssignableFrom(elementType)
                        ? fromJSON(elementType, array.getJSONObject(i))
                        : array.get(i));
            }
            return list;
        }
        // Any other type gets the raw JSON value, which must already match the field's type.
        return value;
    }

    private static JSONableObject fromJSON(Class<?> type, JSONObject json) throws JSONException {
        JSONableObject object;
        try {
            // Needs a constructor with no arguments, which may be private; a non-static inner
            // class has none, so it fails here.
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = (JSONableObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
        object.fromJSONObject(json);
        return object;
    }
}
