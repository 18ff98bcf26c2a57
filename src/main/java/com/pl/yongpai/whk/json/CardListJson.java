/*
 * Groups a user's cards into two lists, one of ApplyedCardJson entries and one of
 * UnApplyedCardJson entries.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;
import java.util.List;

public class CardListJson implements Serializable{
	private List<ApplyedCardJson> applyCards;//已办的卡(图片)
	private List<UnApplyedCardJson> unApplyCards;//未办的卡（带链接）
	public List<ApplyedCardJson> getApplyCards() {
	    return applyCards;
	}
	
	public List<UnApplyedCardJson> getUnApplyCards() {
	    return unApplyCards;
	}
	
	/**
	 * Stores the caller's list reference itself, so later changes to that list show through the
	 * getter. A null is accepted and comes back as null.
	 */
	public void setApplyCards(List<ApplyedCardJson> applyCards) {
	    this.applyCards = applyCards;
	}
	
	public void setUnApplyCards(List<UnApplyedCardJson> unApplyCards) {
	    this.unApplyCards = unApplyCards;
	}
	
	
}
