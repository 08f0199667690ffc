/*
 * Turns JSON read from a BufferedReader into a list, or into one of three generic result wrappers,
 * whose element type is passed as a Class. Each instance method builds a fresh Gson whose
 * deserializer reads Date fields from epoch-millisecond numbers. It hands Gson a Type built from
 * that class. Each static parseTo method creates an instance, calls the matching instance method
 * and then closes the reader. Failures to close are printed and swallowed, while Gson's unchecked
 * parse exceptions still reach the caller after the reader is closed.
 */
package net.mibetix.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import net.ixvavel.common.beans.JSResultGeneric;
import net.ixvavel.common.beans.JSStoreResultGeneric;
import net.ixvavel.common.beans.SearchResultGeneric;

public class GsonUtils {

    /**
     * A non-static inner class, so it can only be created through a GsonUtils instance; writes a
     * Date as its epoch milliseconds.
     */
    protected class JsonDateSerializer implements JsonSerializer<Date> {

        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            // E.g. the epoch itself becomes the JSON number 0.
            return (src == null ? null : new JsonPrimitive(src.getTime()));
        }
    }

    /**
     * Non-static inner class as well; this is why the static parse methods first create a
     * GsonUtils instance.
     */
    protected class JsonDateDeserializer implements JsonDeserializer<Date> {

        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Reads the element as a long of epoch milliseconds, e.g. 1000 becomes one second
            // after 1970-01-01T00:00:00Z.
            return json == null ? null : new Date(json.getAsLong());
        }
    }

    /**
     * A null reader returns null without touching Gson.
     */
    public <T> List<T> toList(BufferedReader br, Class<T> clazz) {
        if (br == null) {
            return null;
        }
        // Only Date deserialization is customised; other types use Gson's default mapping.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
        // The Type built from clazz is what lets Gson create elements of the requested class.
        List<T> myList = gson.fromJson(br, new ListOfJson<T>(clazz));
        return myList;
    }

    public <T> JSStoreResultGeneric<T> toJSStoreResultGeneric(BufferedReader br, Class<T> clazz) {
        if (br == null) {
            return null;
        }
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
        JSStoreResultGeneric<T> myList = gson.fromJson(br, new JSStoreResultGenericOfJson<T>(clazz));
        return myList;
    }

    public <T> SearchResultGeneric<T> toSearchResultGeneric(BufferedReader br, Class<T> clazz) {
        if (br == null) {
            return null;
        }
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();

        SearchResultGeneric<T> mySearchItem = gson.fromJson(br, new SearchResultGenericOfJson<T>(clazz));
        return mySearchItem;
    }

    public <T> JSResultGeneric<T> toJSResultGeneric(BufferedReader br, Class<T> clazz) {
        if (br == null) {
            return null;
        }
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
        JSResultGeneric<T> myResult = gson.fromJson(br, new JSResultGenericOfJson<T>(clazz));
        return myResult;
    }

    /**
     * Parses the reader into a store result and closes it; an IOException while closing is printed
     * and the parsed value is still returned.
     */
    public static <T> JSStoreResultGeneric<T> parseToJSStoreResultGeneric(BufferedReader br, Class<T> clazz) throws ClassNotFoundException {
        JSStoreResultGeneric<T> jsStoreResultGeneric = null;
        try {
            // An instance is needed because the date adapters are inner classes.
            GsonUtils gsonUtils = new GsonUtils();
            jsStoreResultGeneric = gsonUtils.toJSStoreResultGeneric(br, clazz);
            // The reader is closed here and again in finally; closing an already closed
            // BufferedReader has no effect.
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {

                br.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return jsStoreResultGeneric;
    }

    /**
     * Same pattern as parseToJSStoreResultGeneric, for a search result.
     */
    public static <T> SearchResultGeneric<T> parseToSearchResultGeneric(BufferedReader br, Class<T> clazz) throws ClassNotFoundException {
        SearchResultGeneric<T> searchResultGenericList = null;
        try {
            GsonUtils gsonUtils = new GsonUtils();
            searchResultGenericList = gsonUtils.toSearchResultGeneric(br, clazz);
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {

                br.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return searchResultGenericList;
    }

    /**
     * Same pattern, for a single generic result.
     */
    public static <T> JSResultGeneric<T> parseToJSResultGeneric(BufferedReader br, Class<T> clazz) throws ClassNotFoundException {
        JSResultGeneric<T> jSResultGeneric = null;
        try {
            GsonUtils gsonUtils = new GsonUtils();
            jSResultGeneric = gsonUtils.toJSResultGeneric(br, clazz);
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {

                br.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return jSResultGeneric;
    }

    /**
     * Same pattern, returning a plain list of clazz elements.
     */
    public static <T> java.util.List<T> parseToList(BufferedReader br, Class<T> clazz) throws ClassNotFoundException {
        java.util.List<T> myList = null;
        try {
            GsonUtils gsonUtils = new GsonUtils();
            myList = gsonUtils.toList(br, clazz);
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {

                br.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return myList;
    }
}
