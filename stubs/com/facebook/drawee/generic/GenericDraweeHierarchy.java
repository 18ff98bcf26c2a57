// Stand-in for Fresco's GenericDraweeHierarchy (Fresco needs native code): one top-level drawable showing the
// placeholder, then the decoded image or the failure image; each change invalidates it, so its view redraws.
package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

public class GenericDraweeHierarchy {
    private final Resources resources;
    private final int placeholderRes;
    private final int failureRes;
    private final DrawableWrapper topLevel = new DrawableWrapper(null) {
    };

    GenericDraweeHierarchy(Resources resources, int placeholderRes, int failureRes) {
        this.resources = resources;
        this.placeholderRes = placeholderRes;
        this.failureRes = failureRes;
        reset();
    }

    public Drawable getTopLevelDrawable() {
        return topLevel;
    }

    public void reset() {
        topLevel.setDrawable(placeholderRes == 0 ? null : resources.getDrawable(placeholderRes, null));
    }

    public void setImage(Drawable drawable) {
        topLevel.setDrawable(drawable);
    }

    public void setFailure() {
        topLevel.setDrawable(failureRes == 0 ? null : resources.getDrawable(failureRes, null));
    }
}
