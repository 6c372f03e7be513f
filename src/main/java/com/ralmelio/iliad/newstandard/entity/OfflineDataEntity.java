/*
 * Holds what the app needs for offline use: menu items, offline forms, support data lists and a
 * version number, read from JSON by Gson and passed between components as a Parcelable.
 * SupportData picks the element type of its content from its type string, both in its JSON Parser
 * and in its CREATOR, so the type must be known before content is read. The Parcel layout is
 * menus, forms, support data, then version, and the writer and reader here both follow that order.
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
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 工程离线使用数据
 * 
 */
public class OfflineDataEntity implements Parcelable {
    /////////////////////////////////
    // STATIC CONSTANTS - PUBLIC
    //////////////////////////////////
    public static final String KEY;
    public static final String URL = "Mobile/Offline/GetOfflineData";

    /**
     * A fixed key name for the version, separate from KEY, which the static block sets to the
     * simple class name.
     */
    public static final String VERSION_KEY = "offline_data_version";
    static {
        KEY = OfflineDataEntity.class.getSimpleName();
    }

    /////////////////////////////////
    // PUBLIC DECLARATIONS
    //////////////////////////////////
    @SerializedName("Menus")
    public List<MenuListEntity.MenuItem> menus;

    @SerializedName("Forms")
    public List<OfflineForm> forms;

    @SerializedName("SupportData")
    public List<SupportData> supportDatas;
    
    /**
     * An int, so JSON without a Version key gives 0.
     */
    @SerializedName("Version")
    public int version;

    /////////////////////////////////
    // OVERRIDES / IMPLEMENTS
    //////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "OfflineDataEntity [menus=" + menus + ", forms=" + forms
                + ", supportDatas=" + supportDatas + ", version=" + version
                + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each list is written with its count first, or -1 when null; createFromParcel reads into
        // fresh lists, so null lists come back empty.
        dest.writeTypedList(menus);
        dest.writeTypedList(forms);
        dest.writeTypedList(supportDatas);
        dest.writeInt(version);
    }

    /////////////////////////////////
    // INNER CLASSES / ENUMS / TYPE DEFS
    //////////////////////////////////
    /**
     * 支持数据
     * 
     */
    public static class SupportData implements Parcelable {
        /////////////////////////////////
        // PUBLIC DECLARATIONS
        //////////////////////////////////
        @SerializedName("Name")
        public String name;

        @SerializedName("Type")
        public String type;

        /**
         * Elements are expected to be TextValueEntity for type "entity" or "enum" and TreeEntity
         * for "tree"; no other type gets parceled content.
         */
        @SerializedName("Content")
        public List<Parcelable> content;

        /////////////////////////////////
        // OVERRIDES / IMPLEMENTS
        //////////////////////////////////
        @Override
        public String toString() {
            return "SupportData [name=" + name + ", type=" + type
                    + ", content=" + content + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(type);
            // writeTypedList writes elements without their class names, so the reader picks
            // TextValueEntity or TreeEntity from the type string alone; content must hold that
            // class for the bytes to read back.
            if ("entity".equals(type) || "enum".equals(type) || "tree".equals(type)) {
                dest.writeTypedList(content);
            } else {
                // A placeholder int written for any other type, so that the reader has a matching
                // value to consume and the following entries stay aligned.
                dest.writeInt(-1);
            }
        }

        /////////////////////////////////
        // INNER CLASSES / ENUMS / TYPE DEFS
        //////////////////////////////////
        public static final Parcelable.Creator<SupportData> CREATOR = new Parcelable.Creator<SupportData>() {

            @Override
            public SupportData[] newArray(int size) {
                return new SupportData[size];
            }

            @Override
            public SupportData createFromParcel(Parcel source) {
                SupportData data = new SupportData();
                data.name = source.readString();
                data.type = source.readString();
                // content is never null after reading, even for a type with no parceled content.
                data.content = new ArrayList<>();
                if ("entity".equals(data.type)) {
                    List<TextValueEntity> temp = new ArrayList<>();
                    source.readTypedList(temp, TextValueEntity.CREATOR);
                    data.content.addAll(temp);
                } else if ("enum".equals(data.type)) {
                    List<TextValueEntity> temp = new ArrayList<>();
                    source.readTypedList(temp, TextValueEntity.CREATOR);
                    data.content.addAll(temp);
                } else if ("tree".equals(data.type)) {
                    List<TreeEntity> temp = new ArrayList<>();
                    source.readTypedList(temp, TreeEntity.CREATOR);
                    data.content.addAll(temp);
                } else {
                    // Consumes the -1 placeholder; without this read, every following SupportData
                    // entry would be off by one int.
                    source.readInt();
                }
                return data;
            }
        };

        /**
         * 解析SupportData
         *
         */
        public static class Parser implements JsonDeserializer<SupportData> {

            @Override
            public SupportData deserialize(JsonElement json, Type typeOfT,
                    JsonDeserializationContext context)
                    throws JsonParseException {
                SupportData data = new SupportData();
                // getAsJsonObject throws IllegalStateException unless the element is a JSON
                // object.
                JsonObject obj = json.getAsJsonObject();

                JsonElement temp;

                // obj.get returns null for a missing key, and calling isJsonNull on that throws
                // NullPointerException, so Name, Type and Content must each be present, even if
                // only as JSON null.
                temp = obj.get("Name");
                if (!temp.isJsonNull()) {
                    data.name = temp.getAsString();
                }

                temp = obj.get("Type");
                if (!temp.isJsonNull()) {
                    data.type = temp.getAsString();
                }

                temp = obj.get("Content");
                // Content is parsed only when it is an array and the type is entity, enum or tree;
                // otherwise content stays null, unlike the Parcel path, which always leaves a
                // list.
                if (temp.isJsonArray()) {
                    if ("entity".equals(data.type)) {
                        // The anonymous TypeToken subclass keeps the generic element type at
                        // runtime, so Gson builds TextValueEntity elements rather than generic
                        // maps.
                        TypeToken<List<TextValueEntity>> token = new TypeToken<List<TextValueEntity>>() {
                        };
                        Type type = token.getType();
                        data.content = context.deserialize(temp, type);
                    } else if ("enum".equals(data.type)) {
                        TypeToken<List<TextValueEntity>> token = new TypeToken<List<TextValueEntity>>() {
                        };
                        Type type = token.getType();
                        data.content = context.deserialize(temp, type);
                    } else if ("tree".equals(data.type)) {
                        TypeToken<List<TreeEntity>> token = new TypeToken<List<TreeEntity>>() {
                        };
                        Type type = token.getType();
                        data.content = context.deserialize(temp, type);
                    }
                }
                return data;
            }
        }
    }

    public static final Parcelable.Creator<OfflineDataEntity> CREATOR = new Parcelable.Creator<OfflineDataEntity>() {

        @Override
        public OfflineDataEntity[] newArray(int size) {
            return new OfflineDataEntity[size];
        }

        @Override
        public OfflineDataEntity createFromParcel(Parcel source) {
            OfflineDataEntity data = new OfflineDataEntity();

            // Fresh lists are needed because readTypedList fills a list it is given; the reads
            // follow writeToParcel's order exactly.
            data.menus = new ArrayList<>();
            source.readTypedList(data.menus, MenuListEntity.MenuItem.CREATOR);
            data.forms = new ArrayList<>();
            source.readTypedList(data.forms, OfflineForm.CREATOR);
            data.supportDatas = new ArrayList<>();
            source.readTypedList(data.supportDatas, SupportData.CREATOR);
            data.version = source.readInt();
            return data;
        }
    };
}
