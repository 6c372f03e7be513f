package com.ralmelio.iliad.newstandard.json;

import com.google.gson.reflect.TypeToken;

public interface IJSONParser {
    /**
     * 将JSON类型的字符串根据指定的类型反解成对象
     * @param <T> 指定的类型
     * @param json 需要反解的JSON字符串
     * @param type 指定的类型
     * @return 指定类型的实例
     */
    public abstract <T> T parseFromJSON(String json, Class<T> type);
    
    /**
     * Used to parse generic types such as Map<String, Object> with a TypeToken.
     * @param typeToken Create it as an anonymous subclass, e.g.
     *                  new TypeToken<Map<String, Object>>() {}
     */
    public abstract <T> T parserFromJSON(String json, TypeToken<T> typeToken);
    
    /**
     * 将POJO类型的变量转换成JSON类型的字符串
     * @param src 源对象
     * @return 得到的JSON字符串
     */
    public abstract String toJSON(Object src);
}
