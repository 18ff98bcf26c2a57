package com.obrenia.yongpai.vr.activity;

import com.asha.vrlib.common.MDDirection;
import com.asha.vrlib.d.c.c;
import com.asha.vrlib.d.c.e;

/**
 * Only mode 9611 gets a provider; any other mode returns null.
 */
public class VrModeProvider implements c
    {
        @Override
        public com.asha.vrlib.d.c.a a(int mode)
        {
            com.asha.vrlib.d.c.a modeProvider = null;
            switch (mode)
            {
                // 自定义模式
                case 9611:
                    modeProvider = new e(0.745f, MDDirection.VERTICAL);
                    break;
            }
            return modeProvider;
        }
    }
