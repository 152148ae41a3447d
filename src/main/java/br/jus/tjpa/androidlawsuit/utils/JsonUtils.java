/*
 * Reads one attribute from an org.json JSONObject and returns a default instead of throwing
 * JSONException. Each typed getter starts from "", 0, 0L, 0f or false and overwrites it when the
 * read succeeds. If the key is missing or its value can't be coerced to the type, the getter
 * prints the stack trace and keeps the default.
 */
package br.jus.tjpa.androidlawsuit.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * wrapper para evitar NullPointerException
     * */
    public static String getString(JSONObject object, String attribute){
        String ret = "";
        try {
            ret = object.getString(attribute);
            // A JSON null value comes back from getString as the text "null", so it becomes "" and
            // is reported the same way as a missing key.
            if(ret == null || ret.equals("null")){
                ret = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int getInt(JSONObject object, String attribute){
        int ret = 0;
        try {
            ret = object.getInt(attribute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static long getLong(JSONObject object, String attribute){
        long ret = 0;
        try {
            ret = object.getLong(attribute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static float getFloat(JSONObject object, String attribute){
        float ret = 0;
        try {
            // JSONObject has no float getter, so the double is narrowed and loses precision;
            // 12.345678901, for example, becomes about 12.345679.
            ret = (float) object.getDouble(attribute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean getBoolean(JSONObject object, String attribute){
        boolean ret = false;
        try {
            ret = object.getBoolean(attribute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
