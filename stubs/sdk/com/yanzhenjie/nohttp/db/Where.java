// Stand-in for NoHttp's Where: builds the WHERE clause of an SQL query.
package com.yanzhenjie.nohttp.db;

public class Where {

    public enum Options {
        EQUAL(" = ");

        final String sql;

        Options(String sql) {
            this.sql = sql;
        }
    }

    private final StringBuilder clause = new StringBuilder();

    public Where() {
    }

    public Where(String column, Options op, Object value) {
        append(column, op, value);
    }

    private void append(String column, Options op, Object value) {
        clause.append(column).append(op.sql);
        if (value instanceof Number) {
            clause.append(value);
        } else {
            clause.append('\'').append(String.valueOf(value).replace("'", "''")).append('\'');
        }
    }

    private Where join(String word) {
        if (clause.length() > 0) clause.append(word);
        return this;
    }

    /** OR column op value. */
    public Where c(String column, Options op, Object value) {
        join(" OR ").append(column, op, value);
        return this;
    }

    /** AND column op value. */
    public Where b(String column, Options op, Object value) {
        join(" AND ").append(column, op, value);
        return this;
    }

    /** OR column IS NULL. */
    public Where b(String column) {
        join(" OR ").clause.append(column).append(" IS NULL");
        return this;
    }

    /** Puts the clause so far in brackets. */
    public Where b() {
        if (clause.length() > 0) clause.insert(0, '(').append(')');
        return this;
    }

    /** Sets the clause. */
    public Where a(String sql) {
        clause.setLength(0);
        clause.append(sql);
        return this;
    }

    /** AND another clause. */
    public Where a(Where where) {
        join(" AND ").clause.append(where.clause);
        return this;
    }

    /** The clause. */
    public String c() {
        return clause.toString();
    }

    @Override
    public String toString() {
        return c();
    }
}
