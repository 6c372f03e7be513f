/*
 * Parses a JSON array of [fieldName, code] pairs into a map from field name to the FieldError
 * enum. It drops the three-character prefix of each code, subtracts 10000 and uses the result as
 * an index into FieldError.values(). The map is built only when Gson asks for exactly
 * FieldErrorMap and the JSON is an array; otherwise deserialize returns null.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.enums.FieldError;

import java.lang.reflect.Type;
import java.util.HashMap;

public class FieldErrorMap extends HashMap<String, FieldError> {
    private static final long serialVersionUID = -1658246547765510901L;

    public static class Parser implements JsonDeserializer<FieldErrorMap> {

        @Override
        public FieldErrorMap deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) throws JsonParseException {
            FieldErrorMap errorMap = null;
            if (FieldErrorMap.class.equals(type) && json.isJsonArray()) {
                errorMap = new FieldErrorMap();
                JsonArray array = json.getAsJsonArray();
                for (JsonElement element : array) {
                    // Entries that are not arrays are skipped without any log.
                    if (!element.isJsonArray()) {
                        continue;
                    }
                    JsonArray errorArray = element.getAsJsonArray();
                    // A pair of any other size ends the whole parse with IllegalArgumentException
                    // instead of skipping that one entry.
                    if (errorArray.size() != 2) {
                        throw new IllegalArgumentException(String.format("field error has 2 fields, but %d", errorArray.size()));
                    }
                    String strFiledErr = errorArray.get(1).getAsString();
                    // An empty code skips the pair, so that field gets no entry in the map.
                    if (!TextUtils.isEmpty(strFiledErr)) {
                        String number = strFiledErr.substring(3, strFiledErr.length());
                        // A non-numeric code or an index outside FieldError.values() is caught
                        // and logged. A code shorter than 3 characters throws in substring before
                        // this point.
                        try {
                            int index = Integer.parseInt(number) - 10000;
                            FieldError fieldErr = FieldError.values()[index];
                            // Example: ["Name","00010001"] stores FieldError.values()[1] under
                            // "Name"; a repeated field name overwrites the earlier entry.
                            errorMap.put(errorArray.get(0).getAsString(), fieldErr);
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            Log.e(BaseApplication.TAG, "", e);
                        }
                    }
                }
            }
            return errorMap;
        }

    }
}
