/*
 * Holds an error body parsed by Gson: a message, a CodeError and a list of per-field errors.
 * CodeError maps between its constants and string codes by ordinal, so the order of the constants
 * is part of the wire format. getValue builds a code from a constant, and Parser.getCodeError
 * turns such a code back into the same constant.
 */
package com.ralmelio.iliad.newstandard.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.List;

public class ExceptionDetail {
    @SerializedName("Message")
    public String message;
    @SerializedName("Code")
    public CodeError codeError;
    @SerializedName("FieldErrors")
    public List<FieldError> fieldErrors;

    /**
     * Adding or reordering constants changes the code of every constant after that point, because
     * codes come from ordinal().
     */
    public enum CodeError {
        Unknown,
        ConnectFailed,
        IllegalArgument,
        ServerInternalError,
        IncorrectUsernamePassword,
        SessionInvalidated,
        NoPhoneNumber,
        PhoneNumberNotUnique,
        ConfigError,
        PermissionError,
        MsgSendError,
        CheckMsgUpdateFailed,
        DisabledUser,
        ParameterLost,
        DataVerifyFailed,
        NotJpgOrPng,
        UpladingFileNull,
        UnavailableUser;

        // Codes are "000" followed by 10000 + ordinal
        public String getValue() {
            // Example: IllegalArgument has ordinal 2, giving 10002 and the string "00010002".
            int code = ordinal() + 10000;
            return String.format("000%d", code);
        }

        /**
         * Gson deserializer for the Code field. It hands the JSON value as a string to
         * getCodeError, so a null result can reach codeError.
         */
        public static class Parser implements JsonDeserializer<CodeError> {

            @Override
            public CodeError deserialize(JsonElement element, Type type, JsonDeserializationContext ctx) throws JsonParseException {
                return getCodeError(element.getAsString());
            }

            /**
             * Returns null when the string has 3 characters or fewer. A non-numeric tail or a
             * number outside the enum range yields Unknown.
             */
            private static CodeError getCodeError(String code) {
                CodeError codeError = null;
                if (code.length() > 3) {
                    // Drops the first three characters whatever they are. "00010002" leaves
                    // "10002", which gives index 2, IllegalArgument; "00009999" gives index -1 and
                    // falls back to Unknown.
                    String number = code.substring(3);
                    try {
                        int index = Integer.parseInt(number) - 10000;
                        CodeError[] values = CodeError.values();
                        codeError = index >= 0 && index < values.length ? values[index] : Unknown;
                    } catch (NumberFormatException e) {
                        codeError = Unknown;
                    }
                }
                return codeError;
            }
        }
    }

    public static class FieldError {
        @SerializedName("Field")
        public String field;
        @SerializedName("Message")
        public String message;

        @Override
        public String toString() {
            return "FieldError [field=" + field + ", message=" + message
                    + "]";
        }
    }

    @Override
    public String toString() {
        return "ExceptionDetail [message=" + message + ", codeError="
                + codeError + ", fieldErrors=" + fieldErrors + "]";
    }
}
