// Stand-in for Fresco's DraweeHolder (Fresco needs native code): ties a hierarchy and a controller to a view's
// attach state; a controller starts loading once the view is attached.
package com.facebook.drawee.view;

import android.content.Context;
import android.view.MotionEvent;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class DraweeHolder<DH extends GenericDraweeHierarchy> {
    private final DH hierarchy;
    private AbstractDraweeController controller;
    private boolean attached;

    private DraweeHolder(DH hierarchy) {
        this.hierarchy = hierarchy;
    }

    public static <DH extends GenericDraweeHierarchy> DraweeHolder<DH> create(DH hierarchy, Context context) {
        return new DraweeHolder<>(hierarchy);
    }

    public DH getHierarchy() {
        return hierarchy;
    }

    public AbstractDraweeController getController() {
        return controller;
    }

    public void setController(AbstractDraweeController controller) {
        this.controller = controller;
        hierarchy.reset();
        controller.setHierarchy(hierarchy);
        if (attached) {
            controller.onAttach();
        }
    }

    public void onAttach() {
        attached = true;
        if (controller != null) {
            controller.onAttach();
        }
    }

    public void onDetach() {
        attached = false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
