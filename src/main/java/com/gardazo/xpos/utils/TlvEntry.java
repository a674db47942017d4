/*
 * Holds one parsed TLV item: tag, length and value as lowercase hex strings, a nested flag, and a
 * child list that findTag searches. toString leaves out the children.
 */
package com.gardazo.xpos.utils;

import java.util.List;

public class TlvEntry {
    public String tag;
    public String length;
    public String value;
    public boolean isNested;  // 标记是否为嵌套类型的 TLV
    public List children;

    @Override
    public String toString() {
        return "TLV{" +
                "tag='" + tag + '\'' +
                ", length='" + length + '\'' +
                ", value='" + value + '\'' +
                ", isNested=" + isNested +
                '}';
    }
}
