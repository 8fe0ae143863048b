/*
 * Keeps a per-user violation record in Hawk storage under a single key, as a map from user id to
 * BanInfo. Callers can read, add, remove or clear entries in that map. recordBanAttempt is the
 * main path: it reads the map and creates or increments the user's count. It then compares the
 * count with the remote ban threshold to set the state, writes the map back through saveBanInfo,
 * shows a notice dialog and posts a refresh event on RxBus. Most storage methods call
 * ensureHawkInit first so storage is ready, and each change reloads and stores the whole map.
 */
package com.mg.app.manager;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.hwangjr.rxbus.RxBus;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.BaseApplication;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.manager.bean.BanInfo;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.ui.dialog.NoticeDialog;
import com.mg.lwxz.utils.StringUtil;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BanManager {

    private static BanManager instance;
    /**
     * The single Hawk key holding the whole HashMap<String, BanInfo>, so all entries are loaded
     * and replaced together.
     */
    public static String banKey="banAccount";
    /**
     * Set to the application instance in the constructor, so it outlives any activity; it is used
     * for Hawk init, remote config and toasts.
     */
    private static Context context;
    /**
     * Held only in memory; hasToken treats null or an empty string as no token.
     */
    private String token= null;
    public BanManager() {
        context=BaseApplication.getInstance();
    }

    public static BanManager getInstance() {
        if (instance == null) {
            synchronized (BanManager.class) {
                if (instance == null) {
                    instance = new BanManager();
                }
            }
        }
        return instance;
    }

    /**
     * Removes one user's entry and rewrites the map; does nothing when no map is stored or the
     * user has no entry.
     */
    public void removeBan(String userid){
        ensureHawkInit();

        if(Hawk.contains(BanManager.banKey)){

            HashMap<String,BanInfo> banInfos=Hawk.get(BanManager.banKey);
            if(banInfos.containsKey(userid)){
                banInfos.remove(userid);
                Hawk.put(BanManager.banKey, banInfos);

            }

        }



    }

    /**
     * Returns null both when no map is stored and when the user has no entry, so callers cannot
     * tell those two cases apart.
     */
    public BanInfo getBanInfo(String userid){
        ensureHawkInit();
        if (Hawk.contains(banKey)) {

            HashMap<String, BanInfo> banInfos = Hawk.get(banKey);
            if(banInfos.containsKey(userid)){
                return banInfos.get(userid);
            }
        }
        return null;
    }
    public @Nullable
    HashMap<String, BanInfo> getBanMap() {
        return Hawk.get(banKey);
    }

    /**
     * Adds or replaces the user's entry; when nothing is stored yet, a new map with just this
     * entry is created and saved.
     */
    public void saveBanInfo(String userid, BanInfo banInfo){
        ensureHawkInit();

        if (Hawk.contains(banKey)) {

            HashMap<String, BanInfo> banInfos = Hawk.get(banKey);
            banInfos.put(userid,banInfo);

            Hawk.put(banKey, banInfos);
        }else{
            HashMap<String, BanInfo> banInfos =new HashMap<>();
            banInfos.put(userid,banInfo);
            Hawk.put(banKey, banInfos);
        }
    }
    /**
     * Deletes the whole map at once, so hasBans returns false afterwards.
     */
    public void clearBans(){
        ensureHawkInit();
        Hawk.delete(banKey);
    }
    /**
     * True once any map has been stored, even if removeBan has since emptied it, because only the
     * key's presence is checked.
     */
    public boolean hasBans(){
        ensureHawkInit();
        if (Hawk.contains(BanManager.banKey)) {
            return true;
        }else{
            return false;
        }

    }

    public String getToken() {
        return token;
    }


    public void recordBanAttempt(Activity activity, String userid) {

        BanInfo banInfo;
        HashMap<String, BanInfo> banMap = getBanMap();
        // No map stored yet, so the user starts at a count of "1".
        if (banMap == null) {
            banInfo = new BanInfo();
            banInfo.userid = userid;
            banInfo.number = "1";
        } else {
            banInfo = banMap.get(userid);

            if (banInfo == null) {
                banInfo = new BanInfo();
                banInfo.userid = userid;
                banInfo.number = "1";
            } else {
                // The count is kept as a decimal string, so "2" becomes "3"; Integer.parseInt
                // throws if the stored value is not numeric.
                banInfo.number = "" + (Integer.parseInt(banInfo.number) + 1);
            }
        }


        // State is "0" while the count is below the remote threshold and "1" once it reaches it;
        // with a threshold of 3, the third attempt sets "1".
        if (Integer.parseInt(banInfo.number) < RemoteConfigManager.getInstance(context).getBanNum()) {
            banInfo.state = "0";
        } else {
            banInfo.state = "1";
        }
        // Saved before the dialog is built, so the new count is stored regardless of what happens
        // with the dialog.
        saveBanInfo(userid, banInfo);


        NoticeDialog dialog = new NoticeDialog(activity);
        dialog.setNoticeType(2);
        dialog.setViolationCount(Integer.parseInt(banInfo.number));
        dialog.show();



        // Notifies subscribers of the "refresh" tag with a "userinfo" PlayTaskState after the
        // count changes.
        RxBus.get().post("refresh", new PlayTaskState("userinfo"));
    }


    public void setToken(String token) {
        this.token = token;
    }
    public boolean hasToken(){

        return !StringUtil.isEmpty(getToken());
    }

    /**
     * Status "0" in the JSON reply posts the same refresh event as recordBanAttempt; any other
     * status toasts descinfo, and a parse error is only printed.
     */
    private void requestUnblock() {
        ChatApi.sendChat(context, "1104", "", new ResultCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("status").equals("0")) {

                        RxBus.get().post("refresh", new PlayTaskState( "userinfo"));
                    } else {
                        ToastUtils.show(context,
                                obj.getString("descinfo"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                ToastUtils.show(context, errorMsg);
            }
        });
    }
    /**
     * Builds Hawk with the application context on first use; later calls skip this because isBuilt
     * is then true.
     */
    public void ensureHawkInit() {
        if (!Hawk.isBuilt()) {
            Hawk.init(context)
                    .build();
        }
    }
}
