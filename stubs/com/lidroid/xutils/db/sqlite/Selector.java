// Stand-in for xUtils 2 (not served by any registry): a query over one entity's table (see DbUtils.findAll/findFirst).
// where(..) sets the condition (a later where replaces an earlier one); and(..) adds to it.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;
    private final List<String> orderBy = new ArrayList<String>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Selector where(WhereBuilder where) {
        this.where = where;
        return this;
    }

    public Selector where(String columnName, String op, Object value) {
        return where(WhereBuilder.b(columnName, op, value));
    }

    public Selector and(String columnName, String op, Object value) {
        where = (where == null ? WhereBuilder.b() : where).and(columnName, op, value);
        return this;
    }

    public Selector and(WhereBuilder where) {
        this.where = (this.where == null ? WhereBuilder.b() : this.where).and(where);
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.add(columnName + (desc ? " DESC" : ""));
        return this;
    }

    /** The SELECT text for the given table, with ? for each of getArgs(). */
    public String toSql(String table, boolean first) {
        StringBuilder sb = new StringBuilder("SELECT * FROM ").append(table);
        if (where != null && !where.toSql().isEmpty()) sb.append(" WHERE ").append(where.toSql());
        for (int i = 0; i < orderBy.size(); i++) sb.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i));
        return first ? sb.append(" LIMIT 1").toString() : sb.toString();
    }

    public List<Object> getArgs() {
        return where == null ? new ArrayList<Object>() : where.getArgs();
    }
}
