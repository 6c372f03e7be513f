/*
 * Holds a page definition, a list of string values, link definitions and collection definitions as
 * plain mutable properties. There is no logic beyond reading and writing fields. The outer
 * object's fields use types from other packages: DetailEntity.DetailDefine, LinkDefine and
 * CollectionDefine. The nested DefineBean tree and LinksBean are separate types declared here with
 * their own fields. Nothing is computed or checked: every getter returns the stored reference or
 * value and every setter replaces it, so callers can fill an instance through the setters in any
 * order and read it back.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import com.ralmelio.iliad.newstandard.entity.DetailEntity;
import com.ralmelio.iliad.newstandard.entity.define.CollectionDefine;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;

import java.util.List;

/**
 * No constructor is declared, so a new instance starts with all four fields null until their
 * setters are called.
 */
public class ShiddCreatePageViewEntity {

    /**
     * Typed with the nested DetailDefine of DetailEntity, not with the DefineBean declared below,
     * so a DefineBean instance can't be stored here.
     */
    private DetailEntity.DetailDefine Define;
    /**
     * Kept as the exact list passed to setData, and getData hands out that same list, so changes
     * made through either reference show in both.
     */
    private List<String> Data;
    /**
     * The element type is LinkDefine from another package; the LinksBean nested below is a
     * different class and can't be added to this list.
     */
    private List<LinkDefine> Links;
    private List<CollectionDefine> Collections;

    public DetailEntity.DetailDefine getDefine() {
        return Define;
    }

    public void setDefine(DetailEntity.DetailDefine Define) {
        this.Define = Define;
    }

    public List<String> getData() {
        return Data;
    }

    public void setData(List<String> Data) {
        this.Data = Data;
    }

    public List<LinkDefine> getLinks() {
        return Links;
    }

    public void setLinks(List<LinkDefine> Links) {
        this.Links = Links;
    }

    public List<CollectionDefine> getCollections() {
        return Collections;
    }

    public void setCollections(List<CollectionDefine> Collections) {
        this.Collections = Collections;
    }

    /**
     * Describes a titled form as a list of groups, each group holding a list of fields. The same
     * shape is declared again under ShiddenReviewPage, but the two are distinct classes and
     * instances can't be assigned across.
     */
    public static class DefineBean {

        private String Title;
        /**
         * Null until setGroups is called; the list is stored by reference, so its order and
         * contents are exactly what the caller supplied.
         */
        private List<GroupsBean> Groups;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public List<GroupsBean> getGroups() {
            return Groups;
        }

        public void setGroups(List<GroupsBean> Groups) {
            this.Groups = Groups;
        }

        /**
         * One group is a title, a group-level SettingBean and its own list of FieldsBean; group
         * settings and field settings use different classes.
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

            /**
             * Wraps a single untyped value; because it is declared Object, readers must check its
             * runtime type before casting.
             */
            public static class SettingBean {

                private Object ShowSetting;

                public Object getShowSetting() {
                    return ShowSetting;
                }

                public void setShowSetting(Object ShowSetting) {
                    this.ShowSetting = ShowSetting;
                }
            }

            /**
             * One field of a group. Index and Option are ints and OfflineColumn and Required are
             * booleans, so unset values read as 0 and false and can't be told apart from values
             * set explicitly to those.
             */
            public static class FieldsBean {

                private String DisplayName;
                private int Index;
                private String Name;
                private int Option;
                private boolean OfflineColumn;
                private boolean Required;
                private SettingBeanX Setting;
                /**
                 * Untyped; holds whatever object was assigned, and getValidate returns it
                 * unchanged.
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

                /**
                 * This boolean accessor uses the is-prefix, so bean-style property lookup names
                 * the property required rather than Required.
                 */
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

                public boolean isOfflineColumn() {
                    return OfflineColumn;
                }

                public void setOfflineColumn(boolean OfflineColumn) {
                    this.OfflineColumn = OfflineColumn;
                }

                /**
                 * Per-field setting. Type is a String while TypeArgument, Show and Filter are
                 * Object, so Type is the only one that can be read without a type check and cast.
                 */
                public static class SettingBeanX {

                    private String Type;
                    private Object TypeArgument;
                    /**
                     * Reads false until setMulti(true) is called, since primitive booleans default
                     * to false.
                     */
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
                     * Declares no fields or methods, so an instance carries no data; the only
                     * observable information is whether ExtraData is null.
                     */
                    public static class ExtraDataBean {
                    }
                }
            }
        }
    }

    /**
     * Each setter writes one field only, and no property is derived from another. Keeping related
     * flags such as UpdateData and NeedUpdate consistent is left to the caller.
     */
    public static class LinksBean {

        /**
         * BranchProcessType and LinkType are plain ints. Their allowed values aren't checked here,
         * so any int, including a negative one, is stored as given.
         */
        private int BranchProcessType;
        /**
         * Confirm is a String here and in ShiddenReviewPage.LinksBean, but an Object in
         * ShiddenViewListEntity.LinksBean, so values can't be copied between those classes without
         * a conversion.
         */
        private String Confirm;
        private boolean ContextBased;
        private boolean CreateBranch;
        /**
         * EffectTo, ModuleName, Setting, EffectUrl, EffectFieldName and UpdateUrl are untyped
         * Object fields. Their getters return them as they are, so any cast is up to the reader.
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

        /**
         * The getter name doubles the prefix. Under JavaBeans introspection both isIsRemark and
         * setIsRemark resolve to a property called isRemark, which differs from the field name
         * IsRemark.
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
