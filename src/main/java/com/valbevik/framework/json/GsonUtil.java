package com.valbevik.framework.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import com.valbevik.framework.text.StringUtil;

/**
 * Gson 转换，解析失败返回 null
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public <T> T getJsonObject(String json, Class<T> cls) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public JsonElement getJsonElement(Object object) {
        if (object == null) {
            return JsonNull.INSTANCE;
        }
        return gson.toJsonTree(object);
    }
}
