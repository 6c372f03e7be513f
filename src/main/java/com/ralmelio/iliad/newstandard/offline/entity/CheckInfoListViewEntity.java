/*
 * Holds one page of a list view as plain data: a column definition, paging ints, the actions
 * offered, and the rows as lists of strings. Every member is a getter or setter over a field of
 * the same name, with no checks and no copying of lists. DefineBean with its ColumnsBean, and
 * LinksBean, mirror the sample payloads in their comments, while the outer fields use the shared
 * Columns and LinkDefine types.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import com.ralmelio.iliad.newstandard.entity.Columns;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;

import java.util.List;

/**
 * Field names keep the capitalised keys of the sample payloads, so any binding by field name
 * relies on each field staying spelled exactly like its key.
 */
public class CheckInfoListViewEntity {

    /**
     * Define : {"Title":"检查任务","Columns":[{"DisplayName":"名称","Name":"Name","Sortable":false,"DisplaySetting":"100","Position":2,"Index":0},{"DisplayName":"检查类型","Name":"SCheckType","Sortable":false,"DisplaySetting":"100","Position":5,"Index":1},{"DisplayName":"计划检查内容","Name":"SCheckTemplates","Sortable":false,"DisplaySetting":"200","Position":6,"Index":2},{"DisplayName":"计划检查时间","Name":"PlanCheckTime","Sortable":true,"DisplaySetting":"100","Position":7,"Index":3},{"DisplayName":"责任人","Name":"SPersonCharge","Sortable":false,"DisplaySetting":"100","Position":8,"Index":4},{"DisplayName":"部门","Name":"DiliverYears","Sortable":false,"DisplaySetting":"100","Position":9,"Index":5},{"DisplayName":"执行人","Name":"AddRes","Sortable":false,"DisplaySetting":"100","Position":10,"Index":6}]}
     * Start : 0
     * PageSize : 10
     * RecordCount : 3
     * Links : [{"DisplayName":"审核","LinkType":1,"Type":"audit","Url":"InspectTask/Audit?ID=4b0b91f0-281c-456f-b8cc-37a8925fb4e6","Method":"GET","OpenNewWindow":false},{"DisplayName":"取消","LinkType":1,"Type":"cancel","Url":"InspectTask/Cancel","Method":"GET","OpenNewWindow":false},{"DisplayName":"删除","LinkType":1,"Type":"delete","Url":"InspectTask/Delete","Method":"GET","OpenNewWindow":false},{"DisplayName":"确认","LinkType":1,"Type":"confrim","Url":"InspectTask/Confirm","Method":"GET","OpenNewWindow":false},{"DisplayName":"查看","LinkType":1,"Type":"view","Url":"InspectTask/Show","Method":"GET","OpenNewWindow":false},{"DisplayName":"编辑","LinkType":1,"Type":"edit","Url":"InspectTask/Edit","Method":"GET","OpenNewWindow":false}]
     */

    private Columns Define;
    /**
     * Start, PageSize and RecordCount are stored as received; nothing here relates them to each
     * other or to the number of rows in Datas, and as primitives they read 0 until set.
     */
    private int Start;
    private int PageSize;
    private int RecordCount;
    /**
     * Links is null until setLinks is called, and the getter returns the same list object, so
     * changes a caller makes to it show up here.
     */
    private List<LinkDefine> Links;
    /**
     * Each inner list is one row of cell text with no per-cell type, so a numeric or boolean cell
     * has to be parsed by whoever reads it.
     */
    private List<List<String>> Datas;

    /**
     * Define is typed Columns, the shared column-definition class, not the nested DefineBean
     * below.
     */
    public Columns getDefine() {
        return Define;
    }

    public void setDefine(Columns Define) {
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

    public List<LinkDefine> getLinks() {
        return Links;
    }

    public void setLinks(List<LinkDefine> Links) {
        this.Links = Links;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this entity.
     */
    public List<List<String>> getDatas() {
        return Datas;
    }

    public void setDatas(List<List<String>> Datas) {
        this.Datas = Datas;
    }

    /**
     * Mirrors the Define object of the sample: a Title string plus a list of column descriptors.
     */
    public static class DefineBean {
        /**
         * Title : 检查任务
         * Columns : [{"DisplayName":"名称","Name":"Name","Sortable":false,"DisplaySetting":"100","Position":2,"Index":0},{"DisplayName":"检查类型","Name":"SCheckType","Sortable":false,"DisplaySetting":"100","Position":5,"Index":1},{"DisplayName":"计划检查内容","Name":"SCheckTemplates","Sortable":false,"DisplaySetting":"200","Position":6,"Index":2},{"DisplayName":"计划检查时间","Name":"PlanCheckTime","Sortable":true,"DisplaySetting":"100","Position":7,"Index":3},{"DisplayName":"责任人","Name":"SPersonCharge","Sortable":false,"DisplaySetting":"100","Position":8,"Index":4},{"DisplayName":"部门","Name":"DiliverYears","Sortable":false,"DisplaySetting":"100","Position":9,"Index":5},{"DisplayName":"执行人","Name":"AddRes","Sortable":false,"DisplaySetting":"100","Position":10,"Index":6}]
         */

        private String Title;
        /**
         * Columns is null until set, and its element order is that of the list passed to the
         * setter, not sorted by Position or Index.
         */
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
         * One column descriptor; its six fields are independent values from the payload with no
         * cross-checks between them.
         */
        public static class ColumnsBean {
            /**
             * DisplayName : 名称
             * Name : Name
             * Sortable : false
             * DisplaySetting : 100
             * Position : 2
             * Index : 0
             */

            private String DisplayName;
            private String Name;
            /**
             * Sortable is primitive and reads false until set, so a missing value cannot be told
             * apart from an explicit false.
             */
            private boolean Sortable;
            /**
             * DisplaySetting is text even when it holds a number, such as "100" or "200" in the
             * sample; numeric use needs Integer.parseInt or similar, which throws on non-numeric
             * text.
             */
            private String DisplaySetting;
            /**
             * Position and Index are separate ints: in the sample Position runs 2, 5, 6, 7, 8, 9,
             * 10 while Index runs 0 to 6, so one cannot stand in for the other.
             */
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
     * Mirrors one action entry of the sample, including keys such as EffectUrl and Setting that
     * the shorter sample in the Links comment above leaves out.
     */
    public static class LinksBean {
        /**
         * DisplayName : 审核
         * LinkType : 1
         * Type : audit
         * Url : InspectTask/Audit?ID=4b0b91f0-281c-456f-b8cc-37a8925fb4e6
         * Method : GET
         * OpenNewWindow : false
         * EffectUrl : null
         * EffectFieldName : null
         * NeedUpdate : false
         * UpdateData : false
         * UpdateUrl : null
         * IsRemark : false
         * WithData : false
         * Confirm : null
         * BranchProcessType : 0
         * CreateBranch : false
         * EffectTo : null
         * ModuleName : null
         * ContextBased : false
         * Text : null
         * Setting : null
         */

        private int BranchProcessType;
        /**
         * Fields typed Object hold whatever value was supplied, without conversion; in the sample
         * they are all null, so callers must check for null and for the runtime type before
         * casting.
         */
        private Object Confirm;
        private boolean ContextBased;
        private boolean CreateBranch;
        private Object EffectFieldName;
        private Object EffectTo;
        private Object EffectUrl;
        private boolean IsRemark;
        /**
         * LinkType is an int stored as received, 1 in every sample entry; no set of allowed values
         * is enforced here.
         */
        private int LinkType;
        /**
         * Method is free text such as "GET"; nothing normalises its case or checks it against HTTP
         * methods.
         */
        private String Method;
        private Object ModuleName;
        private boolean NeedUpdate;
        private boolean OpenNewWindow;
        private Object Setting;
        private String Text;
        /**
         * Type holds the action keyword as sent, for example "audit" or "edit" in the sample; no
         * enum restricts it.
         */
        private String Type;
        private boolean UpdateData;
        private Object UpdateUrl;
        /**
         * Url is kept as given: in the sample it is a relative path, one of them with a query
         * string already attached, and nothing here adds a host or encodes parameters.
         */
        private String Url;
        private boolean WithData;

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
         * The getter is named isIsRemark because the boolean field itself is called IsRemark.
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
