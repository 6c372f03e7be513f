/*
 * Provides the app's JSON conversion through one Gson instance that is configured when the parser
 * is built. Custom deserializers queued in a static list are registered first, then a Date
 * adapter, and null fields are written out. Because Gson is built in the private constructor,
 * addDeserializer only takes effect if it is called before the first getInstance.
 * addDeserializerInstantly rebuilds the singleton so that the new adapter applies immediately. The
 * parse and toJSON methods all delegate to that shared static Gson.
 */
package com.ralmelio.iliad.newstandard.json;

import android.util.Pair;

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
import com.ralmelio.iliad.newstandard.util.DateTimeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GSONParser implements IJSONParser {
	
	/**
	 * Static and replaced each time the constructor runs, so every caller uses the latest
	 * configuration.
	 */
	private static Gson gson = null;
	
	private static List<Pair<Class<?>, JsonDeserializer<?>>> deserializers;
	
	private static GSONParser instance;
	
	private GSONParser() {
		GsonBuilder gb = new GsonBuilder();
		if (deserializers != null) {
			for (Pair<Class<?>, JsonDeserializer<?>> pair : deserializers) {
				gb.registerTypeAdapter(pair.first, pair.second);
			}
		}
		// The Date adapter both reads and writes, so dates are written as epoch milliseconds and
		// read back through DateDeserializer.
		gb.registerTypeAdapter(Date.class, new DateDeserializer());
		gson = gb.serializeNulls().create();
	}
	
	public static void addDeserializer(Class<?> clazz, JsonDeserializer<?> jsonDeserializer) {
		if (deserializers == null) {
			deserializers = new ArrayList<Pair<Class<?>,JsonDeserializer<?>>>();
		}
		Pair<Class<?>, JsonDeserializer<?>> pair = new Pair<Class<?>, JsonDeserializer<?>>(clazz, jsonDeserializer);
		deserializers.add(pair);
	}
	
	public static synchronized void addDeserializerInstantly(Class<?> clazz, JsonDeserializer<?> jsonDeserializer) {
		if (deserializers == null) {
			deserializers = new ArrayList<Pair<Class<?>,JsonDeserializer<?>>>();
		}
		Pair<Class<?>, JsonDeserializer<?>> pair = new Pair<Class<?>, JsonDeserializer<?>>(clazz, jsonDeserializer);
		deserializers.add(pair);
		// Rebuilding registers every deserializer queued so far, including those added earlier
		// through addDeserializer.
		instance = new GSONParser();
	}
	
	public static synchronized GSONParser getInstance() {
		if (instance == null) {
			instance = new GSONParser();
		}
		return instance;
	}

    @Override
    public <T> T parseFromJSON(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    @Override
    public <T> T parserFromJSON(String json, TypeToken<T> typeToken) {
        return gson.fromJson(json, typeToken.getType());
    }

	@Override
	public String toJSON(Object src) {
		return gson.toJson(src);
	}
	
	/**
	 * 用于缺省的Date类型的反解序列化
	 * 如果值为null, 则返回null
	 * 如果值为Interger，则作为时间戳处理
	 * 如果值为字符串，则作为时间字符串处理
	 *
	 */
	public static class DateDeserializer implements JsonDeserializer<Date>, JsonSerializer<Date> {

		@Override
		public Date deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			Date date;
			if (json.isJsonNull()) {
				date = null;
			} else if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
				// A numeric value is taken as epoch milliseconds, so 0 becomes the epoch instant
				// itself.
				long milliseconds = json.getAsLong();
				date = new Date(milliseconds);
			}  else {
				String temp = json.getAsString();
				date = DateTimeUtil.parseDate(temp);
			}
			return date;
		}

		@Override
		public JsonElement serialize(Date src, Type typeOfSrc,
				JsonSerializationContext context) {
			// Writes milliseconds so that the numeric branch of deserialize reads the value back
			// to the same instant.
			return new JsonPrimitive(src.getTime());
		}
	}
	
}
