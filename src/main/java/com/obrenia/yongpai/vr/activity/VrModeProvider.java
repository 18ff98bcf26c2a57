/*
 * Supplies the VR library with a custom projection: createStrategy builds a vertical multi-fisheye
 * projection for a single mode id and returns null for every other id.
 */
package com.obrenia.yongpai.vr.activity;

import com.asha.vrlib.common.MDDirection;
import com.asha.vrlib.strategy.projection.AbsProjectionStrategy;
import com.asha.vrlib.strategy.projection.IMDProjectionFactory;
import com.asha.vrlib.strategy.projection.MultiFishEyeProjection;

public class VrModeProvider implements IMDProjectionFactory
    {
        @Override
        public AbsProjectionStrategy createStrategy(int mode)
        {
            AbsProjectionStrategy modeProvider = null;
            switch (mode)
            {
                // 自定义模式
                case 9611:
                    // A new strategy object is built on every call for this id; nothing is cached
                    // between calls.
                    modeProvider = new MultiFishEyeProjection(0.745f, MDDirection.VERTICAL);
                    break;
            }
            return modeProvider;
        }
    }
