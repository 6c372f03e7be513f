package com.ralmelio.iliad.newstandard.database;

import java.util.List;

/**
 * 功能：单表数据访问接口<br>
 * where 为带 ? 占位符的条件语句，args 为对应的参数值。
 *
 * @param <T> 表对应的实体类型
 */
public interface IDAO<T> {

    public boolean checkTableAvailable();

    public void createTable();

    public void dropAllTables();

    public int getRecordCount();

    public void insert(T entity);

    /**
     * Updates the rows matching where when there are any, otherwise inserts the entity.
     */
    public void addOrUpdateData(String where, String[] args, T entity);

    /**
     * Overwrites each row matching where with the entity's values, keeping the row's id.
     */
    public void update(String where, String[] args, T entity);

    /**
     * A null where deletes all rows.
     */
    public void delete(String where, String[] args);

    public List<T> queryForAll();

    public List<T> queryForAll(String where, String[] args, String orderBy);

    /**
     * limit is a row count written as a decimal string. Null limit, where or orderBy means no
     * limit, filter or order.
     */
    public List<T> queryForAll(String where, String[] args, String orderBy, String limit);
}
