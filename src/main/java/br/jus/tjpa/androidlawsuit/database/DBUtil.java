/*
 * SQLite helper for the local file "push.db", opened at the version held in DBPushContract. A new
 * database gets its three tables from onCreate: favorite lawsuits, recent lawsuits and deposits.
 * Each table's CREATE TABLE statement is built from the contract's table and column names. When
 * that version rises, onUpgrade runs the same three statements but drops nothing, so existing rows
 * stay in place.
 */
package br.jus.tjpa.androidlawsuit.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Classe padrão utilizada para o acesso de persistencia local de dados
 *
 */
public class DBUtil extends SQLiteOpenHelper {

    /**
     * Nome do arquivo físico de banco de dados.
     */
    private static final String DB_NAME = "push.db";

    /**
     * Construtor, abre o banco local na versão atual; caso ainda não exista,
     * o banco é criado.
     *
     * @param context contexto utilizado para abrir o banco de dados
     */
    public DBUtil(Context context) {
        // SQLiteOpenHelper compares this version with the one stored in the file, so raising
        // DB_PUSH_VERSION makes the next open call onUpgrade on older databases.
        super(context, DB_NAME, null, DBPushContract.DB_PUSH_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableFavorite());
        db.execSQL(createTableRecent());
        db.execSQL(createTableDeposit());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The statements use plain "create table" with no "if not exists", so a table that already
        // exists throws SQLException. Each statement therefore has its own try, letting the rest
        // still run. Example: a version 25 file that has the favorite and recent tables but no
        // deposit table fails on the first two statements and gets only the deposit table created.
        try {
            db.execSQL(createTableFavorite());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            db.execSQL(createTableRecent());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            db.execSQL(createTableDeposit());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Instrução SQL para a criação da tabela de processos classificados com favoritos
     *
     * @return query SQL
     */
    private String createTableFavorite() {
        // The primary key spans code, document code, type and district, so the same lawsuit code
        // with a different document code becomes its own row. The sync and favorite flags default
        // to 1 when an insert leaves them out.
        return "create table " + DBPushContract.Lawsuit.TABLE_NAME_FAVORITE + " (" +
                // the primary key
                DBPushContract.Lawsuit.COLUMN_NAME_LAWSUIT_CODE + " text not null" + ", " +
                DBPushContract.Lawsuit.COLUMN_NAME_TYPE + " integer not null" + ", " +
                DBPushContract.Lawsuit.COLUMN_NAME_JUDICIAL_DISTRICT + " integer not null" + ", " +
                DBPushContract.Lawsuit.COLUMN_NAME_DOCUMENT_CODE + " integer not null" + ", " +
                // other
                DBPushContract.Lawsuit.COLUMN_NAME_ALIAS + " string" + ", " +
                DBPushContract.Lawsuit.COLUMN_NAME_SERVER_NEEDS_SYNC + " integer(1) default 1" + "," +
                DBPushContract.Lawsuit.COLUMN_NAME_IS_FAVORITE + " integer(1) default 1" + "," +
                DBPushContract.Lawsuit.COLUMN_NAME_TOPIC + " text" + ", " +
                DBPushContract.Lawsuit.COLUMN_NAME_CLASS + " text" + ", " +
                DBPushContract.Lawsuit.COLUMN_NAME_UNIT + " text" + ", " +
                "primary key (" + DBPushContract.Lawsuit.COLUMN_NAME_LAWSUIT_CODE + "," +
                DBPushContract.Lawsuit.COLUMN_NAME_DOCUMENT_CODE + "," +
                DBPushContract.Lawsuit.COLUMN_NAME_TYPE + "," +
                DBPushContract.Lawsuit.COLUMN_NAME_JUDICIAL_DISTRICT + ")" + ");";
    }

    /**
     * Uses the same four-column key as the favorite table but has no alias, sync or favorite
     * columns.
     */
    private String createTableRecent() {
        return "create table " + DBPushContract.Lawsuit.TABLE_NAME_RECENT + " (" +
                // the primary key
                DBPushContract.Lawsuit.COLUMN_NAME_LAWSUIT_CODE + " text not null" + ", " +
                DBPushContract.Lawsuit.COLUMN_NAME_TYPE + " integer not null" + ", " +
                DBPushContract.Lawsuit.COLUMN_NAME_JUDICIAL_DISTRICT + " integer not null" + ", " +
                DBPushContract.Lawsuit.COLUMN_NAME_DOCUMENT_CODE + " integer not null" + ", " +
                // other
                DBPushContract.Lawsuit.COLUMN_NAME_TOPIC + " text" + ", " +
                DBPushContract.Lawsuit.COLUMN_NAME_CLASS + " text" + ", " +
                DBPushContract.Lawsuit.COLUMN_NAME_UNIT + " text" + ", " +
                "primary key (" + DBPushContract.Lawsuit.COLUMN_NAME_LAWSUIT_CODE + "," +
                DBPushContract.Lawsuit.COLUMN_NAME_DOCUMENT_CODE + "," +
                DBPushContract.Lawsuit.COLUMN_NAME_TYPE + "," +
                DBPushContract.Lawsuit.COLUMN_NAME_JUDICIAL_DISTRICT +
                ")" + ");";
    }

    /**
     * Keyed by deposit code alone, so each deposit has at most one row holding its alias.
     */
    private String createTableDeposit() {
        return "create table " + DBPushContract.Lawsuit.TABLE_NAME_DEPOSIT + " (" +
                // the primary key
                DBPushContract.Lawsuit.COLUMN_NAME_DEPOSIT_CODE + " text not null primary key" + ", " +
                // other
                DBPushContract.Lawsuit.COLUMN_NAME_ALIAS + " string" + " );";
    }
}
