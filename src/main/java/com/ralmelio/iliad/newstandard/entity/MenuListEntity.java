/*
 * Models a list of menu items that Gson reads from JSON and that travels between Android
 * components as a Parcelable. MenuItem is recursive: each item may hold child items, written and
 * read with the same CREATOR, so a whole menu tree crosses a Parcel in one pass. MenuType travels
 * as its ordinal number in JSON through MenuTypeParser, and as a serialised enum in a Parcel.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 菜单列表Entity
 * 
 */
public class MenuListEntity implements Parcelable {
    /////////////////////////////////
    // STATIC CONSTANTS - PUBLIC
    //////////////////////////////////
    public static final String PATH = "Mobile/Home/Menus";
    /////////////////////////////////
    // PUBLIC DECLARATIONS
    //////////////////////////////////
    @SerializedName("Menus")
    public List<MenuItem> data;

    /////////////////////////////////
    // OVERRIDES / IMPLEMENTS
    //////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }

    /////////////////////////////////
    // INNER CLASSES / ENUMS / TYPE DEFS
    //////////////////////////////////
    /**
     * 菜单项
     * 
     */
    public static class MenuItem implements Parcelable {
        /////////////////////////////////
        // PUBLIC DECLARATIONS
        //////////////////////////////////
        public int start;// 开始位置

        @SerializedName("ID")
        public String id;

        @SerializedName("GroupID")
        public String GroupID;

        @SerializedName("Text")
        public String text;

        @SerializedName("Url")
        public String url;

        @SerializedName("Icon")
        public String iconId;

        @SerializedName("Width")
        public int widthWeight;

        @SerializedName("Height")
        public int heightWeight;

        @SerializedName("MenuType")
        public MenuType menuType;

        @SerializedName("ModuleName")
        public String moduleName;

        @SerializedName("TipUrl")
        public String tipUrl;

        @SerializedName("SubTitle")
        public String subTitle;

        @SerializedName("MenuItemList")
        public ArrayList<MenuItem> menuItems;

        /////////////////////////////////
        // OVERRIDES / IMPLEMENTS
        //////////////////////////////////
        @Override
        public int hashCode() {
            // The hash uses id alone, matching equals; for a null id the result is 31 * 1 + 0 =
            // 31.
            final int prime = 31;
            int result = 1;
            result = prime * result + ((id == null) ? 0 : id.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // getClass is compared instead of using instanceof, so an instance of a subclass never
            // equals a plain MenuItem.
            if (getClass() != obj.getClass())
                return false;
            MenuItem other = (MenuItem) obj;
            if (id == null) {
                if (other.id != null)
                    return false;
            } else if (!id.equals(other.id))
                return false;
            return true;
        }

        @Override
        public String toString() {
            return "MenuItem [id=" + id + ", text=" + text + ", url=" + url
                    + ", iconId=" + iconId + ", widthWeight=" + widthWeight
                    + ", heightWeight=" + heightWeight + ", menuType="
                    + menuType + ", moduleName=" + moduleName + ", tipUrl="
                    + tipUrl + ", subTitle=" + subTitle + ", start=" + start
                    + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match createFromParcel field for field; changing only one side shifts
            // every later read.
            dest.writeString(id);
            dest.writeString(text);
            dest.writeString(url);
            dest.writeString(iconId);
            dest.writeInt(widthWeight);
            dest.writeInt(heightWeight);
            // The enum goes through Java serialisation, so a null menuType is written and read
            // back as null.
            dest.writeSerializable(menuType);
            dest.writeString(moduleName);
            dest.writeString(tipUrl);
            dest.writeString(subTitle);
            // Children go through writeTypedList, which calls writeToParcel on each child, so
            // nested items are written depth-first inside their parent's entry.
            dest.writeTypedList(menuItems);
        }

        /////////////////////////////////
        // INNER CLASSES / ENUMS / TYPE DEFS
        //////////////////////////////////
        /**
         * 菜单的类型
         * 
         */
        public static enum MenuType {
            /**
             * JSON carries these by ordinal through MenuTypeParser, so 0 is Normal, 1 is Custom
             * and 2 is Group; reordering or inserting constants changes what existing data means.
             */
            Normal, Custom, Group;

            /**
             * MenuType的解析类
             *
             */
            public static class MenuTypeParser implements JsonDeserializer<MenuType>,
                    JsonSerializer<MenuType> {

                @Override
                public JsonElement serialize(MenuType src, Type typeOfSrc,
                        JsonSerializationContext context) {
                    // Writes the ordinal; for example, Custom becomes the number 1.
                    return new JsonPrimitive(src.ordinal());
                }

                @Override
                public MenuType deserialize(JsonElement json, Type typeOfT,
                        JsonDeserializationContext context)
                        throws JsonParseException {
                    MenuType value = null;
                    if (json.isJsonPrimitive()) {
                        // getAsInt also accepts a numeric string such as "2", which gives Group. A
                        // number outside 0 to 2 throws ArrayIndexOutOfBoundsException, while a
                        // non-primitive such as an object or array gives null.
                        value = MenuType.values()[json.getAsInt()];
                    }
                    return value;
                }
            }
        }

        public static final Parcelable.Creator<MenuItem> CREATOR = new Parcelable.Creator<MenuItem>() {

            @Override
            public MenuItem[] newArray(int size) {
                return new MenuItem[size];
            }

            @Override
            public MenuItem createFromParcel(Parcel source) {
                MenuItem item = new MenuItem();
                item.id = source.readString();
                item.text = source.readString();
                item.url = source.readString();
                item.iconId = source.readString();
                item.widthWeight = source.readInt();
                item.heightWeight = source.readInt();
                item.menuType = (MenuType) source.readSerializable();
                item.moduleName = source.readString();
                item.tipUrl = source.readString();
                item.subTitle = source.readString();
                // A fresh list is filled by readTypedList, which calls this same CREATOR again for
                // each child item, rebuilding the tree to any depth that was written.
                item.menuItems = new ArrayList<>();
                source.readTypedList(item.menuItems, MenuItem.CREATOR);
                return item;
            }
        };
    }

    public static final Parcelable.Creator<MenuListEntity> CREATOR = new Parcelable.Creator<MenuListEntity>() {

        @Override
        public MenuListEntity[] newArray(int size) {
            return new MenuListEntity[size];
        }

        @Override
        public MenuListEntity createFromParcel(Parcel source) {
            MenuListEntity groupMenu = new MenuListEntity();
            //读取菜单项
            groupMenu.data = new ArrayList<>();
            source.readTypedList(groupMenu.data, MenuItem.CREATOR);
            return groupMenu;
        }
    };
}
