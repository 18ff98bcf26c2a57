/*
 * Looks up a child view once and reuses it. Children already found are cached in a SparseArray
 * stored as the parent's tag, so later lookups skip findViewById.
 */
package com.obrenia.yongpai.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewCache {

    public static <T extends View> T findCachedView(View parentView, int id)
    {
        // The parent's tag must be empty or this cache, or the cast throws. A child that is not
        // found is looked up again on every call.
        @SuppressWarnings("unchecked")
        SparseArray<View> cache = (SparseArray<View>) parentView.getTag();
        if (cache == null) {
            cache = new SparseArray<>();
            parentView.setTag(cache);
        }
        //用来提高性能
        View childView = cache.get(id);
        if (childView == null) {
            childView = parentView.findViewById(id);
            cache.put(id, childView);
        }
        @SuppressWarnings("unchecked")
        T t = (T) childView;
        return t;
    }
}
