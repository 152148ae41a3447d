/*
 * Holds the shared keys and codes for account-based authentication. These are the auth token type
 * names with their display labels, the account type and content authority used for push sync,
 * argument key strings, and integer result codes.
 */
package br.jus.tjpa.constants;

public class AuthenticationConstants {

    /**
     * Auth token types
     */
    public static final String AUTHTOKEN_TYPE_READ_ONLY = "Read only";
    public static final String AUTHTOKEN_TYPE_READ_ONLY_LABEL = "Read only access to an push account";
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS = "Full access";
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS_LABEL = "Full access to an push account";

    /**
     * Implementações de conta
     */
    public static final String ACCOUNT_TYPE = "br.jus.tjpa.androidlawsuit";
    public static final String PUSH_CONTENT_AUTHORITY = "br.jus.tjpa.androidlawsuit.content.pushcontentprovider";
    /**
     * Built by concatenation when the class loads, so the URI prefix always follows
     * PUSH_CONTENT_AUTHORITY; changing the authority changes this prefix too.
     */
    public static final String PUSH_CONTENT_PREFIX = "content://"+PUSH_CONTENT_AUTHORITY;
    public static final String ACCOUNT_NAME = "push";
    public static final String PARAM_USER_PASS = "USER_PASS";
    public static final String PARAM_STATUS_RESPONSE = "STATUS_RESPONSE";

    public static final String ARG_ACCOUNT_TYPE = "ACCOUNT_TYPE";
    public static final String ARG_ACCOUNT_NAME = "ACCOUNT_NAME";
    public static final String ARG_AUTH_TYPE = "AUTH_TYPE";
    public static final String ARG_IS_ADDING_NEW_ACCOUNT = "IS_ADDING_ACCOUNT";

    /**
     * Resultados possíveis da autenticação
     */
    public static final int AUTH_RESULT_ERROR = 0;
    /**
     * The result codes are the distinct ints 0, 1 and 2. AUTH_RESULT below is a key string, not
     * one of these codes.
     */
    public static final int AUTH_RESULT_TOKEN = 1;
    public static final int AUTH_RESULT_NEW = 2;

    /**
     * Informa se o resultado de autenticação é novo, ou antigo
     */
    public static final String AUTH_RESULT = "AUTH_RESULT";

    public static final String GCM_PROJECT_ID = "YOUR_GCM_PROJECT_ID";

}
