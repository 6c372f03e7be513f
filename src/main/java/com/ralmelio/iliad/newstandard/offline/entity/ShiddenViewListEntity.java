/*
 * Holds one page of a list view: a column definition, the paging numbers Start, PageSize and
 * RecordCount, link records, and a nested list of strings. The classes only store and return
 * values. Nothing computes paging, keeps Start plus the number of entries within RecordCount, or
 * matches inner-list lengths to the column list. Callers that combine these fields must do that
 * arithmetic and checking themselves. DefineBean and LinksBean are this class's own nested types,
 * distinct from same-named classes in other holders.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import java.util.List;

/**
 * Without a declared constructor, Define, Links and Datas start null and the three ints start at
 * 0.
 */
public class ShiddenViewListEntity {

    private DefineBean Define;
    /**
     * Start, PageSize and RecordCount are primitive ints, so 0 can mean either unset or a real
     * zero. No relation between them is enforced; for example, setPageSize(20) followed by
     * setRecordCount(5) is stored as is.
     */
    private int Start;
    private int PageSize;
    private int RecordCount;
    private List<LinksBean> Links;
    /**
     * Both levels of this nested list are held by reference, so edits made through the lists
     * returned by getDatas change this object's data.
     */
    private List<List<String>> Datas;

    public DefineBean getDefine() {
        return Define;
    }

    public void setDefine(DefineBean Define) {
        this.Define = Define;
    }

    public int getStart() {
        return Start;
    }

    public void setStart(int Start) {
        this.Start = Start;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }

    public int getRecordCount() {
        return RecordCount;
    }

    public void setRecordCount(int RecordCount) {
        this.RecordCount = RecordCount;
    }

    public List<LinksBean> getLinks() {
        return Links;
    }

    public void setLinks(List<LinksBean> Links) {
        this.Links = Links;
    }

    public List<List<String>> getDatas() {
        return Datas;
    }

    public void setDatas(List<List<String>> Datas) {
        this.Datas = Datas;
    }

    /**
     * A title plus an ordered list of column descriptions; the order is the list's own, since
     * nothing here sorts by Position or Index.
     */
    public static class DefineBean {

        private String Title;
        private List<ColumnsBean> Columns;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public List<ColumnsBean> getColumns() {
            return Columns;
        }

        public void setColumns(List<ColumnsBean> Columns) {
            this.Columns = Columns;
        }

        /**
         * A column carries two ints, Position and Index, and a Sortable flag that defaults to
         * false. Neither int is checked against the other or against the contents of Datas.
         */
        public static class ColumnsBean {

            private String DisplayName;
            private String Name;
            private boolean Sortable;
            /**
             * DisplaySetting is a String here, unlike the Object-typed settings in the form field
             * classes.
             */
            private String DisplaySetting;
            private int Position;
            private int Index;

            public String getDisplayName() {
                return DisplayName;
            }

            public void setDisplayName(String DisplayName) {
                this.DisplayName = DisplayName;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public boolean isSortable() {
                return Sortable;
            }

            public void setSortable(boolean Sortable) {
                this.Sortable = Sortable;
            }

            public String getDisplaySetting() {
                return DisplaySetting;
            }

            public void setDisplaySetting(String DisplaySetting) {
                this.DisplaySetting = DisplaySetting;
            }

            public int getPosition() {
                return Position;
            }

            public void setPosition(int Position) {
                this.Position = Position;
            }

            public int getIndex() {
                return Index;
            }

            public void setIndex(int Index) {
                this.Index = Index;
            }
        }
    }

    /**
     * A link record with the same twenty properties as the other LinksBean classes, except that
     * Confirm is an Object. Reading it as text needs a type check and cast after getConfirm.
     */
    public static class LinksBean {

        private int BranchProcessType;
        /**
         * Declared Object, so setConfirm accepts any value, including non-strings, and getConfirm
         * returns it unchanged.
         */
        private Object Confirm;
        private boolean ContextBased;
        private boolean CreateBranch;
        private Object EffectTo;
        private int LinkType;
        private String Method;
        private Object ModuleName;
        private boolean OpenNewWindow;
        private Object Setting;
        private String Text;
        private String Type;
        private boolean UpdateData;
        private boolean WithData;
        private String Url;
        private boolean IsRemark;
        private Object EffectUrl;
        private Object EffectFieldName;
        private boolean NeedUpdate;
        private Object UpdateUrl;

        public int getBranchProcessType() {
            return BranchProcessType;
        }

        public void setBranchProcessType(int BranchProcessType) {
            this.BranchProcessType = BranchProcessType;
        }

        public Object getConfirm() {
            return Confirm;
        }

        public void setConfirm(Object Confirm) {
            this.Confirm = Confirm;
        }

        public boolean isContextBased() {
            return ContextBased;
        }

        public void setContextBased(boolean ContextBased) {
            this.ContextBased = ContextBased;
        }

        public boolean isCreateBranch() {
            return CreateBranch;
        }

        public void setCreateBranch(boolean CreateBranch) {
            this.CreateBranch = CreateBranch;
        }

        public Object getEffectTo() {
            return EffectTo;
        }

        public void setEffectTo(Object EffectTo) {
            this.EffectTo = EffectTo;
        }

        public int getLinkType() {
            return LinkType;
        }

        public void setLinkType(int LinkType) {
            this.LinkType = LinkType;
        }

        public String getMethod() {
            return Method;
        }

        public void setMethod(String Method) {
            this.Method = Method;
        }

        public Object getModuleName() {
            return ModuleName;
        }

        public void setModuleName(Object ModuleName) {
            this.ModuleName = ModuleName;
        }

        public boolean isOpenNewWindow() {
            return OpenNewWindow;
        }

        public void setOpenNewWindow(boolean OpenNewWindow) {
            this.OpenNewWindow = OpenNewWindow;
        }

        public Object getSetting() {
            return Setting;
        }

        public void setSetting(Object Setting) {
            this.Setting = Setting;
        }

        public String getText() {
            return Text;
        }

        public void setText(String Text) {
            this.Text = Text;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public boolean isUpdateData() {
            return UpdateData;
        }

        public void setUpdateData(boolean UpdateData) {
            this.UpdateData = UpdateData;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public boolean isWithData() {
            return WithData;
        }

        public void setWithData(boolean WithData) {
            this.WithData = WithData;
        }

        /**
         * Following JavaBeans naming, this getter and setIsRemark both expose a property called
         * isRemark rather than the field name IsRemark.
         */
        public boolean isIsRemark() {
            return IsRemark;
        }

        public void setIsRemark(boolean IsRemark) {
            this.IsRemark = IsRemark;
        }

        public Object getEffectUrl() {
            return EffectUrl;
        }

        public void setEffectUrl(Object EffectUrl) {
            this.EffectUrl = EffectUrl;
        }

        public Object getEffectFieldName() {
            return EffectFieldName;
        }

        public void setEffectFieldName(Object EffectFieldName) {
            this.EffectFieldName = EffectFieldName;
        }

        /**
         * NeedUpdate is a primitive flag that reads false until set; it is independent of
         * UpdateData and UpdateUrl, which are stored separately.
         */
        public boolean isNeedUpdate() {
            return NeedUpdate;
        }

        public void setNeedUpdate(boolean NeedUpdate) {
            this.NeedUpdate = NeedUpdate;
        }

        public Object getUpdateUrl() {
            return UpdateUrl;
        }

        public void setUpdateUrl(Object UpdateUrl) {
            this.UpdateUrl = UpdateUrl;
        }
    }
}
