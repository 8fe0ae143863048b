package com.mg.lwxz.manager.bean;

import java.util.List;

/**
 * Text samples for voice demos; each item has a type, a title, a text and the voice it is read
 * with.
 */
public class TextSamples {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        private String type;
        private String title;
        private String text;
        private String anchorid;
        private String bgname;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getAnchorid() {
            return anchorid;
        }

        public String getBgname() {
            return bgname;
        }
    }
}
