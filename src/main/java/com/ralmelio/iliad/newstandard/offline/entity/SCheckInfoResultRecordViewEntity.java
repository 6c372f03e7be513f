/*
 * Carries a DetailEntity.DetailDefine definition, lists of CollectionDefine and LinkDefine
 * objects, and record data as a list of strings, each set and read through plain accessors with no
 * checks. Unlike the other entities in this package, it has no ORMLite annotations and does not
 * implement Serializable, so it lives only in memory. The static nested classes form a separate
 * tree of plain beans: DefineBean holds groups, each group holds fields, each field holds a
 * SettingBean, and that setting holds an ExtraDataBean. Beside that tree sits a standalone
 * LinksBean describing one link.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import com.ralmelio.iliad.newstandard.entity.DetailEntity;
import com.ralmelio.iliad.newstandard.entity.define.CollectionDefine;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;

import java.util.List;

public class SCheckInfoResultRecordViewEntity {

    /**
     * All four top-level fields stay null until their setter runs, and getters return them
     * unchanged, so callers must handle null.
     */
    private DetailEntity.DetailDefine Define;

    private List<CollectionDefine> Collections;

    private List<String> Data;

    private List<LinkDefine> Links;

    public DetailEntity.DetailDefine getDefine() {
        return Define;
    }

    public void setDefine(DetailEntity.DetailDefine Define) {
        this.Define = Define;
    }

    public List<CollectionDefine> getCollections() {
        return Collections;
    }

    public void setCollections(List<CollectionDefine> Collections) {
        this.Collections = Collections;
    }

    public List<String> getData() {
        return Data;
    }

    /**
     * Stores the list reference itself, not a copy, so entries later added to or removed from the
     * caller's list show up through getData; the other list setters here behave the same way.
     */
    public void setData(List<String> Data) {
        this.Data = Data;
    }

    public List<LinkDefine> getLinks() {
        return Links;
    }

    public void setLinks(List<LinkDefine> Links) {
        this.Links = Links;
    }

    /**
     * Static nested, so it can be created without an instance of the outer class. Unset int fields
     * read 0 and unset booleans read false, so a freshly built link has BranchProcessType 0,
     * LinkType 0 and every flag off.
     */
    public static class LinksBean {
        private int BranchProcessType;
        private String Confirm;
        private boolean ContextBased;
        private boolean CreateBranch;
        /**
         * Typed as Object, so any value can be stored and read back unchanged, and callers must
         * check its runtime type before casting; the same holds for ModuleName, Setting,
         * EffectUrl, EffectFieldName and UpdateUrl.
         */
        private Object EffectTo;
        private int LinkType;
        private String Method;
        private Object ModuleName;
        private boolean OpenNewWindow;
        private Object Setting;
        private String Text;
        private String Type;
        private boolean UpdateData;
        private String Url;
        private boolean WithData;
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

        public String getConfirm() {
            return Confirm;
        }

        public void setConfirm(String Confirm) {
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

    /**
     * Root of the definition tree: a title and an ordered list of GroupsBean. It is a different
     * type from the DetailEntity.DetailDefine held in the outer Define field.
     */
    public static class DefineBean {

        private String Title;
        private List<GroupsBean> Groups;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        /**
         * Returns the stored list itself, so changes made through it alter this bean; returns null
         * when setGroups was never called.
         */
        public List<GroupsBean> getGroups() {
            return Groups;
        }

        public void setGroups(List<GroupsBean> Groups) {
            this.Groups = Groups;
        }

        /**
         * One group inside a DefineBean, holding its own title, an untyped Setting and the ordered
         * fields it contains.
         */
        public static class GroupsBean {

            private String Title;
            private Object Setting;
            private List<FieldsBean> Fields;

            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public Object getSetting() {
                return Setting;
            }

            public void setSetting(Object Setting) {
                this.Setting = Setting;
            }

            public List<FieldsBean> getFields() {
                return Fields;
            }

            public void setFields(List<FieldsBean> Fields) {
                this.Fields = Fields;
            }

            /**
             * Describes one field: its two names, a required flag, an untyped Validate value, a
             * typed SettingBean, and two ints, Option and Index, that read 0 until set.
             */
            public static class FieldsBean {

                private String Name;
                private String DisplayName;
                private boolean Required;
                private Object Validate;
                private SettingBean Setting;
                private int Option;
                /**
                 * Index is only stored; nothing here sorts fields by it, so the order in Fields
                 * and the Index values can differ unless callers keep them in step.
                 */
                private int Index;
                /**
                 * Reads false until setOfflineColumn is called.
                 */
                private boolean OfflineColumn;

                public String getName() {
                    return Name;
                }

                public void setName(String Name) {
                    this.Name = Name;
                }

                public String getDisplayName() {
                    return DisplayName;
                }

                public void setDisplayName(String DisplayName) {
                    this.DisplayName = DisplayName;
                }

                public boolean isRequired() {
                    return Required;
                }

                public void setRequired(boolean Required) {
                    this.Required = Required;
                }

                public Object getValidate() {
                    return Validate;
                }

                public void setValidate(Object Validate) {
                    this.Validate = Validate;
                }

                public SettingBean getSetting() {
                    return Setting;
                }

                public void setSetting(SettingBean Setting) {
                    this.Setting = Setting;
                }

                public int getOption() {
                    return Option;
                }

                public void setOption(int Option) {
                    this.Option = Option;
                }

                public int getIndex() {
                    return Index;
                }

                public void setIndex(int Index) {
                    this.Index = Index;
                }

                public boolean isOfflineColumn() {
                    return OfflineColumn;
                }

                public void setOfflineColumn(boolean offlineColumn) {
                    OfflineColumn = offlineColumn;
                }

                /**
                 * Per-field settings: Type and TypeArgument are strings, Multi is a boolean that
                 * reads false until set, Filter and Show are untyped, and ExtraData is a nested
                 * bean that stays null until set.
                 */
                public static class SettingBean {

                    private boolean Multi;
                    private ExtraDataBean ExtraData;
                    private Object Filter;
                    private Object Show;
                    private String Type;
                    private String TypeArgument;

                    public String getType() {
                        return Type;
                    }

                    public void setType(String Type) {
                        this.Type = Type;
                    }

                    public String getTypeArgument() {
                        return TypeArgument;
                    }

                    public void setTypeArgument(String TypeArgument) {
                        this.TypeArgument = TypeArgument;
                    }

                    public boolean isMulti() {
                        return Multi;
                    }

                    public void setMulti(boolean Multi) {
                        this.Multi = Multi;
                    }

                    public Object getShow() {
                        return Show;
                    }

                    public void setShow(Object Show) {
                        this.Show = Show;
                    }

                    public Object getFilter() {
                        return Filter;
                    }

                    public void setFilter(Object Filter) {
                        this.Filter = Filter;
                    }

                    public ExtraDataBean getExtraData() {
                        return ExtraData;
                    }

                    public void setExtraData(ExtraDataBean ExtraData) {
                        this.ExtraData = ExtraData;
                    }

                    /**
                     * Declares no fields or methods, so an instance carries no data; a null
                     * ExtraData and an empty ExtraDataBean differ only in whether the reference is
                     * null.
                     */
                    public static class ExtraDataBean {
                    }
                }
            }
        }
    }
}
