/*
 * Holds one page of RiverQueryListBean entries in riverlist and the total page count in pagesum,
 * on top of BaseJson.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.bean.environment.RiverQueryListBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 *
 * 水质-河道水质-搜索列表
 */
public class RiverQueryListJson extends BaseJson {

	/**
	 * 总页数
	 */
	private int pagesum = 0;

	/**
	 * 河道信息
	 */
	private List<RiverQueryListBean> riverlist;

	/**
	 * Returns 0 when no page count was set, since the field starts at 0.
	 */
	public int getPagesum() {
        return pagesum;
    }

    public void setPagesum(int pagesum) {
        this.pagesum = pagesum;
    }

    public List<RiverQueryListBean> getRiverlist() {
		return riverlist;
	}

	public void setRiverlist(List<RiverQueryListBean> riverlist) {
		this.riverlist = riverlist;
	}
}
