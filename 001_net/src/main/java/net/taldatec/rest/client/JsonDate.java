/*
 * Gson adapter registered for Date that writes a Date as a JSON number of milliseconds since the
 * epoch and reads such a number back; null and JSON null come out as null.
 */
package net.taldatec.rest.client;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Gson adapter that exchanges a Date as its epoch milliseconds.
 */
public class JsonDate implements JsonSerializer<Date>, JsonDeserializer<Date> {

  public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
    return src == null ? null : new JsonPrimitive(src.getTime());
  }

  public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    // A value of 1000 becomes one second after the epoch.
    return json == null || json.isJsonNull() ? null : new Date(json.getAsLong());
  }

}
