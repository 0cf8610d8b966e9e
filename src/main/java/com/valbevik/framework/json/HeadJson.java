package com.valbevik.framework.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import com.valbevik.framework.text.ParseUtil;

/**
 * 接口返回的外层：{"flag":200,"msg":"...","isLastPage":1, "key": ...}。
 * 数据按 key 先在根对象里找，找不到再到 "data"/"entity" 对象里找。解析出错时 flag 为 0。
 */
public class HeadJson {

    private static final Gson gson = new Gson();

    private int flag;
    private String msg = "";
    private int isLastPage;
    private JsonObject root;

    public HeadJson(String json) {
        try {
            JsonElement element = JsonParser.parseString(json == null ? "" : json);
            if (element != null && element.isJsonObject()) {
                root = element.getAsJsonObject();
                flag = ParseUtil.parseInt(primitiveText(root.get("flag")));
                String message = primitiveText(root.get("msg"));
                msg = message == null ? "" : message;
                // 没有 isLastPage 时按最后一页处理，不再加载更多
                String last = primitiveText(root.get("isLastPage"));
                isLastPage = last == null ? 1 : ParseUtil.parseInt(last);
            }
        } catch (Exception e) {
            root = null;
        }
        if (root == null) {
            flag = 0;
            msg = "数据解析错误";
            isLastPage = 1;
        }
    }

    public int getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public int getIsLastPage() {
        return isLastPage;
    }

    /**
     * 字符串值，数字也转成文字；没有该 key 时返回 ""
     */
    public String parsingString(String key) {
        JsonElement element = find(key);
        if (element == null) {
            return "";
        }
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        return element.toString();
    }

    /**
     * 整数值，数字文本也可以；没有或不是数字时返回 0
     */
    public int parsingInt(String key) {
        JsonElement element = find(key);
        if (element == null || !element.isJsonPrimitive()) {
            return 0;
        }
        return ParseUtil.parseInt(element.getAsString());
    }

    /**
     * key 对应的对象，没有该 key 或解析失败返回 null
     */
    public <T> T parsingObject(String key, Class<T> cls) {
        JsonElement element = find(key);
        if (element == null) {
            return null;
        }
        try {
            return gson.fromJson(element, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 整个返回对象解析成 cls（bean 的字段与 flag、msg 同级）
     */
    public <T> T parsingObject(Class<T> cls) {
        if (root == null) {
            return null;
        }
        try {
            return gson.fromJson(root, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * key 对应的数组，没有该 key 或解析失败返回 null（空数组返回空列表）
     */
    public <T> T parsingListArray(String key, GsonType<T> type) {
        JsonElement element = find(key);
        if (element == null || !element.isJsonArray()) {
            return null;
        }
        try {
            return gson.fromJson(element, type.getType());
        } catch (Exception e) {
            return null;
        }
    }

    private JsonElement find(String key) {
        if (root == null || key == null) {
            return null;
        }
        JsonElement element = root.get(key);
        if (element == null || element.isJsonNull()) {
            element = null;
            for (String wrapper : new String[]{"data", "entity"}) {
                JsonElement inner = root.get(wrapper);
                if (!key.equals(wrapper) && inner != null && inner.isJsonObject()) {
                    JsonElement value = inner.getAsJsonObject().get(key);
                    if (value != null && !value.isJsonNull()) {
                        element = value;
                        break;
                    }
                }
            }
        }
        return element;
    }

    private static String primitiveText(JsonElement element) {
        if (element instanceof JsonPrimitive) {
            return element.getAsString();
        }
        return null;
    }
}
