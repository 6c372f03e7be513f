/*
 * Callback for following a LinkDefine, given an isInTablet flag and a map of string parameters.
 */
package com.ralmelio.iliad.newstandard.fragment;

import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;

import java.util.Map;

public interface LinkListener {
    public void doLink(LinkDefine link, boolean isInTablet,
                       Map<String, String> params);
}
