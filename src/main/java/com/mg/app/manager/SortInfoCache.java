/*
 * Parses SortInfo JSON files through FileUtil and GsonUtils and keeps each file's sorts list in a
 * map keyed by file name. loadSorts fills the cache. findSort and findSortInFile scan a cached
 * list for a matching promptId and return null when none matches.
 */
package com.mg.app.manager;

import com.mg.lwxz.BaseApplication;
import com.mg.lwxz.requests.bean.SortInfo;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortInfoCache {
    private static volatile SortInfoCache instance;

    /**
     * Within this class it is only used through loadSorts, which synchronizes on the instance.
     */
    Map<String, List<SortInfo>> sorts = new HashMap<>();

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
     * Loads each file once. After that, the same shared list is returned for that file name.
     */
    public synchronized List<SortInfo> loadSorts(String file) {
        if (!sorts.containsKey(file)) {
            SortInfo sortInfo = GsonUtils.jsonToBean(FileUtil.readJson(
                            BaseApplication.getInstance(),
                            file),
                    SortInfo.class);
            sorts.put(file, sortInfo.sorts);
        }
        return sorts.get(file);
    }

    public SortInfo findSort(String promptId) {
        // Uses the sort list from sort1.data.
        return findSortInFile(promptId, "sort1.data");
    }

    public SortInfo findSortInFile(String promptId, String fileName) {
        List<SortInfo> allSorts = loadSorts(fileName);
        for (SortInfo sort : allSorts) {
            // promptId must not be null, since equals is called on it. The first match in list
            // order wins.
            if (promptId.equals(sort.promptId)) {
                return sort;
            }
        }
        return null;
    }
}
