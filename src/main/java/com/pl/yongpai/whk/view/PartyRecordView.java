/*
 * Receives a page of party records with its page number, or an error given as a result code and
 * message.
 */
package com.pl.yongpai.whk.view;

import com.pl.yongpai.base.NetworkErrorHandler;
import com.pl.yongpai.whk.json.PartyRecordJson;

import java.util.List;

/**
 * 描述:交易记录的view
 * <p/>
 */
public interface PartyRecordView extends NetworkErrorHandler{

    void showPartyRecords(List<PartyRecordJson> partyRecords, int page);

    void showRecordError(int recode, String error);

}
