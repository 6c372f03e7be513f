/*
 * Wraps the "WriteList" JSON array so that Gson can parse it into WriteCardEntity objects.
 */
package com.ralmelio.iliad.newstandard.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 填报卡数据实体
 * 
 * 
 */
public class WriteCardListEntity {

    @SerializedName("WriteList")
    public List<WriteCardEntity> writeList;

}
