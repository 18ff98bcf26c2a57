/*
 * Receives a QR ticket to show, an error with its result code, or a call to clear the current
 * ticket.
 */
package com.pl.yongpai.whk.view;

import com.pl.yongpai.base.NetworkErrorHandler;
import com.pl.yongpai.whk.json.QRTicketJson;

/**
 * 描述:显示券的view
 * <p/>
 */
public interface QRTicketView extends NetworkErrorHandler {

    void showQRTicket(QRTicketJson ticket);

    void showQRTicketError(String error, int recode);

    void clearQRTicket();

}
