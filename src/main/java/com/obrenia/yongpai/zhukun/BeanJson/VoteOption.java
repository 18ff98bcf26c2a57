/*
 * Serializable bean for one vote option: its id, its label held in options, whether it is chosen,
 * and a voteCount value. The option is read together with the owning VoteBean's type.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import java.io.Serializable;

public class VoteOption implements Serializable {

    private int id; // 选项id

    private int isChoose;// 0是未选，1是已选，
    // type为1时是0就是未选，1就是已选
    // type为2时，有多个1，根据用户选择的来

    private String options; // 选项名称

    /**
     * A primitive int, so an unset value reads as 0, and nothing here checks its range.
     */
    private int voteCount; // 投票百分比

    public int getId() {
        return id;
    }

    public int getIsChoose() {
        return isChoose;
    }

    public String getOptions() {
        return options;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsChoose(int isChoose) {
        this.isChoose = isChoose;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

}
