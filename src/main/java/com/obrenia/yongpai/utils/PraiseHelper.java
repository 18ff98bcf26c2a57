package com.obrenia.yongpai.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Remembers the praise (like) state the user last set for each item, one store per kind of item,
 * and shows an item's praise icon and count from it. The server's state and count come with the
 * item; a state saved here since then wins, and the count moves by one to match it.
 */
public class PraiseHelper {
    private final SharedPreferences store;

    public PraiseHelper(Context context, int type) {
        store = context.getSharedPreferences("praise_" + type, Context.MODE_PRIVATE);
    }

    /**
     * 1 praised, 0 not praised, -1 nothing saved for this id.
     */
    public int getPraiseState(String id) {
        return store.getInt(String.valueOf(id), -1);
    }

    public void savePraise(String id, int state) {
        store.edit().putInt(String.valueOf(id), state).apply();
    }

    private int shownState(String id, int isPraise) {
        int saved = getPraiseState(id);
        return saved == -1 ? isPraise : saved;
    }

    private int shownCount(String id, int isPraise, int praise) {
        int state = shownState(id, isPraise);
        if (state == 1 && isPraise != 1) {
            return praise + 1;
        }
        if (state != 1 && isPraise == 1) {
            return Math.max(praise - 1, 0);
        }
        return praise;
    }

    public void updatePraiseTextImage(String id, int isPraise, int praise, TextView countText, ImageView image,
                                      int praisedRes, int unpraisedRes) {
        countText.setText(String.valueOf(shownCount(id, isPraise, praise)));
        image.setImageResource(shownState(id, isPraise) == 1 ? praisedRes : unpraisedRes);
    }

    /**
     * The icon is drawn beside the count text: position 0 left, 1 top, 2 right, 3 bottom.
     */
    public void updatePraiseTextDrawable(String id, int isPraise, int praise, TextView countText,
                                         int praisedRes, int unpraisedRes, int position) {
        countText.setText(String.valueOf(shownCount(id, isPraise, praise)));
        int res = shownState(id, isPraise) == 1 ? praisedRes : unpraisedRes;
        countText.setCompoundDrawablesWithIntrinsicBounds(position == 0 ? res : 0, position == 1 ? res : 0,
                position == 2 ? res : 0, position == 3 ? res : 0);
    }
}
