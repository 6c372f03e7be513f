/*
 * Holds the menu groups returned by the server, each group with its own menu items, and carries
 * the whole structure between Android components as a Parcelable. Gson fills the fields from JSON
 * through the SerializedName keys. writeToParcel and the CREATOR objects write and read the same
 * fields in the same order. Each group's items are handed off to MenuListEntity.MenuItem for both
 * steps.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单组Entity
 *
 */
public class MenuGroupListEntity implements Parcelable {
    /////////////////////////////////
    // STATIC CONSTANTS - PUBLIC
    //////////////////////////////////
    public static final String KEY;
    public static final String PATH = "Mobile/Home/MenuGroups";
    public static final String URL = "Mobile/Update/getAllMobileMenu";
    static {
        // Set in the static block to the simple class name, "MenuGroupListEntity", so the key
        // string tracks the class name.
        KEY = MenuGroupListEntity.class.getSimpleName();
    }

	/////////////////////////////////
	// PUBLIC DECLARATIONS
	//////////////////////////////////
	@SerializedName("MenuGroups")
	public List<MenuGroup> data;

	/////////////////////////////////
	// OVERRIDES / IMPLEMENTS
	//////////////////////////////////
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the group list is written: a null list is written as a -1 count, and because
		// createFromParcel reads into a fresh ArrayList it comes back as an empty list, not null.
		dest.writeTypedList(data);
	}

	/////////////////////////////////
	// INNER CLASSES / ENUMS / TYPE DEFS
	//////////////////////////////////
	/**
	 * 菜单组
	 * 
	 */
	public static class MenuGroup implements Parcelable {
        /////////////////////////////////
        // PUBLIC DECLARATIONS
        //////////////////////////////////
        @SerializedName("ID")
        public String id;

        @SerializedName("Name")
        public String name;

        @SerializedName("Icon")
        public String icon;

        @SerializedName("Type")
        public String type;

        @SerializedName("ActiveIcon")
        public String activeIcon;

        @SerializedName("MenuLists")
        public ArrayList<MenuListEntity.MenuItem> menus;

        /////////////////////////////////
        // OVERRIDES / IMPLEMENTS
        //////////////////////////////////
        @Override
        public int describeContents() {
            return 0;
        }

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The field order here must match createFromParcel exactly, because a Parcel is read
			// back by position, not by name; a mismatch on one side shifts every later read.
			dest.writeString(id);
			dest.writeString(name);
			dest.writeString(icon);
            dest.writeString(type);
            dest.writeString(activeIcon);
			dest.writeTypedList(menus);
		}

        public static final Parcelable.Creator<MenuGroup> CREATOR = new Parcelable.Creator<MenuGroup>() {

            @Override
            public MenuGroup[] newArray(int size) {
                return new MenuGroup[size];
            }

            @Override
            public MenuGroup createFromParcel(Parcel source) {
                MenuGroup group = new MenuGroup();
                group.id = source.readString();
                group.name = source.readString();
                group.icon = source.readString();
                group.type = source.readString();
                group.activeIcon = source.readString();
                // A fresh list is needed because readTypedList fills a list it is given instead of
                // creating one; this also makes menus non-null after reading.
                group.menus = new ArrayList<>();
                source.readTypedList(group.menus, MenuListEntity.MenuItem.CREATOR);
                return group;
            }
        };
    }

	public static final Parcelable.Creator<MenuGroupListEntity> CREATOR = new Parcelable.Creator<MenuGroupListEntity>() {

		@Override
		public MenuGroupListEntity[] newArray(int size) {
			return new MenuGroupListEntity[size];
		}

		@Override
		public MenuGroupListEntity createFromParcel(Parcel source) {
			MenuGroupListEntity mgl = new MenuGroupListEntity();
			// 读取菜单组
			mgl.data = new ArrayList<>();
			source.readTypedList(mgl.data, MenuGroup.CREATOR);
			return mgl;
		}
	};
}
