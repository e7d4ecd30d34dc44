package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteStatement;

/**
 * Keeps the statement under its own type so the execute calls below can use it directly, alongside
 * the copy handed to the superclass.
 */
public final class h_2 extends g_2 implements x1.e_2 {
    public final SQLiteStatement D;

    public h_2(SQLiteStatement statement) {
        super(statement);
        this.D = statement;
    }

    @Override
    public final int f() {
        return this.D.executeUpdateDelete();
    }

    @Override
    public final long j() {
        return this.D.executeInsert();
    }
}
