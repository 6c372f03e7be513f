/*
 * Holds a String-to-ViewWrapper map in a Serializable object; the setter stores the given map
 * itself and the getter returns that same map.
 */
package com.ralmelio.iliad.newstandard.yyqutils;

import com.ralmelio.iliad.newstandard.ui.ViewWrapper;

import java.io.Serializable;
import java.util.Map;

public class SerializableMap implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map<String,ViewWrapper> map;

    public Map<String,ViewWrapper> getMap() {
        return map;
    }
 
    public void setMap(Map<String,ViewWrapper> filterWrapperMap) {
        this.map = filterWrapperMap;
    }
}
