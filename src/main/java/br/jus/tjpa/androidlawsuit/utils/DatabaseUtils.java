/*
 * Reads single columns from an Android Cursor and returns a default value instead of failing on a
 * bad cursor position. Each getter tries the typed cursor read. If the cursor throws
 * CursorIndexOutOfBoundsException, for example when it is not positioned on a row, the getter
 * prints the stack trace and returns "", 0 or 0L. Any other exception still propagates to the
 * caller.
 */
package br.jus.tjpa.androidlawsuit.utils;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

public class DatabaseUtils {

    public static String getString(Cursor cursor, int column){
        String ret = "";
        try {
            ret = cursor.getString(column);
        } catch (CursorIndexOutOfBoundsException e){
            e.printStackTrace();
        }
        return ret;
    }
    public static int getInt(Cursor cursor, int column){
        int ret = 0;
        try {
            ret = cursor.getInt(column);
        } catch (CursorIndexOutOfBoundsException e){
            e.printStackTrace();
        }
        return ret;
    }
    public static Long getLong(Cursor cursor, int column){
        // The result is boxed, so callers always get a non-null Long, either the autoboxed cursor
        // value or 0L.
        Long ret = 0L;
        try {
            ret = cursor.getLong(column);
        } catch (CursorIndexOutOfBoundsException e){
            e.printStackTrace();
        }
        return ret;
    }
}
