/*
 * Holds the response of the map index request at URL: a list of business modules and a list of map
 * settings, each element a plain bean with getters and setters. Nothing here parses or validates,
 * so values are exactly what the caller sets. The whole tree can be Java-serialised because every
 * class in it implements Serializable. Setters store the list reference they are given, so later
 * changes to that list show through the getter.
 */
package com.ralmelio.iliad.newstandard.entity;

import java.io.Serializable;
import java.util.List;

public class MapEntity implements Serializable {

    /**
     * Relative request path; it carries no host, so it has to be joined to a base address before
     * use.
     */
    public static final String URL = "mobile/mapv3/mapv3index";
    /**
     * Both lists stay null until their setter runs, so callers must check for null as well as for
     * an empty list.
     */
    private List<GetBussinessModulesBean> GetBussinessModules;
    private List<MapSettingsBean> MapSettings;


    public List<MapSettingsBean> getMapSettings() {
        return MapSettings;
    }

    public void setMapSettings(List<MapSettingsBean> MapSettings) {
        this.MapSettings = MapSettings;
    }

    public List<GetBussinessModulesBean> getGetBussinessModules() {
        return GetBussinessModules;
    }

    public void setGetBussinessModules(List<GetBussinessModulesBean> GetBussinessModules) {
        this.GetBussinessModules = GetBussinessModules;
    }


    /**
     * The nested beans implement Serializable as well, so a populated MapEntity can be
     * Java-serialised along with its list elements.
     */
    public static class GetBussinessModulesBean implements Serializable {

        /**
         * Every field of this bean starts as null, false or 0 until set, and no setter checks or
         * trims its input.
         */
        private String ID;
        private String DisplayName;
        private String EntityName;
        private boolean IsMove;
        private String DataProviderUrl;
        private String PicExampleUrl;
        /**
         * An int, so a value that was never set reads as 0 and cannot be told apart from a real 0.
         */
        private int BizType;


        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getDisplayName() {
            return DisplayName;
        }

        public void setDisplayName(String DisplayName) {
            this.DisplayName = DisplayName;
        }

        public String getEntityName() {
            return EntityName;
        }

        public void setEntityName(String EntityName) {
            this.EntityName = EntityName;
        }

        public boolean isIsMove() {
            return IsMove;
        }

        public void setIsMove(boolean IsMove) {
            this.IsMove = IsMove;
        }

        public String getDataProviderUrl() {
            return DataProviderUrl;
        }

        public void setDataProviderUrl(String DataProviderUrl) {
            this.DataProviderUrl = DataProviderUrl;
        }

        public String getPicExampleUrl() {
            return PicExampleUrl;
        }

        public void setPicExampleUrl(String PicExampleUrl) {
            this.PicExampleUrl = PicExampleUrl;
        }

        public int getBizType() {
            return BizType;
        }

        public void setBizType(int BizType) {
            this.BizType = BizType;
        }
    }

    public static class MapSettingsBean implements Serializable {

        /**
         * Points and the creation date are kept as raw strings and nothing here parses them, so
         * their format is fixed by whatever produces and reads them.
         */
        private String ID;
        private String MapName;
        private String MapCode;
        private String TileFolderUrl;
        private String Groups;
        private String CenterPoint;
        private String LeftTopPoint;
        /**
         * The three zoom levels are independent ints: nothing here keeps MinZoom <= InitialZoom <=
         * MaxZoom, and an unset level reads as 0.
         */
        private int MaxZoom;
        private int MinZoom;
        private int InitialZoom;
        /**
         * IsEnable and IsOnlineMap read as false until set.
         */
        private boolean IsEnable;
        /**
         * Sort is a plain int and nothing here orders by it; the list keeps the order it was given
         * in, so any sorting is the caller's job.
         */
        private int Sort;
        private String CreateDate;
        private boolean IsOnlineMap;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getMapName() {
            return MapName;
        }

        public void setMapName(String MapName) {
            this.MapName = MapName;
        }

        public String getMapCode() {
            return MapCode;
        }

        public void setMapCode(String MapCode) {
            this.MapCode = MapCode;
        }

        public String getTileFolderUrl() {
            return TileFolderUrl;
        }

        public void setTileFolderUrl(String TileFolderUrl) {
            this.TileFolderUrl = TileFolderUrl;
        }

        public String getGroups() {
            return Groups;
        }

        public void setGroups(String Groups) {
            this.Groups = Groups;
        }

        public String getCenterPoint() {
            return CenterPoint;
        }

        public void setCenterPoint(String CenterPoint) {
            this.CenterPoint = CenterPoint;
        }

        public String getLeftTopPoint() {
            return LeftTopPoint;
        }

        public void setLeftTopPoint(String LeftTopPoint) {
            this.LeftTopPoint = LeftTopPoint;
        }

        public int getMaxZoom() {
            return MaxZoom;
        }

        public void setMaxZoom(int MaxZoom) {
            this.MaxZoom = MaxZoom;
        }

        public int getMinZoom() {
            return MinZoom;
        }

        public void setMinZoom(int MinZoom) {
            this.MinZoom = MinZoom;
        }

        public int getInitialZoom() {
            return InitialZoom;
        }

        public void setInitialZoom(int InitialZoom) {
            this.InitialZoom = InitialZoom;
        }

        public boolean isIsEnable() {
            return IsEnable;
        }

        public void setIsEnable(boolean IsEnable) {
            this.IsEnable = IsEnable;
        }

        public int getSort() {
            return Sort;
        }

        public void setSort(int Sort) {
            this.Sort = Sort;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public void setCreateDate(String CreateDate) {
            this.CreateDate = CreateDate;
        }

        public boolean isIsOnlineMap() {
            return IsOnlineMap;
        }

        public void setIsOnlineMap(boolean IsOnlineMap) {
            this.IsOnlineMap = IsOnlineMap;
        }
    }
}
