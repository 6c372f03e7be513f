/*
 * Plain data holder for one calendar cell, filled through the full constructor or the setters. The
 * desc field has a getter but no setter, so only the full constructor can give it a value. Year,
 * month and today can be set but have no getter here.
 */
package com.ralmelio.iliad.newstandard.entity;

/**
 * 签到日历中的一格：星期标题（desc）或某一天
 */
public class MonthDayEntity {

    private int day;
    private String desc;
    private int year;
    private int month;
    private boolean currentMonth;
    private boolean today;
    private boolean remark;

    /**
     * Leaves day, year and month at 0, every flag false and desc null. Because desc has no setter,
     * a cell made this way keeps desc null.
     */
    public MonthDayEntity() {
    }

    /**
     * Takes every field in declaration order. The month argument uses the same 0-11 range as
     * setMonth.
     */
    public MonthDayEntity(int day, String desc, int year, int month, boolean currentMonth, boolean today,
            boolean remark) {
        this.day = day;
        this.desc = desc;
        this.year = year;
        this.month = month;
        this.currentMonth = currentMonth;
        this.today = today;
        this.remark = remark;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getDesc() {
        return desc;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * 0-11, as Calendar.MONTH.
     */
    public void setMonth(int month) {
        this.month = month;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    /**
     * 当天已签到
     */
    public boolean isRemark() {
        return remark;
    }

    public void setRemark(boolean remark) {
        this.remark = remark;
    }
}
