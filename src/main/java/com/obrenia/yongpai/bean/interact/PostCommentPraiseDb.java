/*
 * Maps one row of the xUtils table postcommentpraisedb, keyed by commentID, holding an is_praise
 * flag and a praise count. commentID is not auto-incremented, so it must be set before saving.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "postcommentpraisedb")
public class PostCommentPraiseDb extends BaseBean{
	@Id
    @NoAutoIncrement
    private String commentID;
    
    /**
     * Both values start at 0 on a new object and default to 0 in the table.
     */
    @Column(column = "is_praise" ,defaultValue = "0")
    private int is_praise = 0;//是否赞
    @Column(column = "praise" ,defaultValue = "0")
    private int praise = 0;
 
	public String getCommentID() {
		return commentID;
	}

	public int getIs_praise() {
		return is_praise;
	}

	public int getPraise() {
		return praise;
	}

	public void setCommentID(String commentID) {
		this.commentID = commentID;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}
	
    
}
