/*
 * Extends ResultJson with paging data: pageTotal and recTotal, one NewsAcross under across, a
 * NewsAcross list under ads and a NewsLeader list. The type argument T sets what the inherited
 * getData returns; for example, PageJson<String> makes getData return a String.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.NewsAcross;
import com.obrenia.yongpai.iluqiao.bean.NewsLeader;

import java.util.List;

public class PageJson<T> extends ResultJson<T> {
	protected NewsAcross across;
	protected List<NewsAcross> ads;
	protected List<NewsLeader> leader;
	/**
	 * Boxed Integer, so pageTotal and recTotal read null, not 0, when never set; unboxing either
	 * into an int, as in int n = getPageTotal(), then throws NullPointerException.
	 */
	protected Integer pageTotal;
	protected Integer recTotal;

	/**
	 * @return the across
	 */
	public NewsAcross getAcross() {
		return across;
	}

	/**
	 * @return the ads
	 */
	public List<NewsAcross> getAds() {
		return ads;
	}

    /**
     * @return the leader
     */
    public List<NewsLeader> getLeader() {
        return leader;
    }

    /**
	 * @return the pageTotal
	 */
	public Integer getPageTotal() {
		return pageTotal;
	}

	/**
	 * @return the recTotal
	 */
	public Integer getRecTotal() {
		return recTotal;
	}

	public void setAcross(NewsAcross across) {
		this.across = across;
	}

	public void setAds(List<NewsAcross> ads) {
		this.ads = ads;
	}

    public void setLeader(List<NewsLeader> leader) {
        this.leader = leader;
    }

	public void setPageTotal(Integer pageTotal) {
		this.pageTotal = pageTotal;
	}

	public void setRecTotal(Integer recTotal) {
		this.recTotal = recTotal;
	}
}
