package com.ralmelio.iliad.newstandard.offline.entity;

import java.io.Serializable;

/**
 * 离线整改类型数据。The offline services parse the reply into this type but keep nothing from it.
 */
public class OfflineZhengGaiType implements Serializable {

    private static final long serialVersionUID = 8047317702375531646L;
}
