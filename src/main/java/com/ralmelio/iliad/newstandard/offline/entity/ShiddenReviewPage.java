/*
 * Holds a page definition tree, a list of strings, a list of link records and an untyped
 * collection list as mutable properties with no behaviour. Unlike ShiddCreatePageViewEntity, the
 * outer fields here use the DefineBean and LinksBean declared in this same class. The structure
 * from form title down to per-field settings is therefore typed locally. Every accessor reads or
 * replaces one field directly, with no validation, copying or defaulting. An instance can be built
 * through setters in any order and reads back exactly as filled.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import java.util.List;

/**
 * With no declared constructor, Define, Data, Links and Collections all start null.
 */
public class ShiddenReviewPage {

    /**
     * Typed with this class's own DefineBean, so a ShiddCreatePageViewEntity.DefineBean can't be
     * assigned here even though its fields are identical.
     */
    private DefineBean Define;
    /**
     * Stored and returned by reference, so the list obtained from getData is the live field, not a
     * snapshot.
     */
    private List<String> Data;
    /**
     * Holds this class's LinksBean, whose Confirm is a String.
     */
    private List<LinksBean> Links;
    /**
     * Because of the wildcard element type, elements read back as Object and code holding only
     * this reference can add nothing but null. setCollections accepts a list of any element type.
     */
    private List<?> Collections;

    public DefineBean getDefine() {
        return Define;
    }

    public void setDefine(DefineBean Define) {
        this.Define = Define;
    }

    public List<String> getData() {
        return Data;
    }

    public void setData(List<String> Data) {
        this.Data = Data;
    }

    public List<LinksBean> getLinks() {
        return Links;
    }

    public void setLinks(List<LinksBean> Links) {
        this.Links = Links;
    }

    public List<?> getCollections() {
        return Collections;
    }

    public void setCollections(List<?> Collections) {
        this.Collections = Collections;
    }

    /**
     * Root of the form description: a title plus an ordered list of groups.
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
         * Returns the stored list itself, or null if setGroups was never called, so callers that
         * iterate should check for null first.
         */
        public List<GroupsBean> getGroups() {
            return Groups;
        }

        public void setGroups(List<GroupsBean> Groups) {
            this.Groups = Groups;
        }

        /**
         * A group pairs its own SettingBean with a list of FieldsBean; group settings use
         * SettingBean and field settings use SettingBeanX.
         */
        public static class GroupsBean {

            private String Title;
            private SettingBean Setting;
            private List<FieldsBean> Fields;

            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public SettingBean getSetting() {
                return Setting;
            }

            public void setSetting(SettingBean Setting) {
                this.Setting = Setting;
            }

            public List<FieldsBean> getFields() {
                return Fields;
            }

            public void setFields(List<FieldsBean> Fields) {
                this.Fields = Fields;
            }

            public static class SettingBean {

                /**
                 * A single Object value whose concrete type depends entirely on what was assigned.
                 */
                private Object ShowSetting;

                public Object getShowSetting() {
                    return ShowSetting;
                }

                public void setShowSetting(Object ShowSetting) {
                    this.ShowSetting = ShowSetting;
                }
            }

            /**
             * Describes one form field by Name, DisplayName and Index, plus two flags, an Option
             * number, a setting object and an untyped validation value.
             */
            public static class FieldsBean {

                private String DisplayName;
                /**
                 * Index and Option are primitives, so an unset field reads 0 and can't be
                 * distinguished from an explicit 0.
                 */
                private int Index;
                private String Name;
                private int Option;
                /**
                 * OfflineColumn and Required read false until set.
                 */
                private boolean OfflineColumn;
                private boolean Required;
                private SettingBeanX Setting;
                /**
                 * An untyped validation holder, returned unchanged by getValidate.
                 */
                private Object Validate;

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

                public SettingBeanX getSetting() {
                    return Setting;
                }

                public void setSetting(SettingBeanX Setting) {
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

                /**
                 * This is an is-prefixed boolean getter, so bean introspection exposes it as the
                 * property offlineColumn.
                 */
                public boolean isOfflineColumn() {
                    return OfflineColumn;
                }

                public void setOfflineColumn(boolean OfflineColumn) {
                    this.OfflineColumn = OfflineColumn;
                }

                /**
                 * Type is the only typed descriptor. TypeArgument, Show and Filter are Object and
                 * need runtime type checks before use, and Multi is a plain boolean that defaults
                 * to false.
                 */
                public static class SettingBeanX {

                    private String Type;
                    private Object TypeArgument;
                    private boolean Multi;
                    private Object Show;
                    private Object Filter;
                    private ExtraDataBean ExtraData;

                    public String getType() {
                        return Type;
                    }

                    public void setType(String Type) {
                        this.Type = Type;
                    }

                    public Object getTypeArgument() {
                        return TypeArgument;
                    }

                    public void setTypeArgument(Object TypeArgument) {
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
                     * An empty type: an instance holds no values, so only whether ExtraData is set
                     * can be observed.
                     */
                    public static class ExtraDataBean {
                    }
                }
            }
        }
    }

    /**
     * A link record with the same twenty fields as the LinksBean in ShiddCreatePageViewEntity,
     * including a String Confirm. The two classes are still distinct and not assignable to each
     * other.
     */
    public static class LinksBean {

        /**
         * BranchProcessType and LinkType are stored as given with no range check; an unset value
         * reads 0.
         */
        private int BranchProcessType;
        private String Confirm;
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
        /**
         * Url and Method are plain Strings with no format check, so empty and null values are
         * stored the same way as any other.
         */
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

        /**
         * Both isIsRemark and setIsRemark map to the bean property isRemark under JavaBeans
         * naming, not to the field name IsRemark.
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
