package com.valbevik.framework.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 保存泛型类型，用法：new GsonType&lt;List&lt;X&gt;&gt;(){}。
 * 不继承 Gson 的 TypeToken（新版 Gson 只允许 TypeToken 的直接子类），类型从匿名子类的父类参数取得。
 */
public abstract class GsonType<T> {

    private final Type type;

    protected GsonType() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("GsonType must be created with a type argument, e.g. new GsonType<List<X>>(){}");
        }
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
