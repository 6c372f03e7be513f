/*
 * Turns the offline data kept in local ORMLite tables into the list, detail, tree and text-value
 * entities the screens show, and writes edited hazard forms and check statuses back.
 * searchJsonToEntity reads the single OfflineTotitalViewDataEntity row, parses that page's cached
 * JSON through jsonToObj into a ListEntity or DetailEntity, and then replaces its datas with rows
 * queried from the check-info, hazard or problem tables. Detail pages go on to detailData, which
 * fills datas by position and, for check pages, rebuilds the "检查结果" group with one table field per
 * check item. The find…WithID helpers turn stored IDs into display names, and textToId turns names
 * back into IDs; both return their input when no row matches. Every database access opens a
 * DBHelper from the passed Context, and a SQLException is printed and ends in a null, false, empty
 * or unchanged result.
 */
package com.ralmelio.iliad.newstandard.offline.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.database.DBHelper;
import com.ralmelio.iliad.newstandard.entity.DetailEntity;
import com.ralmelio.iliad.newstandard.entity.ListEntity;
import com.ralmelio.iliad.newstandard.entity.MenuListEntity;
import com.ralmelio.iliad.newstandard.entity.TabEntity;
import com.ralmelio.iliad.newstandard.entity.TextValueEntity;
import com.ralmelio.iliad.newstandard.entity.TreeEntity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.entity.define.GroupDefine;
import com.ralmelio.iliad.newstandard.entity.define.TabDefine;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.json.JSONParserFactory;
import com.ralmelio.iliad.newstandard.offline.entity.CheckInfoListViewEntity;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineCheckContentData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineCheckInfoData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineCheckItemData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineCheckTableData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineCheckitemJsonStr;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineEnumSettings;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineManagementData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineMenuEntity;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineOrgEntity;
import com.ralmelio.iliad.newstandard.offline.entity.OfflinePerson;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineSDangerType;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineSdangerPlace;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineShiddengerData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineTotitalViewDataEntity;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineUser;
import com.ralmelio.iliad.newstandard.offline.entity.OfflinesProblemData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineshdLevel;
import com.ralmelio.iliad.newstandard.offline.entity.OfflinesubSystem;
import com.ralmelio.iliad.newstandard.offline.entity.SCheckInfoResultRecordViewEntity;
import com.ralmelio.iliad.newstandard.offline.entity.ShiddCreatePageViewEntity;
import com.ralmelio.iliad.newstandard.offline.entity.TotialEntity;
import com.ralmelio.iliad.newstandard.util.DateTimeUtil;
import com.ralmelio.iliad.newstandard.util.Date_Time;
import com.ralmelio.iliad.newstandard.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.util.EncodingUtils;

/**
 * Holds only static helpers and one shared application reference, so callers use the class
 * directly and each method opens its own DBHelper from the Context it receives.
 */
public class ChangeJsonArrayToObject {
    /**
     * Read once when the class is first initialized. The hazard lists and the hazard form tabs
     * take the current user from it through getUser_2().id, so those paths need getUser_2() to
     * return a user.
     */
    private static BaseApplication mApplication = BaseApplication.getInstance();

    /**
     * Wraps a bare JSON array so it can be parsed as an object with a data member: "[a,b]" becomes
     * "{data:[a,b]}". Text that does not start with "[" gives null, and an empty string throws
     * from substring(0, 1). findPersonWithID wraps the stored person array with it before parsing.
     */
    public static String relace(String t) {
        String t1 = null;
        if (t.substring(0, 1).equals("[")) {
            t1 = "{data:" + t + "}";
        }
        return t1;
    }

    /**
     * Undoes relace. Every "{data:" occurrence is removed and then the last character is dropped
     * whatever it is, so "{data:[a,b]}" becomes "[a,b]". The input must therefore end with the
     * closing brace relace added. Text without the marker gives null.
     */
    public static String delete(String t) {
        String t1 = null;
        if (t.contains("{data:")) {
            t1 = t.replace("{data:", "");
            t1 = t1.substring(0, t1.length() - 1);
        }
        return t1;
    }

    /**
     * Only an OfflineMenuEntity source is converted, and for it t must be a MenuListEntity or the
     * cast throws. For any other o, t is returned untouched.
     */
    public static Object packageEntity(Object o, Object t) {
        if (o instanceof OfflineMenuEntity) {
            OfflineMenuEntity menuEntity = (OfflineMenuEntity) o;
            List<OfflineMenuEntity.DataBean> list = menuEntity.getData();
            MenuListEntity resultEntity = (MenuListEntity) t;
            ArrayList<MenuListEntity.MenuItem> menuItems = new ArrayList<>();
            // The target's data list is replaced only when the source has items. With a null or
            // empty source list the target keeps whatever data it already held.
            if (list != null && list.size() > 0) {
                for (int j = 0; j < list.size(); j++) {
                    OfflineMenuEntity.DataBean dataBean = list.get(j);
                    // Each DataBean maps field by field to a new MenuItem in source order, so the
                    // menu order follows the order in the offline menu data.
                    MenuListEntity.MenuItem menuItem = new MenuListEntity.MenuItem();
                    menuItem.id = dataBean.getID();
                    menuItem.text = dataBean.getTitle();
                    menuItem.url = dataBean.getUrl();
                    menuItem.iconId = dataBean.getIcon();
                    menuItem.widthWeight = dataBean.getWidth();
                    menuItem.heightWeight = dataBean.getHeight();
                    menuItem.menuType = dataBean.getMenuType();
                    menuItem.moduleName = dataBean.getModuleName();
                    menuItem.tipUrl = dataBean.getTipUrl();
                    menuItem.subTitle = dataBean.getSubTitle();
                    menuItem.GroupID = dataBean.getGroupID();
                    menuItems.add(menuItem);
                }
                resultEntity.data = menuItems;
            }
            return resultEntity;
        }
        return t;
    }

    /**
     * Builds the entity for one offline page. The layout comes from JSON cached in the first
     * OfflineTotitalViewDataEntity row, and the rows come from table queries. ID is used only by
     * the detail pages, which pass it to detailData. Returns null when the name is not one of the
     * listed pages, when the cached row or its DAO is missing, or after a SQLException.
     */
    public static Object searchJsonToEntity(String modle, Context mContext, String ID) {
        DBHelper helper = DBFactory.getDBHelper(mContext);
        Resources resources = mContext.getResources();
        // The guard names the same fifteen resource strings that the branches below test. A new
        // page needs its name both here and as a branch, or it falls through to null.
        if (modle.equals(resources.getString(R.string.yinhuantianbao)) ||
                modle.equals(resources.getString(R.string.yinhuanyanshou)) ||
                modle.equals(resources.getString(R.string.yinhuanzhenggai)) ||
                modle.equals(resources.getString(R.string.shangbaochuli)) ||
                modle.equals(resources.getString(R.string.jinrijiancha)) ||
                modle.equals(resources.getString(R.string.benyuejiancha)) ||
                modle.equals(resources.getString(R.string.jianchajieguo)) ||
                modle.equals(resources.getString(R.string.shagnyuebulu)) ||
                modle.equals(resources.getString(R.string.yinhuanzhenggaixiangqing)) ||
                modle.equals(resources.getString(R.string.yinhuanshangbaoxiangqing)) ||
                modle.equals(resources.getString(R.string.yinhuanyanshouxiangqing)) ||
                modle.equals(resources.getString(R.string.benrijianchaxiangqing)) ||
                modle.equals(resources.getString(R.string.benyuejianchaxiangqing)) ||
                modle.equals(resources.getString(R.string.shangyuejianchaxiangqing)) ||
                modle.equals(resources.getString(R.string.jianchajiluxiangqing))) {
            try {
                // All three DAOs are fetched before a branch is chosen. Only dao is null-checked;
                // the list branches call problemDao and checkInfoDao directly.
                Dao<OfflineTotitalViewDataEntity, ?> dao = helper.getDao(OfflineTotitalViewDataEntity.class);
                Dao<OfflinesProblemData.sProblemDataBean, ?> problemDao = helper.getDao(OfflinesProblemData.sProblemDataBean.class);
                Dao<OfflineCheckInfoData.CheckInfoDataBean, ?> checkInfoDao = helper.getDao(OfflineCheckInfoData.CheckInfoDataBean.class);
                if (dao != null) {
                    // An empty total-view table skips every branch and leads to the null return,
                    // so no page can be built before that row has been stored.
                    List<OfflineTotitalViewDataEntity> list = dao.queryForAll();
                    if (list != null && list.size() > 0) {
                        // Only the first row is read. It holds the cached JSON for every page,
                        // with one getter per page.
                        OfflineTotitalViewDataEntity dataEntity = list.get(0);
                        if (dataEntity != null) {
                            if (modle.equals(resources.getString(R.string.yinhuantianbao))) {
                                //返回隐患填报创建页的实体类
                                String shiddCreatePage = dataEntity.getShiddCreatePage();
                                // The cached create page is parsed through jsonToObj into a
                                // DetailEntity whose datas hold the form's default values.
                                DetailEntity detailEntity = (DetailEntity) ChangeJsonArrayToObject.jsonToObj(shiddCreatePage, ShiddCreatePageViewEntity.class.getSimpleName());
                                // Slot 0 gets a fresh random UUID each time the page is built, so
                                // two openings of the create form never share a record ID. datas
                                // must already hold at least one entry, or set throws.
                                detailEntity.datas.set(0,UUID.randomUUID().toString());
                                return detailEntity;
                            } else if (modle.equals(resources.getString(R.string.jinrijiancha))) {
                                //今日检查列表实体类
                                String listPage = dataEntity.getSCheckInfoListDayPage();
                                ListEntity listEntity = (ListEntity) ChangeJsonArrayToObject.jsonToObj(listPage, CheckInfoListViewEntity.class.getSimpleName());
                                // Today's list keeps records with ReportStatus 1 or 5, combined
                                // with CheckBeginTime equal to the exact text
                                // DateTimeUtil.nowTime() returns. A stored begin time matches only
                                // when it is written in that same format.
                                List<OfflineCheckInfoData.CheckInfoDataBean> checkInfoDataBeans = checkInfoDao.queryBuilder().where().eq("ReportStatus", 1)
                                        .or().eq("ReportStatus", 5).and().eq("CheckBeginTime", DateTimeUtil.nowTime()).query();
                                ArrayList<List<String>> datas = new ArrayList<>();
                                if (checkInfoDataBeans != null && checkInfoDataBeans.size() > 0) {
                                    for (int j = 0; j < checkInfoDataBeans.size(); j++) {
                                        OfflineCheckInfoData.CheckInfoDataBean dataBean = checkInfoDataBeans.get(j);
                                        // Each row is ID, name, start-time label, status and then
                                        // a blank. Here and in the benyuejiancha list the status
                                        // sits at position 3; the jianchajieguo and shagnyuebulu
                                        // lists put the blank at 3 and the status at 4, following
                                        // their own page columns.
                                        List<String> stringList = new ArrayList<>();
                                        stringList.add(dataBean.getID());
                                        stringList.add(dataBean.getSCheckInfoName());
                                        stringList.add("开始时间:" + dataBean.getCheckBeginTime());
                                        stringList.add("" + dataBean.getReportStatus());
                                        stringList.add("");
                                        datas.add(stringList);
                                    }
                                }
                                // The datas parsed from the cached JSON are discarded and
                                // replaced, so an empty query shows an empty list rather than the
                                // cached rows.
                                listEntity.datas = datas;
                                return listEntity;
                            } else if (modle.equals(resources.getString(R.string.jianchajieguo))) {
                                //检查结果
                                String stringData2 = dataEntity.getSCheckInfoListPage();
                                ListEntity entity2 = (ListEntity) ChangeJsonArrayToObject.jsonToObj(stringData2, CheckInfoListViewEntity.class.getSimpleName());
                                // The jianchajieguo list takes records with ReportStatus 4 or 2
                                // and applies no date filter.
                                List<OfflineCheckInfoData.CheckInfoDataBean> checkInfoDataBeans = checkInfoDao.queryBuilder().where().eq("ReportStatus", 4).or().eq("ReportStatus", 2).query();
                                ArrayList<List<String>> datas = new ArrayList<>();
                                if (checkInfoDataBeans != null && checkInfoDataBeans.size() > 0) {
                                    // Null beans are skipped, so the row count can be lower than
                                    // the query result.
                                    for (OfflineCheckInfoData.CheckInfoDataBean dataBean2 : checkInfoDataBeans) {
                                        if (dataBean2 != null) {
                                            List<String > stringList = new ArrayList<>();
                                            stringList.add(dataBean2.getID());
                                            stringList.add(dataBean2.getSCheckInfoName());
                                            stringList.add("开始时间:"+dataBean2.getCheckBeginTime());
                                            stringList.add("");
                                            stringList.add("" + dataBean2.getReportStatus());
                                            datas.add(stringList);
                                        }
                                    }
                                }
                                entity2.datas = datas;
                                return entity2;
                            } else if (modle.equals(resources.getString(R.string.shagnyuebulu))) {
                                //上月补录
                                String stringData3 = dataEntity.getSCheckInfoListUpMothBLPage();
                                ListEntity entity3 = (ListEntity) ChangeJsonArrayToObject.jsonToObj(stringData3, CheckInfoListViewEntity.class.getSimpleName());
                                // Every check record is loaded and then filtered in memory by
                                // DateTimeUtil.isNowPrMonth on its begin time. No ReportStatus
                                // condition applies to this list.
                                List<OfflineCheckInfoData.CheckInfoDataBean> DataBeans3 = checkInfoDao.queryForAll();
                                ArrayList<List<String>> datas = new ArrayList<>();
                                if (DataBeans3 != null) {
                                    for (OfflineCheckInfoData.CheckInfoDataBean dataBean3 : DataBeans3) {
                                        if (dataBean3 != null) {
                                            List<String > stringList = new ArrayList<>();
                                            stringList.add(dataBean3.getID());
                                            stringList.add(dataBean3.getSCheckInfoName());
                                            stringList.add("开始时间:"+dataBean3.getCheckBeginTime());
                                            stringList.add("");
                                            stringList.add("" + dataBean3.getReportStatus());
                                            // The row is built before the month test and kept only
                                            // when the test passes. Records outside that month are
                                            // dropped without notice.
                                            if (DateTimeUtil.isNowPrMonth(dataBean3.getCheckBeginTime())) {
                                                datas.add(stringList);
                                            }
                                        }
                                    }
                                }
                                entity3.datas = datas;
                                return entity3;
                            } else if (modle.equals(resources.getString(R.string.benyuejiancha))) {
                                //本月检查列表
                                String stringData4 = dataEntity.getSCheckInfoListMothPage();
                                ListEntity entity4 = (ListEntity) ChangeJsonArrayToObject.jsonToObj(stringData4, CheckInfoListViewEntity.class.getSimpleName());
                                // The benyuejiancha list filters ReportStatus 1 or 5 in SQL, then
                                // keeps only rows whose begin time passes DateTimeUtil.isNowMonth.
                                List<OfflineCheckInfoData.CheckInfoDataBean> DataBeans4 = checkInfoDao.queryBuilder().where().eq("ReportStatus", 1).or().eq("ReportStatus", 5).query();
                                ArrayList<List<String>> datas = new ArrayList<>();
                                if (DataBeans4 != null) {
                                    for (OfflineCheckInfoData.CheckInfoDataBean dataBean4 : DataBeans4) {
                                        if (dataBean4 != null) {
                                            List<String> stringList = new ArrayList<>();
                                            stringList.add(dataBean4.getID());
                                            stringList.add(dataBean4.getSCheckInfoName());
                                            stringList.add("开始时间:" + dataBean4.getCheckBeginTime());
                                            stringList.add("" + dataBean4.getReportStatus());
                                            stringList.add("");
                                            if (DateTimeUtil.isNowMonth(dataBean4.getCheckBeginTime())) {
                                                datas.add(stringList);
                                            }
                                        }
                                    }
                                }
                                entity4.datas = datas;
                                return entity4;
                            } else if (modle.equals(resources.getString(R.string.yinhuanyanshou))) {
                                //隐患验收
                                String stringData5 = dataEntity.getShiddenReviewListPage();
                                ListEntity entity5 = (ListEntity) ChangeJsonArrayToObject.jsonToObj(stringData5, CheckInfoListViewEntity.class.getSimpleName());
                                List<List<String>> datas5 = new ArrayList<>();
                                Dao<OfflineShiddengerData.ShiddengerBean, ?> shiddengerdDao2 = helper.getDao(OfflineShiddengerData.ShiddengerBean.class);
                                if (shiddengerdDao2 != null) {
                                    // queryForFieldValues keeps rows where every map entry is
                                    // equal: here Status 2 and ResponseUserID equal to the current
                                    // user's id. The list therefore shows only hazards assigned to
                                    // that user.
                                    HashMap<String, Object> varAndValueProperties = new HashMap<>();
                                    varAndValueProperties.put("Status", 2);
                                    varAndValueProperties.put("ResponseUserID",mApplication.getUser_2().id);
                                    // An empty match leaves datas5 empty, and that empty list
                                    // still replaces the cached rows below.
                                    List<OfflineShiddengerData.ShiddengerBean> yslist = shiddengerdDao2.queryForFieldValues(varAndValueProperties);
                                    if (yslist != null && yslist.size() > 0) {
                                        for (int j = 0; j < yslist.size(); j++) {
                                            OfflineShiddengerData.ShiddengerBean shiddengerBean2 = yslist.get(j);
                                            ArrayList<String> oneData = new ArrayList<>();
                                            oneData.add(shiddengerBean2.getID());
                                            oneData.add(shiddengerBean2.getName());
                                            String time2 = shiddengerBean2.getDeadLine();

                                            // A numeric DeadLine is read as an epoch value and
                                            // passed to DateTimeUtil.formatDate. Other text that
                                            // contains "T" goes through
                                            // DateTimeUtil.dealDateFormat. Anything else is shown
                                            // as stored.
                                            if (StringUtil.isNumeric(time2)) {
                                                time2 = DateTimeUtil.formatDate(Long.parseLong(time2));
                                                // The status picks the label: 2 gives the "验收时间:"
                                                // prefix and 1 gives "整改时间:". The query fixed Status
                                                // at 2, so this list takes the first label. A status
                                                // other than 1 or 2 would add no entry and move the
                                                // later columns one place left.
                                                if (shiddengerBean2.getStatus() == 2) {
                                                    oneData.add("验收时间:" + time2);
                                                } else if (shiddengerBean2.getStatus() == 1) {
                                                    oneData.add("整改时间:" + time2);
                                                }
                                            } else {
                                                if (time2.contains("T")) {
                                                    time2 = DateTimeUtil.dealDateFormat(time2);
                                                }
                                                if (shiddengerBean2.getStatus() == 2) {
                                                    oneData.add("验收时间:" + time2);
                                                } else if (shiddengerBean2.getStatus() == 1) {
                                                    oneData.add("整改时间:" + time2);
                                                }
                                            }
                                            // findUserWithID returns the raw ReviewUserID when no
                                            // user row matches, so an unknown person shows as an
                                            // ID rather than causing an error.
                                            oneData.add("整改人:" + ChangeJsonArrayToObject.findUserWithID(shiddengerBean2.getReviewUserID(), mContext));
                                            // The last column carries the numeric status as text,
                                            // after the label columns.
                                            oneData.add(shiddengerBean2.getStatus() + "");
                                            datas5.add(oneData);
                                        }
                                    }
                                }
                                entity5.datas = datas5;
                                return entity5;
                            } else if (modle.equals(resources.getString(R.string.yinhuanzhenggai))) {
                                //隐患整改
                                String stringData6 = dataEntity.getShiddenFixListPage();
                                ListEntity entity6 = (ListEntity) ChangeJsonArrayToObject.jsonToObj(stringData6, CheckInfoListViewEntity.class.getSimpleName());
                                List<List<String>> datas6 = new ArrayList<>();
                                Dao<OfflineShiddengerData.ShiddengerBean, ?> shiddengerdDao2 = helper.getDao(OfflineShiddengerData.ShiddengerBean.class);
                                if (shiddengerdDao2 != null) {
                                    HashMap<String, Object> varAndValueProperties = new HashMap<>();
                                    // Row building is the same as in the yinhuanyanshou list, but
                                    // the filter is Status 1 for the current user, so rows take
                                    // the "整改时间:" label.
                                    varAndValueProperties.put("Status", 1);
                                    varAndValueProperties.put("ResponseUserID",mApplication.getUser_2().id);
                                    List<OfflineShiddengerData.ShiddengerBean> zglist = shiddengerdDao2.queryForFieldValues(varAndValueProperties);
                                    if (zglist != null && zglist.size() > 0) {
                                        for (int j = 0; j < zglist.size(); j++) {
                                            OfflineShiddengerData.ShiddengerBean shiddengerBean2 = zglist.get(j);
                                            ArrayList<String> oneData = new ArrayList<>();
                                            oneData.add(shiddengerBean2.getID());
                                            oneData.add(shiddengerBean2.getName());
                                            String time2 = shiddengerBean2.getDeadLine();
                                            if (StringUtil.isNumeric(time2)) {
                                                time2 = DateTimeUtil.formatDate(Long.parseLong(time2));
                                                if (shiddengerBean2.getStatus() == 2) {
                                                    oneData.add("验收时间:" + time2);
                                                } else if (shiddengerBean2.getStatus() == 1) {
                                                    oneData.add("整改时间:" + time2);
                                                }
                                            } else {
                                                if (time2.contains("T")) {
                                                    time2 = DateTimeUtil.dealDateFormat(time2);
                                                }
                                                if (shiddengerBean2.getStatus() == 2) {
                                                    oneData.add("验收时间:" + time2);
                                                } else if (shiddengerBean2.getStatus() == 1) {
                                                    oneData.add("整改时间:" + time2);
                                                }
                                            }
                                            oneData.add("整改人:" + ChangeJsonArrayToObject.findUserWithID(shiddengerBean2.getReviewUserID(), mContext));
                                            oneData.add(shiddengerBean2.getStatus() + "");
                                            datas6.add(oneData);
                                        }
                                    }
                                }
                                entity6.datas = datas6;
                                return entity6;
                            } else if (modle.equals(resources.getString(R.string.shangbaochuli))) {
                                //上报处理隐患上报列表
                                String stringData7 = dataEntity.getShiddenSproblemList();
                                ListEntity entity7 = (ListEntity) ChangeJsonArrayToObject.jsonToObj(stringData7, CheckInfoListViewEntity.class.getSimpleName());
                                // Every problem row is listed, with no status or user filter, in
                                // the order the table returns.
                                List<OfflinesProblemData.sProblemDataBean> beans = problemDao.queryForAll();
                                ArrayList<List<String>> datas7 = new ArrayList<>();
                                if (beans != null && beans.size() > 0) {
                                    for (OfflinesProblemData.sProblemDataBean problemBean : beans) {

                                        List<String> itemList = new ArrayList<>();
                                        // Rows are SProblemID, name, reporter label, report-time
                                        // label and status. The detail page looks rows up by this
                                        // first value.
                                        itemList.add(problemBean.getSProblemID());
                                        itemList.add(problemBean.getName());
                                        itemList.add("上报人:" + problemBean.getUserName());
                                        String reportTime = problemBean.getFindDate();
                                        // Only a numeric FindDate is formatted. Text dates,
                                        // including ones that contain "T", are shown unchanged,
                                        // unlike the hazard lists above.
                                        if (StringUtil.isNumeric(reportTime)) {
                                            reportTime = DateTimeUtil.formatDate(Long.parseLong(reportTime));
                                        }
                                        itemList.add("上报时间:" + reportTime);
                                        itemList.add("" + problemBean.getStatus());
                                        datas7.add(itemList);
                                    }
                                }
                                entity7.datas = datas7;
                                return entity7;
                            } else if (modle.equals(resources.getString(R.string.yinhuanzhenggaixiangqing))) {
                                //返回隐患整改详情的实体类
                                String shiddenFixPage = dataEntity.getShiddenFixPage();
                                // The yinhuanzhenggaixiangqing page is parsed from its cached
                                // JSON, then detailData overwrites datas with the stored hazard
                                // whose ID matches.
                                DetailEntity detailEntity = (DetailEntity) ChangeJsonArrayToObject.jsonToObj(shiddenFixPage, ShiddCreatePageViewEntity.class.getSimpleName());

                                // detailData changes and returns the same object it receives. When
                                // no row matches ID, the parsed default datas stay in place.
                                DetailEntity definData = detailData(detailEntity, modle, resources, mContext, ID);
                                if (definData != null) {
                                    detailEntity = definData;
                                }
                                return detailEntity;

                            } else if (modle.equals(resources.getString(R.string.yinhuanyanshouxiangqing))) {
                                //返回隐患验收详情的实体类
                                String shiddenReviewPage = dataEntity.getShiddenReviewPage();
                                // The yinhuanyanshouxiangqing page follows the same
                                // parse-then-fill steps with its own cached JSON.
                                DetailEntity detailEntity = (DetailEntity) ChangeJsonArrayToObject.jsonToObj(shiddenReviewPage, ShiddCreatePageViewEntity.class.getSimpleName());
                                DetailEntity definData = detailData(detailEntity, modle, resources, mContext, ID);
                                if (definData != null) {
                                    detailEntity = definData;
                                }
                                return detailEntity;

                            } else if (modle.equals(resources.getString(R.string.yinhuanshangbaoxiangqing))) {
                                //返回隐患上报的详情页实体类
                                String shiddenSproblem = dataEntity.getShiddenSproblem();
                                // The yinhuanshangbaoxiangqing page is filled from the problem
                                // table, keyed by SProblemID, inside detailData.
                                DetailEntity detailEntity = (DetailEntity) ChangeJsonArrayToObject.jsonToObj(shiddenSproblem, ShiddCreatePageViewEntity.class.getSimpleName());
                                DetailEntity definData = detailData(detailEntity,modle,resources,mContext,ID);
                                if (definData != null) {
                                    detailEntity = definData;
                                }
                                return detailEntity;

                            } else if (modle.equals(resources.getString(R.string.benrijianchaxiangqing))) {
                                //本日检查详情页面
                                String sCheckInfoResultRecord = dataEntity.getSCheckInfoResultRecord();
                                // The benrijianchaxiangqing, benyuejianchaxiangqing and
                                // shangyuejianchaxiangqing pages share the SCheckInfoResultRecord
                                // JSON and differ only in the name passed on to detailData.
                                DetailEntity detailEntity = (DetailEntity) ChangeJsonArrayToObject.jsonToObj(sCheckInfoResultRecord, SCheckInfoResultRecordViewEntity.class.getSimpleName());
                                DetailEntity definData = detailData(detailEntity,modle,resources,mContext,ID);
                                if (definData != null) {
                                    detailEntity = definData;
                                }
                                return detailEntity;
                            }else if (modle.equals(resources.getString(R.string.benyuejianchaxiangqing))) {
                                //本月检查详情页面
                                String sCheckInfoResultRecord = dataEntity.getSCheckInfoResultRecord();
                                DetailEntity detailEntity = (DetailEntity) ChangeJsonArrayToObject.jsonToObj(sCheckInfoResultRecord, SCheckInfoResultRecordViewEntity.class.getSimpleName());
                                DetailEntity definData = detailData(detailEntity,modle,resources,mContext,ID);
                                if (definData != null) {
                                    detailEntity = definData;
                                }
                                return detailEntity;
                            }else if (modle.equals(resources.getString(R.string.shangyuejianchaxiangqing))) {
                                //上月检查详情页面
                                String sCheckInfoResultRecord = dataEntity.getSCheckInfoResultRecord();
                                DetailEntity detailEntity = (DetailEntity) ChangeJsonArrayToObject.jsonToObj(sCheckInfoResultRecord, SCheckInfoResultRecordViewEntity.class.getSimpleName());
                                DetailEntity definData = detailData(detailEntity,modle,resources,mContext,ID);
                                if (definData != null) {
                                    detailEntity = definData;
                                }
                                return detailEntity;
                            }else if (modle.equals(resources.getString(R.string.jianchajiluxiangqing))) {
                                //检查记录详情页面
                                String sCheckInfoResultRecord = dataEntity.getSCheckInfoResultRecordView();
                                DetailEntity detailEntity = (DetailEntity) ChangeJsonArrayToObject.jsonToObj(sCheckInfoResultRecord, SCheckInfoResultRecordViewEntity.class.getSimpleName());
                                DetailEntity definData = detailData(detailEntity,modle,resources,mContext,ID);
                                if (definData != null) {
                                    detailEntity = definData;
                                }
                                return detailEntity;
                            }

                        }
                    }
                }
            } catch (SQLException e) {
                // The stack trace is printed and control falls through to the null return, so
                // callers see a database error the same way as an unknown page name.
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Fills detailEntity.datas from the stored row for ID, choosing the table by page name. Values
     * are added by position, so the order of the adds is the contract with the fields in the page
     * define; moving one shifts every later field. When no row matches, datas keeps the values
     * parsed from JSON.
     */
    private static DetailEntity detailData(DetailEntity detailEntity, String modle, Resources resources, Context mContext, String ID) {
        DBHelper helper = DBFactory.getDBHelper(mContext);
        if (modle.equals(resources.getString(R.string.yinhuanzhenggaixiangqing))) {
            try {
                Dao<OfflineShiddengerData.ShiddengerBean, ?> shiddengeDao = helper.getDao(OfflineShiddengerData.ShiddengerBean.class);
                if (shiddengeDao != null) {
                    // Hazards are looked up by their ID column, and only the first match is used.
                    List<OfflineShiddengerData.ShiddengerBean> shiddengerBeans = shiddengeDao.queryForEq("ID", ID);
                    if (shiddengerBeans != null && shiddengerBeans.size() > 0) {
                        OfflineShiddengerData.ShiddengerBean shiddengerBean = shiddengerBeans.get(0);
                        ArrayList<String> datas = new ArrayList<>();
                        datas.add(shiddengerBean.getID());
                        // A null optional value becomes an empty string, so its position still
                        // gets an entry and later values keep their slots.
                        if (shiddengerBean.getFixFee() == null) {
                            datas.add("");
                        } else {
                            datas.add("" + shiddengerBean.getFixFee());
                        }
                        if (shiddengerBean.getFixResult() == null) {
                            datas.add("");
                        } else {
                            datas.add(shiddengerBean.getFixResult());
                        }
                        datas.add(shiddengerBean.getFixAttachments());
                        // Organization, user, subsystem, level, place and type IDs are turned into
                        // display names by the find helpers. Each helper returns the raw ID when
                        // no row matches.
                        datas.add(ChangeJsonArrayToObject.findOrgWithID(shiddengerBean.getResponseOrgID(),mContext));
                        datas.add(ChangeJsonArrayToObject.findOrgWithID(shiddengerBean.getSubmitOrgID(),mContext));
                        datas.add(ChangeJsonArrayToObject.findUserWithID(shiddengerBean.getResponseUserID(),mContext));
                        datas.add(ChangeJsonArrayToObject.findUserWithID(shiddengerBean.getReviewUserID(),mContext));
                        // An empty entry holds this slot. Removing it would move the name and
                        // every later value one field earlier.
                        datas.add("");
                        if (shiddengerBean.getName() == null) {
                            datas.add("");
                        } else {
                            datas.add("" + shiddengerBean.getName());
                        }
                        // A null subsystem gives an empty entry instead of calling the lookup.
                        if (shiddengerBean.getSubSystemID() != null) {
                            datas.add(ChangeJsonArrayToObject.findOrgWithSubSystemID(shiddengerBean.getSubSystemID(),mContext));
                        } else {
                            datas.add("");
                        }
                        datas.add(ChangeJsonArrayToObject.findOrgWithSHDLevelID(shiddengerBean.getSHDLevelID(),mContext));
                        datas.add(shiddengerBean.getControlMeasures());
                        // manageTimeToPhone reshapes the stored date text for display, and a null
                        // date gives an empty string.
                        datas.add(manageTimeToPhone(shiddengerBean.getFindDate()));
                        // The modify type is stored as a number. Concatenating it with "" gives
                        // text that findModifyTypeWithID matches against the enum Value column.
                        datas.add(ChangeJsonArrayToObject.findModifyTypeWithID(shiddengerBean.getModifyType() + "",mContext));
                        datas.add(manageTimeToPhone(shiddengerBean.getDeadLine()));
                        datas.add(shiddengerBean.getSHiddenDangerPlace());
                        datas.add(ChangeJsonArrayToObject.findOrgWithsdangerPlaceID(shiddengerBean.getSDangerplaceID(),mContext));
                        datas.add(shiddengerBean.getModifyRequest());
                        datas.add(ChangeJsonArrayToObject.findOrgWithSDangerType(shiddengerBean.getSHiddenDangerTypeID(),mContext));
                        datas.add(shiddengerBean.getAttachments());
                        // This page ends with 21 entries: ID, FixFee, FixResult, FixAttachments,
                        // two organizations, two users, the blank, name, subsystem, level, control
                        // measures, find date, modify type, deadline, place text, place name,
                        // request, type and attachments.
                        detailEntity.datas = datas;
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else if (modle.equals(resources.getString(R.string.yinhuanyanshouxiangqing))) {
            try {
                Dao<OfflineShiddengerData.ShiddengerBean, ?> shiddengerdDao = helper.getDao(OfflineShiddengerData.ShiddengerBean.class);
                if (shiddengerdDao != null) {
                    List<OfflineShiddengerData.ShiddengerBean> shiddengerBeans = shiddengerdDao.queryForEq("ID", ID);
                    if (shiddengerBeans != null && shiddengerBeans.size() > 0) {
                        OfflineShiddengerData.ShiddengerBean shiddengerBean = shiddengerBeans.get(0);
                        ArrayList<String> datas = new ArrayList<>();
                        // The yinhuanyanshouxiangqing page uses the same layout with IsReview,
                        // ReviewOpinion and ReviewAttachments inserted after the ID, giving 24
                        // entries.
                        datas.add(shiddengerBean.getID());
                        if (shiddengerBean.getIsReview() == null) {
                            datas.add("");
                        } else {
                            datas.add("" + shiddengerBean.getIsReview());
                        }
                        if (shiddengerBean.getReviewOpinion() == null) {
                            datas.add("");
                        } else {
                            datas.add(shiddengerBean.getReviewOpinion());
                        }
                        if (shiddengerBean.getReviewAttachments() == null) {
                            datas.add("");
                        } else {
                            datas.add(shiddengerBean.getReviewAttachments());
                        }
                        if (shiddengerBean.getFixFee() == null) {
                            datas.add("");
                        } else {
                            datas.add("" +shiddengerBean.getFixFee());
                        }
                        if (shiddengerBean.getFixResult() == null) {
                            datas.add("");
                        } else {
                            datas.add(shiddengerBean.getFixResult());
                        }
                        datas.add(shiddengerBean.getFixAttachments());
                        datas.add(ChangeJsonArrayToObject.findOrgWithID(shiddengerBean.getResponseOrgID(),mContext));
                        datas.add(ChangeJsonArrayToObject.findOrgWithID(shiddengerBean.getSubmitOrgID(),mContext));
                        datas.add(ChangeJsonArrayToObject.findUserWithID(shiddengerBean.getResponseUserID(),mContext));
                        datas.add(ChangeJsonArrayToObject.findUserWithID(shiddengerBean.getReviewUserID(),mContext));
                        datas.add("");
                        if (shiddengerBean.getName() == null) {
                            datas.add("");
                        } else {
                            datas.add("" +shiddengerBean.getName());
                        }
                        if (shiddengerBean.getSubSystemID() != null) {
                            datas.add(ChangeJsonArrayToObject.findOrgWithSubSystemID(shiddengerBean.getSubSystemID(),mContext));
                        } else {
                            datas.add("");
                        }
                        datas.add(ChangeJsonArrayToObject.findOrgWithSHDLevelID(shiddengerBean.getSHDLevelID(),mContext));
                        datas.add(shiddengerBean.getControlMeasures());
                        datas.add(manageTimeToPhone(shiddengerBean.getFindDate()));
                        datas.add(ChangeJsonArrayToObject.findModifyTypeWithID(shiddengerBean.getModifyType() + "",mContext));
                        datas.add(manageTimeToPhone(shiddengerBean.getDeadLine()));
                        datas.add(shiddengerBean.getSHiddenDangerPlace());
                        datas.add(ChangeJsonArrayToObject.findOrgWithsdangerPlaceID(shiddengerBean.getSDangerplaceID(),mContext));
                        datas.add(shiddengerBean.getModifyRequest());
                        datas.add(ChangeJsonArrayToObject.findOrgWithSDangerType(shiddengerBean.getSHiddenDangerTypeID(),mContext));
                        datas.add(shiddengerBean.getAttachments());
                        // As in the branch above, datas is replaced only when a row was found.
                        detailEntity.datas = datas;
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else if (modle.equals(resources.getString(R.string.yinhuanshangbaoxiangqing))) {
            try {
                Dao<OfflinesProblemData.sProblemDataBean, ?> sProblemDao = helper.getDao(OfflinesProblemData.sProblemDataBean.class);
                if (sProblemDao != null) {
                    // Reported problems are keyed by SProblemID, not ID, matching the first column
                    // of the shangbaochuli list rows.
                    List<OfflinesProblemData.sProblemDataBean> problemDataBeans = sProblemDao.queryForEq("SProblemID", ID);
                    if (problemDataBeans != null && problemDataBeans.size() > 0) {
                        OfflinesProblemData.sProblemDataBean DataBean = problemDataBeans.get(0);
                        ArrayList<String> datas = new ArrayList<>();
                        // Unlike the hazard pages, these values are passed through as stored:
                        // organization, user and level stay raw IDs, and FindDate is not
                        // reformatted.
                        datas.add(DataBean.getFindDate());
                        datas.add(DataBean.getResponseOrgID());
                        datas.add(DataBean.getResponseUserID());
                        datas.add(DataBean.getName());
                        datas.add(DataBean.getSHDLevelID());
                        // toString is called only after the null check, so an absent deadline,
                        // request or check-info ID becomes an empty entry. There are 14 entries in
                        // all, ending with the problem ID.
                        if (DataBean.getDeadLine() == null) {
                            datas.add("");
                        } else {
                            datas.add(DataBean.getDeadLine().toString());
                        }

                        if (DataBean.getModifyRequest() == null) {
                            datas.add("");
                        } else {
                            datas.add(DataBean.getModifyRequest().toString());
                        }
                        datas.add(DataBean.getSHiddenDangerPlace());
                        datas.add(DataBean.getUserName());
                        datas.add(DataBean.getMobile());
                        datas.add(DataBean.getOrgName());
                        datas.add(DataBean.getAttachments());
                        if (DataBean.getSCheckInfoID() == null) {
                            datas.add("");
                        } else {
                            datas.add(DataBean.getSCheckInfoID().toString());
                        }
                        datas.add(DataBean.getSProblemID());
                        detailEntity.datas = datas;
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }else if (modle.equals(resources.getString(R.string.jianchajiluxiangqing))){
            try {
                Dao<OfflineCheckItemData.CheckItemBean, ?> checkItemDao = helper.getDao(OfflineCheckItemData.CheckItemBean.class);
                if (checkItemDao != null) {
                    List<OfflineCheckItemData.CheckItemBean> checkItemBeans = checkItemDao.queryForEq("SCheckInfoID", ID);
                    if (checkItemBeans != null) {
                        int size = checkItemBeans.size();

                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }else if (modle.equals(resources.getString(R.string.benyuejianchaxiangqing))||modle.equals(resources.getString(R.string.benrijianchaxiangqing))||modle.equals(resources.getString(R.string.shangyuejianchaxiangqing))||modle.equals(resources.getString(R.string.jianchajiluxiangqing))){
            try {
                Dao<OfflineCheckInfoData.CheckInfoDataBean, ?> checkInfoDao = helper.getDao(OfflineCheckInfoData.CheckInfoDataBean.class);
                Dao<OfflineCheckItemData.CheckItemBean, ?> checkItemDao = helper.getDao(OfflineCheckItemData.CheckItemBean.class);
                Dao<OfflineCheckContentData.CheckContentBean, ?> checkContentDao = helper.getDao(OfflineCheckContentData.CheckContentBean.class);
                Dao<OfflineCheckTableData.CheckTableBean, ?> checkTableDao = helper.getDao(OfflineCheckTableData.CheckTableBean.class);
                Dao<OfflineManagementData.ManagementBean, ?> manageDao = helper.getDao(OfflineManagementData.ManagementBean.class);
                Dao<OfflineTotitalViewDataEntity, ?> dataEntityDao =helper.getDao(OfflineTotitalViewDataEntity.class);
                // datas starts fresh here and ignores the parsed JSON values. Header values come
                // first, followed by the entries for the check items added below.
                ArrayList<String> datas = new ArrayList<>();
                String checkTableIDS = null;
                // dataBean stays null when no record matches ID. The hazard tabs built below read
                // its ID, so that path needs a matching record.
                OfflineCheckInfoData.CheckInfoDataBean dataBean = null;
                if (checkInfoDao != null) {
                    List<OfflineCheckInfoData.CheckInfoDataBean> checkInfoDataBeans = checkInfoDao.queryForEq("ID", ID);
                    if (checkInfoDataBeans != null && checkInfoDataBeans.size() > 0) {
                        dataBean = checkInfoDataBeans.get(0);
                        datas.add(dataBean.getSCheckInfoName());
                        // For pages other than jianchajiluxiangqing, CheckPlace and CancelPlan
                        // follow the name. The header is then four entries long (name, place,
                        // plan, ID), against two (name, ID) on that page.
                        if (!modle.equals(resources.getString(R.string.jianchajiluxiangqing))) {
                            if (dataBean.getCheckPlace()==null) {
                                datas.add("");
                            }else {
                                datas.add(dataBean.getCheckPlace().toString());
                            }
                            if (dataBean.getCancelPlan()==null) {
                                datas.add("");
                            }else {
                                datas.add(dataBean.getCancelPlan().toString());
                            }
                        }
                        // SCheckTemplateIDs is later used as one value in an equality query on the
                        // check table's ID column.
                        checkTableIDS = dataBean.getSCheckTemplateIDs();
                        datas.add(dataBean.getID());
                    }
                }
                // define comes from the parsed JSON and must be non-null. A null groups list skips
                // the item fields and leaves only the header in datas.
                List<GroupDefine> groups = detailEntity.define.groups;
                if (groups != null) {
                    for (GroupDefine groupDefine : groups) {
                        // The result group is found by its title text. Changing that title in the
                        // cached page JSON stops the item fields from being built.
                        if (groupDefine.title.equals("检查结果")) {
                            List<FieldDefine> items = groupDefine.fields;
                            if (items != null&&items.size()>0) {
                                //初始表格的index
                                int indexTemp = items.get(0).index;
                                // The placeholder fields are removed before the generated ones are
                                // added. The same list object is kept and assigned back to the
                                // group below.
                                items.clear();
                                //查询checkItemList
                                List<OfflineCheckItemData.CheckItemBean> checkItemBeans = checkItemDao.queryForEq("SCheckInfoID", ID);
                                if (checkItemBeans != null && checkItemBeans.size() > 0) {
                                    for (OfflineCheckItemData.CheckItemBean itemBean : checkItemBeans) {
                                        if (itemBean != null) {
                                            FieldDefine defineData = new FieldDefine();
                                            defineData.displayName = itemBean.getName();
                                            // Each generated field is editable, not required, and
                                            // not marked as an offline column.
                                            defineData.fieldOption = FieldDefine.FieldOption.Edit;
                                            defineData.index = indexTemp;
                                            indexTemp++;
                                            defineData.required = false;
                                            defineData.isOfflineColum =false;
                                            defineData.required = false;
                                            // The field name joins the check item ID with
                                            // "_CheckTable", so a value saved from this field can
                                            // be traced back to its item.
                                            defineData.name = itemBean.getID() + "_CheckTable";
                                            defineData.validate = null;
                                            //定义特殊的setting
                                            FieldDefine.Setting setting = new FieldDefine.Setting();
                                            setting.filter = null;
                                            setting.show = null;
                                            setting.typeArgument = "";
                                            setting.type ="checktableForZjky";
                                            setting.isMulti = false;
                                            Map<String, String> extraData = new HashMap<>();
                                            extraData.put("showMode", "BigPhone");
                                            //查询checkItemList中的内容列表
                                            List<OfflineCheckContentData.CheckContentBean> contentlist = checkContentDao.queryForEq("SCheckInfoCheckRecordItemID", itemBean.getID());
                                            if (contentlist != null && contentlist.size() > 0) {
                                                //构造Json字符串
                                                OfflineCheckitemJsonStr jsonStr = new OfflineCheckitemJsonStr();
                                                jsonStr.setSaveable(true);
                                                List<OfflineCheckitemJsonStr.ColumnsBean> columnsBeans = new ArrayList<>();
                                                // The columns are ID (weight 0), the item's name
                                                // under "Name" (weight 75) and the "CheckResult"
                                                // check button (weight 25). The weights add up to
                                                // 100, so the ID column takes no width.
                                                OfflineCheckitemJsonStr.ColumnsBean clItem = new OfflineCheckitemJsonStr.ColumnsBean();
                                                clItem.setTitle("ID");
                                                clItem.setType("id");
                                                clItem.setName("ID");
                                                clItem.setWeight(0);
                                                clItem.setSetting(null);
                                                columnsBeans.add(clItem);
                                                OfflineCheckitemJsonStr.ColumnsBean clName = new OfflineCheckitemJsonStr.ColumnsBean();
                                                clName.setTitle(itemBean.getName());
                                                clName.setType("text");
                                                clName.setName("Name");
                                                clName.setWeight(75);
                                                clName.setSetting(null);
                                                columnsBeans.add(clName);
                                                OfflineCheckitemJsonStr.ColumnsBean clCheckResult = new OfflineCheckitemJsonStr.ColumnsBean();
                                                clCheckResult.setTitle("检查结果");
                                                clCheckResult.setType("check-button");
                                                clCheckResult.setName("CheckResult");
                                                clCheckResult.setWeight(25);
                                                List<OfflineCheckitemJsonStr.ColumnsBean.ValueBean> settinglist = new ArrayList<>();
                                                // The check button gets three values in fixed order:
                                                // Green with no prompt or url, Red with a
                                                // confirmation prompt and a url holding a hazard
                                                // form, and Gray with no prompt or url.
                                                for (int k = 0; k < 3; k++) {
                                                    OfflineCheckitemJsonStr.ColumnsBean.ValueBean setBean = new OfflineCheckitemJsonStr.ColumnsBean.ValueBean();
                                                    if (k == 0) {
                                                        setBean.setValue("Green");
                                                        setBean.setConfirm("");
                                                        setBean.setUrl("");
                                                    } else if (k == 1) {
                                                        setBean.setValue("Red");
                                                        setBean.setConfirm("是否填写隐患");
                                                        // The Red url comes from a chain of lookups: the
                                                        // check table by checkTableIDS, its ManagementID,
                                                        // that management row, then the first total-view
                                                        // row. If any link is missing, setUrl is never
                                                        // called for Red. The whole chain runs again for
                                                        // every item that has contents.
                                                        List<OfflineCheckTableData.CheckTableBean> tableBeans = checkTableDao.queryForEq("ID", checkTableIDS);
                                                        if (tableBeans != null && tableBeans.size() > 0) {
                                                            OfflineCheckTableData.CheckTableBean tableBean = tableBeans.get(0);
                                                            String managID = tableBean.getManagementID();
                                                            if (managID != null) {
                                                                List<OfflineManagementData.ManagementBean> managementBeans = manageDao.queryForEq("ID", managID);
                                                                if (managementBeans != null && managementBeans.size() > 0) {
                                                                    OfflineManagementData.ManagementBean managementBean = managementBeans.get(0);
                                                                    // This is the same first total-view row
                                                                    // searchJsonToEntity reads, queried again inside the
                                                                    // item loop.
                                                                    List<OfflineTotitalViewDataEntity> dataEntities = dataEntityDao.queryForAll();
                                                                    if (dataEntities != null && dataEntities.size() > 0) {
                                                                        OfflineTotitalViewDataEntity entity = dataEntities.get(0);

                                                                        // A ManageGrade of 4 picks the ScheckHiddenPage_DJ
                                                                        // tab page, and any other grade picks
                                                                        // ScheckHiddenPage_Not_DJ.
                                                                        if (managementBean.getManageGrade() == 4) {
                                                                            IJSONParser parser= JSONParserFactory.getJSONParser();
                                                                            String json =entity.getScheckHiddenPage_DJ();
                                                                            TabEntity tabEntity=parser.parseFromJSON(json, TabEntity.class);
                                                                            // Each tab of type "detail" has its contents cast to
                                                                            // DetailEntity, and slot 1 of its datas gets the
                                                                            // management name whatever the tab's title.
                                                                            for (TabDefine td : tabEntity.tabs){
                                                                                if ("detail".equals(td.type)){
                                                                                    DetailEntity dtl=(DetailEntity)td.contents;
                                                                                    dtl.datas.set(1, managementBean.getName());
                                                                                    // The "隐患填报" tab gets a new UUID in slot 0, the
                                                                                    // current user id in slots 4, 11, 17 and 20, and the
                                                                                    // check record ID in slot 22. Its datas must
                                                                                    // therefore hold at least 23 entries.
                                                                                    if(td.title.equals("隐患填报")){
                                                                                        dtl.datas.set(0, UUID.randomUUID().toString());
                                                                                        dtl.datas.set(4, mApplication.getUser_2().id);
                                                                                        dtl.datas.set(11,mApplication.getUser_2().id);
                                                                                        dtl.datas.set(17,mApplication.getUser_2().id);
                                                                                        dtl.datas.set(20,mApplication.getUser_2().id);
                                                                                        dtl.datas.set(22,dataBean.getID());
                                                                                    } else if(td.title.equals("隐患上报")) {
                                                                                        // The "隐患上报" tab gets a new UUID in slot 0, the
                                                                                        // current user id in slots 4, 7 and 9, and the check
                                                                                        // record ID in slot 11. It needs at least 12
                                                                                        // entries.
                                                                                        dtl.datas.set(0, UUID.randomUUID().toString());
                                                                                        dtl.datas.set(4, mApplication.getUser_2().id);
                                                                                        dtl.datas.set(7,mApplication.getUser_2().id);
                                                                                        dtl.datas.set(9,mApplication.getUser_2().id);
                                                                                        dtl.datas.set(11,dataBean.getID());
                                                                                    }
                                                                                    td.contents=dtl;
                                                                                }
                                                                            }
                                                                            // The filled tab page is serialized back to JSON and
                                                                            // stored as the Red value's url. The new UUIDs are
                                                                            // fixed at this point: one set per item, created
                                                                            // again each time the page is built.
                                                                            setBean.setUrl(parser.toJSON(tabEntity));
                                                                        } else {
                                                                            IJSONParser parser= JSONParserFactory.getJSONParser();
                                                                            String json =entity.getScheckHiddenPage_Not_DJ();
                                                                            TabEntity tabEntity=parser.parseFromJSON(json, TabEntity.class);
                                                                            for (TabDefine td : tabEntity.tabs){
                                                                                if ("detail".equals(td.type)){
                                                                                    DetailEntity dtl=(DetailEntity)td.contents;
                                                                                    // Below grade 4 only the management name is filled;
                                                                                    // no IDs, user values or record link are set.
                                                                                    dtl.datas.set(1, managementBean.getName());
                                                                                    td.contents=dtl;
                                                                                }
                                                                            }
                                                                            setBean.setUrl(parser.toJSON(tabEntity));
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        // Gray, like Green, carries no prompt and no url, so
                                                        // only Red leads to a hazard form.
                                                        setBean.setConfirm("");
                                                        setBean.setValue("Gray");
                                                        setBean.setUrl("");
                                                    }
                                                    settinglist.add(setBean);
                                                }
                                                // The three values go onto the result column in
                                                // Green, Red, Gray order, the same order as k in the
                                                // loop.
                                                clCheckResult.setSetting(settinglist);
                                                columnsBeans.add(clCheckResult);
                                                jsonStr.setColumns(columnsBeans);
                                                //循环遍历生成rows
                                                List<List<OfflineCheckitemJsonStr.RowsBean>> rows = new ArrayList<>();
                                                // Each content becomes one row of ID, name and
                                                // "Green", so every row opens with Green already
                                                // chosen. A null content still adds an empty row,
                                                // keeping the row count equal to the content count.
                                                for (OfflineCheckContentData.CheckContentBean contentBean : contentlist) {
                                                    List<OfflineCheckitemJsonStr.RowsBean> rowlist = new ArrayList<>();
                                                    if (contentBean != null) {
                                                        OfflineCheckitemJsonStr.RowsBean iID = new OfflineCheckitemJsonStr.RowsBean();
                                                        OfflineCheckitemJsonStr.RowsBean iName = new OfflineCheckitemJsonStr.RowsBean();
                                                        OfflineCheckitemJsonStr.RowsBean iCR = new OfflineCheckitemJsonStr.RowsBean();
                                                        iID.setData(contentBean.getID());
                                                        iID.setSetting(null);
                                                        iID.setType(null);
                                                        iName.setData(contentBean.getName());
                                                        iName.setSetting(null);
                                                        iName.setType(null);
                                                        iCR.setData("Green");
                                                        iCR.setSetting(null);
                                                        iCR.setType(null);
                                                        rowlist.add(iID);
                                                        rowlist.add(iName);
                                                        rowlist.add(iCR);
                                                    }
                                                    rows.add(rowlist);
                                                }
                                                jsonStr.setRows(rows);
                                                IJSONParser parser= JSONParserFactory.getJSONParser();
                                                // The finished table JSON goes into extraData under
                                                // "jsonStr" and, just below, into datas at this
                                                // field's position.
                                                String resultjsonStr = parser.toJSON(jsonStr);
                                                extraData.put("jsonStr", resultjsonStr);
                                                // Every item adds one entry to datas. An item with
                                                // no content adds an empty entry, so data positions
                                                // stay aligned with the fields.
                                                datas.add(resultjsonStr);
                                            } else {
                                                // This empty entry keeps the item's slot in datas
                                                // for an item without contents.
                                                datas.add("");
                                            }
                                            // extraData and the setting are attached even when the
                                            // item has no contents; extraData then holds only
                                            // showMode.
                                            setting.extraData = extraData;
                                            defineData.setting = setting;
                                            items.add(defineData);
                                        }
                                    }
                                }

                            }
                            // items is the group's own list, changed in place; assigning it back
                            // leaves the group unchanged.
                            groupDefine.fields = items;
                        }
                    }
                }
                // datas replaces the parsed values even when no check record matched. In that case
                // it holds only the item entries, with no header.
                detailEntity.datas = datas;
                IJSONParser parser= JSONParserFactory.getJSONParser();
                // The whole entity is serialized and logged at error level on every build of these
                // pages.
                Log.e("detailEntity",parser.toJSON(detailEntity).toString());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Every branch returns the object it was given, changed or not, so searchJsonToEntity's
        // null test on the result never replaces it with null.
        return detailEntity;
    }

    /**
     * Reshapes stored date text for display by its form. Text with "T" keeps what comes before it,
     * so "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd". Text with "-" goes to Date_Time.getUnix.
     * Anything else is taken as an epoch number for Date_Time.getLongTime. Null gives an empty
     * string.
     */
    private static String manageTimeToPhone(String timeStr) {
        if (timeStr != null) {
            if (timeStr.contains("T")) {
                //带T的时间格式，截取日期部分
                timeStr = timeStr.substring(0, timeStr.indexOf("T"));
            } else if (timeStr.contains("-")) {
                //正常转换
                timeStr = Date_Time.getUnix(timeStr);
            } else {
                //时间戳(毫秒)->秒
                if (timeStr.length() > "1530028800".length()) {
                   // The reference string is ten characters long, so a longer numeric value keeps
                   // its first ten digits. A 13-digit millisecond value loses its last three
                   // digits and becomes seconds.
                   timeStr = timeStr.substring(0,"1530028800".length());
                }
                // Long.parseLong throws NumberFormatException for non-numeric text that has
                // neither "T" nor "-", and nothing here catches it.
                timeStr = Date_Time.getLongTime(Long.parseLong(timeStr));
            }
        } else {
            timeStr = "";
        }
        return timeStr;
    }

    /**
     * Parses t with the shared JSON parser into the class that datasSource names by simple class
     * name, then reshapes it into the screen entity. Names outside the handled set, and an empty
     * person list, return null.
     */
    public static Object jsonToObj(String t, String datasSource) {
        IJSONParser parser = JSONParserFactory.getJSONParser();
        // Create-page JSON and result-record JSON both become a DetailEntity, with data, define,
        // collections and links copied over from the parsed view.
        if (datasSource.equals(ShiddCreatePageViewEntity.class.getSimpleName())) {
            ShiddCreatePageViewEntity entity = parser.parseFromJSON(t, ShiddCreatePageViewEntity.class);
            DetailEntity result = new DetailEntity();
            result.datas = entity.getData();
            result.define = entity.getDefine();
            result.collections = entity.getCollections();
            result.links = entity.getLinks();
            return result;
        } else if (datasSource.equals(OfflineUser.class.getSimpleName())) {
            // OfflineUser, OfflineShiddengerData and OfflinesProblemData are returned as parsed,
            // without reshaping.
            OfflineUser entity = parser.parseFromJSON(t, OfflineUser.class);
            return entity;
        } else if (datasSource.equals(CheckInfoListViewEntity.class.getSimpleName())) {
            //关于Checkinfo的列表实体类的处理
            CheckInfoListViewEntity entity = parser.parseFromJSON(t, CheckInfoListViewEntity.class);
            // The check-info list view becomes a ListEntity. Its define becomes the list columns,
            // and the paging values start, pageSize and recordCount carry over.
            ListEntity result = new ListEntity();
            result.datas = entity.getDatas();
            result.links = entity.getLinks();
            result.pageSize = entity.getPageSize();
            result.recordCount = entity.getRecordCount();
            result.columns = entity.getDefine();
            result.start = entity.getStart();
            return result;
        } else if (datasSource.equals(SCheckInfoResultRecordViewEntity.class.getSimpleName())) {
            SCheckInfoResultRecordViewEntity entity = parser.parseFromJSON(t, SCheckInfoResultRecordViewEntity.class);
            DetailEntity result = new DetailEntity();
            result.datas = entity.getData();
            result.define = entity.getDefine();
            result.collections = entity.getCollections();
            result.links = entity.getLinks();
            return result;
        }else if (datasSource.equals(TreeEntity.class.getSimpleName())) {
            //组织信息
            OfflineOrgEntity treeEntity = parser.parseFromJSON(t, OfflineOrgEntity.class);
            Log.e("data", "数组大小" + treeEntity.getData().size());
            List<OfflineOrgEntity.OrgBean> beans = treeEntity.getData();
            // Organizations become TreeEntity nodes with the ID as both id and value. The list
            // stays flat, and the tree exists only through parentId.
            ArrayList<TreeEntity> treeEntities = new ArrayList<>();
            if (beans != null && beans.size() > 0) {
                for (int i = 0; i < beans.size(); i++) {
                    TreeEntity treeEntityItem = new TreeEntity();
                    OfflineOrgEntity.OrgBean beanItem = beans.get(i);
                    treeEntityItem.Text = beanItem.getName();
                    treeEntityItem.id = beanItem.getID();
                    treeEntityItem.isLastGrade = beanItem.isIsLastGrade();
                    treeEntityItem.parentId = beanItem.getParentID();
                    treeEntityItem.value = beanItem.getID();
                    treeEntities.add(treeEntityItem);
                }
            }
            // An empty organization list still returns an empty list here, unlike the person
            // branch below.
            return treeEntities;
        }else if (datasSource.equals(TextValueEntity.class.getSimpleName())) {
            // Person data becomes text-value pairs of full name and ID. An empty list falls
            // through to the final null instead of returning an empty list.
            OfflinePerson person =parser.parseFromJSON(t,OfflinePerson.class);
            Log.e("data", "数组大小" + person.getData().size());
            List<OfflinePerson.PersonBean> beans = person.getData();
            if (beans != null & beans.size() > 0) {
                ArrayList<TextValueEntity> list = new ArrayList<>();
                for (int i = 0; i < beans.size(); i++) {
                    TextValueEntity t1 = new TextValueEntity();
                    OfflinePerson.PersonBean s = beans.get(i);
                    t1.Text = s.getFullName();
                    t1.value =s.getID();
                    list.add(t1);
                }
                return (Object)list;
            }
        }else if (datasSource.equals(OfflineShiddengerData.class.getSimpleName())) {
            return parser.parseFromJSON(t, OfflineShiddengerData.class);
        }else if (datasSource.equals(OfflinesProblemData.class.getSimpleName())) {
            return parser.parseFromJSON(t, OfflinesProblemData.class);
        }
        // Reached for unknown names and for an empty person list. findPersonWithID checks for this
        // null before scanning.
        return null;
    }


    /**
     * Loads selectable tree or text-value options from the local tables. For TreeEntity with no
     * match it returns null. For other or unmatched model names it returns an empty list.
     */
    public static synchronized  Object findEntity(String modleClass, Context mContext, String argument, String name) {
        // The method is static synchronized, so it shares the class lock with findEntityWithID,
        // findPersonWithID and saveTianbaoaToDb, and none of them runs at the same time as
        // another.
        DBHelper helper = DBFactory.getDBHelper(mContext);
        if (modleClass.equals(TreeEntity.class.getSimpleName())) {
            if (argument != null && !TextUtils.isEmpty(argument)) {
                //入参合理判断
                if (argument.equals("SDangerplace")) {
                    //隐患点
                    try {
                        Dao<OfflineSdangerPlace.SdangerPlaceBean, ?> sdangerPlacedao = helper.getDao(OfflineSdangerPlace.SdangerPlaceBean.class);
                        if (sdangerPlacedao != null) {
                            List<OfflineSdangerPlace.SdangerPlaceBean> placeBeans = null;
                            // An all-digit name, including an empty one, loads every place. Other
                            // text becomes a prefix match on Name, so "ab" matches names starting
                            // with "ab".
                            if (TextUtils.isDigitsOnly(name)) {
                                placeBeans = sdangerPlacedao.queryForAll();
                            } else {
                                placeBeans = sdangerPlacedao.queryBuilder().where().like("Name", name + "%").query();
                            }
                            if (placeBeans != null && placeBeans.size() > 0) {
                                ArrayList<TreeEntity> treeEntities = new ArrayList<>();
                                for (int i = 0; i < placeBeans.size(); i++) {
                                    TreeEntity treeEntityItem = new TreeEntity();
                                    OfflineSdangerPlace.SdangerPlaceBean beanItem = placeBeans.get(i);
                                    treeEntityItem.Text = beanItem.getName();
                                    treeEntityItem.id = beanItem.getID();
                                    // Places are marked as non-leaf nodes here, while
                                    // organizations carry their stored flag.
                                    treeEntityItem.isLastGrade = false;
                                    treeEntityItem.parentId = beanItem.getParentID();
                                    treeEntityItem.value = beanItem.getID();
                                    treeEntities.add(treeEntityItem);
                                }
                                return treeEntities;
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // A place lookup that finds nothing or fails returns null, not the empty list
                    // returned at the end.
                    return null;
                } else if (argument.equals("Organization")) {
                    try {
                        Dao<OfflineOrgEntity.OrgBean, ?> orgDao = helper.getDao(OfflineOrgEntity.OrgBean.class);
                        if (orgDao != null) {
                            // The organization branch ignores name and loads every row.
                            List<OfflineOrgEntity.OrgBean> orgBeans = orgDao.queryForAll();

                            if (orgBeans != null && orgBeans.size() > 0) {
                                ArrayList<TreeEntity> treeEntities = new ArrayList<>();
                                for (int i = 0; i < orgBeans.size(); i++) {
                                    TreeEntity treeEntityItem = new TreeEntity();
                                    OfflineOrgEntity.OrgBean beanItem = orgBeans.get(i);
                                    treeEntityItem.Text = beanItem.getName();
                                    treeEntityItem.id = beanItem.getID();
                                    treeEntityItem.isLastGrade = beanItem.isIsLastGrade();
                                    treeEntityItem.parentId = beanItem.getParentID();
                                    treeEntityItem.value = beanItem.getID();
                                    treeEntities.add(treeEntityItem);
                                }
                                return treeEntities;

                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }
            // An unknown or empty argument for TreeEntity also returns null.
            return null;
        } else if (modleClass.equals(TextValueEntity.class.getSimpleName())) {
            if (argument != null && !TextUtils.isEmpty(argument)) {
                // The SubSystem and SHDLevel branches ignore name and load every row as name/ID
                // pairs.
                if (argument.equals("SubSystem")) {
                    try {
                        Dao<OfflinesubSystem.subSystemBean, ?> subDao = helper.getDao(OfflinesubSystem.subSystemBean.class);
                        if (subDao != null) {
                            List<OfflinesubSystem.subSystemBean> subBeans = subDao.queryForAll();
                            if (subBeans != null && subBeans.size() > 0) {
                                ArrayList<TextValueEntity> arrayList = new ArrayList<>();
                                for (int i = 0; i < subBeans.size(); i++) {
                                    TextValueEntity subItem = new TextValueEntity();
                                    OfflinesubSystem.subSystemBean subBeanItem = subBeans.get(i);
                                    subItem.Text = subBeanItem.getName();
                                    subItem.value = subBeanItem.getID();
                                    arrayList.add(subItem);
                                }
                                return arrayList;
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else if (argument.equals("SHDLevel")) {
                    //SHDLevel
                    try {
                        Dao<OfflineshdLevel.shdLevelBean, ?> shDao = helper.getDao(OfflineshdLevel.shdLevelBean.class);
                        if (shDao != null) {
                            List<OfflineshdLevel.shdLevelBean> shBeans = shDao.queryForAll();
                            if (shBeans != null && shBeans.size() > 0) {
                                ArrayList<TextValueEntity> arrayList = new ArrayList<>();
                                for (int i = 0; i < shBeans.size(); i++) {
                                    OfflineshdLevel.shdLevelBean shdLevelBean = shBeans.get(i);
                                    TextValueEntity valueEntity = new TextValueEntity();
                                    valueEntity.Text = shdLevelBean.getName();
                                    valueEntity.value = shdLevelBean.getID();
                                    arrayList.add(valueEntity);
                                }
                                return arrayList;
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else if (argument.equals("User")) {
                    //User
                    try {
                        Dao<OfflineUser.UserBean, ?> userDao = helper.getDao(OfflineUser.UserBean.class);
                        if (userDao != null) {
                            List<OfflineUser.UserBean> userBeans = null;
                            // For users an empty name loads every row; otherwise FullName is
                            // matched by prefix, the same way place names are.
                            if (TextUtils.isEmpty(name)) {
                                userBeans = userDao.queryForAll();
                            } else {
                                userBeans = userDao.queryBuilder().where().like("FullName", name + "%").query();
                            }
                            if (userBeans != null && userBeans.size() > 0) {
                                ArrayList<TextValueEntity> arrayList = new ArrayList<>();
                                for (int i = 0; i < userBeans.size(); i++) {
                                    TextValueEntity valueEntity = new TextValueEntity();
                                    OfflineUser.UserBean userBean = userBeans.get(i);
                                    valueEntity.Text = userBean.getFullName();
                                    valueEntity.value = userBean.getID();
                                    arrayList.add(valueEntity);
                                }
                                return arrayList;
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached by the TextValueEntity branches when the argument is unknown or empty, no rows
        // exist, or a SQLException occurs, and by any unknown model name.
        return new ArrayList<TextValueEntity>();
    }

    /**
     * Returns the same shapes with the same fallbacks as findEntity, but rows are chosen by ID
     * equality instead of by name prefix.
     */
    public static synchronized  Object findEntityWithID(String modleClass, Context mContext, String argument, String ID) {
        DBHelper helper = DBFactory.getDBHelper(mContext);
        if (modleClass.equals(TreeEntity.class.getSimpleName())) {
            if (argument != null && !TextUtils.isEmpty(argument)) {
                //入参合理判断
                if (argument.equals("SDangerplace")) {
                    //隐患点
                    try {
                        Dao<OfflineSdangerPlace.SdangerPlaceBean, ?> sdangerPlacedao = helper.getDao(OfflineSdangerPlace.SdangerPlaceBean.class);
                        if (sdangerPlacedao != null) {
                            List<OfflineSdangerPlace.SdangerPlaceBean> placeBeans = null;
                            // An empty ID loads every place. Otherwise only the rows with that ID
                            // are returned, which is a one-element list when the ID is unique.
                            if (TextUtils.isEmpty(ID)) {
                                placeBeans = sdangerPlacedao.queryForAll();
                            } else {
                                placeBeans = sdangerPlacedao.queryForEq("ID", ID);
                            }
                            if (placeBeans != null && placeBeans.size() > 0) {
                                ArrayList<TreeEntity> treeEntities = new ArrayList<>();
                                for (int i = 0; i < placeBeans.size(); i++) {
                                    TreeEntity treeEntityItem = new TreeEntity();
                                    OfflineSdangerPlace.SdangerPlaceBean beanItem = placeBeans.get(i);
                                    treeEntityItem.Text = beanItem.getName();
                                    treeEntityItem.id = beanItem.getID();
                                    treeEntityItem.isLastGrade = false;
                                    treeEntityItem.parentId = beanItem.getParentID();
                                    treeEntityItem.value = beanItem.getID();
                                    treeEntities.add(treeEntityItem);
                                }
                                return treeEntities;
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    return null;
                } else if (argument.equals("Organization")) {
                    try {
                        Dao<OfflineOrgEntity.OrgBean, ?> orgDao = helper.getDao(OfflineOrgEntity.OrgBean.class);
                        if (orgDao != null) {
                            // Organizations, subsystems and levels are filtered by ID with no
                            // empty-ID fallback, so an empty ID matches only rows whose ID is
                            // empty text.
                            List<OfflineOrgEntity.OrgBean> orgBeans = orgDao.queryForEq("ID", ID);

                            if (orgBeans != null && orgBeans.size() > 0) {
                                ArrayList<TreeEntity> treeEntities = new ArrayList<>();
                                for (int i = 0; i < orgBeans.size(); i++) {
                                    TreeEntity treeEntityItem = new TreeEntity();
                                    OfflineOrgEntity.OrgBean beanItem = orgBeans.get(i);
                                    treeEntityItem.Text = beanItem.getName();
                                    treeEntityItem.id = beanItem.getID();
                                    treeEntityItem.isLastGrade = beanItem.isIsLastGrade();
                                    treeEntityItem.parentId = beanItem.getParentID();
                                    treeEntityItem.value = beanItem.getID();
                                    treeEntities.add(treeEntityItem);
                                }
                                return treeEntities;

                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }
            // Tree lookups that find nothing return null here as well, matching findEntity.
            return null;
        } else if (modleClass.equals(TextValueEntity.class.getSimpleName())) {
            if (argument != null && !TextUtils.isEmpty(argument)) {
                if (argument.equals("SubSystem")) {
                    try {
                        Dao<OfflinesubSystem.subSystemBean, ?> subDao = helper.getDao(OfflinesubSystem.subSystemBean.class);
                        if (subDao != null) {
                            List<OfflinesubSystem.subSystemBean> subBeans = subDao.queryForEq("ID",ID);
                            if (subBeans != null && subBeans.size() > 0) {
                                ArrayList<TextValueEntity> arrayList = new ArrayList<>();
                                for (int i = 0; i < subBeans.size(); i++) {
                                    TextValueEntity subItem = new TextValueEntity();
                                    OfflinesubSystem.subSystemBean subBeanItem = subBeans.get(i);
                                    subItem.Text = subBeanItem.getName();
                                    subItem.value = subBeanItem.getID();
                                    arrayList.add(subItem);
                                }
                                return arrayList;
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else if (argument.equals("SHDLevel")) {
                    //SHDLevel
                    try {
                        Dao<OfflineshdLevel.shdLevelBean, ?> shDao = helper.getDao(OfflineshdLevel.shdLevelBean.class);
                        if (shDao != null) {
                            List<OfflineshdLevel.shdLevelBean> shBeans = shDao.queryForEq("ID",ID);
                            if (shBeans != null && shBeans.size() > 0) {
                                ArrayList<TextValueEntity> arrayList = new ArrayList<>();
                                for (int i = 0; i < shBeans.size(); i++) {
                                    OfflineshdLevel.shdLevelBean shdLevelBean = shBeans.get(i);
                                    TextValueEntity valueEntity = new TextValueEntity();
                                    valueEntity.Text = shdLevelBean.getName();
                                    valueEntity.value = shdLevelBean.getID();
                                    arrayList.add(valueEntity);
                                }
                                return arrayList;
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else if (argument.equals("User")) {
                    //User
                    try {
                        Dao<OfflineUser.UserBean, ?> userDao = helper.getDao(OfflineUser.UserBean.class);
                        if (userDao != null) {
                            List<OfflineUser.UserBean> userBeans = null;
                            // For users an empty ID loads every row, as in the place branch.
                            if (TextUtils.isEmpty(ID)) {
                                userBeans = userDao.queryForAll();
                            } else {
                                userBeans = userDao.queryForEq("ID", ID);
                            }
                            if (userBeans != null && userBeans.size() > 0) {
                                ArrayList<TextValueEntity> arrayList = new ArrayList<>();
                                for (int i = 0; i < userBeans.size(); i++) {
                                    TextValueEntity valueEntity = new TextValueEntity();
                                    OfflineUser.UserBean userBean = userBeans.get(i);
                                    valueEntity.Text = userBean.getFullName();
                                    valueEntity.value = userBean.getID();
                                    arrayList.add(valueEntity);
                                }
                                return arrayList;
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // TextValueEntity lookups with no match, and unknown model names, return an empty list.
        return new ArrayList<TextValueEntity>();
    }

    //读取指定文件的内容
    public static String readFileSdcard(String fileName){
        // The buffer is sized from available() and filled by one read call, then decoded as UTF-8.
        // An exception before the decoding leaves the empty string; the stack trace is printed and
        // that string is returned.
        String res="";
        try{
            FileInputStream fin = new FileInputStream(fileName);
            int length = fin.available();
            byte [] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 读取TXT中文本内容
     * @param file 文件
     * @return 文件内容
     */
    public static String readTxtFile(File file){
        String content = "";
        // A directory is logged and gives an empty string. A file that cannot be opened is printed
        // and also gives an empty string.
        if(file.isDirectory()){
            Log.e("TxtFile", "文件不存在");
        }else{
            try {
                InputStream instream = new FileInputStream(file);
                if(instream != null){
                    try {
                        // Bytes are decoded as GBK, and lines are joined with no separator, so
                        // line breaks are lost. Closing the reader also closes the stream it
                        // wraps.
                        InputStreamReader inputreader = new InputStreamReader(instream, "gbk");
                        BufferedReader buffreader = new BufferedReader(inputreader);
                        String line = "";
                        while((line = buffreader.readLine()) != null){
                            // Each line is appended with string concatenation. An IOException
                            // part-way through returns the lines read so far.
                            content += line;
                        }
                        inputreader.close();
                    }  catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * 读取txt文件的内容
     * @param file 想要读取的文件对象
     * @return 返回文件内容
     */
    public static String readTxtFile2(File file){
        String content = "";
        String lineTxt = null;
        // Uses FileReader, so bytes are decoded with the platform default charset, unlike the GBK
        // decoding in readTxtFile. Lines are joined without separators.
        if(file.isDirectory()){
            Log.e("TxtFile", "文件不存在");
        }else{
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // When the file cannot be opened, the reader stays null and the empty content is
            // returned at once.
            if (br == null) {
                return content;
            }
            StringBuffer sb = new StringBuffer();
            try {
                while((lineTxt = br.readLine()) != null){
                    sb.append(lineTxt);
                }
                br.close();
                // content is set only after every line has been read, so an IOException part-way
                // through returns an empty string rather than a partial one.
                content = sb.toString();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * Turns a person ID into a full name using the person JSON kept in the first TotialEntity row.
     * Returns id itself when nothing matches or the query fails.
     */
    public static synchronized String findPersonWithID(String id, Context mContext) {
        String result = id;
        DBHelper helper = DBFactory.getDBHelper(mContext);
        try {
            Dao<TotialEntity, ?> dao = helper.getDao(TotialEntity.class);
            List<TotialEntity> list = dao.queryForAll();
            if (list != null&&list.size()>0) {
                TotialEntity entity = list.get(0);
                if (entity != null) {
                    String personData = entity.getPersonData();
                    // The stored array text is wrapped by relace into an object with a data
                    // member, then parsed through jsonToObj into text-value pairs. The whole list
                    // is parsed again on every call.
                    ArrayList<TextValueEntity> perlist = (ArrayList<TextValueEntity>)ChangeJsonArrayToObject.jsonToObj(ChangeJsonArrayToObject.relace(personData), TextValueEntity.class.getSimpleName());
                    if (perlist != null && perlist.size() > 0) {
                        for (int k=0;k<perlist.size();k++) {
                             TextValueEntity textValueEntity = perlist.get(k);
                             // A linear scan in list order; the first entry whose value equals id
                             // wins.
                             if (textValueEntity != null && textValueEntity.value.equals(id)){
                                 return textValueEntity.Text;
                             }
                        }
                    }

                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the FullName of the first user whose ID equals id, or id itself when none matches or
     * the query fails. Unlike findPersonWithID, it is not synchronized.
     */
    public static String findUserWithID(String id, Context mContext) {
        String result = id;
        DBHelper helper = DBFactory.getDBHelper(mContext);
         try {
            Dao<OfflineUser.UserBean, ?> dao = helper.getDao(OfflineUser.UserBean.class);
            if (dao != null) {
                List<OfflineUser.UserBean> list = dao.queryForEq("ID", id);
                if (list != null && list.size() > 0) {
                    OfflineUser.UserBean list_up = list.get(0);
                    return list_up.getFullName();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * Maps an enum Value to its display Text, using the first enum item whose Value equals id.
     * saveTianbaoaToDb maps the other way, through the Text column.
     */
    public static String findModifyTypeWithID(String id, Context mContext) {
        String result = id;
        DBHelper helper = DBFactory.getDBHelper(mContext);
        try {
            Dao<OfflineEnumSettings.EnumSettingsBean.ItemsBean, ?> dao = helper.getDao(OfflineEnumSettings.EnumSettingsBean.ItemsBean.class);
            if (dao != null) {
                List<OfflineEnumSettings.EnumSettingsBean.ItemsBean> list = dao.queryForEq("Value", id);
                if (list != null && list.size() > 0) {
                    OfflineEnumSettings.EnumSettingsBean.ItemsBean list_up = list.get(0);
                    return list_up.getText();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * Turns an organization ID into its name. Like the other find helpers, it returns the input
     * unchanged when no row matches, so callers can show the result directly.
     */
    public static String findOrgWithID(String id, Context mContext) {
        String result = id;
        DBHelper helper = DBFactory.getDBHelper(mContext);
        try {
            Dao<OfflineOrgEntity.OrgBean, ?> dao_org = helper.getDao(OfflineOrgEntity.OrgBean.class);
            if (dao_org != null) {
                List<OfflineOrgEntity.OrgBean> bean = dao_org.queryForEq("ID", id);
                if (bean != null && bean.size() > 0) {
                    OfflineOrgEntity.OrgBean bean_up = bean.get(0);
                    return bean_up.getName();
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * Turns a subsystem ID into its name, falling back to the input in the same way.
     */
    public static String findOrgWithSubSystemID(String id, Context mContext) {
        String result = id;
        DBHelper helper = DBFactory.getDBHelper(mContext);
        try {
            Dao<OfflinesubSystem.subSystemBean, ?> dao_org = helper.getDao(OfflinesubSystem.subSystemBean.class);
            if (dao_org != null) {
                List<OfflinesubSystem.subSystemBean> bean = dao_org.queryForEq("ID", id);
                if (bean != null && bean.size() > 0) {
                    OfflinesubSystem.subSystemBean bean_up = bean.get(0);
                    return bean_up.getName();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Turns a level ID into its name, falling back to the input in the same way.
     */
    public static String findOrgWithSHDLevelID(String id, Context mContext) {
        String result = id;
        DBHelper helper = DBFactory.getDBHelper(mContext);
        try {
            Dao<OfflineshdLevel.shdLevelBean, ?> dao_org = helper.getDao(OfflineshdLevel.shdLevelBean.class);
            if (dao_org != null) {
                List<OfflineshdLevel.shdLevelBean> bean = dao_org.queryForEq("ID", id);
                if (bean != null && bean.size() > 0) {
                    OfflineshdLevel.shdLevelBean bean_up = bean.get(0);
                    return bean_up.getName();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * Turns a hazard place ID into its name, falling back to the input in the same way.
     */
    public static String findOrgWithsdangerPlaceID(String id, Context mContext) {
        String result = id;
        DBHelper helper = DBFactory.getDBHelper(mContext);
        try {
            Dao<OfflineSdangerPlace.SdangerPlaceBean, ?> dao_org = helper.getDao(OfflineSdangerPlace.SdangerPlaceBean.class);
            if (dao_org != null) {
                List<OfflineSdangerPlace.SdangerPlaceBean> bean = dao_org.queryForEq("ID", id);
                if (bean != null && bean.size() > 0) {
                    OfflineSdangerPlace.SdangerPlaceBean bean_up = bean.get(0);
                    return bean_up.getName();
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * Turns a hazard type ID into its Text column rather than a Name, falling back to the input in
     * the same way.
     */
    public static String findOrgWithSDangerType(String id, Context mContext) {
        String result = id;
        DBHelper helper = DBFactory.getDBHelper(mContext);
        try {
            Dao<OfflineSDangerType.SDangerTypeBean, ?> dao_org = helper.getDao(OfflineSDangerType.SDangerTypeBean.class);
            if (dao_org != null) {
                List<OfflineSDangerType.SDangerTypeBean> bean = dao_org.queryForEq("ID", id);
                if (bean != null && bean.size() > 0) {
                    OfflineSDangerType.SDangerTypeBean bean_up = bean.get(0);
                    return bean_up.getText();
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * Reports whether offline data is present by checking that the TotialEntity table has any row.
     * A SQLException counts as no data.
     */
    public static boolean isHasOfflineFile(Context mContext) {
        DBHelper helper = DBFactory.getDBHelper(mContext);
        try {
            Dao<TotialEntity, ?> dao = helper.getDao(TotialEntity.class);
            List<TotialEntity> list = dao.queryForAll();
            if (list != null&&list.size()>0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a hazard bean from form values and writes it. "隐患填报" creates a row, while "隐患整改" and
     * "隐患验收" update the row with the same ID. Returns true after the write, and false for any
     * other title or on a SQLException.
     */
    public  static synchronized boolean saveTianbaoaToDb(HashMap<String, String> params,String title,Context mContext) {
        DBHelper helper = DBFactory.getDBHelper(mContext);
        try {
            Dao<OfflineShiddengerData.ShiddengerBean, ?> dao_tb = helper.getDao(OfflineShiddengerData.ShiddengerBean.class);
            // HashMap iteration order is unspecified, so when both Description and Name are
            // present, whichever comes last sets the name.
            Iterator<HashMap.Entry<String, String>> entries = params.entrySet().iterator();
            OfflineShiddengerData.ShiddengerBean shiddengerBean = new OfflineShiddengerData.ShiddengerBean();

            while (entries.hasNext()) {
                HashMap.Entry<String, String> entry = entries.next();
                String key = entry.getKey();
                // The first character of each key is dropped to give the column name, so a key
                // "xName" maps to column Name. An empty key throws.
                String colum = key.substring(1, key.length());
                String value = entry.getValue();
                // ResponseOrgID and SHDLevelID are stored as given. The submitting organization,
                // users, subsystem, place and type arrive as display text and are turned into IDs
                // by textToId, which returns the text itself when no row matches.
                if (colum.equals("ResponseOrgID")) {
                    shiddengerBean.setResponseOrgID(value);
                } else if (colum.equals("SubmitOrgID")) {
                    value = ChangeJsonArrayToObject.textToId(value, OfflineOrgEntity.OrgBean.class.getSimpleName(),mContext);
                    shiddengerBean.setSubmitOrgID(value);
                } else if (colum.equals("ResponseUserID")) {
                    value = ChangeJsonArrayToObject.textToId(value, OfflineUser.UserBean.class.getSimpleName(),mContext);
                    shiddengerBean.setResponseUserID(value);
                } else if (colum.equals("ReviewUserID")) {
                    value = ChangeJsonArrayToObject.textToId(value, OfflineUser.UserBean.class.getSimpleName(),mContext);
                    shiddengerBean.setReviewUserID(value);
                } else if (colum.equals("SubSystemID")) {
                    value = ChangeJsonArrayToObject.textToId(value, OfflinesubSystem.subSystemBean.class.getSimpleName(),mContext);
                    shiddengerBean.setSubSystemID(value);
                } else if (colum.equals("SHDLevelID")) {
                    shiddengerBean.setSHDLevelID(value);
                } else if (colum.equals("ControlMeasures")) {
                    shiddengerBean.setControlMeasures(value);
                } else if (colum.equals("FindDate")) {
                    shiddengerBean.setFindDate(value);
                } else if (colum.equals("ModifyType")) {
                    // A display text such as a Chinese label does not hold both letters and
                    // digits, so it is mapped back to its enum Value through the Text column. Text that is not
                    // found leaves ModifyType unset, as a form without the field does.
                    if (!StringUtil.isContainsLetterDigit(value)) {
                        Dao<OfflineEnumSettings.EnumSettingsBean.ItemsBean, ?> dao = helper.getDao(OfflineEnumSettings.EnumSettingsBean.ItemsBean.class);
                        if (dao != null) {
                            List<OfflineEnumSettings.EnumSettingsBean.ItemsBean> list = dao.queryForEq("Text", value);
                            if (list != null && list.size() > 0) {
                                OfflineEnumSettings.EnumSettingsBean.ItemsBean list_up = list.get(0);
                                value = list_up.getValue();
                            }
                        }
                    }
                    // ModifyType is set only when the final value is numeric; otherwise the bean
                    // keeps its default.
                    if (StringUtil.isNumeric(value)) {
                        shiddengerBean.setModifyType(Integer.parseInt(value));
                    }
                } else if (colum.equals("DeadLine")) {
                    shiddengerBean.setDeadLine(value);
                } else if (colum.equals("ModifyRequest")) {
                    shiddengerBean.setModifyRequest(value);
                } else if (colum.equals("Attachments")) {
                    shiddengerBean.setAttachments(value);
                } else if (colum.equals("FixFee")) {
                    shiddengerBean.setFixFee(value);
                }else if (colum.equals("FixResult")) {
                    shiddengerBean.setFixResult(value);
                } else if (colum.equals("FixAttachments")) {
                    shiddengerBean.setFixAttachments(value);
                }else if (colum.equals("IsReview")) {
                    shiddengerBean.setIsReview(value);
                } else if (colum.equals("ReviewOpinion")) {
                    shiddengerBean.setReviewOpinion(value);
                }else if (colum.equals("ReviewAttachments")) {
                    shiddengerBean.setReviewAttachments(value);
                }else if (colum.equals("Description")) {
                    shiddengerBean.setName(value);
                }else if (colum.equals("SHiddenDangerPlace")) {
                    shiddengerBean.setSHiddenDangerPlace(value);
                }else if (colum.equals("SDangerplaceID")) {
                    value = ChangeJsonArrayToObject.textToId(value,OfflineSdangerPlace.SdangerPlaceBean.class.getSimpleName(),mContext);
                    shiddengerBean.setSDangerplaceID(value);
                } else if (colum.equals("SHiddenDangerTypeID")) {
                    value = ChangeJsonArrayToObject.textToId(value,OfflineSDangerType.SDangerTypeBean.class.getSimpleName(),mContext);
                    shiddengerBean.setSHiddenDangerTypeID(value);
                } else if (colum.equals("ReportUserID")) {
                    value = ChangeJsonArrayToObject.textToId(value,OfflineUser.UserBean.class.getSimpleName(),mContext);
                    shiddengerBean.setReportUserID(value);
                } else if (colum.equals("Name")) {
                    shiddengerBean.setName(value);
                } else if (colum.equals("ID")) {
                    if (title.equals("隐患填报")) {
                        shiddengerBean.setID(value);
                        shiddengerBean.setStatus(1);
                    }else if (title.equals("隐患整改")) {
                        shiddengerBean.setID(value);
                        shiddengerBean.setStatus(2);
                    }else if (title.equals("隐患验收")) {
                        shiddengerBean.setID(value);
                        shiddengerBean.setStatus(5);
                    }
                }
            }
            // ORMLite's update writes every column of the bean by its ID, so columns missing from
            // params are written with the bean's unset values.
            if (title.equals("隐患填报")) {
                dao_tb.create(shiddengerBean);
                return true;
            } else if (title.equals("隐患整改")) {
                dao_tb.update(shiddengerBean);
                return true;
            } else if (title.equals("隐患验收")) {
                dao_tb.update(shiddengerBean);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached for titles other than the three handled, or after a SQLException; nothing has
        // been written in either case.
        return false;
    }

    /**
     * Reverses the find helpers. It finds the first row of the table named by model whose display
     * column equals value, and returns that row's ID. A null value, unknown model, no match or a
     * SQLException returns value unchanged, so text that is already an ID passes through.
     */
    public static String textToId(String value, String model,Context mContext) {
        DBHelper helper = DBFactory.getDBHelper(mContext);
        if (value!= null) {
            if (model.equals(OfflineUser.UserBean.class.getSimpleName())) {
                //查询user表
                try {
                    Dao<OfflineUser.UserBean, ?> dao = helper.getDao(OfflineUser.UserBean.class);
                    if (dao != null) {
                        // Users and persons are matched on FullName; organizations, subsystems and
                        // places on Name; hazard types on Text.
                        List<OfflineUser.UserBean> list = dao.queryForEq("FullName", value);
                        if (list != null && list.size() > 0) {
                            OfflineUser.UserBean list_up = list.get(0);
                            return list_up.getID();
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();

                }
            } else if (model.equals(OfflinePerson.PersonBean.class.getSimpleName())) {
                //查询person表
                try {
                    Dao<OfflinePerson.PersonBean, ?> dao = helper.getDao(OfflinePerson.PersonBean.class);
                    if (dao != null) {
                        List<OfflinePerson.PersonBean> list = dao.queryForEq("FullName", value);
                        if (list != null && list.size() > 0) {
                            OfflinePerson.PersonBean list_up = list.get(0);
                            return list_up.getID();
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else if (model.equals(OfflineOrgEntity.OrgBean.class.getSimpleName())) {
                //查询组织表
                try {
                    Dao<OfflineOrgEntity.OrgBean, ?> dao = helper.getDao(OfflineOrgEntity.OrgBean.class);
                    if (dao != null) {
                        List<OfflineOrgEntity.OrgBean> list = dao.queryForEq("Name", value);
                        if (list != null && list.size() > 0) {
                            OfflineOrgEntity.OrgBean list_up = list.get(0);
                            return list_up.getID();
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else if (model.equals(OfflinesubSystem.subSystemBean.class.getSimpleName())) {
                //查询子系统表
                try {
                    Dao<OfflinesubSystem.subSystemBean, ?> dao = helper.getDao(OfflinesubSystem.subSystemBean.class);
                    if (dao != null) {
                        List<OfflinesubSystem.subSystemBean> list = dao.queryForEq("Name", value);
                        if (list != null && list.size() > 0) {
                            OfflinesubSystem.subSystemBean list_up = list.get(0);
                            return list_up.getID();
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else if (model.equals(OfflineSdangerPlace.SdangerPlaceBean.class.getSimpleName())) {
                //查询隐患点表
                try {
                    Dao<OfflineSdangerPlace.SdangerPlaceBean, ?> dao = helper.getDao(OfflineSdangerPlace.SdangerPlaceBean.class);
                    if (dao != null) {
                        List<OfflineSdangerPlace.SdangerPlaceBean> list = dao.queryForEq("Name", value);
                        if (list != null && list.size() > 0) {
                            OfflineSdangerPlace.SdangerPlaceBean list_up = list.get(0);
                            return list_up.getID();
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else if (model.equals(OfflineSDangerType.SDangerTypeBean.class.getSimpleName())) {
                //查询隐患类型表
                try {
                    Dao<OfflineSDangerType.SDangerTypeBean, ?> dao = helper.getDao(OfflineSDangerType.SDangerTypeBean.class);
                    if (dao != null) {
                        List<OfflineSDangerType.SDangerTypeBean> list = dao.queryForEq("Text", value);
                        if (list != null && list.size() > 0) {
                            OfflineSDangerType.SDangerTypeBean list_up = list.get(0);
                            return list_up.getID();
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // Falling through here returns the input text, which saveTianbaoaToDb then stores as if it
        // were an ID.
        return value;
    }

    /**
     * Sets a check record's ReportStatus by comparing its begin time with now through
     * DateTimeUtil.compare_date: a result of 0 or more gives 2, and exactly -1 gives 4. A record
     * not found by ID is left alone.
     */
    public static void changleCheckitemStatus(String listID,Context context) {
        DBHelper helper = DBFactory.getDBHelper(context);
        try {
            Dao<OfflineCheckInfoData.CheckInfoDataBean, ?> dao_info = helper.getDao(OfflineCheckInfoData.CheckInfoDataBean.class);
            if (dao_info != null) {
                List<OfflineCheckInfoData.CheckInfoDataBean> checkInfoDataBeans = dao_info.queryForEq("ID",listID);
                if (checkInfoDataBeans != null && checkInfoDataBeans.size() > 0) {
                    OfflineCheckInfoData.CheckInfoDataBean dataBean = checkInfoDataBeans.get(0);
                    if (DateTimeUtil.compare_date(dataBean.getCheckBeginTime(),DateTimeUtil.nowTime()) >= 0) {
                        dataBean.setReportStatus(2);
                    }else if (DateTimeUtil.compare_date(dataBean.getCheckBeginTime(),DateTimeUtil.nowTime()) == -1) {
                        dataBean.setReportStatus(4);
                    }
                    // The update runs whether or not a status was assigned, so a compare result
                    // outside both cases rewrites the row unchanged.
                    dao_info.update(dataBean);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
