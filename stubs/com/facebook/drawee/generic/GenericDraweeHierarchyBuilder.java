// Stand-in for Fresco's GenericDraweeHierarchyBuilder (Fresco needs native code): placeholder and failure images.
package com.facebook.drawee.generic;

import android.content.res.Resources;

public class GenericDraweeHierarchyBuilder {
    private final Resources resources;
    private int placeholderRes;
    private int failureRes;

    public GenericDraweeHierarchyBuilder(Resources resources) {
        this.resources = resources;
    }

    public GenericDraweeHierarchyBuilder setPlaceholderImage(int resId) {
        // Only the id is kept; Fresco's builder loads the drawable at once.
        placeholderRes = resId;
        return this;
    }

    public GenericDraweeHierarchyBuilder setFailureImage(int resId) {
        failureRes = resId;
        return this;
    }

    public GenericDraweeHierarchy build() {
        return new GenericDraweeHierarchy(resources, placeholderRes, failureRes);
    }
}
