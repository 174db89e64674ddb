package com.example.athree_cameraPhoto2.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 用 Singleton 管理通知 id, 同时用 Tag 去隔离不同模块之间的通知。
 *
 * 这里建议使用模块名称作为所有 Tag 的前缀, 加上模块内部区分 Tag 的标识。
 *
 * Tag 一旦确定下来, 不要轻易进行改动, 会导致 id 的变化。
 */
public class NotificationIds {
    private static NotificationIds instance = new NotificationIds();

    public static NotificationIds getInstance() {
        return instance;
    }

    private final Map<String, Integer> map = new HashMap<>();

    public int getUniqueIdentifier(String tag) {
        Integer identifier = map.get(tag);
        if (identifier == null) {
            // The id comes from the tag alone, so a tag keeps its id across runs.
            identifier = tag.hashCode();
            map.put(tag, identifier);
        }

        return identifier;
    }

}
