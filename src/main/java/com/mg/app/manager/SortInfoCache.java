package com.mg.app.manager;

import com.mg.lwxz.BaseApplication;
import com.mg.lwxz.requests.bean.SortInfo;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class SortInfoCache {
    private static volatile SortInfoCache instance;

    List<SortInfo> sorts = new ArrayList<>();

    public static SortInfoCache getInstance() {
        if (instance == null) {
            synchronized (SortInfoCache.class) {
                if (instance == null) {
                    instance = new SortInfoCache();
                }
            }
        }
        return instance;
    }

    /**
     * Loads only while the cache is empty. After that, the file argument is ignored and the same
     * shared list is returned for any file name.
     */
    public synchronized List<SortInfo> loadSorts(String file) {
        if (sorts.isEmpty()) {
            SortInfo sortInfo = GsonUtils.jsonToBean(FileUtil.readJson(
                            BaseApplication.getInstance(),
                            file),
                    SortInfo.class);
            sorts.addAll(sortInfo.sorts);
        }
        return sorts;
    }

    public SortInfo findSort(String promptId) {
        return findSortInFile(promptId, "sort1.data");
    }

    public SortInfo findSortInFile(String promptId, String fileName) {
        List<SortInfo> allSorts = loadSorts(fileName);
        for (SortInfo sort : allSorts) {
            // promptId must be non-null. Returns the first match, or null if there is none.
            if (promptId.equals(sort.promptId)) {
                return sort;
            }
        }
        return null;
    }
}
