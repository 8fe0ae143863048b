/*
 * Holds three option lists: articleType of ArticleTypeBean items, plus reader and style strings.
 * Getters return the stored lists as they are and setters keep the list they are given, so caller
 * and bean share one list; each starts null until set.
 */
package com.mg.lwxz.requests.bean;

import java.util.List;

public class MoreSetBean {

    private List<ArticleTypeBean> articleType;
    private List<String> reader;
    private List<String> style;

    public List<ArticleTypeBean> getArticleType() {
        return articleType;
    }

    public List<String> getReader() {
        return reader;
    }

    public List<String> getStyle() {
        return style;
    }

    public void setArticleType(List<ArticleTypeBean> articleType) {
        this.articleType = articleType;
    }

    public void setReader(List<String> reader) {
        this.reader = reader;
    }

    public void setStyle(List<String> style) {
        this.style = style;
    }
}
