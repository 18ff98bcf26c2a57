/*
 * Wraps one shared Gson for reading into a class or a generic Type, and for writing any object as
 * JSON.
 */
package com.obrenia.yongpai.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Gson reads and writes; a text that is not valid JSON reads as null.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson2(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Use this overload for generic targets such as a list of a class, passing a TypeToken's type.
     */
    public static <T> T fromJson2(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String toJson3(Object object) {
        return gson.toJson(object);
    }
}
