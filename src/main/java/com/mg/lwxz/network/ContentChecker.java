package com.mg.lwxz.network;

import android.content.Context;

import com.mg.lwxz.callback.TextChecker;
import com.mg.lwxz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import u3007u30070u3007Oo8.Ou3007Oou30070O00.Oo0.u30070u3007oO08.u30070u3007oO08.ou3007.Oo0;

/**
 * Runs a text check on a background thread and reports the outcome to TextChecker as a status
 * code: 0 passed, 1 flagged, 2 failed.
 */
public class ContentChecker {
    Context context;

    public ContentChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns at once. The checker is called later on the new worker thread, so callers must not
     * assume it runs on the main thread.
     */
    public void checkContent(final String text, final TextChecker checker) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    u3007u30070u3007Oo8.Ou3007Oou30070O00.Oo0.Oo0.O8.OO88u3007Ooo auth = new u3007u30070u3007Oo8.Ou3007Oou30070O00.Oo0.Oo0.O8.u3007u3007u3007o8oo8O()
                            .O8("YOUR_ACCESS_KEY")
                            .oO8OO0("YOUR_SECRET_KEY");

                    u3007u30070u3007Oo8.Ou3007Oou30070O00.Oo0.u30070u3007oO08.u30070u3007oO08.oO0o8u30078 client = u3007u30070u3007Oo8.Ou3007Oou30070O00.Oo0.u30070u3007oO08.u30070u3007oO08.oO0o8u30078.o8〇0〇()
                            .〇〇ooO80(auth)
                            .〇o0008(Oo0.〇0〇oO08("cn-north-4"))
                            .Oo0();
                    u3007u30070u3007Oo8.Ou3007Oou30070O00.Oo0.u30070u3007oO08.u30070u3007oO08.Oo80O.Oo80O request = new u3007u30070u3007Oo8.Ou3007Oou30070O00.Oo0.u30070u3007oO08.u30070u3007oO08.Oo80O.Oo80O();
                    u3007u30070u3007Oo8.Ou3007Oou30070O00.Oo0.u30070u3007oO08.u30070u3007oO08.Oo80O.OO888ou3007 requestBody = new u3007u30070u3007Oo8.Ou3007Oou30070O00.Oo0.u30070u3007oO08.u30070u3007oO08.Oo80O.OO888ou3007();
                    String strText = text;

                    u3007u30070u3007Oo8.Ou3007Oou30070O00.Oo0.u30070u3007oO08.u30070u3007oO08.Oo80O.O8 textData = new u3007u30070u3007Oo8.Ou3007Oou30070O00.Oo0.u30070u3007oO08.u30070u3007oO08.Oo80O.O8();

                    textData.Oo(strText);
                    requestBody.O88(textData);
                    requestBody.〇o0008("comment");
                    request.Oo(requestBody);
                    u3007u30070u3007Oo8.Ou3007Oou30070O00.Oo0.u30070u3007oO08.u30070u3007oO08.Oo80O.ou3007 response = client.O88(request);

                    // Only the exact result "pass" counts as passing. Any other result takes the
                    // flagged branch, even one with no entries; that case reports an empty list
                    // and "".
                    if (response.Oo().Oo().equals("pass")) {
                        checker.checkText(0, null, "");
                    } else {
                        List<String> keyList = new ArrayList<>();
                        String keys = "";
                        for (int i = 0; i < response.Oo().〇0〇oO08().size(); i++) {
                            for (int j = 0; j < response.Oo().〇0〇oO08().get(i).Oo().size(); j++) {
                                keyList.add(response.Oo().〇0〇oO08().get(i).Oo().get(j).〇0〇oO08());
                                // Joins entries in order with commas, so "a" then "b" gives "a,b".
                                // An empty entry leaves keys empty, so the next entry starts
                                // without a separator.
                                if (StringUtil.isEmpty(keys)) {
                                    keys = response.Oo().〇0〇oO08().get(i).Oo().get(j).〇0〇oO08();
                                } else {
                                    keys = keys + "," + response.Oo().〇0〇oO08().get(i).Oo().get(j).〇0〇oO08();
                                }
                            }

                        }
                        checker.checkText(1, keyList, keys);
                    }
                } catch (Exception e) {
                    // Any exception ends up here, including one thrown by checker itself above. In
                    // that case the checker can be called a second time, with 2.
                    checker.checkText(2, null, "");
                }
            }
        }).start();
    }
}
