// Stand-in for kevin LoopView's AdLoopView (library not served): the ad banner loop view (see BaseLoopView).
package com.kevin.loopview;

import android.content.Context;
import android.util.AttributeSet;

import com.kevin.loopview.internal.BaseLoopView;

public class AdLoopView extends BaseLoopView {

    public AdLoopView(Context context) {
        super(context);
    }

    public AdLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
