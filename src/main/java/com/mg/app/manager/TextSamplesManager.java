/*
 * Loads two related data sets, text sample items and their types, each from the server, a local
 * cache file or a bundled asset, and hands them to one registered listener per set. loadSamples
 * and loadTypes compare the stored text-sample version with the remote one. Both sets share that
 * single version key, so a save by either marks both as current. Samples are cached as one
 * encrypted JSON item per line, and types as plain JSON. Loaded/loading flags and the in-memory
 * copies let requestSamples and setTypesListener replay results instead of reloading. onResult
 * starts both loads.
 */
package com.mg.app.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.mg.lwxz.BaseApplication;
import com.mg.lwxz.manager.bean.TextSamples;
import com.mg.lwxz.requests.bean.TextSamplesType;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.utils.Base64DES;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.CommonSetting;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.PermissionUtils;
import com.mg.lwxz.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TextSamplesManager extends ResultCallback{

    private Context context;
    private TextSamplesType samplesType;
    private TextSamples samples;
    private TypesListener typesListener;
    private SamplesListener samplesListener;
    /**
     * samplesLoaded turns true after any outcome, success or error; samplesLoading is true only
     * between loadSamples and that outcome.
     */
    private boolean samplesLoaded = false;
    private boolean samplesLoading = false;
    /**
     * Same pair of progress flags for the types pipeline.
     */
    private boolean typesLoaded = false;
    private boolean typesLoading = false;
    private static final String TAG = TextSamplesManager.class.getSimpleName();
    private static TextSamplesManager instance;
    private static final String desKey = "DES_KEY_PLACEHOLDER";

    private TextSamplesManager(){
        context = BaseApplication.getInstance();
    }

    public static synchronized TextSamplesManager getInstance() {
        if (instance == null) {
            instance = new TextSamplesManager();
        }
        return instance;
    }

    /**
     * 从服务器获取样例，无网络时从本地文件或内置资源读取
     */
    private void fetchSamples(String path, int serverVersion) {
        // Online, it sends request "1025". Only status "0" counts as success; every other status,
        // JSON error or request failure calls onError and still marks samples as loaded. Offline,
        // the cache file is used only if it exists and MANAGE_EXTERNAL_STORAGE is granted,
        // otherwise the bundled asset; both are parsed as encrypted lines.
        if (Utils.isHasNet(context)) {
            ChatApi.sendChat(context, "1025", "", new com.mg.lwxz.callback.ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (status.equals("0")) {
                            String filePath = CommonConfig.getTextSamplesFilePath();
                            FileUtil.delFile(filePath);
                            List<TextSamples.ItemsBean> list = new ArrayList<>();
                            Gson gson = new Gson();
                            samples = new Gson().fromJson(result, TextSamples.class);
                            // The shared version is recorded as soon as the response parses,
                            // before the items are written.
                            CommonSetting.instance().setTextSamplesVersion(serverVersion);
                            // Each item is re-serialized, encrypted and saved with a trailing
                            // newline, matching the one-encrypted-item-per-line format that
                            // parseSamples decrypts line by line.
                            for(TextSamples.ItemsBean itemsBean:samples.getItems()) {
                                String json = gson.toJson(itemsBean);
                                TextSamples.ItemsBean bean = gson.fromJson(json, TextSamples.ItemsBean.class);
                                list.add(bean);
                                json = Base64DES.encrypt(json, desKey) + "\n";
                                FileUtil.saveFile(filePath, json, true);
                            }
                            // The listener receives the full parsed response object.
                            if (samplesListener != null) {
                                samplesListener.onLoaded(samples);
                            }
                            samplesLoaded = true;
                            samplesLoading = false;
                        } else {
                            if (samplesListener != null) {
                                samplesListener.onError();
                            }
                            samplesLoaded = true;
                            samplesLoading = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (samplesListener != null) {
                            samplesListener.onError();
                        }
                        samplesLoaded = true;
                        samplesLoading = false;
                    }
                }

                @Override
                public void onFailed(String msg) {
                    if (samplesListener != null) {
                        samplesListener.onError();
                    }
                    samplesLoaded = true;
                    samplesLoading = false;
                }
            });
            return;
        }

        // Offline path: parseSamples updates the flags, or the catch below does if opening the
        // file or asset throws.
        try {
            InputStream inputStream = null;
            File sampleFile = new File(path);
            if (sampleFile.exists() && PermissionUtils.checkPermission(context, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                inputStream = new FileInputStream(sampleFile);
            } else {
                inputStream = context.getAssets().open("text_samples.data");
            }
            parseSamples(inputStream, true);
        } catch (IOException e) {
            e.printStackTrace();
            if (samplesListener != null) {
                samplesListener.onError();
            }
            samplesLoaded = true;
            samplesLoading = false;
        }
    }

    /**
     * 加载样例
     */
    public void loadSamples() {
        // With permission and local version at or above remote, it keeps in-memory samples, else
        // parses the cache file, else fetches. With an older local version it deletes the cache
        // and fetches; for example, local 2 and remote 3 go this way. Without permission it always
        // goes to fetchSamples, which reads the asset when offline.
        samplesLoading = true;
        samplesLoaded = false;

        String filePath = CommonConfig.getTextSamplesFilePath();
        File file = new File(filePath);
        int localVersion = CommonSetting.instance().getTextSamplesVersion();
        int version = RemoteConfigManager.getInstance(context).getTextSampleVersion();

        if (PermissionUtils.checkPermission(context, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            if (localVersion >= version) {
                // Returns without calling the listener; requestSamples replays the kept samples to
                // a caller that needs them.
                if (samples != null) {
                    samplesLoaded = true;
                    samplesLoading = false;
                    return;
                }
                try {
                    // The local version is raised to remote before parsing, so later calls treat
                    // the cache as current.
                    CommonSetting.instance().setTextSamplesVersion(version);
                    if (file.exists()) {
                        parseSamples(new FileInputStream(file), true);
                    } else {
                        fetchSamples(filePath, version);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (samplesListener != null) {
                        samplesListener.onError();
                    }
                    samplesLoaded = true;
                    samplesLoading = false;
                }
            } else {
                file.delete();
                fetchSamples(filePath, version);
            }
        } else {
            fetchSamples(filePath, version);
        }
    }

    /**
     * 解析样例
     */
    private void parseSamples(InputStream file, boolean isEncrypt) {
        // A null stream returns without touching the flags or the listener.
        if (file == null) {
            return;
        }
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(file);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            // samples is replaced before reading, so it is non-null even if parsing fails part
            // way.
            samples = new TextSamples();
            List<TextSamples.ItemsBean> items = new ArrayList<>();
            while ((line = reader.readLine()) != null) {
                if (isEncrypt) {
                    line = Base64DES.decrypt(line, desKey);
                    // A line that fails to decrypt drops the whole cache and restarts parsing from
                    // the bundled asset.
                    if (line == null) {
                        // 本地文件无法解密时删除并改用内置样例
                        String filePath = CommonConfig.getTextSamplesFilePath();
                        File savedFile = new File(filePath);
                        savedFile.delete();
                        file.close();
                        InputStream inputStream = context.getAssets().open("text_samples.data");
                        parseSamples(inputStream, true);
                        return;
                    }
                }
                // Lines that Gson maps to null are skipped rather than failing the load.
                TextSamples.ItemsBean itemsBean = new Gson().fromJson(line, TextSamples.ItemsBean.class);
                if (itemsBean != null) {
                    items.add(itemsBean);
                }
            }
            file.close();
            samples.setItems(items);
            if (samplesListener != null) {
                samplesListener.onLoaded(samples);
            }
            samplesLoaded = true;
            samplesLoading = false;
        } catch(Exception e) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            if (samplesListener != null) {
                samplesListener.onError();
            }
            samplesLoaded = true;
            samplesLoading = false;
            // Trace: with remote version 3, the reset to 0 makes loadSamples delete the cache and
            // fetch again. With remote version 0 and permission, 0 ≥ 0 and samples is already the
            // object created above, so loadSamples returns at once. The listener can thus get
            // onError followed by onLoaded.
            CommonSetting.instance().setTextSamplesVersion(0);
            loadSamples();
        }
    }

    /**
     * 获取配置文件
     */
    private void fetchTypes(String path, int serverVersion) {

        // Online, it sends request "1026". On status "0" it parses the response, saves it to path
        // as plain JSON via fastjson and records the shared text-sample version. Offline, it reads
        // the cached types file (needs permission) or the bundled unencrypted
        // "text_samples_type.data".
        if (Utils.isHasNet(context)) {
            ChatApi.sendChat(context, "1026", "", new com.mg.lwxz.callback.ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (status.equals("0")) {
                            samplesType = new Gson().fromJson(result, TextSamplesType.class);
                            FileUtil.saveFile(path, JSON.toJSONString(samplesType), false);
                            CommonSetting.instance().setTextSamplesVersion(serverVersion);
                            if (typesListener != null) {
                                typesListener.onLoaded(samplesType);
                            }
                            typesLoaded = true;
                            typesLoading = false;
                        } else {
                            if (typesListener != null) {
                                typesListener.onError();
                            }
                            typesLoaded = true;
                            typesLoading = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (typesListener != null) {
                            typesListener.onError();
                        }
                        typesLoaded = true;
                        typesLoading = false;
                    }
                }

                @Override
                public void onFailed(String msg) {
                    if (typesListener != null) {
                        typesListener.onError();
                    }
                    typesLoaded = true;
                    typesLoading = false;
                }
            });
            return;
        }

        File typeFile = new File(path);
        if (typeFile.exists() && PermissionUtils.checkPermission(context, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            loadTypesFromFile(typeFile, serverVersion);
        } else {
            String data = FileUtil.readJson(context, "text_samples_type.data");
            samplesType = new Gson().fromJson(data, TextSamplesType.class);
            if (typesListener != null) {
                typesListener.onLoaded(samplesType);
            }
        }
    }

    /**
     * 获取类型
     */
    public void loadTypes() {
        // Uses the same version check as loadSamples on the shared key. When current and
        // samplesType is already set, nothing is loaded or notified. Without permission, the
        // bundled asset is parsed at once and handed to the listener.
        typesLoaded = false;
        typesLoading = true;
        boolean hasPermission = PermissionUtils.checkPermission(context, "android.permission.MANAGE_EXTERNAL_STORAGE");
        if (hasPermission) {
            int localVersion = CommonSetting.instance().getTextSamplesVersion();
            int version = RemoteConfigManager.getInstance(context).getTextSampleVersion();
            String filePath = CommonConfig.getTextSamplesTypesFilePath();
            File typeFile = new File(filePath);
            if (localVersion >= version) {
                if(samplesType == null) {
                    if (typeFile.exists()) {
                        loadTypesFromFile(typeFile, version);
                    } else {
                        fetchTypes(filePath, version);
                    }
                }
            }else {
                typeFile.delete();
                fetchTypes(filePath, version);
            }
        } else {
            String data = FileUtil.readJson(context, "text_samples_type.data");
            samplesType = new Gson().fromJson(data, TextSamplesType.class);
            if (typesListener != null) {
                typesListener.onLoaded(samplesType);
            }
        }
    }

    /**
     * 从本地文件读取类型
     */
    private void loadTypesFromFile(File typeFile, int version) {
        // Each line is parsed as a full TextSamplesType, so the last line wins.
        InputStream inputStream = null;
        try {
            // The version is set before reading, which the empty-result retry below depends on.
            CommonSetting.instance().setTextSamplesVersion(version);
            inputStream = new FileInputStream(typeFile);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null){
                samplesType = new Gson().fromJson(line, TextSamplesType.class);
            }
            inputStream.close();
            // Empty or unparsable content deletes the file and calls loadTypes. For example, with
            // remote 4, local is already 4, samplesType is null and the file is gone, so loadTypes
            // goes to fetchTypes.
            if (samplesType == null || samplesType.getItems() == null || samplesType.getItems().size() == 0) {
                samplesType = null;
                FileUtil.delFile(CommonConfig.getTextSamplesTypesFilePath());
                loadTypes();
                return;
            }
            if (typesListener != null) {
                typesListener.onLoaded(samplesType);
            }
            typesLoaded = true;
            typesLoading = false;
        } catch(Exception e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (typesListener != null) {
                typesListener.onError();
            }
            typesLoaded = true;
            typesLoading = false;
        }
    }
    /**
     * Types are loaded first, then samples; the two loads are independent and each reports to its
     * own listener.
     */
    @Override
    public void onResult(String msg) {
        loadTypes();
        loadSamples();
    }

    /**
     * Replaces any earlier listener. It replays cached types at once, otherwise starts loadTypes,
     * whose result reaches this listener.
     */
    public void setTypesListener(TypesListener typesListener) {
        this.typesListener = typesListener;
        if (samplesType != null) {
            typesListener.onLoaded(samplesType);
        } else {
            loadTypes();
        }
    }

    /**
     * The listener is stored first, so a load in progress delivers to it. When loaded, it replays
     * the samples or reloads if they are null. If no load has started, nothing is called until one
     * runs.
     */
    public void requestSamples(SamplesListener samplesListener) {
        this.samplesListener = samplesListener;
        if(samplesLoading) {
            return;
        }
        if(samplesLoaded) {
            if (samples != null) {
                samplesListener.onLoaded(samples);
            } else {
                loadSamples();
            }
        }
    }

    /**
     * Load outcomes call onLoaded with the parsed types or onError.
     */
    public interface TypesListener {
        void onLoaded(TextSamplesType types);
        void onError();
    }

    public interface SamplesListener {
        void onLoaded(TextSamples samples);
        void onError();
    }

    /**
     * Filters the in-memory samples by exact type match into a new TextSamples, leaving the stored
     * one unchanged. A null type returns before the listener is stored. If samples are not loaded,
     * nothing is called now, but the stored listener will get the next load's full, unfiltered
     * set.
     */
    public void getSamplesByType(SamplesListener samplesListener, String type) {
        if (type == null) {
            return;
        }
        this.samplesListener = samplesListener;
        if (samples != null && samples.getItems() != null) {
            List<TextSamples.ItemsBean> itemsBeans = new ArrayList<>();
            for (TextSamples.ItemsBean item : samples.getItems()) {
                if (type.equals(item.getType())) {
                    itemsBeans.add(item);
                }
            }
            TextSamples filteredSamples = new TextSamples();
            filteredSamples.setItems(itemsBeans);
            samplesListener.onLoaded(filteredSamples);
        }
    }
}
