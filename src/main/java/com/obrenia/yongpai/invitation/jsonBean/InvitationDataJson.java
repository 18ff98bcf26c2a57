/*
 * Groups the data object of an invitation page reply: one detail record plus two lists of
 * InvitationUser entries, bound by Gson through the field names.
 */
package com.obrenia.yongpai.invitation.jsonBean;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.invitation.bean.InvitationDetail;
import com.obrenia.yongpai.invitation.bean.InvitationUser;

import java.util.List;

public class InvitationDataJson extends BaseBean {
    /**
     * Either list is null, not empty, when its key is missing from the reply, so callers must
     * check before iterating.
     */
    private List<InvitationUser> curInvitation;
    private InvitationDetail detail;
    private List<InvitationUser> lastInvitation;

    public List<InvitationUser> getCurInvitation() {
        return curInvitation;
    }

    public InvitationDetail getDetail() {
        return detail;
    }

    public List<InvitationUser> getLastInvitation() {
        return lastInvitation;
    }

    public void setCurInvitation(List<InvitationUser> curInvitation) {
        this.curInvitation = curInvitation;
    }

    public void setDetail(InvitationDetail detail) {
        this.detail = detail;
    }

    public void setLastInvitation(List<InvitationUser> lastInvitation) {
        this.lastInvitation = lastInvitation;
    }
}
