package com.obberex.nyncy.utils;

import com.baoyz.treasure.Converter;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/** Treasure converters on Gson; null stays null both ways (an absent key, or a removal). */
public class GsonConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();

    @Override
    public <T> Converter<String, T> toType(Type type) {
        return value -> value == null ? null : gson.fromJson(value, type);
    }

    @Override
    public <T> Converter<T, String> fromType(Type type) {
        return value -> value == null ? null : gson.toJson(value, type);
    }
}
