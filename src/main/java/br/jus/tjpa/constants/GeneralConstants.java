/*
 * Gathers app-wide preference keys, extra keys and integer codes. The codes cover search progress,
 * push sync type and status, sorting, search type, search fragment mode and event filters, plus a
 * recents limit and a log tag. Each group of codes is numbered from 0, so the same numbers repeat
 * across groups. A code is only unique within its own group.
 */
package br.jus.tjpa.constants;

public class GeneralConstants {

    public static final String PUSH_SYNC_INTENT_NAME = "br.jus.tjpa.androidlawsuit.intentpushsync";

    /**
     * Search progress codes run from 0 to 3. Zero is also PUSH_SYNC_TYPE_FAVORITE,
     * PUSH_SYNC_STATUS_OK and SORT_TYPE_CODE, so a bare value does not tell which group it belongs
     * to.
     */
    public static final int SEARCH_PROGRESS_OK = 0;
    public static final int SEARCH_PROGRESS_WORKING = 1;
    public static final int SEARCH_PROGRESS_ERROR = 2;
    public static final int SEARCH_PROGRESS_NO_DATA = 3;
    /**
     * PUSH_SYNC_TYPE is a key string, and the three ints that follow are the codes paired with it
     * by name.
     */
    public static final String PUSH_SYNC_TYPE = "PUSH_SYNC_TYPE";
    public static final int PUSH_SYNC_TYPE_FAVORITE = 0;
    public static final int PUSH_SYNC_TYPE_ALL = 1;
    public static final int PUSH_SYNC_TYPE_ALL_FIRST = 2;
    public static final String PREFERENCE_NOTIFICATION_ID = "PREFERENCE_NOTIFICATION_ID";
    public static final String NEEDS_UPDATE_FAVORITES = "NEEDS_UPDATE_FAVORITES";
    public static final String REGISTRATION_COMPLETE = "REGISTRATION_COMPLETE";
    public static final String SENT_TOKEN_TO_SERVER = "SENT_TOKEN_TO_SERVER";
    /**
     * The constant is PUSH_SYNC_STATUS but its string is "SYNC_STATUS"; the codes 0 to 2 further
     * down share its name prefix.
     */
    public static final String PUSH_SYNC_STATUS = "SYNC_STATUS";
    public static final String PREFERENCE_TUTORIAL_1 = "PREFERENCE_TUTORIAL_1";
    public static final String PREFERENCE_TUTORIAL_2 = "PREFERENCE_TUTORIAL_2";
    public static final String PREFERENCE_TUTORIAL_3 = "PREFERENCE_TUTORIAL_3";
    public static final String PREFERENCE_TUTORIAL_4 = "PREFERENCE_TUTORIAL_4";

    public static final int PUSH_SYNC_STATUS_OK = 0;
    public static final int PUSH_SYNC_STATUS_ERROR = 1;
    public static final int PUSH_SYNC_STATUS_UPDATING = 2;

    public static final int SORT_TYPE_CODE = 0;
    public static final int SORT_TYPE_UNIT = 1;
    public static final int SORT_TYPE_ALIAS = 2;
    public static final String ORDER_CODE_EXTRA = "ORDER_CODE_EXTRA";
    public static final String ORDER_ARRAY_EXTRA = "ORDER_ARRAY_EXTRA";
    public static final String FAVORITE_LAWSUIT_EXTRA = "FAVORITE_LAWSUIT_EXTRA";
    public static final String LAWSUIT_EXTRA = "LAWSUIT_EXTRA";
    /**
     * Search type codes 0 to 2 reuse the same numbers as the sort type codes but form a separate
     * group.
     */
    public static final int SEARCH_TYPE_CODE = 0;
    public static final int SEARCH_TYPE_NAME_PART = 1;
    public static final int SEARCH_TYPE_OAB = 2;
    /**
     * These FRAGMENT_SEARCH_* strings are key names, while the seven mode codes 0 to 6 below share
     * the FRAGMENT_SEARCH_MODE prefix.
     */
    public static final String FRAGMENT_SEARCH_MODE = "FRAGMENT_SEARCH_MODE";
    public static final String FRAGMENT_SEARCH_LAWSUIT_CODE = "FRAGMENT_SEARCH_LAWSUIT_CODE";
    public static final String FRAGMENT_SEARCH_LAWSUIT_TYPE = "FRAGMENT_SEARCH_LAWSUIT_TYPE";
    public static final String FRAGMENT_SEARCH_LAWSUIT_DOCUMENT = "FRAGMENT_SEARCH_LAWSUIT_DOCUMENT";
    public static final String FRAGMENT_SEARCH_LAWSUIT_DISTRICT = "FRAGMENT_SEARCH_LAWSUIT_DISTRICT";
    public static final String FRAGMENT_SEARCH_LAWSUIT_DOCUMENT_SEQ = "FRAGMENT_SEARCH_LAWSUIT_DOCUMENT_SEQ";
    public static final String FRAGMENT_SEARCH_TAB = "FRAGMENT_SEARCH_TAB";

    public static final int FRAGMENT_SEARCH_MODE_FILLED_GENERAL = 0;
    public static final int FRAGMENT_SEARCH_MODE_PARTS = 1;
    public static final int FRAGMENT_SEARCH_MODE_MOVE = 2;
    public static final int FRAGMENT_SEARCH_MODE_COST = 3;
    public static final int FRAGMENT_SEARCH_MODE_HEARING = 4;
    public static final int FRAGMENT_SEARCH_MODE_DOCUMENT = 5;
    public static final int FRAGMENT_SEARCH_MODE_GENERAL = 6;

    public static final int EVENTS_UPCOMING = 0;
    public static final int EVENTS_PAST = 1;
    public static final int EVENTS_ALL = 2;

    /**
     * Recents limit of 20, kept as an int beside unrelated preference keys.
     */
    public static final int MAX_RECENTS = 20;
    public static final String PREFERENCE_TITLE_LAWSUIT_GENERAL = "PREFERENCE_TITLE_LAWSUIT_GENERAL";
    public static final String PREFERENCE_TITLE_DEPOSIT_GENERAL = "PREFERENCE_TITLE_DEPOSIT_GENERAL";
    /**
     * The key string reads "FRAGMENT_DIALOG_TYPE_PROCESSING", the same text as the name of the int
     * constant that follows. The key and the int are still distinct: the ints 0 and 1 are the
     * dialog type codes.
     */
    public static final String FRAGMENT_DIALOG_TYPE = "FRAGMENT_DIALOG_TYPE_PROCESSING";
    public static final int FRAGMENT_DIALOG_TYPE_PROCESSING = 0;
    public static final int FRAGMENT_DIALOG_TYPE_PART = 1;
    public static final String OPEN_IN_SEARCH_FRAGMENT = "OPEN_IN_SEARCH_FRAGMENT";
    public static final int REQUEST_CODE_SPEECH = 1;
    public static final String APP_TAG = "FORUM_LAWSUIT";
}
