/*
 * Maps one row of the postpraisedb table through xUtils annotations, keyed by a post id and
 * holding is_praise and praise as ints.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name="postpraisedb")
public class PostPraiseDb extends BaseBean{
	@Id
	@NoAutoIncrement
	private String postingsId;
	/**
	 * The field initializer and the column default both use 0, so a new object and a row stored
	 * without this column both read 0.
	 */
	@Column(column="is_praise",defaultValue="0")
	private int is_praise=0;
	@Column(column="praise",defaultValue="0")
	private int praise=0;
	public int getIs_praise() {
		return is_praise;
	}
	public String getPostingsId() {
		return postingsId;
	}
	public int getPraise() {
		return praise;
	}
	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}
	public void setPostingsId(String postingsId) {
		this.postingsId = postingsId;
	}
	public void setPraise(int praise) {
		this.praise = praise;
	}
	
}
