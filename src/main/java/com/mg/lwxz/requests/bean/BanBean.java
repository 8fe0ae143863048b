package com.mg.lwxz.requests.bean;

import java.util.List;

/**
 * Ban state reply: users lists each user with a status, "0" meaning not banned.
 */
public class BanBean {

    private List<UsersDTO> users;

    public List<UsersDTO> getUsers() {
        return users;
    }

    public static class UsersDTO {

        private String status;

        public String getStatus() {
            return status;
        }
    }
}
