/*
 * Turns JSON responses from the lawsuit search service into bean lists, and keeps local lawsuit
 * records (favorites, recents and deposits) through content-provider URIs, with direct SQLite
 * access only for trimming the recents table. checked and unchecked implement FavoriteDelegate:
 * each writes the local row first, then either requests an account sync or rebuilds calendar
 * hearings, and in every case restarts the GCM registration service. Calendar work runs in a
 * chain: getGoogleCalendarID finds the first Google account's calendar, UpdateHearingTask fetches
 * each favorite's hearings and inserts titled events with reminders, and getHearingFromEvents
 * reads those events back, grouped by day and filtered to current favorites. The instance methods
 * share the Context and its ContentResolver, and the background task also reads the public cancel
 * flag.
 */
package br.jus.tjpa.androidlawsuit.parser;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import br.jus.tjpa.androidlawsuit.bean.CostBean;
import br.jus.tjpa.androidlawsuit.bean.DocumentBean;
import br.jus.tjpa.androidlawsuit.bean.EventRowBean;
import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;
import br.jus.tjpa.androidlawsuit.bean.HearingBean;
import br.jus.tjpa.androidlawsuit.bean.LabelValueBean;
import br.jus.tjpa.androidlawsuit.bean.LawsuitBean;
import br.jus.tjpa.androidlawsuit.bean.MoveBean;
import br.jus.tjpa.androidlawsuit.bean.MoveRowBean;
import br.jus.tjpa.androidlawsuit.bean.OrderBean;
import br.jus.tjpa.androidlawsuit.bean.PartBean;
import br.jus.tjpa.androidlawsuit.bean.ProcessingBean;
import br.jus.tjpa.androidlawsuit.database.DBUtil;
import br.jus.tjpa.androidlawsuit.delegate.FavoriteDelegate;
import br.jus.tjpa.androidlawsuit.gcm.GCMRegistrationIntentService;
import br.jus.tjpa.androidlawsuit.network.SearchRequest;
import br.jus.tjpa.androidlawsuit.utils.DatabaseUtils;
import br.jus.tjpa.androidlawsuit.utils.HTTPUtils;
import br.jus.tjpa.androidlawsuit.utils.JsonUtils;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;
import br.jus.tjpa.constants.DBConstants;
import br.jus.tjpa.constants.GeneralConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static parsers need no instance. Every instance method goes through the Context given at
 * construction to reach the content provider, the DBUtil databases, the account manager or
 * permission checks.
 */
public class LocalParser implements FavoriteDelegate{

    /**
     * Calendar permission requests cast this to AppCompatActivity. On API 23 and later, when a
     * calendar permission is missing, that cast fails unless the Context really is such an
     * activity.
     */
    private Context context;
    /**
     * Fetched once in the constructor and reused by every provider query, insert, update and
     * delete here, including those made from the background task.
     */
    private ContentResolver contentResolver;

    /**
     * Read by UpdateHearingTask before it handles each favorite; true makes the task return early.
     * No method in this class writes it, so once a caller sets it, later tasks also stop at their
     * first check until the caller clears it.
     */
    public boolean updateCalendarCanceled = false;

    public LocalParser(Context context) {
        this.context = context;
        contentResolver = context.getContentResolver();
    }

    /**
     * Expects a top-level JSON array whose items hold an "alias" and a nested "code" object with
     * the lawsuit, type, district and document fields. Every bean comes back marked favorite and
     * needing sync. When the text is not a JSON array, the result is an empty list.
     */
    public ArrayList<FavoriteLawsuitBean> getPushFavoritesFromJson(String json) {
        ArrayList<FavoriteLawsuitBean> list = new ArrayList<>();
        try {
            JSONArray codes = new JSONArray(json);

            for (int i = 0; i < codes.length(); i++) {
                JSONObject ci = codes.getJSONObject(i);
                String alias = JsonUtils.getString(ci, "alias");
                // getJSONObject throws when an item has no "code" object. The outer catch then
                // ends the loop, and only the items before it are returned.
                JSONObject codeFields = ci.getJSONObject("code");
                String codeLawsuit =  JsonUtils.getString(codeFields, "cdLawsuit");
                String type =  JsonUtils.getString(codeFields, "type");
                String district = JsonUtils.getString(codeFields, "cdJudicialDistrict");
                String document = JsonUtils.getString(codeFields, "cddocument");

                FavoriteLawsuitBean f = new FavoriteLawsuitBean();
                f.setCode(codeLawsuit);
                // Each number is parsed in its own try, so one bad field does not discard the
                // rest. For example, a non-numeric "cddocument" leaves the document at the bean
                // default while type and district are still set.
                try {
                    f.setDocument(Long.parseLong(document));
                } catch (NumberFormatException e) {e.printStackTrace();}
                f.setAlias(alias);
                try {
                    f.setType(Integer.parseInt(type));
                } catch (NumberFormatException e) {e.printStackTrace();}
                try {
                    f.setDistrict(Integer.parseInt(district));
                } catch (NumberFormatException e) {e.printStackTrace();}
                // Flags the lawsuit for the next server sync and for display as favorited, as the
                // local insert path does.
                f.setNeedsSync(true);
                f.setFavorite(true);

                list.add(f);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns "qtdRegistrosTotal" from the top-level object. getInt also accepts a numeric string
     * such as "12". When the key is missing, is not a number, or the JSON is malformed, the result
     * is 0.
     */
    public static int getTotalRowsFromJson(String json) {
        int pagination = 0;
        try {
            JSONObject obj = new JSONObject(json);
            pagination = obj.getInt("qtdRegistrosTotal");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pagination;
    }

    /**
     * Reads the "listaResultado" array of a party-name search. "numeroProcesso" becomes the code,
     * "cdinstancia" becomes the type, "cdComarca" becomes the district and "nomeParte" becomes the
     * part name. A missing array or malformed text gives an empty list.
     */
    public static ArrayList<FavoriteLawsuitBean> getSearchFavoritesFromJson(String json) {
        ArrayList<FavoriteLawsuitBean> list = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray search = obj.getJSONArray("listaResultado");

            for (int i = 0; i < search.length(); i++) {
                JSONObject ci = search.getJSONObject(i);

                String codeLawsuit = JsonUtils.getString(ci, "numeroProcesso");
                String district = JsonUtils.getString(ci, "cdComarca");
                String judicialClass = JsonUtils.getString(ci, "classe");
                String unit = JsonUtils.getString(ci, "vara");
                String name = JsonUtils.getString(ci, "nomeParte");
                String topic = JsonUtils.getString(ci, "assunto");
                String participation = JsonUtils.getString(ci, "participacao");
                String instance = JsonUtils.getString(ci, "cdinstancia");
                String document = JsonUtils.getString(ci, "cdDocProcesso");

                FavoriteLawsuitBean f = new FavoriteLawsuitBean();
                f.setCode(codeLawsuit);
                // Search results carry no alias, so an empty one is stored, which keeps later
                // isEmpty-style checks on it from failing.
                f.setAlias("");
                try {
                    f.setDocument(Long.parseLong(document));
                } catch (NumberFormatException e) {e.printStackTrace();}
                try {
                    f.setDistrict(Integer.parseInt(district));
                } catch (NumberFormatException e) {e.printStackTrace();}
                try {
                    f.setType(Integer.parseInt(instance));
                } catch (NumberFormatException e) {e.printStackTrace();}
                f.setNeedsSync(true);
                f.setFavorite(true);
                f.setJudicialClass(judicialClass);
                f.setUnit(unit);
                f.setPartName(name);
                f.setTopic(topic);
                f.setParticipation(participation);

                // Results with an empty process number are dropped. The others keep the order the
                // server sent.
                if (!f.getCode().isEmpty()) {
                    list.add(f);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Same mapping as getSearchFavoritesFromJson, for a lawyer search. The code comes from
     * "numero" and the part name from "advogado", so callers must choose the parser that matches
     * the endpoint they queried.
     */
    public static ArrayList<FavoriteLawsuitBean> getSearchFavoritesFromLawyerJson(String json) {
        ArrayList<FavoriteLawsuitBean> list = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray search = obj.getJSONArray("listaResultado");

            for (int i = 0; i < search.length(); i++) {
                JSONObject ci = search.getJSONObject(i);

                String codeLawsuit = JsonUtils.getString(ci, "numero");
                String district = JsonUtils.getString(ci, "cdComarca");
                String judicialClass = JsonUtils.getString(ci, "classe");
                String unit = JsonUtils.getString(ci, "vara");
                // In this response the lawyer's name fills the part-name field, so screens showing
                // partName show the lawyer here.
                String name = JsonUtils.getString(ci, "advogado");
                String topic = JsonUtils.getString(ci, "assunto");
                String participation = JsonUtils.getString(ci, "participacao");
                String instance = JsonUtils.getString(ci, "cdinstancia");
                String document = JsonUtils.getString(ci, "cdDocProcesso");

                FavoriteLawsuitBean f = new FavoriteLawsuitBean();
                f.setCode(codeLawsuit);
                f.setAlias("");
                try {
                    f.setDocument(Long.parseLong(document));
                } catch (NumberFormatException e) {e.printStackTrace();}
                try {
                    f.setType(Integer.parseInt(instance));
                } catch (NumberFormatException e) {e.printStackTrace();}
                try {
                    f.setDistrict(Integer.parseInt(district));
                } catch (NumberFormatException e) {e.printStackTrace();}
                f.setNeedsSync(true);
                f.setFavorite(true);
                f.setJudicialClass(judicialClass);
                f.setUnit(unit);
                f.setPartName(name);
                f.setTopic(topic);
                f.setParticipation(participation);

                if (!f.getCode().isEmpty()) {
                    list.add(f);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Lists every row under the LAWSUIT path, including rows whose is_favorite flag is false. For
     * favorited rows only, use getFavoritedFromFavorites.
     */
    public ArrayList<FavoriteLawsuitBean> getAllFromFavorites() {
        final String[] columns = {
                "alias",
                "cddocument",
                "cdlawsuit",
                "cdJudicialDistrict",
                "judicialClass",
                "topic",
                "unit",
                "server_needs_sync",
                "is_favorite",
                "type"
        };

        Uri uri = Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/LAWSUIT/");

        Cursor cursor = null;
        ArrayList<FavoriteLawsuitBean> list = new ArrayList<>();

        try {
            // With no selection and no sort order, the row order is whatever the provider returns.
            cursor = contentResolver.query(
                    uri,
                    columns,
                    null,
                    null,
                    null
            );

            // The count check keeps the do-while from reading from an empty cursor, where
            // moveToFirst would fail and every getter would throw.
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    FavoriteLawsuitBean f = new FavoriteLawsuitBean();
                    // Columns are looked up by name, so reordering the projection is harmless. A
                    // column missing from the provider throws IllegalArgumentException, which the
                    // broad catch logs, and the rows built so far are returned.
                    f.setCode(cursor.getString(cursor.getColumnIndexOrThrow("cdlawsuit")));
                    f.setDocument(cursor.getLong(cursor.getColumnIndexOrThrow("cddocument")));
                    f.setAlias(cursor.getString(cursor.getColumnIndexOrThrow("alias")));
                    f.setDistrict(cursor.getInt(cursor.getColumnIndexOrThrow("cdJudicialDistrict")));
                    // Flags are stored as integers, and any non-zero value counts as true.
                    f.setNeedsSync(cursor.getInt(cursor.getColumnIndexOrThrow("server_needs_sync")) != 0);
                    f.setFavorite(cursor.getInt(cursor.getColumnIndexOrThrow("is_favorite")) != 0);
                    f.setTopic(cursor.getString(cursor.getColumnIndexOrThrow("topic")));
                    f.setUnit(cursor.getString(cursor.getColumnIndexOrThrow("unit")));
                    f.setJudicialClass(cursor.getString(cursor.getColumnIndexOrThrow("judicialClass")));
                    f.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));

                    list.add(f);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the cursor is released even when mapping a row throws.
            if (cursor != null)
                cursor.close();
        }

        return list;
    }

    /**
     * Recents keep no alias or sync/favorite flags, so those fields stay at the
     * FavoriteLawsuitBean defaults in the returned beans.
     */
    public ArrayList<FavoriteLawsuitBean> getAllFromRecents() {
        final String[] columns = {
                "cdlawsuit",
                "cddocument",
                "cdJudicialDistrict",
                "type",
                "judicialClass",
                "topic",
                "unit",
        };

        Uri uri = Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/RECENT/");

        Cursor cursor = null;
        ArrayList<FavoriteLawsuitBean> list = new ArrayList<>();

        try {
            cursor = contentResolver.query(
                    uri,
                    columns,
                    null,
                    null,
                    null
            );

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    FavoriteLawsuitBean f = new FavoriteLawsuitBean();
                    f.setCode(cursor.getString(cursor.getColumnIndexOrThrow("cdlawsuit")));
                    f.setDocument(cursor.getLong(cursor.getColumnIndexOrThrow("cddocument")));
                    f.setDistrict(cursor.getInt(cursor.getColumnIndexOrThrow("cdJudicialDistrict")));
                    f.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
                    f.setUnit(cursor.getString(cursor.getColumnIndexOrThrow("unit")));
                    f.setJudicialClass(cursor.getString(cursor.getColumnIndexOrThrow("judicialClass")));
                    f.setTopic(cursor.getString(cursor.getColumnIndexOrThrow("topic")));

                    list.add(f);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return list;
    }

    /**
     * Same column mapping as getAllFromFavorites, but over the FAV/1 path. This list feeds
     * getLabelLawsuitFavorite, updateEvents and generateLawsuitFavoritesParam.
     */
    public ArrayList<FavoriteLawsuitBean> getFavoritedFromFavorites() {
        final String[] columns = {
                "alias",
                "cdlawsuit",
                "cddocument",
                "cdJudicialDistrict",
                "judicialClass",
                "topic",
                "unit",
                "server_needs_sync",
                "is_favorite",
                "type"
        };

        Uri uri = Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/FAV/1");

        Cursor cursor = null;
        ArrayList<FavoriteLawsuitBean> list = new ArrayList<>();

        try {
            cursor = contentResolver.query(
                    uri,
                    columns,
                    null,
                    null,
                    null
            );

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    FavoriteLawsuitBean f = new FavoriteLawsuitBean();
                    f.setCode(cursor.getString(cursor.getColumnIndexOrThrow("cdlawsuit")));
                    f.setDocument(cursor.getLong(cursor.getColumnIndexOrThrow("cddocument")));
                    f.setAlias(cursor.getString(cursor.getColumnIndexOrThrow("alias")));
                    f.setDistrict(cursor.getInt(cursor.getColumnIndexOrThrow("cdJudicialDistrict")));
                    f.setNeedsSync(cursor.getInt(cursor.getColumnIndexOrThrow("server_needs_sync")) != 0);
                    f.setFavorite(cursor.getInt(cursor.getColumnIndexOrThrow("is_favorite")) != 0);
                    f.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
                    f.setTopic(cursor.getString(cursor.getColumnIndexOrThrow("topic")));
                    f.setUnit(cursor.getString(cursor.getColumnIndexOrThrow("unit")));
                    f.setJudicialClass(cursor.getString(cursor.getColumnIndexOrThrow("judicialClass")));

                    list.add(f);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return list;
    }

    public void deleteAllFromFavorites(String lid) {
        try {
            // Passing no selection removes every row under the LAWSUIT path. A provider error is
            // logged, not thrown.
            contentResolver.delete(
                    Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/LAWSUIT/"),
                    null,
                    null
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets server_needs_sync on every row under the LAWSUIT path, with no selection, and logs how
     * many rows the provider reports as changed.
     */
    public void turnSyncAllFromFavorites(boolean needsSync) {
        try {

            ContentValues cv = new ContentValues();

            // Stored as a Boolean. The readers above get it back with getInt and compare it with
            // zero.
            cv.put("server_needs_sync", needsSync);

            int ret = contentResolver.update(
                    Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/LAWSUIT/"),
                    cv,
                    null,
                    null
            );

            Log.i("TJPA", "updated lawsuits " + ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the same array shape as getPushFavoritesFromJson, but writes each item straight to the
     * provider and also stores topic, unit and judicialClass. is_favorite and server_needs_sync
     * are not put here, so those columns get whatever the provider gives a new row.
     */
    public void insertOnFavoriteByJson(String json) {
        try {

            // A malformed array or an item without a "code" object ends the loop through the outer
            // catch. Rows already inserted stay.
            JSONArray codes = new JSONArray(json);

            for (int i = 0; i < codes.length(); i++) {
                JSONObject ci = codes.getJSONObject(i);
                String alias = JsonUtils.getString(ci, "alias");
                JSONObject codeFields = ci.getJSONObject("code");
                String codeLawsuit =  JsonUtils.getString(codeFields, "cdLawsuit");
                String type = JsonUtils.getString(codeFields, "type");
                String district = JsonUtils.getString(codeFields, "cdJudicialDistrict");
                String topic =  JsonUtils.getString(codeFields, "topic");
                String unit = JsonUtils.getString(codeFields, "unit");
                Long document = JsonUtils.getLong(codeFields, "cddocument");
                String judicialClass = JsonUtils.getString(codeFields, "judicialClass");

                ContentValues cv = new ContentValues();
                cv.put("cdlawsuit", codeLawsuit);
                cv.put("cddocument", document);
                // Type and district are written as the raw JSON strings, not parsed integers. That
                // leaves the column type to decide how they are stored.
                cv.put("type", type);
                cv.put("cdJudicialDistrict", district);
                cv.put("alias", alias);
                cv.put("topic", topic);
                cv.put("unit", unit);
                cv.put("judicialClass", judicialClass);

                // Each insert has its own try, so a provider failure on one lawsuit does not stop
                // the next. The log line below runs either way.
                try {
                    contentResolver.insert(
                            Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/LAWSUIT/"
                                    + codeLawsuit),
                            cv
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.i("TJPA", "inserted lawsuit " + cv);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bean under LAWSUIT/<code> with is_favorite and server_needs_sync both true. That
     * makes the lawsuit appear in getFavoritedFromFavorites and lets the next sync send it.
     */
    public boolean insertOnFavorites(FavoriteLawsuitBean f) {

        ContentValues cv = new ContentValues();
        cv.put("cdlawsuit", f.getCode());
        cv.put("cddocument", f.getDocument());
        cv.put("type", f.getType());
        cv.put("cdJudicialDistrict", f.getDistrict());
        cv.put("alias", f.getAlias());
        cv.put("judicialClass", f.getJudicialClass());
        cv.put("topic", f.getTopic());
        cv.put("unit", f.getUnit());
        cv.put("is_favorite", true);
        cv.put("server_needs_sync", true);

        try {
            contentResolver.insert(
                    Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/LAWSUIT/" +
                            f.getCode()),
                    cv
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("TJPA", "inserted lawsuit " + cv);

        return false;
    }

    /**
     * Opens its own readable database, counts every row and closes it. Any SQLite error yields 0.
     */
    public int getRecentsCount() {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        int count = 0;

        try {
            // insertOnRecents calls this while holding its own writable handle. This method opens
            // and closes a separate DBUtil handle.
            db = new DBUtil(context).getReadableDatabase();

            // Only the row count is used. The selected columns are never read.
            cursor = db.rawQuery("select * from lawsuitrecent", null);

            count = cursor.getCount();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        return count;
    }

    /**
     * Always returns a bean. When no row matches, or the query fails, the bean is fresh with its
     * default fields, and insertOnRecents relies on its code being empty in that case.
     */
    public FavoriteLawsuitBean getRecentByCode(String code) {
        final String[] columns = {
                "cdlawsuit",
                "unit",
                "judicialClass",
                "topic",
                "type",
                "cdJudicialDistrict",
                "cddocument"
        };

        // The code is appended to the RECENT path, so the provider resolves the row from the URI,
        // not from a selection.
        Uri uri = Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/RECENT/" + code);

        Cursor cursor = null;
        FavoriteLawsuitBean f = new FavoriteLawsuitBean();

        try {
            cursor = contentResolver.query(
                    uri,
                    columns,
                    null,
                    null,
                    null
            );

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                // The code comes from the argument, not from column 0. The stored cdlawsuit value
                // is never read.
                f.setCode(code);
                // Values are read by position, so indexes 1 to 6 must follow the order of the
                // columns array above. Changing that array means updating these indexes.
                f.setUnit(DatabaseUtils.getString(cursor, 1));
                f.setJudicialClass(DatabaseUtils.getString(cursor, 2));
                f.setTopic(DatabaseUtils.getString(cursor, 3));
                f.setType(DatabaseUtils.getInt(cursor, 4));
                f.setDistrict(DatabaseUtils.getInt(cursor, 5));
                f.setDocument(DatabaseUtils.getLong(cursor, 6));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return f;
    }

    /**
     * Moves a lawsuit to the newest position in the recents list. Blank fields are filled from the
     * stored row, and a stored type wins over the incoming one.
     */
    public boolean insertOnRecents(FavoriteLawsuitBean f) {

        // A fresh bean with default fields and an empty code is returned when the code is not yet
        // stored. The getters below must then not return null, or isEmpty throws.
        FavoriteLawsuitBean alreadyOnRecents = getRecentByCode(f.getCode());
        // A stored type replaces the incoming one. For example, incoming type 1 with a stored row
        // of type 2 is saved as 2. When nothing is stored, the code is empty and the incoming type
        // is kept.
        if (!alreadyOnRecents.getCode().isEmpty() && f.getType() != alreadyOnRecents.getType())
            f.setType(alreadyOnRecents.getType());
        // Only blank incoming fields are filled. When the lawsuit is not stored yet, they take the
        // fresh bean's defaults.
        if (f.getJudicialClass().isEmpty())
            f.setJudicialClass(alreadyOnRecents.getJudicialClass());
        if (f.getTopic().isEmpty())
            f.setTopic(alreadyOnRecents.getTopic());
        if (f.getUnit().isEmpty())
            f.setUnit(alreadyOnRecents.getUnit());

        try {

            SQLiteDatabase db = new DBUtil(context).getWritableDatabase();
            // The existing row for this code is deleted before counting. If MAX_RECENTS rows are
            // stored and one of them is this lawsuit, the count drops to one below the limit and
            // no other row is evicted. The re-inserted row also gets a newer rowid.
            db.delete("lawsuitrecent", "cdlawsuit=?", new String[] {f.getCode()});

            // keep at most 20 recents by dropping the oldest row
            if (getRecentsCount() == GeneralConstants.MAX_RECENTS) {

                // The smallest rowid is the oldest surviving insert, because every lawsuit is
                // re-added at the end through the delete-then-insert sequence.
                db.execSQL("delete from lawsuitrecent where rowid= (" +
                        "select min(rowid) " +
                        "from lawsuitrecent)");
            }

            // The insert that follows goes through the content provider, not this handle.
            db.close();
        } catch (SQLiteException e) {
            // When SQLite fails, eviction is skipped, but the provider insert below still runs.
            e.printStackTrace();
        }

        // Recents store no alias or flags, matching what getAllFromRecents and getRecentByCode
        // read back.
        ContentValues cv = new ContentValues();
        cv.put("cdlawsuit", f.getCode());
        cv.put("cddocument", f.getDocument());
        cv.put("type", f.getType());
        cv.put("cdJudicialDistrict", f.getDistrict());
        cv.put("judicialClass", f.getJudicialClass());
        cv.put("topic", f.getTopic());
        cv.put("unit", f.getUnit());

        try {
            contentResolver.insert(
                    Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/RECENT/" +
                            f.getCode()),
                    cv
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("TJPA", "inserted lawsuit " + cv);

        return false;
    }

    /**
     * Removes the row at LAWSUIT/<code> entirely and logs how many rows the provider reports as
     * deleted.
     */
    public void deleteFromFavoritesByCode(String code) {
        try {
            int ret = contentResolver.delete(
                    Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/LAWSUIT/" + code),
                    null,
                    null
            );

            Log.i("TJPA", "deleted lawsuit " +  code + " " + ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the favorite flag and always marks the row as needing sync, so the row stays in
     * the table. unchecked uses this before deciding whether to delete the row.
     */
    public void updateFavoritesByCode(String code, boolean favorite) {
        try {

            ContentValues cv = new ContentValues();

            cv.put("is_favorite", favorite);
            cv.put("server_needs_sync", true);

            int ret = contentResolver.update(
                    Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/LAWSUIT/" + code),
                    cv,
                    null,
                    null
            );

            Log.i("TJPA", "updated lawsuit " + code + " " + ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes only the descriptive columns and the document for the row at LAWSUIT/<code>.
     * Alias, type, district and both flags are left as they are.
     */
    public void updateFavoritesByCode(FavoriteLawsuitBean f) {
        try {

            ContentValues cv = new ContentValues();

            cv.put("judicialClass", f.getJudicialClass());
            cv.put("topic", f.getTopic());
            cv.put("unit", f.getUnit());
            cv.put("cddocument", f.getDocument());

            contentResolver.update(
                    Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/LAWSUIT/" + f.getCode()),
                    cv,
                    null,
                    null
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same partial refresh as updateFavoritesByCode(FavoriteLawsuitBean), applied to the row at
     * RECENT/<code>.
     */
    public void updateRecentByCode(FavoriteLawsuitBean f) {
        try {

            ContentValues cv = new ContentValues();

            cv.put("judicialClass", f.getJudicialClass());
            cv.put("topic", f.getTopic());
            cv.put("unit", f.getUnit());
            cv.put("cddocument", f.getDocument());

            contentResolver.update(
                    Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/RECENT/" + f.getCode()),
                    cv,
                    null,
                    null
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the favorite locally. When an account and network are both available, it restarts the
     * push sync with type 0. Online without an account, it rebuilds calendar events. The GCM service is
     * restarted in every case.
     */
    @Override
    public void checked(FavoriteLawsuitBean f) {
        // The local write comes first, so a sync requested below starts from a table that already
        // holds the lawsuit.
        insertOnFavorites(f);

        Account[] list = AccountManager.get(context).getAccountsByType("br.jus.tjpa.androidlawsuit");
        // When the account exists but there is no network, neither branch runs. When the network
        // exists but there is no account, nothing syncs, and the calendar events are rebuilt.
        if (list.length > 0 && HTTPUtils.isNetworkAvailable(context)) {
            // Any pending or running sync for this account and authority is cancelled first, then
            // a new one is requested with the bundle. Only the first account of this type is used.
            ContentResolver.cancelSync(list[0], "br.jus.tjpa.androidlawsuit.content.pushcontentprovider");
            Bundle data = new Bundle();
            data.putInt("PUSH_SYNC_TYPE", GeneralConstants.PUSH_SYNC_TYPE_FAVORITE);
            ContentResolver.requestSync(list[0], "br.jus.tjpa.androidlawsuit.content.pushcontentprovider", data);
        } else if (HTTPUtils.isNetworkAvailable(context)) {
            updateEvents();
        }

        // Runs whether or not the device is online.
        updateGCMAllFavorites();
    }

    /**
     * Clears the favorite flag and marks the row for sync. Without an account the row is then
     * deleted; with one it stays flagged. The sync and calendar branches then match checked. The
     * calendar rebuild only adds events for the remaining favorites and does not remove events
     * already written. getHearingFromEvents hides those through isLawsuitFavorite.
     */
    @Override
    public void unchecked(String code) {
        updateFavoritesByCode(code, false);

        Account[] list = AccountManager.get(context).getAccountsByType("br.jus.tjpa.androidlawsuit");
        if (list.length <= 0) {
            deleteFromFavoritesByCode(code);
        }

        if (list.length > 0 && HTTPUtils.isNetworkAvailable(context)) {
            ContentResolver.cancelSync(list[0], "br.jus.tjpa.androidlawsuit.content.pushcontentprovider");
            Bundle data = new Bundle();
            data.putInt("PUSH_SYNC_TYPE", GeneralConstants.PUSH_SYNC_TYPE_FAVORITE);
            ContentResolver.requestSync(list[0], "br.jus.tjpa.androidlawsuit.content.pushcontentprovider", data);
        } else if (HTTPUtils.isNetworkAvailable(context)) {
            updateEvents();
        }

        updateGCMAllFavorites();
    }

    /**
     * Expects a top-level array of lawsuit objects. Each object needs a "partes" array:
     * getJSONArray throws without it, and the outer catch then ends the parse, keeping the beans
     * added before.
     */
    public static ArrayList<LawsuitBean> parserJsonToLawsuitBean(String json) {

        ArrayList<LawsuitBean> ret = new ArrayList<>();

        try {

            JSONArray lawsuits = new JSONArray(json);

            for (int i = 0; i < lawsuits.length(); i++) {
                JSONObject ci = lawsuits.getJSONObject(i);
                LawsuitBean bean = new LawsuitBean();
                bean.setCode(JsonUtils.getString(ci, "numero"));
                bean.setCodeFormatted(JsonUtils.getString(ci, "numeroFormatado"));
                bean.setInstance(JsonUtils.getString(ci, "instancia"));
                bean.setInstanceCode(JsonUtils.getString(ci, "cdinstancia"));
                bean.setJudicialDistrict(JsonUtils.getString(ci, "comarca"));
                bean.setJudicialDistrictId(JsonUtils.getString(ci, "cdComarca"));
                bean.setArea(JsonUtils.getString(ci, "area"));
                bean.setStatus(JsonUtils.getString(ci, "situacao"));
                // Both dates and the cause value pass through ViewUtils formatting, so the bean
                // holds display strings, not raw server values.
                bean.setDistributionDate(ViewUtils.getFormatedDate(JsonUtils.getString(ci, "dataDistribuicao")));
                bean.setUnit(JsonUtils.getString(ci, "vara"));
                bean.setCabinet(JsonUtils.getString(ci, "gabinete"));
                bean.setSecretary(JsonUtils.getString(ci, "secretaria"));
                bean.setMagistrate(JsonUtils.getString(ci, "magistrado"));
                bean.setJurisdiction(JsonUtils.getString(ci, "competencia"));
                bean.setJudicialClass(JsonUtils.getString(ci, "classe"));
                bean.setTopic(JsonUtils.getString(ci, "assunto"));
                bean.setInstitution(JsonUtils.getString(ci, "instituicao"));
                bean.setInquiry(JsonUtils.getString(ci, "numeroInqueritoPolicial"));
                bean.setValue(ViewUtils.getFormatedValue(JsonUtils.getFloat(ci, "valorCausa")));
                bean.setAssessmentDate(ViewUtils.getFormatedDate(JsonUtils.getString(ci, "dataAutuacao")));
                bean.setSecret(JsonUtils.getString(ci, "segredoJustica"));
                bean.setVolumes(JsonUtils.getString(ci, "volumes"));
                bean.setPages(JsonUtils.getString(ci, "numeroPaginas"));
                bean.setPriority(JsonUtils.getString(ci, "prioridade"));
                bean.setGratuity(JsonUtils.getString(ci, "gratuidade"));
                bean.setReasoning(JsonUtils.getString(ci, "fundamentacaoLegal"));
                bean.setDocument(JsonUtils.getString(ci, "cdDocProcesso"));

                JSONArray jsonParts = ci.getJSONArray("partes");
                ArrayList<PartBean> parts = new ArrayList<>();
                // Each part keeps the raw "tipo" and "nome" strings. They later become label and
                // value in parserLawsuitPartBeanToSimpleMultiTextBean.
                for (int j = 0; j < jsonParts.length(); j++) {
                    JSONObject jsonPart = jsonParts.getJSONObject(j);
                    PartBean partBean = new PartBean();
                    partBean.setName(JsonUtils.getString(jsonPart, "nome"));
                    partBean.setType(JsonUtils.getString(jsonPart, "tipo"));
                    parts.add(partBean);
                }
                bean.setParts(parts);

                // Lawsuits with an empty number are dropped only after their parts are parsed.
                if (!bean.getCode().isEmpty())
                    ret.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Builds a fixed, ordered list of 23 label/value rows with Portuguese labels. The order is the
     * display order. A null lawsuit yields an empty list.
     */
    public static ArrayList<LabelValueBean> parserLawsuitBeanToSimpleMultiTextBean(LawsuitBean lawsuit) {
        ArrayList<LabelValueBean> ret = new ArrayList<>();

        if (lawsuit != null) {
            ret.add(new LabelValueBean("Instância", lawsuit.getInstance()));
            ret.add(new LabelValueBean("Comarca", lawsuit.getJudicialDistrict()));
            ret.add(new LabelValueBean("Situação", lawsuit.getStatus()));
            ret.add(new LabelValueBean("Área", lawsuit.getArea()));
            ret.add(new LabelValueBean("Data de distribuição", lawsuit.getDistributionDate()));
            ret.add(new LabelValueBean("Unidade", lawsuit.getUnit()));
            ret.add(new LabelValueBean("Gabinete", lawsuit.getCabinet()));
            ret.add(new LabelValueBean("Secretaria", lawsuit.getSecretary()));
            ret.add(new LabelValueBean("Magistrado", lawsuit.getMagistrate()));
            ret.add(new LabelValueBean("Competência", lawsuit.getJurisdiction()));
            ret.add(new LabelValueBean("Classe", lawsuit.getJudicialClass()));
            ret.add(new LabelValueBean("Assunto", lawsuit.getTopic()));
            ret.add(new LabelValueBean("Instituição", lawsuit.getInstitution()));
            ret.add(new LabelValueBean("Inquérito policial", lawsuit.getInquiry()));
            ret.add(new LabelValueBean("Valor da causa", lawsuit.getValue()));
            ret.add(new LabelValueBean("Data da autuação", lawsuit.getAssessmentDate()));
            ret.add(new LabelValueBean("Segredo de justiça", lawsuit.getSecret()));
            ret.add(new LabelValueBean("Volumes", lawsuit.getVolumes()));
            ret.add(new LabelValueBean("Número de páginas", lawsuit.getPages()));
            ret.add(new LabelValueBean("Prioridade", lawsuit.getPriority()));
            ret.add(new LabelValueBean("Gratuidade", lawsuit.getGratuity()));
            ret.add(new LabelValueBean("Fundamentação legal", lawsuit.getReasoning()));
            ret.add(new LabelValueBean("Documento", lawsuit.getDocument()));
        }

        return ret;
    }

    /**
     * Maps each part to one row, with the part type as label and the name as value. A null lawsuit
     * or a null parts list gives an empty list.
     */
    public static ArrayList<LabelValueBean> parserLawsuitPartBeanToSimpleMultiTextBean(LawsuitBean
                                                                                               lawsuit) {
        ArrayList<LabelValueBean> ret = new ArrayList<>();

        if (lawsuit != null && lawsuit.getParts() != null) {
            for (PartBean part : lawsuit.getParts())
                ret.add(new LabelValueBean(part.getType(), part.getName()));
        }

        return ret;
    }

    /**
     * The input list must not be null, because the for-each dereferences it. Number fields that
     * fail to parse keep the bean defaults, and every result is marked favorite and needing sync.
     */
    public static ArrayList<FavoriteLawsuitBean> parserLawsuitBeanToFavoriteLawsuitBean(ArrayList
                                                                                                <LawsuitBean> input) {
        ArrayList<FavoriteLawsuitBean> ret = new ArrayList<>();

        for (LawsuitBean b : input) {
            FavoriteLawsuitBean t = new FavoriteLawsuitBean();
            t.setCode(b.getCode());
            t.setAlias("");
            try {
                t.setDocument(Long.parseLong(b.getDocument()));
            } catch (NumberFormatException e) {e.printStackTrace();}
            try {
                t.setType(Integer.parseInt(b.getInstanceCode()));
            } catch (NumberFormatException e) {e.printStackTrace();}
            try {
                t.setDistrict(Integer.parseInt(b.getJudicialDistrictId()));
            } catch (NumberFormatException e) {e.printStackTrace();}
            t.setNeedsSync(true);
            t.setFavorite(true);
            t.setJudicialClass(b.getJudicialClass());
            t.setUnit(b.getUnit());

            // The district name is copied only here. The JSON parsers above set just the numeric
            // district.
            t.setDistrictName(b.getJudicialDistrict());
            t.setJudicialClass(b.getJudicialClass());
            t.setTopic(b.getTopic());

            ret.add(t);
        }

        return ret;
    }

    /**
     * Each call queries the provider for all favorited rows and scans them in order. The first
     * matching code wins, and an empty string means the lawsuit is not a favorited row.
     */
    public String getLabelLawsuitFavorite(String code) {

        ArrayList<FavoriteLawsuitBean> localFavorites = getFavoritedFromFavorites();
        String alias = "";

        for (FavoriteLawsuitBean f : localFavorites) {

            if (f.getCode().equals(code)) {
                alias = f.getAlias();
                break;
            }
        }

        return alias;
    }

    /**
     * True when the provider returns any row for LAWSUIT/<code>/FAV/1. There is no catch, so a
     * provider exception reaches the caller. getHearingFromEvents calls this once for each
     * matching calendar event.
     */
    public boolean isLawsuitFavorite(String code) {

        final String[] columns = {"cdlawsuit"};

        Uri uri = Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/LAWSUIT/"
                + code + "/FAV/1");

        Cursor cursor = null;
        boolean ret = false;

        try {
            cursor = contentResolver.query(
                    uri,
                    columns,
                    null,
                    null,
                    null
            );

            if (cursor != null && cursor.getCount() > 0)
                ret = true;

        } finally {
            if (cursor != null)
                cursor.close();
        }

        return ret;
    }

    /**
     * Same keys and result as getHearingsFromJson. UpdateHearingTask uses "dataAgendamento"
     * directly as the event start in epoch milliseconds.
     */
    public static ArrayList<HearingBean> parserHearingToHearingBean(String json) {

        ArrayList<HearingBean> ret = new ArrayList<>();

        try {

            JSONArray lawsuits = new JSONArray(json);

            for (int i = 0; i < lawsuits.length(); i++) {
                JSONObject ci = lawsuits.getJSONObject(i);
                HearingBean bean = new HearingBean();
                bean.setDate(JsonUtils.getLong(ci, "dataAgendamento"));
                bean.setType(JsonUtils.getString(ci, "tipo"));
                bean.setDocument(JsonUtils.getString(ci, "cdDocumento"));
                bean.setMagistrate(JsonUtils.getString(ci, "juiz"));
                ret.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public long getGoogleCalendarID() {
        Cursor cur = null;
        long ret = -1;

        // Only the first Google account is considered. Without one, -1 is returned and no calendar
        // query is made.
        Account[] list = AccountManager.get(context).getAccountsByType("com.google");
        if (list.length > 0) {

            Account accountIter = list[0];
            Uri uri = CalendarContract.Calendars.CONTENT_URI;
            // The calendar must belong to that account by name and type and be owned by the same
            // name, which picks the account's own calendar, not shared ones.
            String selection = "((" + CalendarContract.Calendars.ACCOUNT_NAME + " = ?) AND (" +
                    CalendarContract.Calendars.ACCOUNT_TYPE + " = ?) AND (" +
                    CalendarContract.Calendars.OWNER_ACCOUNT + " = ?))";
            String[] selectionArgs = new String[]{accountIter.name,
                    accountIter.type, accountIter.name};

            try {
                cur = contentResolver.query(uri, DBConstants.EVENT_PROJECTION, selection,
                        selectionArgs, null);
                if (cur != null && cur.getCount() > 0) {
                    // A fresh cursor sits before the first row, so moveToNext lands on the first
                    // match, and its id column becomes the result. Only SQLiteException is caught;
                    // any other exception from the query reaches the caller.
                    if (cur.isBeforeFirst()) {
                        cur.moveToNext();
                        ret = cur.getLong(DBConstants.PROJECTION_ID_INDEX);
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                if (cur != null)
                    cur.close();
            }
        }

        return ret;
    }

    /**
     * Returns day groups of hearing events from the account calendar, each holding one row per
     * event of a still-favorited lawsuit. type selects upcoming, past or all events within
     * rangeInMonths 30-day months of now.
     */
    public ArrayList<EventRowBean> getHearingFromEvents(int type, int rangeInMonths) {

        String[] projection =
                {
                        CalendarContract.Events.CALENDAR_ID,
                        CalendarContract.Events.TITLE,
                        CalendarContract.Events.DESCRIPTION,
                        CalendarContract.Events.DTSTART,
                };

        Cursor cursor = null;

        long now = System.currentTimeMillis();
        // Moving now back one hour (3,600,000 ms) keeps an hour-long hearing that started up to an
        // hour ago among the upcoming ones.
        now = now - 60 * 60 * 1000;
        // The cast makes the product long. Without it, even one month, 30*24*60*60*1000 =
        // 2,592,000,000, would overflow int. For rangeInMonths 2, the offset is 5,184,000,000 ms.
        long nowMonthsLimit = now + ((long) rangeInMonths * 30 * 24 * 60 * 60 * 1000);
        long pastMonthsLimit = now - ((long) rangeInMonths * 30 * 24 * 60 * 60 * 1000);

        String selection = "";
        String order = "";
        // When no calendar is found, -1 is written into the selection as it is.
        Long calendarId = getGoogleCalendarID();

        // A type matching none of the three constants leaves both selection and order empty.
        switch (type) {
            case GeneralConstants.EVENTS_UPCOMING:
                selection = " calendar_id=" + calendarId + " and dtstart >= " + now + " and dtstart <= " + nowMonthsLimit;
                order = " dtstart asc";
                break;
            case GeneralConstants.EVENTS_PAST:
                selection = " calendar_id=" + calendarId + " and dtstart < " + now + " and dtstart > " + pastMonthsLimit;
                order = " dtstart asc";
                break;
            case GeneralConstants.EVENTS_ALL:
                selection = " calendar_id=" + calendarId + " and dtstart >= " + pastMonthsLimit + " and dtstart <= " + nowMonthsLimit;
                order = " dtstart desc";
                break;
        }

        ArrayList<EventRowBean> listGroup = new ArrayList<>();

        try {

            // On API 23 and later, a missing calendar permission triggers a request and leaves the
            // cursor null, so this call returns an empty list. The caller has to ask again after
            // the user answers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((AppCompatActivity) context, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 11);
                } else {
                    cursor = contentResolver.query(Uri.parse("content://com.android.calendar/events"), projection, selection, null, order);
                }
            } else {
                cursor = contentResolver.query(Uri.parse("content://com.android.calendar/events"), projection, selection, null, order);
            }

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();

                // Each outer pass starts a group labelled with the date of the current row. The
                // inner loop's condition advances the cursor, so the row that ends a group starts
                // the next pass and is never skipped.
                while (!cursor.isAfterLast()) {

                    ArrayList<LabelValueBean> listItem = new ArrayList<>();
                    // DTSTART comes back as a string of epoch milliseconds and is parsed before
                    // formatting as a date.
                    EventRowBean bean = new EventRowBean(ViewUtils.getFormatedDate(Long.parseLong(cursor.getString(3)), false, true));

                    String titleCursor = "";

                    // groups consecutive hearing events that fall on the same day
                    do {
                        // A null title leaves titleCursor holding the previous row's title, or the
                        // empty start value.
                        if (cursor.getColumnCount() >= 1 && cursor.getString(1) != null) {
                            titleCursor = cursor.getString(1);
                        }

                        if (titleCursor.contains("Audiência TJPA - ")) {
                            // Titles carry the formatted code written by UpdateHearingTask.
                            // Removing the prefix and cleaning the code gives the form stored in
                            // the LAWSUIT table.
                            String code = titleCursor.replace("Audiência TJPA - ", "");
                            if (isLawsuitFavorite(ViewUtils.getCleanLawsuitCode(code))) {
                                // The row label is the start hour, the value is the full event
                                // title, and the detail is the event description, which the task
                                // fills with the hearing type.
                                LabelValueBean innerItem = new LabelValueBean(ViewUtils.getFormatedHour(Long.parseLong(cursor.getString(3))), titleCursor);
                                innerItem.setDetail(cursor.getString(2));
                                listItem.add(innerItem);
                            }
                        }

                    } while (cursor.moveToNext() && (titleCursor.contains("Audiência TJPA - ") && bean.getMain().equals(ViewUtils.getFormatedDate((cursor.getColumnCount() >= 4 ? Long.parseLong(cursor.getString(3)) : 0), false, true))));

                    // Groups that found no favorite hearings are discarded. For example, day-1
                    // rows A and B (hearings), C (other title) and day-2 row D (hearing) produce
                    // groups day1 = [A, B] and day2 = [D]. The inner loop stops after C because
                    // C's title lacks the prefix.
                    if (!listItem.isEmpty()) {
                        bean.setItemList(listItem);
                        listGroup.add(bean);
                    }
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return listGroup;
    }

    /**
     * Unlike the cost and hearing parsers, the moves sit in a "listaResultado" array inside a
     * top-level object. Malformed text or a missing array gives an empty list, or the moves parsed
     * so far.
     */
    public static ArrayList<MoveBean> getMovesFromJson(String json) {
        ArrayList<MoveBean> ret = new ArrayList<>();

        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONArray jsonMoves = jsonObj.getJSONArray("listaResultado");

            for (int i = 0; i < jsonMoves.length(); i++) {
                JSONObject ci = jsonMoves.getJSONObject(i);

                String description = JsonUtils.getString(ci, "descricao");
                boolean displayDocument = JsonUtils.getBoolean(ci, "mostraDoc");
                boolean hasProcessing = JsonUtils.getBoolean(ci, "possuiTramitacao");
                int seq = JsonUtils.getInt(ci, "nrSeqMovimento");
                String documentCode = JsonUtils.getString(ci, "cdDocumento");
                String formattedDate = JsonUtils.getString(ci, "dataFormatada");
                String urlDoc = JsonUtils.getString(ci, "urlDoc");

                MoveBean move = new MoveBean();
                move.setDateFormatted(formattedDate);
                move.setDescription(description);
                move.setDisplayDocument(displayDocument);
                move.setCodeDocument(documentCode);
                move.setNrSeqMove(seq);
                move.setHasProcessing(hasProcessing);
                move.setUrlDoc(urlDoc);
                ret.add(move);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Label, value and link are copied for every move. Document code and sequence are copied only
     * when the move has processing, so the other rows keep the MoveRowBean defaults for both.
     */
    public static ArrayList<MoveRowBean> parserMoveBeanToLabelValueBean(List<MoveBean> moves) {
        ArrayList<MoveRowBean> ret = new ArrayList<>();

        for (MoveBean moveBean : moves) {
            MoveRowBean m = new MoveRowBean();
            m.setLabel(moveBean.getDescription());
            m.setValue(moveBean.getDateFormatted());
            m.setLink(moveBean.getUrlDoc());

            if (moveBean.getHasProcessing()) {
                m.setDocument(moveBean.getCodeDocument());
                m.setSeq(moveBean.getNrSeqMove());
            }

            ret.add(m);
        }

        return ret;
    }

    /**
     * Expects a bare top-level array. Both dates are read as longs and the value as a float, with
     * no formatting here.
     */
    public static ArrayList<CostBean> getCostsFromJson(String json) {
        ArrayList<CostBean> ret = new ArrayList<>();

        try {

            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject ci = jsonArray.getJSONObject(i);

                String status = JsonUtils.getString(ci, "situacao");
                String type = JsonUtils.getString(ci, "tipo");
                long date = JsonUtils.getLong(ci, "data");
                long datePayment = JsonUtils.getLong(ci, "dataQuitacao");
                float value = JsonUtils.getFloat(ci, "valor");

                CostBean b = new CostBean();
                b.setType(type);
                b.setStatus(status);
                b.setDate(date);
                b.setDatePayment(datePayment);
                b.setValue(value);

                ret.add(b);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Expects a bare top-level array with "cdDocumento", "tipo", "dataAgendamento" and "juiz",
     * producing the same beans as parserHearingToHearingBean.
     */
    public static ArrayList<HearingBean> getHearingsFromJson(String json) {
        ArrayList<HearingBean> ret = new ArrayList<>();

        try {

            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject ci = jsonArray.getJSONObject(i);

                String document = JsonUtils.getString(ci, "cdDocumento");
                String type = JsonUtils.getString(ci, "tipo");
                long date = JsonUtils.getLong(ci, "dataAgendamento");
                String magistrate = JsonUtils.getString(ci, "juiz");

                HearingBean b = new HearingBean();
                b.setType(type);
                b.setDocument(document);
                b.setDate(date);
                b.setMagistrate(magistrate);

                ret.add(b);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Only the first element of the array is read. An empty array or malformed text returns a bean
     * with default fields, never null.
     */
    public static ProcessingBean getProcessingFromJson(String json) {
        ProcessingBean b = new ProcessingBean();

        try {

            JSONArray jsonArray = new JSONArray(json);

            if (jsonArray.length() > 0) {
                JSONObject ci = jsonArray.getJSONObject(0);

                String from = JsonUtils.getString(ci, "origem");
                String to = JsonUtils.getString(ci, "destino");
                long date = JsonUtils.getLong(ci, "dataBaixa");

                b.setFrom(from);
                b.setDate(date);
                b.setTo(to);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * Each entry becomes a row with "tipo" as label and "nome" as value, in server order.
     */
    public static ArrayList<LabelValueBean> getHearingPartsFromJson(String json) {
        ArrayList<LabelValueBean> ret = new ArrayList<>();

        try {

            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject ci = jsonArray.getJSONObject(i);

                String type = JsonUtils.getString(ci, "tipo");
                String name = JsonUtils.getString(ci, "nome");

                LabelValueBean b = new LabelValueBean(type, name);
                ret.add(b);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Reads "listaResultado" inside a top-level object. "dataConclusao" is kept as a raw long.
     */
    public static ArrayList<DocumentBean> getDocumentsFromJson(String json) {
        ArrayList<DocumentBean> ret = new ArrayList<>();

        try {

            JSONObject jsonObj = new JSONObject(json);
            JSONArray jsonArray = jsonObj.getJSONArray("listaResultado");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject ci = jsonArray.getJSONObject(i);

                String document = JsonUtils.getString(ci, "nrDocumento");
                String type = JsonUtils.getString(ci, "tipo");
                long date = JsonUtils.getLong(ci, "dataConclusao");
                String classDocument = JsonUtils.getString(ci, "classe");
                String url = JsonUtils.getString(ci, "urlDoc");

                DocumentBean b = new DocumentBean();
                b.setType(type);
                b.setDocument(document);
                b.setDate(date);
                b.setClassDocument(classDocument);
                b.setUrl(url);

                ret.add(b);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Expects a bare top-level array. "situacao" is stored as the event and "status" separately,
     * and "dtliberacao" is kept as a raw long.
     */
    public static ArrayList<OrderBean> getOrdersFromJson(String json) {
        ArrayList<OrderBean> ret = new ArrayList<>();

        try {

            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject ci = jsonArray.getJSONObject(i);

                String event = JsonUtils.getString(ci, "situacao");
                String status = JsonUtils.getString(ci, "status");
                long date = JsonUtils.getLong(ci, "dtliberacao");
                float value = JsonUtils.getFloat(ci, "valor");
                String complement = JsonUtils.getString(ci, "complemento");

                OrderBean b = new OrderBean();
                b.setEvent(event);
                b.setStatus(status);
                b.setDate(date);
                b.setValue(value);
                b.setComplement(complement);

                ret.add(b);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * The label is the deposit code, used both as a column and as the last URI segment, and the
     * value is the alias.
     */
    public boolean insertOnDeposits(LabelValueBean deposit) {
        ContentValues cv = new ContentValues();
        cv.put("cddeposit", deposit.getLabel());
        cv.put("alias", deposit.getValue());

        try {
            contentResolver.insert(
                    Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/DEPOSIT/" +
                            deposit.getLabel()),
                    cv
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Removes the row at DEPOSIT/<code>. A provider failure is logged, not thrown.
     */
    public void deleteFromDepositsByCode(String code) {
        try {
            contentResolver.delete(
                    Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/DEPOSIT/" + code),
                    null,
                    null
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one pair per deposit row, with the code as label and the alias as value.
     * generateDepositFavoritesParam uses only the labels.
     */
    public ArrayList<LabelValueBean> getAllFromDeposit() {
        final String[] columns = {
                "cddeposit",
                "alias"
        };

        Uri uri = Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/DEPOSIT/");

        Cursor cursor = null;
        ArrayList<LabelValueBean> list = new ArrayList<>();

        try {
            cursor = contentResolver.query(
                    uri,
                    columns,
                    null,
                    null,
                    null
            );

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    LabelValueBean f = new LabelValueBean(
                            cursor.getString(cursor.getColumnIndexOrThrow("cddeposit")),
                            cursor.getString(cursor.getColumnIndexOrThrow("alias"))
                    );

                    list.add(f);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return list;
    }

    /**
     * True when the provider returns any row at DEPOSIT/<code>. There is no catch, so a provider
     * exception reaches the caller.
     */
    public boolean isDepositFavorite(String code) {

        final String[] columns = {"cddeposit"};

        Uri uri = Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/DEPOSIT/"
                + code);

        Cursor cursor = null;
        boolean ret = false;

        try {
            cursor = contentResolver.query(
                    uri,
                    columns,
                    null,
                    null,
                    null
            );

            if (cursor != null && cursor.getCount() > 0)
                ret = true;

        } finally {
            if (cursor != null)
                cursor.close();
        }

        return ret;
    }

    public void updateEvents() {
        // The calendar is checked on the calling thread. The favorites are snapshotted into an
        // array, so the task works on that list even if favorites change while it runs.
        if (getGoogleCalendarID() != -1) {
            ArrayList<FavoriteLawsuitBean> favorites = getFavoritedFromFavorites();
            UpdateHearingTask task = new UpdateHearingTask();
            task.execute(favorites.toArray(new FavoriteLawsuitBean[favorites.size()]));
        }
    }

    /**
     * An inner class, so it reads the outer contentResolver, context and updateCalendarCanceled
     * directly. doInBackground returns an empty string on every path.
     */
    private class UpdateHearingTask extends AsyncTask<FavoriteLawsuitBean, Void, String> {
        @Override
        protected String doInBackground(FavoriteLawsuitBean... codes) {

            String response = "";
            // The calendar id is looked up again on the background thread. If none is found, the
            // task does nothing.
            long calID = getGoogleCalendarID();

            if (calID != -1) {
                for(FavoriteLawsuitBean c : codes) {
                    // The cancel flag is checked only between lawsuits, so the hearings of the
                    // lawsuit already in progress are still written.
                    if (updateCalendarCanceled)
                        return response;

                    // One blocking request per favorite. A null or empty response skips that
                    // lawsuit.
                    String hearingJson = SearchRequest.getSyncHearingByCode(c.getCode()).getReponse();

                    if (hearingJson != null && !hearingJson.isEmpty()) {
                        ArrayList<HearingBean> hearings = parserHearingToHearingBean(hearingJson);

                        for (HearingBean hearingBean : hearings) {

                            String[] proj =
                                    new String[]{
                                            CalendarContract.Instances.TITLE,
                                            CalendarContract.Instances.DTSTART,
                                            CalendarContract.Instances.DTEND
                                    };

                            boolean alreadyScheduled = false;
                            Cursor cursor = null;

                            try {
                                // Begin and end are both the hearing start, so only instances
                                // spanning that instant are returned.
                                cursor = CalendarContract.Instances.query(contentResolver, proj, hearingBean.getDate(), hearingBean.getDate());

                                String codeFormated = ViewUtils.getFormatedLawsuitCode(c.getCode());

                                while (cursor.moveToNext()) {
                                    String title = cursor.getString(0);

                                    // A match on the formatted code means this lawsuit already has
                                    // an event at that time. Re-running the task for the same
                                    // hearing therefore adds no second event.
                                    if (title.contains(codeFormated)) {
                                        alreadyScheduled = true;
                                        break;
                                    }
                                }
                            } catch(SQLiteException e) {
                                e.printStackTrace();
                            } finally {
                                if (cursor != null)
                                    cursor.close();
                            }

                            // When a calendar permission is missing, a request goes through the
                            // context and that hearing is skipped. The request is repeated for
                            // each remaining hearing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions((AppCompatActivity) context, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 11);
                                    continue;
                                }
                            }

                            if (!alreadyScheduled) {
                                ContentValues values = new ContentValues();
                                values.put(CalendarContract.Events.DTSTART, hearingBean.getDate());
                                // Every event lasts one hour (3,600,000 ms).
                                values.put(CalendarContract.Events.DTEND, hearingBean.getDate() + (60 * 60 * 1000));
                                // This prefix plus the formatted code is the exact title that
                                // getHearingFromEvents searches for and strips, and that the
                                // duplicate check above matches.
                                values.put(CalendarContract.Events.TITLE, "Audiência TJPA - " + ViewUtils.getFormatedLawsuitCode(c.getCode()));
                                values.put(CalendarContract.Events.DESCRIPTION, hearingBean.getType());
                                values.put(CalendarContract.Events.CALENDAR_ID, calID);
                                values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

                                Uri uriInsert = contentResolver.insert(CalendarContract.Events.CONTENT_URI, values);

                                // The new event's id is the last path segment of the URI returned
                                // by the insert.
                                long eventID = Long.parseLong(uriInsert.getLastPathSegment());

                                if (eventID > 0) {

                                    ContentValues values1 = new ContentValues();
                                    // Three reminders, alert, SMS and email, each set 24 * 60 =
                                    // 1440 minutes (one day) before the start.
                                    values1.put(CalendarContract.Reminders.MINUTES, 24 * 60);
                                    values1.put(CalendarContract.Reminders.EVENT_ID, eventID);
                                    values1.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                                    contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, values1);

                                    ContentValues values2 = new ContentValues();
                                    values2.put(CalendarContract.Reminders.MINUTES, 24 * 60);
                                    values2.put(CalendarContract.Reminders.EVENT_ID, eventID);
                                    values2.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_SMS);
                                    contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, values2);

                                    ContentValues values3 = new ContentValues();
                                    values3.put(CalendarContract.Reminders.MINUTES, 24 * 60);
                                    values3.put(CalendarContract.Reminders.EVENT_ID, eventID);
                                    values3.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_EMAIL);
                                    contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, values3);

                                }
                            }
                        }
                    }

                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {

        }
    }

    /**
     * Joins favorited rows as code;document pairs separated by commas, with no trailing comma. For
     * example, codes 123 and 456 with documents 10 and 20 give "123;10,456;20". No favorites give
     * "".
     */
    public String generateLawsuitFavoritesParam() {
        ArrayList<FavoriteLawsuitBean> favorites = getFavoritedFromFavorites();

        StringBuilder param = new StringBuilder();

        for (int i = 0; i < favorites.size(); i++) {
            FavoriteLawsuitBean c = favorites.get(i);

            param.append(c.getCode());
            param.append(";");
            param.append(c.getDocument());

            if (i < favorites.size()-1)
                param.append(',');
        }

        return param.toString();
    }

    /**
     * Joins the deposit codes with commas and no trailing comma, for example "A1,B2". No deposits
     * give "".
     */
    public String generateDepositFavoritesParam() {
        ArrayList<LabelValueBean> favorites = getAllFromDeposit();

        StringBuilder param = new StringBuilder();

        for (int i = 0; i < favorites.size(); i++) {
            LabelValueBean c = favorites.get(i);

            param.append(c.getLabel());

            if (i < favorites.size()-1)
                param.append(',');
        }

        return param.toString();
    }

    /**
     * Starts the registration service again. checked and unchecked call this after every favorite
     * change, online or not.
     */
    public void updateGCMAllFavorites() {

        Intent intent = new Intent(context, GCMRegistrationIntentService.class);
        context.startService(intent);
    }
}
