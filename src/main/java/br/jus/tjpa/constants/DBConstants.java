/*
 * Defines a four-column calendar projection with its matching column indices, plus default values
 * for lawsuit records.
 */
package br.jus.tjpa.constants;

public class DBConstants {
    public static final String[] EVENT_PROJECTION = new String[] {
            "_id",                           // 0
            "account_name",                  // 1
            "calendar_displayName",          // 2
            "ownerAccount",                  // 3
    };

    // The indices for the projection array above.
    public static final int PROJECTION_ID_INDEX = 0;
    /**
     * Each index must equal its column's position in EVENT_PROJECTION; inserting or reordering a
     * column there means renumbering these.
     */
    public static final int PROJECTION_ACCOUNT_NAME_INDEX = 1;
    public static final int PROJECTION_DISPLAY_NAME_INDEX = 2;
    public static final int PROJECTION_OWNER_ACCOUNT_INDEX = 3;

    public static final int DEFAULT_JUDUCIAL_DISTRICT_CODE = 1;
    public static final String DEFAULT_ALIAS = "Processo ";
    /**
     * Unlike the int defaults beside it, this is a boxed Long.
     */
    public static final Long DEFAULT_DOCUMENT_CODE = 0L;
    public static final int DEFAULT_TYPE_CODE = 1;
}
