/*
 * Chooses the entity class for a response from its view-type header, then has the JSON parser
 * build that class from the response body.
 */
package com.ralmelio.iliad.newstandard.business;

import android.util.Log;

import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.DetailEntity;
import com.ralmelio.iliad.newstandard.entity.EmptyEntity;
import com.ralmelio.iliad.newstandard.entity.ExaminationEntity;
import com.ralmelio.iliad.newstandard.entity.ListEntity;
import com.ralmelio.iliad.newstandard.entity.MenuListEntity;
import com.ralmelio.iliad.newstandard.entity.MessageEntity;
import com.ralmelio.iliad.newstandard.entity.TabEntity;
import com.ralmelio.iliad.newstandard.entity.WindowEntity;
import com.ralmelio.iliad.newstandard.exception.DataErrorException;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.net.HttpResult;

/**
 * General entity parser.
 *
 */
public class IliadHandler extends BusinessHandler {
    
    @Override
    public Object parse(IJSONParser parser, HttpResult response) {
        // Matching is exact and case-sensitive. A missing header gives null, which matches no
        // branch.
        String viewType = response.getHeaderValue("view-type");
        Class<?> clazz = null;
        if ("list".equals(viewType)) {
            clazz = ListEntity.class;
        } else if ("detail".equals(viewType)) {
            clazz = DetailEntity.class;
        } else if ("menu".equals(viewType)) {
            clazz = MenuListEntity.class;
        } else if ("message".equals(viewType)) {
            clazz = MessageEntity.class;
        } else if ("empty".equals(viewType)) {
            clazz = EmptyEntity.class;
        } else if ("tab".equals(viewType)) {
            clazz = TabEntity.class;
        } else if ("window".equals(viewType)) {
            clazz = WindowEntity.class;
        } else if ("exam".equals(viewType)) {
            clazz = ExaminationEntity.class;
        }
        else {
            // An unrecognised value such as "List", or a missing header, throws DataErrorException
            // instead of returning null.
            throw new DataErrorException("unknown view type: " + viewType);
        }
        Object entity = null;
        // Every branch above either sets clazz or throws, so this check always passes.
        if (clazz != null) {
            String data = response.getContent();
            // The status code only selects the log level; a non-200 body is still parsed into the
            // chosen class.
            if (response.getResponseCode() == 200) {
                Log.d(BaseApplication.TAG, "returned result------> " + data);
            } else {
                Log.e(BaseApplication.TAG, "returned result------> " + data);
            }
            entity = parser.parseFromJSON(data, clazz);
        }
        return entity;
    }
    
}
