/*
 * Three-state red, gray and green status, with a Gson deserializer that reads it from a JSON
 * string.
 */
package com.ralmelio.iliad.newstandard.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public enum RGGStatus {

	Red, Gray, Green;

	public static class Parser implements JsonDeserializer<RGGStatus> {

		@Override
		public RGGStatus deserialize(JsonElement json, Type type, JsonDeserializationContext context)
				throws JsonParseException {
			RGGStatus status = null;

			// valueOf needs the exact constant name, so "Red" works but "red" throws
			// IllegalArgumentException; a non-primitive element yields null.
			if (json.isJsonPrimitive()) {
				status = RGGStatus.valueOf(json.getAsString());
			}
			return status;
		}

	}

}
