/*
 * Provides static helpers that read and write ReadStatus rows in the account database, and each
 * call fetches that database from the application context. Ids are used exactly as passed, with no
 * type prefix added. A row counts as read only when its status is 1, and countUnread counts rows
 * whose status is 0. Database errors are printed and then treated as no row, zero rows or no
 * change.
 */
package com.obrenia.yongpai.readStatus;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class ReadStatusDao {
    public static void deleteByType(int type) {
        DbUtils dbUtils = DbUtilsProvider.getAccountDb(AppApplication.getContext());
        try {
            // Removes every row of the given type, whether read or unread.
            dbUtils.delete(ReadStatus.class, WhereBuilder.b("type", "=", type));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void saveStatus(String id, int status, int type) {
        DbUtils dbUtils = DbUtilsProvider.getAccountDb(AppApplication.getContext());
        ReadStatus readStatus = new ReadStatus(id, status, type);
        try {
            // Inserts a new row or overwrites the existing row with the same id, including its
            // status and type.
            dbUtils.saveOrUpdate(readStatus);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static boolean exists(String id) {
        DbUtils dbUtils = DbUtilsProvider.getAccountDb(AppApplication.getContext());
        ReadStatus readStatus = null;
        try {
            // Matches on id alone, so a row of any type makes this true; a failed query leaves
            // readStatus null and gives false.
            readStatus = dbUtils.findFirst(
                    Selector.from(ReadStatus.class)
                            .where("id", "=", id)
            );
        } catch (DbException e) {
            e.printStackTrace();
        }

        return readStatus != null;
    }

    public static boolean isRead(String id, int type) {
        DbUtils dbUtils = DbUtilsProvider.getAccountDb(AppApplication.getContext());
        ReadStatus readStatus = null;
        try {
            readStatus = dbUtils.findFirst(
                    Selector.from(ReadStatus.class)
                            .where("id", "=", id)
                            .and("type", "=", type)
            );
        } catch (DbException e) {
            e.printStackTrace();
        }

        // A missing row, a row of another type and a failed query all give false.
        return readStatus != null && readStatus.getStatus() == 1;
    }

    public static int countUnread(int type) {
        DbUtils dbUtils = DbUtilsProvider.getAccountDb(AppApplication.getContext());
        List<ReadStatus> readStatuses = new ArrayList<>();
        try {
            readStatuses = dbUtils.findAll(
                    Selector.from(ReadStatus.class)
                            .where("status", "=", 0)
                            .and("type", "=", type)
            );
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A null result counts as 0 unread. After an exception the initial empty list remains,
        // which also gives 0.
        if (readStatuses != null)
            return readStatuses.size();

        return 0;
    }

    public static void updateStatus(String id, int status) {
        DbUtils dbUtils = DbUtilsProvider.getAccountDb(AppApplication.getContext());
        ReadStatus readStatus = null;
        try {
            // Matches on id only, so the first row with this id is changed whatever its type.
            readStatus = dbUtils.findFirst(
                    Selector.from(ReadStatus.class)
                            .where("id", "=", id)
            );
        } catch (DbException e) {
            e.printStackTrace();
        }

        // With no row for this id nothing is written; this method never creates a row.
        if (readStatus == null)
            return;

        try {
            readStatus.setStatus(status);
            dbUtils.update(readStatus);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
