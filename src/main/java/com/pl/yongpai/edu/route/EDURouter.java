/*
 * Opens an education screen chosen by tag, then by whether a target id is present, then by a type
 * code. Combinations that match no case open nothing.
 */
package com.pl.yongpai.edu.route;

import android.content.Context;
import android.text.TextUtils;

import com.pl.yongpai.edu.activity.EDUCommentActivity;
import com.pl.yongpai.edu.activity.EDUHomeActivity;
import com.pl.yongpai.edu.activity.EDUNewsActivity;
import com.pl.yongpai.edu.activity.EDUVideoDetailActivity;

public class EDURouter {
    public static void route(Context context, String targetId, String type, String tag) {
        // A switch on a String throws NullPointerException when tag is null.
        switch (tag){
            case "eduComment":
                EDUCommentActivity.start(context, targetId);
                break;
            case "edu":
                // A null or empty target opens the home screen whatever the type.
                if (TextUtils.isEmpty(targetId)) {
                    EDUHomeActivity.start(context);
                } else {
                    // Type "0" opens news and "3" opens video detail; any other type does nothing.
                    if ("0".equals(type)) {
                        EDUNewsActivity.startNews(context, targetId);
                    } else if ("3".equals(type)) {
                        EDUVideoDetailActivity.startWithId(context, targetId);
                    }
                }
        }
    }
}
