/*
 * Wraps a platform SQLiteStatement for the superclass and keeps a typed copy, so f runs it as an
 * update or delete, returning the rows changed, and j runs it as an insert, returning the new row
 * ID.
 */
package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteStatement;

/**
 * Keeps the statement under its own type so the execute calls below can use it directly, alongside
 * the copy handed to the superclass.
 */
public final class FrameworkSQLiteStatement extends g_2 implements x1.e_2 {
    public final SQLiteStatement statement;

    public FrameworkSQLiteStatement(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    @Override
    public final int f() {
        return this.statement.executeUpdateDelete();
    }

    @Override
    public final long j() {
        return this.statement.executeInsert();
    }
}
