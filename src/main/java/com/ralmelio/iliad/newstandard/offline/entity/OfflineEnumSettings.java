/*
 * Holds enum settings as a list of named enums, each with its items. Only ItemsBean is mapped to a
 * table (ORMLite "ItemsBean"), with Value as its id and Text as a column. The enum's Name has no
 * column, so items of every enum share one table keyed by Value alone.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 离线枚举设置：每个枚举的名称及其选项，只有选项保存到数据库
 */
public class OfflineEnumSettings implements Serializable {

    private static final long serialVersionUID = -5171938120455893086L;

    private List<EnumSettingsBean> data;

    public List<EnumSettingsBean> getData() {
        return data;
    }

    public static class EnumSettingsBean implements Serializable {

        private String Name;
        private List<ItemsBean> Items;

        public String getName() {
            return Name;
        }

        public List<ItemsBean> getItems() {
            return Items;
        }

        /**
         * The primary key is the Value, so an item already stored is kept as it is; looked up by
         * "Value" and by "Text".
         */
        @DatabaseTable(tableName = "ItemsBean")
        public static class ItemsBean implements Serializable {

            /**
             * Because the key is Value alone, two enums with an item of the same Value map to the
             * same row.
             */
            @DatabaseField(columnName = "Value", id = true)
            private String Value;
            @DatabaseField(columnName = "Text")
            private String Text;

            public String getText() {
                return Text;
            }

            public String getValue() {
                return Value;
            }
        }
    }
}
