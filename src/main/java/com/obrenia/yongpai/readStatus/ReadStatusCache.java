/*
 * Keeps the read state of one ReadStatusType in an in-memory list loaded from the default
 * database, so read checks need no further queries. The constructor turns the type into a numeric
 * code and loads the rows with that code. markRead writes a row and appends it to the list. The
 * colouring methods use gray for read items and the title color for the rest. Ids are stored with
 * the numeric code in front, so callers pass bare ids to every public method.
 */
package com.obrenia.yongpai.readStatus;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class ReadStatusCache {
    private List<ReadStatus> statuses;
    private Context context;
    private DbUtils db;
    private int typeCode;

    public ReadStatusCache(ReadStatusType type) {
        // The code must be set before reload runs, because reload filters rows by it.
        typeCode = typeToCode(type);
        context = AppApplication.getContext();
        statuses = new ArrayList<>();
        db = DbUtilsProvider.getDefaultDb(context);

        reload();
    }

    /**
     * LIVE maps to 1 and REPORT to 10; any other type, NES included, falls to the default and gets
     * 0.
     */
    private int typeToCode(ReadStatusType type) {
        int typeCode = 0;
        switch (type) {
            case LIVE:
                typeCode = 1;
                break;
            case REPORT:
                typeCode = 10;
                break;
            default:
                break;
        }

        return typeCode;
    }

    // Stored ids carry the type code as a prefix
    private String prefixedId(String id) {
        // This is string concatenation of the int and the id: with REPORT (10) and id "42" the
        // stored id is "1042", and NES (0) with "42" gives "042".
        return typeCode + id;
    }

    /**
     * The list is replaced only when the query returns a list; on a database error the previous
     * contents stay.
     */
    public void reload() {
        try {
            List<ReadStatus> records = db.findAll(
                    Selector.from(ReadStatus.class)
                            .where("type", "=", typeCode)
            );
            if (records != null) {
                statuses.clear();
                statuses.addAll(records);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void markRead(String id) {
        // Null ids and ids already read are skipped, so a repeated call writes nothing and adds no
        // duplicate to the list.
        if (id == null || isRead(id))
            return;
        ReadStatus record = new ReadStatus(prefixedId(id), 1, typeCode);
        try {
            db.saveOrUpdate(record);
            // The record joins the list only after the save succeeds, so a failed write leaves the
            // item unread here too.
            statuses.add(record);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every view gets gray when isRead is true for the id and the title color otherwise; a null id
     * counts as unread.
     */
    public void applyColorForId(String id, TextView... views) {
        for(TextView view : views) {
            if (isRead(id)) {
                view.setTextColor(
                        ContextCompat.getColor(context, R.color.text_color_gray));
            }
            else {
                view.setTextColor(
                        ContextCompat.getColor(context, R.color.text_color_title));
            }
        }
    }

    public void applyColorForState(boolean isRead, TextView... views) {
        for(TextView view : views) {
            if (isRead) {
                view.setTextColor(
                        ContextCompat.getColor(context, R.color.text_color_gray));
            }
            else {
                view.setTextColor(
                        ContextCompat.getColor(context, R.color.text_color_title));
            }
        }
    }

    public boolean isRead(String id) {
        if (id == null)
            return false;

        ReadStatus record = null;
        // This is a linear scan in which the first record whose stored id equals the prefixed id
        // decides; a found record with any status other than 1 still counts as unread.
        for(ReadStatus item : statuses) {
            if (item.getId().equals(prefixedId(id))) {
                record = item;
                break;
            }
        }

        if (record != null)
            return record.getStatus() == 1;

        return false;
    }
}
