/*
 * Pairs an input stream with its content length in final fields; this class never reads from or
 * closes the stream.
 */
package com.ralmelio.iliad.newstandard.entity;

import java.io.InputStream;

/**
 * 文件输入流实体类
 */
public class InputStreamEntity {
    public final long contentLength;
    public final InputStream inputStream;

    public InputStreamEntity(long contentLength, InputStream inputStream) {
        this.contentLength = contentLength;
        this.inputStream = inputStream;
    }

}
