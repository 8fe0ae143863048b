/*
 * Holds the current user's profile in one lazily created instance backed by a DES-encrypted JSON
 * file in the app's files directory. The file name is derived from the device id. getInstance
 * builds the object, and the constructor loads that file or first moves it over from an older
 * location. Callers then change the public fields and call save, which rewrites the whole file;
 * setNetCoins and clear save on their own. userId and sessionId are static, so they are shared
 * state that loadFromFile, save, clear and isLoggedIn all read or write. Music ids are kept in
 * memory as a list and persisted as one string joined with '|'.
 */
package com.mg.lwxz.db;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.mg.baseutils.codec.StringEncoder;
import com.mg.lwxz.BaseApplication;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.CommonSetting;
import com.mg.lwxz.utils.DESEncrypter;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class UserInfoStore {
    /**
     * These are static, so they outlive the instance that isLoggedIn discards. loadFromFile and
     * clear assign them through this.
     */
    public static String userId = "";
    public static String sessionId = "";


    public String name = "";//昵称
    /**
     * Defaults to 2, and clear restores the same value.
     */
    public int sex = 2;//性别
    public String qq = "";
    public String telephone = "";//电话
    public String weixin = "";
    public String email = "";//邮箱
    public String photo = "";//头像
    public int netCoins = 0;//金币数
    public String authType = "";//认证类型
    public String authName = "";//授权登录名
    public String authPassword = "";//授权登录密码
    public String authUnionid = "";
    public String province = "";//地区
    public String deviceId = "";//设备ID
    public String city = "";//地区
    public String area = "";//地区
    /**
     * Persisted under the key "serverupdateindexinclient". clear sets it to "" rather than back to
     * "0".
     */
    public String serverUpdateIndex = "0";

    /**
     * Neither loadFromFile nor save touches this field, so it always starts as false.
     */
    public boolean loginFlag = false;
    /**
     * Persisted as one '|'-joined string under the key "musicids".
     */
    public ArrayList<String> musicIds = new ArrayList<String>();//musicids

    /**
     * The same key bytes both encrypt in save and decrypt in loadFromFile. Files written under a
     * different key would not decode, and loading would then fall into its catch block.
     */
    private static final String ENCRYPT_KEY = "CHANGEME";

    /**
     * isLoggedIn resets this to null, which makes the next getInstance build a fresh object and
     * reload the file.
     */
    private static UserInfoStore instance = null;

    private Context context;

    /**
     * If there is no file at the current path, the file from an old path is copied over,
     * the old file is deleted, and then it is loaded. If the copy fails, the old file stays in
     * place and all fields keep their defaults.
     */
    private UserInfoStore(Context context) {
        this.context = context;
       File file = new File(getFilePath());
        if (file.exists()) {
            loadFromFile(file);
        } else {
            // Migrate the file from the old config location, or from the path once written
            // without a separator (beside the files directory)
            File oldFile = new File(getConfFilePath());
            if (!oldFile.exists()) {
                oldFile = new File(BaseApplication.getInstance().getFilesDir().getAbsolutePath() + getFileName());
            }
            // When neither older path exists, nothing is loaded and every field keeps its declared
            // default.
            if (oldFile.exists()) {
                try {
                    FileUtil.copyFile(oldFile,file);
                    oldFile.delete();
                    loadFromFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String getFilePath() {
        // Joined with a separator. The older path tried in the constructor omits it.
        return BaseApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + getFileName();
    }
    private static String getConfFilePath() {
        // Concatenated directly, so the result depends on the configured path already ending in a
        // separator.
        return CommonConfig.getConfPath() + getFileName();
    }

    public static String getFileName() {
        // The name is tied to the device id. If the id is empty, the name is "default"; otherwise
        // it is the encoded id plus "userinfo". A change in device id therefore points the store
        // at a different file.
        String phoneNum = Utils.getDeviceId(BaseApplication.getInstance());
        if (StringUtil.isEmpty(phoneNum)) return "default";
        return StringEncoder.encode(phoneNum + "userinfo");
    }

    /**
     * Synchronized so that concurrent first calls construct only one instance.
     */
    public static synchronized UserInfoStore getInstance() {
        if (instance == null)
            instance = new UserInfoStore(BaseApplication.getInstance());
        return instance;
    }

    private void loadFromFile(File file) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] buf = new byte[inputStream.available()];
            inputStream.read(buf);
            // The bytes are decrypted and then turned into a String with the platform default
            // charset. save encodes with the same default charset, so the two sides match.
            String jsonText = new String(DESEncrypter.desDecrypt(buf, ENCRYPT_KEY
                    .getBytes()));
            JSONObject jsonObj = JSON.parseObject(jsonText);
            // Each field is overwritten only when its key is present. Keys missing from older
            // files leave the defaults in place.
            if (jsonObj.containsKey("name")) {
                this.name = jsonObj.getString("name");
            }
            if (jsonObj.containsKey("sex")) {
                this.sex = jsonObj.getIntValue("sex");
            }
            if (jsonObj.containsKey("qq")) {
                this.qq = jsonObj.getString("qq");
            }
            if (jsonObj.containsKey("telephone")) {
                this.telephone = jsonObj.getString("telephone");
            }
            if (jsonObj.containsKey("weixin")) {
                this.weixin = jsonObj.getString("weixin");
            }
            if (jsonObj.containsKey("email")) {
                this.email = jsonObj.getString("email");
            }
            if (jsonObj.containsKey("photo")) {
                this.photo = jsonObj.getString("photo");
            }
            if (jsonObj.containsKey("netCoins")) {
                this.netCoins = jsonObj.getIntValue("netCoins");
            }
            if (jsonObj.containsKey("authType")) {
                this.authType = jsonObj.getString("authType");
            }
            if (jsonObj.containsKey("authName")) {
                this.authName = jsonObj.getString("authName");
            }
            if (jsonObj.containsKey("authPassword")) {
                this.authPassword = jsonObj.getString("authPassword");
            }
            if (jsonObj.containsKey("province")) {
                this.province = jsonObj.getString("province");
            }
            if (jsonObj.containsKey("city")) {
                this.city = jsonObj.getString("city");
            }
            if (jsonObj.containsKey("area")) {
                this.area = jsonObj.getString("area");
            }
            if (jsonObj.containsKey("serverupdateindexinclient")) {
                this.serverUpdateIndex = jsonObj.getString("serverupdateindexinclient");
            }

            // This writes the shared static field, not instance state.
            if (jsonObj.containsKey("userid")) {
                this.userId = jsonObj.getString("userid");
            }
            if (jsonObj.containsKey("deviceId")) {
                this.deviceId = jsonObj.getString("deviceId");
            }
            if (jsonObj.containsKey("sid")) {
                this.sessionId = jsonObj.getString("sid");
            }
            if (jsonObj.containsKey("authUnionid")) {
                this.authUnionid = jsonObj.getString("authUnionid");
            }
            // An empty stored string leaves the current list unchanged, because setMusicIds
            // returns early on "".
            if (jsonObj.containsKey("musicids")) {
                setMusicIds(jsonObj.getString("musicids"));
            }
            inputStream.close();
        } catch (Exception e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            e.printStackTrace();
        }
    }

    public void save() {
        // The key names must match the ones loadFromFile reads. The two static ids are written as
        // well, so the file also carries the login session.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("name", this.name);
        jsonObj.put("sex", this.sex);
        jsonObj.put("qq", this.qq);
        jsonObj.put("telephone", this.telephone);
        jsonObj.put("weixin", this.weixin);
        jsonObj.put("email", this.email);
        jsonObj.put("photo", this.photo);
        jsonObj.put("netCoins", this.netCoins);
        jsonObj.put("authType", this.authType);
        jsonObj.put("authName", this.authName);
        jsonObj.put("authPassword", this.authPassword);
        jsonObj.put("authUnionid", this.authUnionid);
        jsonObj.put("province", this.province);
        jsonObj.put("city", this.city);
        jsonObj.put("area", this.area);
        jsonObj.put("serverupdateindexinclient", this.serverUpdateIndex);
        jsonObj.put("userid", this.userId);
        jsonObj.put("sid", this.sessionId);
        jsonObj.put("musicids", musicIdsToString());
        jsonObj.put("deviceId", this.deviceId);
        try {
            String str = jsonObj.toString();
            File file = new File(getFilePath());
            // The old file is removed first, and the new encrypted bytes are then written in a
            // single write.
            if (file.exists())
                file.delete();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(DESEncrypter.desEncrypt(str.getBytes(), ENCRYPT_KEY
                    .getBytes()));
            fos.close();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addMusicId(String id) {
        // This is a linear scan, and the id is appended only when the loop ran to the end. For
        // example, with ["a","b"], adding "b" stops at i=1 and adds nothing, while adding "c" ends
        // at i=2 == size and appends it. The list is not saved here.
        int i = 0;
        for (i = 0; i < musicIds.size(); i++) {
            if (musicIds.get(i).equals(id))
                break;
        }
        if (i == musicIds.size())
            musicIds.add(id);
    }

    public String musicIdsToString() {
        // For example, ["a","b","c"] gives "a|b|c" and an empty list gives "". The separator goes
        // only between ids.
        String ids = "";
        for (int i = 0; i < musicIds.size(); i++) {
            String id = musicIds.get(i);
            if (ids.length() != 0)
                ids += "|";
            ids += id;
        }
        return ids;
    }

    public void setMusicIds(String value) {
        // An empty value leaves the existing list as it is, so it cannot be used to clear the
        // list.
        if (value.length() == 0)
            return;
        // The pipe is escaped because split takes a regex. For example, "a|b" gives [a, b], and
        // trailing empty parts are dropped by String.split.
        String[] strs = value.split("\\|");
        musicIds = new ArrayList<String>();
        for (int i = 0; i < strs.length; i++) {
            musicIds.add(strs[i]);
        }
    }

    public boolean isLoggedIn() {
        // The result is true only when both the static session id and the user id are non-empty.
        if (StringUtil.isNotEmpty(sessionId) && StringUtil.isNotEmpty(userId))
            if (sessionId.length() > 0 && userId.length() > 0)
                return true;
            else
                return false;
        else {
            // When either id is empty, the singleton is discarded, so the next getInstance reloads
            // from the file.
            instance = null;
            return false;
        }
    }

    /**
     * Resets the profile fields and both static ids, clears the stored VIP end time and sets the
     * VIP status to "-1". It reports the sign-off to the analytics agent and then saves, so the
     * file holds the cleared state. authType, authUnionid and deviceId are not reset.
     */
    public void clear(Context context) {
        this.name = "";
        this.email = "";//邮箱
        this.sex = 2;//性别
        this.qq = "";
        this.telephone = "";//电话
        this.weixin = "";
        this.photo = "";//头像
        this.netCoins = 0;//金币数

        this.authName = "";//授权登录名
        this.authPassword = "";//授权登录密码
        this.province = "";//地区
        this.city = "";//地区
        this.area = "";//地区
        this.serverUpdateIndex = "";
        this.authPassword = "";

        this.userId = "";
        this.sessionId = "";
        musicIds = new ArrayList<String>();
        serverUpdateIndex = "";
        CommonSetting.instance().setVipEndTime("");
        CommonSetting.instance().setVipStatus("-1");
        MobclickAgent.onProfileSignOff();
        save();
    }

    public int getNetCoins() {
        return netCoins;
    }

    /**
     * Saves right away, which rewrites the whole file on every change.
     */
    public void setNetCoins(int netCoins) {
        this.netCoins = netCoins;
        save();
    }

    /**
     * A linear equality search over the in-memory list. It does not reload from the file.
     */
    public boolean hasMusicId(String musicId) {
        for (int i = 0; i < musicIds.size(); i++) {
            if (musicIds.get(i).equals(musicId))
                return true;
        }
        return false;
    }
}
