/*
 * Keeps the list of charge items (ChargeInfo) in memory and mirrors it in a DES-encrypted cache
 * file at filePath. The list is refreshed from the server with request "1041" when the remote
 * charge version is newer than the stored one, or when the last fetch is over two hours old.
 * onResult drives loadCharges, which picks between the cache file, a network fetch and the bundled
 * "charge.data" asset. fetchCharges and loadChargesFromFile call each other as fallbacks, and both
 * write the shared stored charge version. The VIP helpers read the VIP status string from
 * CommonSetting and keep a sticky flag in preferences.
 */
package com.mg.app.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mg.lwxz.manager.bean.ChargeInfo;
import com.mg.lwxz.manager.bean.TTSData;
import com.mg.lwxz.requests.bean.Data;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.utils.Base64DES;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.CommonSetting;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ChargeManager extends ResultCallback{
    private Context context;
    /**
     * Remote charge version, read only in loadCharges; it stays 0 until then, so saveCharges
     * before any load records version 0.
     */
    private int serverVersion = 0;
    private int localVersion = 0;
    private List<ChargeInfo> charges;
    /**
     * Filled lazily from the bundled asset by getFallbackCharges; the server paths never write it.
     */
    private List<ChargeInfo> fallbackCharges;
    private List<ChargeInfo> pendingCharges;
    private String filePath;
    private static final String desKey = "CHARGE_KEY_PLACEHOLDER";
    private static ChargeManager instance;

    /**
     * Keeps only the application context, so the singleton does not hold on to an Activity.
     */
    public ChargeManager(Context context) {
        charges = new ArrayList<>();
        fallbackCharges = new ArrayList<>();
        pendingCharges = new ArrayList<>();
        filePath = CommonConfig.getChargeFilePath();
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked creation: only the first caller's context is used, and later arguments are
     * ignored.
     */
    public static ChargeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ChargeManager.class) {
                if (instance == null) {
                    instance =  new ChargeManager(context);
                }
            }
        }
        return instance;
    }

    private void loadCharges() {
        filePath = CommonConfig.getChargeFilePath();
        localVersion = CommonSetting.instance().getChargeVersion();
        serverVersion = RemoteConfigManager.getInstance(context).getChargeVersion();
        File file = new File(filePath);
        // A newer remote version invalidates the cache whatever its age; for example, remote 5 and
        // local 4 delete the file and fetch.
        if (serverVersion > localVersion) {
            File chargeFile = new File(filePath);
            chargeFile.delete();
            fetchCharges();
        } else {
            // Seconds since the last fetch attempt. The default 0 makes the first call fetch,
            // since now minus 0 is far above 7200.
            long lastTime = (long) SPUtils.get("charge_time", 0L);
            long current = System.currentTimeMillis()/1000;
            long durTime = current - lastTime;
            // 距上次获取超过两小时则重新获取
            if (durTime > 7200) {
                File chargeFile = new File(filePath);
                if(chargeFile.exists()) {
                    chargeFile.delete();
                }

                fetchCharges();
            }else {
                // Inside the two-hour window an already filled list is kept and nothing is read.
                if (charges == null || charges.size() == 0) {
                    if (file.exists()) {
                        loadChargesFromFile(file);
                    } else {
                        fetchCharges();
                    }
                }
            }
        }
    }

    /**
     * Each line is decrypted and parsed as a whole list, so with several lines the last one wins.
     * A null list, a first item that serializes to "{}", or any exception deletes the file and
     * falls back to fetchCharges. An exception includes the one get(0) throws on an empty list.
     */
    private void loadChargesFromFile(File chargeFile) {
        try(InputStream inputStream = new FileInputStream(chargeFile)){
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null){
                Gson gson = new Gson();
                String json = Base64DES.decrypt(line, desKey);
                charges = gson.fromJson(json, new TypeToken<List<ChargeInfo>>() {}.getType());
                if(charges == null){
                    chargeFile.delete();
                    fetchCharges();
                    return;
                }else{
                    ChargeInfo info = charges.get(0);
                    String infoJson = gson.toJson(info);
                    // "{}" means Gson filled no field of the first item, which is handled like an
                    // unreadable file.
                    if(infoJson.equals("{}")){
                        chargeFile.delete();
                        fetchCharges();
                        return;
                    }
                }
            }
            // Marks the cache as matching the remote version, so the next loadCharges goes to the
            // time check instead of refetching.
            CommonSetting.instance().setChargeVersion(serverVersion);
            inputStream.close();
        }catch(Exception e){
            chargeFile.delete();
            fetchCharges();
        }
    }

    /**
     * Online, a success replaces charges with the response's product list, records the version and
     * saves the encrypted JSON of the list to filePath. That is the form loadChargesFromFile
     * decrypts. A failure, or being offline, uses the cache file if present, otherwise the bundled
     * asset decrypted with the same key.
     */
    private void fetchCharges() {
        if (Utils.isHasNet(context)) {
            // Stamped before the response arrives, so a failed request still puts off the next
            // time-based refresh by two hours.
            SPUtils.put("charge_time",  System.currentTimeMillis()/1000);
            ChatApi.sendChat(context, "1041", "", new com.mg.lwxz.callback.ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    Data data = gson.fromJson(result, Data.class);
                    charges = data.product;
                    CommonSetting.instance().setChargeVersion(serverVersion);
                    String json = gson.toJson(charges);
                    json = Base64DES.encrypt(json, desKey);
                    FileUtil.saveFile(filePath, json, false);
                }

                @Override
                public void onFailed(String msg) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        loadChargesFromFile(file);
                    } else {
                        String data = FileUtil.readJson(context, "charge.data");
                        data = Base64DES.decrypt(data, desKey);
                        Gson gson = new Gson();
                        charges = gson.fromJson(data, new TypeToken<List<ChargeInfo>>() {}.getType());
                    }
                }
            });
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                loadChargesFromFile(file);
            } else {
                String data = FileUtil.readJson(context, "charge.data");
                data = Base64DES.decrypt(data, desKey);
                Gson gson = new Gson();
                charges = gson.fromJson(data, new TypeToken<List<ChargeInfo>>() {}.getType());
            }
        }
    }

    public List<ChargeInfo> getCharges() {
        return charges;
    }

    /**
     * Each notification reruns the version and age checks in loadCharges.
     */
    @Override
    public void onResult(String msg) {
        loadCharges();
    }

    /**
     * Parsed from the bundled asset only while the cached list is null or empty, so a failed parse
     * is retried on the next call.
     */
    public List<ChargeInfo> getFallbackCharges() {
        if (fallbackCharges == null || fallbackCharges.size() == 0) {
            String data = FileUtil.readJson(context, "charge.data");
            data = Base64DES.decrypt(data, desKey);
            Gson gson = new Gson();
            fallbackCharges = gson.fromJson(data, new TypeToken<List<ChargeInfo>>() {}.getType());
        }
        return fallbackCharges;
    }

    /**
     * Replaces the in-memory list, persists it encrypted and marks the local version as
     * serverVersion.
     */
    public void saveCharges(List<ChargeInfo> charges) {
        this.charges = charges;
        CommonSetting.instance().setChargeVersion(serverVersion);
        Gson gson = new Gson();
        String json = gson.toJson(charges);
        json = Base64DES.encrypt(json, desKey);
        FileUtil.saveFile(filePath, json, false);
    }

    public boolean isVip() {
        String isVip = CommonSetting.instance().getVipStatus();
        if(StringUtil.isEmpty(isVip)){
            return false;
        }

        // Only the exact string "1" counts as VIP; empty or any other value gives false.
        return "1".equals(isVip);
    }

    public void applyVipStatus(TTSData ttsData) {
        if (ttsData == null) {
            return;
        }
        if(isVip()){
            ttsData.isVip = true;
        }else {
            ttsData.isVip = false;
        }
    }

    /**
     * Sticky flag: once isVip() has been true, "VIP_TYPE" is stored as true. From then on this
     * returns true even if the VIP status is later cleared, since nothing here resets it.
     */
    public boolean isVipType() {
        boolean isVip = (boolean) SPUtils.get("VIP_TYPE", false);
        if(!isVip){
            if(isVip()){
                isVip = true;
                SPUtils.put("VIP_TYPE", true);
            }
        }
        return isVip;
    }
}
