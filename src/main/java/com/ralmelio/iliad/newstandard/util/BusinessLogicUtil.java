/*
 * Turns form post templates into upload requests. parseParams scans postData for <%name=value%>
 * tokens. Each localfile-- path in a value that exists on disk becomes an UploadEntity under that
 * name. The value, with those paths cut to bare file names, is stored in a ParamBuilder.
 * ParamBuilder keeps one key-to-string map: its typed overloads all end in the String overload,
 * and build hands back that same map. startLoader picks initLoader or restartLoader depending on
 * whether the LoaderManager already holds a loader with the given id.
 */
package com.ralmelio.iliad.newstandard.util;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;

import com.ralmelio.iliad.newstandard.entity.UploadEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 特定的工具方法
 */
public class BusinessLogicUtil {

    /**
     * 开启一个{@link android.support.v4.content.Loader},使其能够在界面重建时自动保持下来
     *
     * @param loaderManager {@link android.app.LoaderManager}
     * @param loaderId      {@link android.support.v4.content.Loader}的标识
     * @param args          {@link android.support.v4.content.Loader}的相关参数
     * @param callbacks     {@link android.support.v4.content.Loader}运行所需要的回调
     */
    public static void startLoader(LoaderManager loaderManager, int loaderId, Bundle args,
                                   LoaderManager.LoaderCallbacks<Object> callbacks) {
        Loader loader = loaderManager.getLoader(loaderId);
        if (loader != null) {//此处这个loader在第一次初始化的时候 会为空，第一次初始化需要使用到loaderManager.initLoader进行加载。下次重建时就会不为空了
            // restartLoader drops the old loader's data and runs it again with the new args, so
            // changed args take effect instead of the kept result.
            loaderManager.restartLoader(loaderId, args, callbacks);
        } else {
            loaderManager.initLoader(loaderId, args, callbacks);
        }
    }

    public static void parseParams(String postData, BusinessLogicUtil.ParamBuilder builder, List<UploadEntity> toTransforFiles) {
        // The lazy groups stop at the first '=' and at the first '%>' after it. In
        // <%photo=localfile--/sdcard/a.jpg%>, group 1 is photo and group 2 is
        // localfile--/sdcard/a.jpg.
        String regex = "<%([\\w\\W]+?)=([\\w\\W]+?)%>";//通过匹配规则把这两个节点抽取出来
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(postData);
        while (matcher.find()) {
            String Filename = matcher.group(1);//需要上传的文件名称
            Log.e("Filename是什么", Filename);
            String Filepathname = matcher.group(2);
            List<File> uploadFiles = new ArrayList<File>();//每个uploadEntity存储一个文件
            // Matches localfile-- followed by a path with at least two '/' segments whose
            // characters exclude comma, percent, colon and double quote. A value of
            // localfile--/sdcard/a.jpg,localfile--/sdcard/b.jpg therefore yields two matches split
            // at the comma.
            String regex0 = "(localfile--)(/(.(?<!,)(?<!%)(?<!:)(?<!\"))+/(.(?<!,)(?<!%)(?<!:)(?<!\"))+)+";//匹配出需要上传的文件路径
            Pattern pattern0 = Pattern.compile(regex0);
            Matcher matcher0 = pattern0.matcher(Filepathname);
            while (matcher0.find()) {
                String filePathName = matcher0.group().replace("localfile--", "");
                File file = new File(filePathName);
                // A path with no file behind it stays in the value unchanged, marker included.
                if (file.exists()) {
                    String fileName = file.getName();
                    uploadFiles.add(file);
                    // String.replace swaps every occurrence, so the example value becomes
                    // a.jpg,b.jpg before it is stored as the parameter.
                    Filepathname = Filepathname.replace("localfile--" + filePathName, fileName);
                }

            }
            if (uploadFiles.size() > 0) {
                for (File file : uploadFiles) {
                    if (file.exists()) {
                        UploadEntity uploadEntity = new UploadEntity();
                        uploadEntity.name = Filename;
                        uploadEntity.file = file;
                        // contains relies on UploadEntity equality, so an entity already queued by
                        // an earlier token is not added twice.
                        if (!toTransforFiles.contains(uploadEntity)) {
                            toTransforFiles.add(uploadEntity);
                        }
                    }
                }
            }
            // Passed as not required, so any non-null value is stored. A later token with the same
            // name overwrites the earlier value in the map.
            builder.setParam(Filename, Filepathname, false);
        }
    }

    public static class ParamBuilder {

        private Map<String, String> params;

        public ParamBuilder() {
            params = new HashMap<String, String>();
        }

        /**
         * A null key throws NullPointerException whatever the flag. A null value throws
         * IllegalArgumentException when required; otherwise it is skipped, leaving any earlier
         * value for the key in place.
         */
        public ParamBuilder setParam(String key, String value, boolean required) {
            if (key == null) {
                throw new NullPointerException("key is null.");
            }

            if (required) {
                if (value == null) {
                    throw new IllegalArgumentException(String.format("%s 's value is null", key));
                }
                params.put(key, value);
            } else {
                if (value != null) {
                    params.put(key, value);
                }
            }

            return this;
        }

        /**
         * Primitives go through String.valueOf, so 42 becomes "42" and true becomes "true". They
         * are never null, so required has no effect on them.
         */
        public ParamBuilder setParam(String key, byte value, boolean required) {
            return setParam(key, String.valueOf(value), required);
        }

        public ParamBuilder setParam(String key, char value, boolean required) {
            return setParam(key, String.valueOf(value), required);
        }

        public ParamBuilder setParam(String key, short value, boolean required) {
            return setParam(key, String.valueOf(value), required);
        }

        public ParamBuilder setParam(String key, int value, boolean required) {
            return setParam(key, String.valueOf(value), required);
        }

        public ParamBuilder setParam(String key, long value, boolean required) {
            return setParam(key, String.valueOf(value), required);
        }

        public ParamBuilder setParam(String key, float value, boolean required) {
            return setParam(key, String.valueOf(value), required);
        }

        public ParamBuilder setParam(String key, double value, boolean required) {
            return setParam(key, String.valueOf(value), required);
        }

        public ParamBuilder setParam(String key, boolean value, boolean required) {
            return setParam(key, String.valueOf(value), required);
        }

        /**
         * Enums are stored by ordinal, so the second constant is sent as "1"; reordering the
         * enum's constants changes what is sent.
         */
        public ParamBuilder setParam(String key, Enum<?> value, boolean required) {
            if (required && value == null) {
                throw new IllegalArgumentException(String.format("%s 's value is null", key));
            }
            if (value == null) {
                return this;
            }

            return setParam(key, value.ordinal(), required);
        }

        public ParamBuilder setParam(String key, Date value, boolean required) {
            if (required && value == null) {
                throw new IllegalArgumentException(String.format("%s 's value is null", key));
            }
            if (value == null) {
                return this;
            }
            // Dates are sent as epoch milliseconds, so the epoch itself becomes "0".
            return setParam(key, value.getTime(), required);
        }

        /**
         * putAll copies every entry and overwrites keys already set; nothing here checks its keys
         * or values for null.
         */
        public ParamBuilder setParams(Map<String, String> pms) {
            params.putAll(pms);
            return this;
        }

        /**
         * Returns the builder's own map rather than a copy, so later setParam calls still change
         * it.
         */
        public Map<String, String> build() {
            return params;
        }
    }


}
