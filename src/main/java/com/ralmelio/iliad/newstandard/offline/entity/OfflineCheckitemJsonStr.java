/*
 * Holds a check table in a tree of beans: a Saveable flag, column definitions, and rows of cells.
 * Values go in only through setters, since no class here has a getter. The field names,
 * capitalized as they are, are the keys this structure carries.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import java.util.List;

/**
 * 离线检查项的检查表结构，序列化后按 entity.CheckTableEntity 解析，键名与其一致
 */
public class OfflineCheckitemJsonStr {

    private boolean Saveable;
    private List<ColumnsBean> Columns;
    /**
     * The outer list holds one entry per row, and each inner list holds that row's RowsBean
     * entries.
     */
    private List<List<RowsBean>> Rows;

    public void setSaveable(boolean Saveable) {
        this.Saveable = Saveable;
    }

    public void setColumns(List<ColumnsBean> Columns) {
        this.Columns = Columns;
    }

    public void setRows(List<List<RowsBean>> Rows) {
        this.Rows = Rows;
    }

    /**
     * One column: its title, type, name, an integer weight and a list of ValueBean settings.
     */
    public static class ColumnsBean {

        private String Title;
        private String Type;
        private String Name;
        private int Weight;
        private List<ValueBean> Setting;

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setWeight(int Weight) {
            this.Weight = Weight;
        }

        public void setSetting(List<ValueBean> Setting) {
            this.Setting = Setting;
        }

        /**
         * A Value with Url and Confirm strings; column Settings and cell Settings both use this
         * type.
         */
        public static class ValueBean {

            private String Value;
            private String Url;
            private String Confirm;

            public void setValue(String Value) {
                this.Value = Value;
            }

            public void setUrl(String Url) {
                this.Url = Url;
            }

            public void setConfirm(String Confirm) {
                this.Confirm = Confirm;
            }
        }
    }

    /**
     * One cell: its own Type and Setting list, plus its Data as a string.
     */
    public static class RowsBean {

        private String Type;
        private List<ColumnsBean.ValueBean> Setting;
        private String Data;

        public void setType(String Type) {
            this.Type = Type;
        }

        public void setSetting(List<ColumnsBean.ValueBean> Setting) {
            this.Setting = Setting;
        }

        public void setData(String Data) {
            this.Data = Data;
        }
    }
}
