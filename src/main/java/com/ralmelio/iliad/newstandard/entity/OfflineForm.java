/*
 * Describes a form available offline: its name, URLs, an update flag, and a StructData whose
 * content is a DetailEntity, ListEntity or MessageEntity chosen by a type string. Gson builds
 * StructData through its Parser, which maps the type to a class before reading content. The Parcel
 * path writes content together with its class name and reads it back with a class loader chosen by
 * the same type.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

/**
 * 离线表单
 */
public class OfflineForm implements Parcelable {
    /////////////////////////////////
    // PUBLIC DECLARATIONS
    //////////////////////////////////
    @SerializedName("Name")
    public String name;

    @SerializedName("Url")
    public String url;

    @SerializedName("StructData")
    public StructData structData;

    @SerializedName("LinkUrl")
    public String linkUrl;

    @SerializedName("UpdateSelf")
    public boolean updateSelf;
    /////////////////////////////////
    // OVERRIDES / IMPLEMENTS
    //////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // linkUrl and updateSelf are left out of this text.
        return "OfflineForm [name=" + name + ", url=" + url + ", structData="
                + structData + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        // writeParcelable records the class name of structData before its fields; a null
        // structData is written as a null name and read back as null.
        dest.writeParcelable(structData, flags);
        dest.writeString(linkUrl);
        // The flag is written as 1 or 0 and read back as readInt() == 1, so any other int would
        // read as false.
        dest.writeInt(updateSelf?1:0);
    }

    /////////////////////////////////
    // INNER CLASSES / ENUMS / TYPE DEFS
    //////////////////////////////////
    /**
     * 结构数据
     * 
     */
    public static class StructData implements Parcelable {
        /////////////////////////////////
        // PUBLIC DECLARATIONS
        //////////////////////////////////
        @SerializedName("Type")
        public String type;

        /**
         * Declared as Parcelable so that one field can hold any of the three content classes; the
         * Parser only ever puts a DetailEntity, ListEntity or MessageEntity here.
         */
        @SerializedName("Content")
        public Parcelable content;

        /////////////////////////////////
        // OVERRIDES / IMPLEMENTS
        //////////////////////////////////
        @Override
        public String toString() {
            return "StructData [type=" + type + ", content=" + content + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            // The content is written with its class name first, so the reader needs only a class
            // loader, not the exact class, to rebuild it.
            dest.writeParcelable(content, flags);
        }

        /////////////////////////////////
        // INNER CLASSES / ENUMS / TYPE DEFS
        //////////////////////////////////
        public static final Parcelable.Creator<StructData> CREATOR = new Parcelable.Creator<StructData>() {

            @Override
            public StructData[] newArray(int size) {
                return new StructData[size];
            }

            @Override
            public StructData createFromParcel(Parcel source) {
                StructData data = new StructData();
                data.type = source.readString();
                // "detail", "list" and "message" read content with their own loader; any other
                // type reads it with this class's loader.
                if ("detail".equals(data.type)) {
                    data.content = source.readParcelable(DetailEntity.class
                            .getClassLoader());
                } else if ("list".equals(data.type)) {
                    data.content = source.readParcelable(ListEntity.class
                            .getClassLoader());
                } else if ("message".equals(data.type)) {
                    data.content = source.readParcelable(MessageEntity.class
                            .getClassLoader());
                } else {
                    data.content = source.readParcelable(StructData.class
                            .getClassLoader());
                }
                return data;
            }
        };

        /**
         * 解析StructData
         *
         */
        public static class Parser implements JsonDeserializer<StructData> {

            @Override
            public StructData deserialize(JsonElement json, Type typeOfT,
                    JsonDeserializationContext context)
                    throws JsonParseException {
                StructData data = null;

                // A JSON null or any value that is not an object gives a null StructData instead
                // of an exception.
                if (!json.isJsonNull() && json.isJsonObject()) {
                    data = new StructData();
                    JsonObject obj = json.getAsJsonObject();

                    JsonElement temp;
                    temp = obj.get("Type");
                    // A missing "Type" or "Content" key, or an explicit null, is skipped.
                    if (temp != null && !temp.isJsonNull()) {
                        data.type = temp.getAsString();
                    }

                    temp = obj.get("Content");
                    // Content is mapped only when it is an object and the type is detail, list or
                    // message; an unknown type or a missing Type key leaves content null. Type is
                    // read first because the choice of class depends on it.
                    if (temp != null && !temp.isJsonNull() && temp.isJsonObject()) {
                        Class<? extends Parcelable> clazz = null;

                        if ("detail".equals(data.type)) {
                            clazz = DetailEntity.class;
                        } else if ("list".equals(data.type)) {
                            clazz = ListEntity.class;
                        } else if ("message".equals(data.type)) {
                            clazz = MessageEntity.class;
                        }

                        if (clazz != null) {
                            // Hands the object to Gson with the chosen class, so any adapters
                            // registered for that class apply.
                            data.content = context.deserialize(temp, clazz);
                        }

                    }
                }
                return data;
            }
        }
    }

    public static final Parcelable.Creator<OfflineForm> CREATOR = new Parcelable.Creator<OfflineForm>() {

        @Override
        public OfflineForm[] newArray(int size) {
            return new OfflineForm[size];
        }

        @Override
        public OfflineForm createFromParcel(Parcel source) {
            OfflineForm data = new OfflineForm();
            data.name = source.readString();
            data.url = source.readString();
            // Reading follows the order of writeToParcel: name, url, structData, linkUrl, then the
            // flag.
            data.structData = source.readParcelable(StructData.class
                    .getClassLoader());
            data.linkUrl=source.readString();
            data.updateSelf=source.readInt()==1;
            return data;
        }
    };
}
