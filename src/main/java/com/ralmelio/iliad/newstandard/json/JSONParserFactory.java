/*
 * Hands out the shared GSONParser singleton behind the IJSONParser interface.
 */
package com.ralmelio.iliad.newstandard.json;

public class JSONParserFactory {
    public static IJSONParser getJSONParser() {
        return GSONParser.getInstance();
    }
}
