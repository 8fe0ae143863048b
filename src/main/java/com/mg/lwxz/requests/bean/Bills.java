/*
 * Holds one reply as a list of history rows, each a flat record of string fields read only through
 * getters. No code here sets, checks or converts any value, so whatever fills the object decides
 * what each field holds.
 */
package com.mg.lwxz.requests.bean;

import java.util.List;

/**
 * Bill list reply: history holds the rows. The same row type serves bills, invoices, invited
 * users and commission records, so each screen reads only its own fields.
 */
public class Bills {

    /**
     * Stays null until filled, so a caller must check it before iterating.
     */
    private List<HistoryBean> history;

    public List<HistoryBean> getHistory() {
        return history;
    }

    /**
     * Static nested, so rows can exist without any Bills instance.
     */
    public static class HistoryBean {
        /**
         * Every value, amounts such as fee and cash included, is kept as text: parse it before
         * adding or comparing, and expect null where a row lacks the field.
         */
        private String type;
        private String fee;
        private String description;
        private String tradeno;
        private String time;
        private String bill_id;
        private String state;
        private String state_msg;
        private String header_type;
        private String header_title;
        private String tax_id;
        private String email;
        private String phone;
        private String enterprise_phone;
        private String enterprise_address;
        private String open_bank;
        private String bank_account;
        private String id_card;
        private String lvl;
        private String name;
        private String userid;
        private String sourceid;
        private String cash;

        /**
         * Getters hand back the stored value unchanged, with no default for an unset field.
         */
        public String getType() {
            return type;
        }

        public String getFee() {
            return fee;
        }

        public String getDescription() {
            return description;
        }

        public String getTradeno() {
            return tradeno;
        }

        public String getTime() {
            return time;
        }

        public String getBill_id() {
            return bill_id;
        }

        public String getState() {
            return state;
        }

        public String getState_msg() {
            return state_msg;
        }

        public String getHeader_type() {
            return header_type;
        }

        public String getHeader_title() {
            return header_title;
        }

        public String getTax_id() {
            return tax_id;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getEnterprise_phone() {
            return enterprise_phone;
        }

        public String getEnterprise_address() {
            return enterprise_address;
        }

        public String getOpen_bank() {
            return open_bank;
        }

        public String getBank_account() {
            return bank_account;
        }

        public String getId_card() {
            return id_card;
        }

        public String getLvl() {
            return lvl;
        }

        public String getName() {
            return name;
        }

        public String getUserid() {
            return userid;
        }

        public String getSourceid() {
            return sourceid;
        }

        public String getCash() {
            return cash;
        }
    }
}
