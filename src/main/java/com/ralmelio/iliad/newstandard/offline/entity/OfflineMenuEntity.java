/*
 * Holds a list of menu entries as plain Serializable beans for offline use. Unlike the other
 * classes in this package, it carries no ORMLite annotations, so it defines no table and is only
 * held in memory or moved through Java serialization. Each DataBean keeps one entry's fields
 * exactly as they are set, with no checks. The MenuType field uses the type nested in
 * MenuListEntity.MenuItem.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import com.ralmelio.iliad.newstandard.entity.MenuListEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述: 离线菜单数据
 */

public class OfflineMenuEntity implements Serializable {

    /**
     * Changing this value makes wrappers serialized under the old value unreadable.
     */
    private static final long serialVersionUID = 6755945274370983760L;
    /**
     * setData keeps the caller's list reference, and getData returns that same list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * No serialVersionUID is declared here, so Java derives one from the class structure. Adding
     * or removing fields changes that value and makes earlier serialized DataBeans fail to
     * deserialize.
     */
    public static class DataBean implements Serializable {
        private String ID;
        /**
         * Typed as Object, so it accepts any value. Serializing a DataBean throws a
         * NotSerializableException if this field, or IsChildForm, Text or MenuItemList, holds a
         * value that is not serializable.
         */
        private Object ParentID;
        private String Title;
        private String SubTitle;
        private String Url;
        private String Icon;
        /**
         * Width, Height and SortIndex are ints that default to 0 when unset. Nothing checks their
         * range.
         */
        private int Width;
        private int Height;
        /**
         * For a DataBean with a non-null MenuType to serialize, the MenuType type from
         * MenuListEntity.MenuItem must itself be serializable.
         */
        private MenuListEntity.MenuItem.MenuType MenuType;
        private String ModuleName;
        private String TipUrl;
        private String AccessGroups;
        private String CreateDate;
        private int SortIndex;
        private String AccessClients;
        private String GroupID;
        /**
         * Defaults to false when unset. Its accessors are isIsOffline and setIsOffline.
         */
        private boolean IsOffline;
        private String EntityName;
        private String OpName;
        /**
         * An int with no range check. 0 is both the default and a value that can be set on
         * purpose, so the two cannot be told apart.
         */
        private int OfflineFormDataSourceType;
        private String OfflineFormDataProvider;
        private String OfflineSupportDataProvider;
        private Object IsChildForm;
        private Object Text;
        /**
         * Typed as Object rather than as a list, so code that reads it must check and cast the
         * runtime type before using its contents.
         */
        private Object MenuItemList;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public Object getParentID() {
            return ParentID;
        }

        public void setParentID(Object ParentID) {
            this.ParentID = ParentID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getSubTitle() {
            return SubTitle;
        }

        public void setSubTitle(String SubTitle) {
            this.SubTitle = SubTitle;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String Icon) {
            this.Icon = Icon;
        }

        public int getWidth() {
            return Width;
        }

        public void setWidth(int Width) {
            this.Width = Width;
        }

        public int getHeight() {
            return Height;
        }

        public void setHeight(int Height) {
            this.Height = Height;
        }

        public MenuListEntity.MenuItem.MenuType getMenuType() {
            return MenuType;
        }

        public void setMenuType(MenuListEntity.MenuItem.MenuType MenuType) {
            this.MenuType = MenuType;
        }

        public String getModuleName() {
            return ModuleName;
        }

        public void setModuleName(String ModuleName) {
            this.ModuleName = ModuleName;
        }

        public String getTipUrl() {
            return TipUrl;
        }

        public void setTipUrl(String TipUrl) {
            this.TipUrl = TipUrl;
        }

        public String getAccessGroups() {
            return AccessGroups;
        }

        public void setAccessGroups(String AccessGroups) {
            this.AccessGroups = AccessGroups;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public void setCreateDate(String CreateDate) {
            this.CreateDate = CreateDate;
        }

        public int getSortIndex() {
            return SortIndex;
        }

        public void setSortIndex(int SortIndex) {
            this.SortIndex = SortIndex;
        }

        public String getAccessClients() {
            return AccessClients;
        }

        public void setAccessClients(String AccessClients) {
            this.AccessClients = AccessClients;
        }

        public String getGroupID() {
            return GroupID;
        }

        public void setGroupID(String GroupID) {
            this.GroupID = GroupID;
        }

        public boolean isIsOffline() {
            return IsOffline;
        }

        public void setIsOffline(boolean IsOffline) {
            this.IsOffline = IsOffline;
        }

        public String getEntityName() {
            return EntityName;
        }

        public void setEntityName(String EntityName) {
            this.EntityName = EntityName;
        }

        public String getOpName() {
            return OpName;
        }

        public void setOpName(String OpName) {
            this.OpName = OpName;
        }

        public int getOfflineFormDataSourceType() {
            return OfflineFormDataSourceType;
        }

        public void setOfflineFormDataSourceType(int OfflineFormDataSourceType) {
            this.OfflineFormDataSourceType = OfflineFormDataSourceType;
        }

        public String getOfflineFormDataProvider() {
            return OfflineFormDataProvider;
        }

        public void setOfflineFormDataProvider(String OfflineFormDataProvider) {
            this.OfflineFormDataProvider = OfflineFormDataProvider;
        }

        public String getOfflineSupportDataProvider() {
            return OfflineSupportDataProvider;
        }

        public void setOfflineSupportDataProvider(String OfflineSupportDataProvider) {
            this.OfflineSupportDataProvider = OfflineSupportDataProvider;
        }

        public Object getIsChildForm() {
            return IsChildForm;
        }

        public void setIsChildForm(Object IsChildForm) {
            this.IsChildForm = IsChildForm;
        }

        public Object getText() {
            return Text;
        }

        public void setText(Object Text) {
            this.Text = Text;
        }

        public Object getMenuItemList() {
            return MenuItemList;
        }

        public void setMenuItemList(Object MenuItemList) {
            this.MenuItemList = MenuItemList;
        }
    }
}
