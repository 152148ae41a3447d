package br.jus.tjpa.constants;

public class HTTPConstants {

    /**
     * GCM service type codes run from 0 to 2, with 0 named as the error case.
     */
    public static final int GCM_SERVICE_TYPE_ERROR = 0;
    public static final int GCM_SERVICE_TYPE_LAWSUIT = 1;
    public static final int GCM_SERVICE_TYPE_DEPOSIT = 2;

    /**
     * Every action string below starts with this value. The login, signup and forgot actions
     * extend it directly, and the search actions extend its ".search" form. Intent actions are
     * matched as whole strings, so each value must stay distinct.
     */
    public static final String HTTP_INTENT_PUSH = "br.jus.tjpa.androidlawsuit.intenthttpreceiver";
    public static final String HTTP_INTENT_PUSH_LOGIN = "br.jus.tjpa.androidlawsuit.intenthttpreceiver.login";
    public static final String HTTP_INTENT_PUSH_SIGNUP = "br.jus.tjpa.androidlawsuit.intenthttpreceiver.signup";
    public static final String HTTP_INTENT_PUSH_FORGOT = "br.jus.tjpa.androidlawsuit.intenthttpreceiver.forgot";
    public static final String HTTP_INTENT_SEARCH = "br.jus.tjpa.androidlawsuit.intenthttpreceiver.search";
    public static final String HTTP_INTENT_SEARCH_PROCESSING = "br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.processing";
    public static final String HTTP_INTENT_SEARCH_MOVE = "br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.move";
    public static final String HTTP_INTENT_SEARCH_OAB = "br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.oab";
    public static final String HTTP_INTENT_SEARCH_COST = "br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.cost";
    public static final String HTTP_INTENT_SEARCH_HEARING_PARTS = "br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.hearingparts";
    public static final String HTTP_INTENT_SEARCH_HEARING = "br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.hearing";
    public static final String HTTP_INTENT_SEARCH_DOCUMENT = "br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.document";
    public static final String HTTP_INTENT_SEARCH_NAME = "br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.name";
    public static final String HTTP_INTENT_SEARCH_ORDER = "br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.order";

    /**
     * Url raiz
     */
    public static final String PUSH_BASE_URL = "https://apps.forum.example/push-rest/";
    /**
     * Each base URL ends in "/" so a path constant can be appended without adding a separator.
     */
    public static final String DEPOSIT_BASE_URL = "https://apps.forum.example/deposito-judicial-rest/";
    public static final String SEARCH_BASE_URL = "https://apps.forum.example/processo-1grau-service/";

    /**
     * Diretorios de conexão
     */
    public static final String PUSH_SIGNUP_PATH = "signup/";
    /**
     * By name prefix, PUSH_* paths pair with PUSH_BASE_URL, DEPOSIT_ORDER_PATH pairs with
     * DEPOSIT_BASE_URL, and SEARCH_* paths pair with SEARCH_BASE_URL. No path starts with a slash,
     * which would otherwise double the base URL's trailing one.
     */
    public static final String PUSH_LOGIN_PATH = "login/";
    public static final String PUSH_SYNC_PATH = "sync/";
    public static final String PUSH_LIST_LAWSUIT_PATH = "lawsuit/";
    public static final String PUSH_GCM_ANDROID_FAVORITES_PATH = "syncandroid/";
    public static final String PUSH_GCM_ANDROID_DEPOSITS_PATH = "syncandroiddeposit/";
    public static final String DEPOSIT_ORDER_PATH = "nralvara/";
    public static final String SEARCH_CODE_PATH = "nrcnj/";
    public static final String SEARCH_PART_NAME_PATH = "nomeparte/";
    public static final String SEARCH_OAB_PATH = "oab/";
    public static final String SEARCH_PROCESSING_PATH = "tramitacao/";
    public static final String SEARCH_MOVE_PATH = "movimentacao/";
    public static final String SEARCH_COST_PATH = "custa/";
    public static final String SEARCH_HEARING_PARTS_PATH = "partesaudiencia/";
    public static final String SEARCH_HEARING_PATH = "audiencia/";
    public static final String SEARCH_DOCUMENT_PATH = "documento/";
    /**
     * Método de conexões
     */
    public static final int PUSH_LOGIN_HTTP_METHOD = 2;
    public static final int SEARCH_HTTP_METHOD = 1;
}
