/*
 * Holds a category with its sub-sorts, creater entries, url, type, title, content, classpath and
 * promptId; sorts nests this class into a tree.
 */
package com.mg.lwxz.requests.bean;

import java.util.List;
import java.util.Objects;

public class SortInfo {
    public List<SortInfo> sorts;
    public List<CreaterInfo> creaters;
    public String url;
    public int type;
    public String title;
    public String content;

    public String classpath;
    public String promptId;

    /**
     * Equality covers only type, sorts, title and content, matching hashCode, so instances
     * differing only in creaters, url, classpath or promptId are equal. Comparing sorts recurses
     * through every sub-list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SortInfo sortInfo = (SortInfo) o;
        return type == sortInfo.type && Objects.equals(sorts, sortInfo.sorts) && Objects.equals(title, sortInfo.title) && Objects.equals(content, sortInfo.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sorts, type, title, content);
    }
}
