/*
 * Groups a month's calendar cells with that month and the number of rows to show. Of the three
 * fields, only the cell list can be read back through this class.
 */
package com.ralmelio.iliad.newstandard.entity;

import java.util.List;

/**
 * 一个月的签到日历：星期标题及日期格子、显示的行数
 */
public class MonthDayListEntity {

    private List<MonthDayEntity> data;
    private int month;
    private int rows;

    public List<MonthDayEntity> getData() {
        return data;
    }

    public void setData(List<MonthDayEntity> data) {
        this.data = data;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }
}
