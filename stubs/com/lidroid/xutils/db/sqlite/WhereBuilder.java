// Stand-in for xUtils 2 (not served by any registry): a WHERE clause whose values are bound as parameters.
// "in" takes a collection or an array; a null value with =, is, <>, != or "is not" gives IS [NOT] NULL.
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Values are collected in getArgs and bound as ? parameters, whereas xUtils writes them into the
 * clause text as quoted literals.
 */
public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    public WhereBuilder and(WhereBuilder where) {
        return append("AND", where);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append("OR", columnName, op, value);
    }

    public WhereBuilder or(WhereBuilder where) {
        return append("OR", where);
    }

    public WhereBuilder expr(String expr) {
        if (sql.length() > 0) sql.append(' ');
        sql.append(expr);
        return this;
    }

    /** The clause text with ? for each value. */
    public String toSql() {
        return sql.toString();
    }

    /** The values, in order, as SQLite stores them (booleans as 1/0, dates as milliseconds). */
    public List<Object> getArgs() {
        return args;
    }

    private WhereBuilder append(String conj, WhereBuilder where) {
        if (where.sql.length() == 0) return this;
        if (sql.length() > 0) sql.append(' ').append(conj).append(' ');
        sql.append('(').append(where.sql).append(')');
        args.addAll(where.args);
        return this;
    }

    private WhereBuilder append(String conj, String column, String op, Object value) {
        if (sql.length() > 0) sql.append(' ').append(conj).append(' ');
        op = op.trim().toUpperCase();
        sql.append(column).append(' ');
        if (value == null) {
            boolean not = op.equals("<>") || op.equals("!=") || op.equals("IS NOT");
            sql.append(not ? "IS NOT NULL" : "IS NULL");
        } else if (op.equals("IN") || op.equals("NOT IN")) {
            List<Object> items = new ArrayList<Object>();
            if (value instanceof Collection) items.addAll((Collection<?>) value);
            else for (int i = 0; i < Array.getLength(value); i++) items.add(Array.get(value, i));
            sql.append(op).append(" (");
            for (int i = 0; i < items.size(); i++) {
                sql.append(i == 0 ? "?" : ", ?");
                args.add(toDb(items.get(i)));
            }
            sql.append(')');
        } else {
            // BETWEEN gets no special case here, so its value binds as a single parameter, whereas
            // xUtils expands a two-item collection into BETWEEN and AND.
            sql.append(op.equals("==") ? "=" : op).append(" ?");
            args.add(toDb(value));
        }
        return this;
    }

    public static Object toDb(Object value) {
        if (value instanceof Boolean) return (Boolean) value ? 1 : 0;
        if (value instanceof Date) return ((Date) value).getTime();
        if (value instanceof Character) return value.toString();
        return value;
    }
}
