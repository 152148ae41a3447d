package br.jus.tjpa.androidlawsuit.database;

import android.provider.BaseColumns;

/***
 * Esta classe é utilizada como uma consulta SQL genérica para operações no
 * banco de dados embutido.
 *
 * A tabela deposit armazena os depósitos judiciais marcados localmente
 * pelo usuário.
 */
public final class DBPushContract {

    /**
     * Versão atual do banco local.
     */
    public static final int DB_PUSH_VERSION = 26;

    /**
     * Construtor privado, a classe não deve ser instanciada
     */
    private DBPushContract() {}

    /**
     * Esta classe é utilizada como uma consulta SQL genérica para operações no
     * banco de dados embutido a fim das operações serem acessar as informações
     * do modelo LawsuitBean
     */
    public static abstract class Lawsuit implements BaseColumns {
        /**
         * Both lawsuit tables share the column names below. Only the favorite table also has
         * alias, is_favorite and server_needs_sync.
         */
        public static final String TABLE_NAME_FAVORITE = "lawsuituser";
        public static final String TABLE_NAME_RECENT = "lawsuitrecent";

        /**
         * This column is not used in either CREATE TABLE statement in DBUtil. The four-column
         * composite key identifies a lawsuit row.
         */
        public static final String COLUMN_NAME_SURROGATE_ID = "id";
        public static final String COLUMN_NAME_LAWSUIT_CODE = "cdlawsuit";
        public static final String COLUMN_NAME_TYPE = "type";
        public static final String COLUMN_NAME_JUDICIAL_DISTRICT = "cdJudicialDistrict";
        public static final String COLUMN_NAME_DOCUMENT_CODE = "cddocument";

        // campos comuns as duas tabelas
        public static final String COLUMN_NAME_TOPIC = "topic";
        public static final String COLUMN_NAME_CLASS = "judicialClass";
        public static final String COLUMN_NAME_UNIT = "unit";

        // campos exclusivos da tabela de favoritos
        public static final String COLUMN_NAME_ALIAS = "alias";
        /**
         * Stored as integer(1) with default 1, so a row inserted without this value counts as
         * favorite.
         */
        public static final String COLUMN_NAME_IS_FAVORITE = "is_favorite";

        /**
         * Defaults to 1, so a newly inserted favorite starts out flagged as needing a server sync.
         */
        public static final String COLUMN_NAME_SERVER_NEEDS_SYNC = "server_needs_sync";

        // deposit
        public static final String TABLE_NAME_DEPOSIT = "deposit";
        /**
         * Sole primary key of the deposit table, which also reuses the alias column.
         */
        public static final String COLUMN_NAME_DEPOSIT_CODE = "cddeposit";
    }
}
