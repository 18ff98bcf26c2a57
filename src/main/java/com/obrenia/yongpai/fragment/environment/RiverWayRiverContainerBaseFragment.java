/*
 * Common parent for the river tab fragments; each subclass reports its tab position through
 * getTabIndex.
 */
package com.obrenia.yongpai.fragment.environment;

import com.obrenia.yongpai.fragment.CommonFragment;

/**
 * Container Fragment 父类
 */
public abstract class RiverWayRiverContainerBaseFragment extends CommonFragment {

	abstract public int getTabIndex();

}
