/*
 * Sends a piece of text to the Huawei Cloud text moderation service on a background thread and
 * reports the verdict through TextChecker.checkText. Each call builds credentials, a
 * ModerationClient and a request of event type "comment". It then maps the response to a code: 0
 * when the suggestion is "pass", 1 with the flagged segments otherwise, and 2 when anything
 * throws.
 */
package com.mg.lwxz.network;

import android.content.Context;

import com.mg.lwxz.callback.TextChecker;
import com.mg.lwxz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import com.huaweicloud.sdk.moderation.v3.region.ModerationRegion;

public class ContentChecker {
    Context context;

    public ContentChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns at once; checker is called from the spawned thread, never from the caller's.
     */
    public void checkContent(final String text, final TextChecker checker) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    com.huaweicloud.sdk.core.auth.ICredential auth = new com.huaweicloud.sdk.core.auth.BasicCredentials()
                            .withAk("YOUR_ACCESS_KEY")
                            .withSk("YOUR_SECRET_KEY");

                    // A new client is built on every call, so concurrent checks share no client.
                    com.huaweicloud.sdk.moderation.v3.ModerationClient client = com.huaweicloud.sdk.moderation.v3.ModerationClient.newBuilder()
                            .withCredential(auth)
                            .withRegion(ModerationRegion.valueOf("cn-north-4"))
                            .build();
                    com.huaweicloud.sdk.moderation.v3.model.RunTextModerationRequest request = new com.huaweicloud.sdk.moderation.v3.model.RunTextModerationRequest();
                    com.huaweicloud.sdk.moderation.v3.model.TextDetectionReq requestBody = new com.huaweicloud.sdk.moderation.v3.model.TextDetectionReq();
                    String strText = text;

                    com.huaweicloud.sdk.moderation.v3.model.TextDetectionDataReq textData = new com.huaweicloud.sdk.moderation.v3.model.TextDetectionDataReq();

                    textData.withText(strText);
                    requestBody.withData(textData);
                    requestBody.withEventType("comment");
                    request.withBody(requestBody);
                    com.huaweicloud.sdk.moderation.v3.model.RunTextModerationResponse response = client.runTextModeration(request);

                    // A null result or suggestion throws a NullPointerException, which the catch
                    // turns into code 2.
                    if (response.getResult().getSuggestion().equals("pass")) {
                        checker.checkText(0, null, "");
                    } else {
                        // Collects every segment of every detail into keyList and also joins them
                        // with commas; for segments "a" and "b", keys becomes "a,b". An empty
                        // first segment leaves keys empty, so the next segment starts the string
                        // without a leading comma.
                        List<String> keyList = new ArrayList<>();
                        String keys = "";
                        for (int i = 0; i < response.getResult().getDetails().size(); i++) {
                            for (int j = 0; j < response.getResult().getDetails().get(i).getSegments().size(); j++) {
                                keyList.add(response.getResult().getDetails().get(i).getSegments().get(j).getSegment());
                                if (StringUtil.isEmpty(keys)) {
                                    keys = response.getResult().getDetails().get(i).getSegments().get(j).getSegment();
                                } else {
                                    keys = keys + "," + response.getResult().getDetails().get(i).getSegments().get(j).getSegment();
                                }
                            }

                        }
                        checker.checkText(1, keyList, keys);
                    }
                } catch (Exception e) {
                    // Code 2 covers network, credential and response-reading failures alike, with
                    // a null list and empty keys, so callers cannot tell them apart.
                    checker.checkText(2, null, "");
                }
            }
        }).start();
    }
}
