package com.mg.lwxz.requests.bean;

import java.util.List;

/**
 * One spell category (typeId, typeName) with its groups. amount counts the selected entries of the
 * category and selected marks the highlighted category; both are kept on the client.
 */
public class AiCursesBean {

    private int typeId;
    private String typeName;
    private int amount;
    public boolean selected;
    private List<ListDTOX> list;

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public List<ListDTOX> getList() {
        return list;
    }

    /**
     * A group of entries under a second-level name.
     */
    public static class ListDTOX {

        private String sencondName;
        private List<ListDTO> list;

        public String getSencondName() {
            return sencondName;
        }

        public List<ListDTO> getList() {
            return list;
        }

        /**
         * One entry; content is the text added to the prompt.
         */
        public static class ListDTO {

            public int id;
            public boolean selected;
            private int typeId;
            private String content;

            public int getTypeId() {
                return typeId;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
