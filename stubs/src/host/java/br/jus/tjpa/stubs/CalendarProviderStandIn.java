package br.jus.tjpa.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.SystemClock;

import java.time.Instant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the device's calendar provider (content://com.android.calendar), which is the
 * host's and which Robolectric lacks. An in-memory SQLite database holds only what the app uses:
 * calendars (a Google account's own calendar and, as on a phone, a subscribed holidays calendar of
 * the same account), events, reminders, and instances computed from the events that overlap the
 * range given in the uri (instances/when/{begin}/{end}). Column names are CalendarContract's.
 * {@link #install()} registers it as on a phone with that Google account.
 */
public class CalendarProviderStandIn extends ContentProvider {

    public static final String AUTHORITY = "com.android.calendar";
    public static final String ACCOUNT = "usuario.teste@gmail.com";

    private static final int CALENDARS = 1, EVENTS = 2, REMINDERS = 3, INSTANCES = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "calendars", CALENDARS);
        MATCHER.addURI(AUTHORITY, "events", EVENTS);
        MATCHER.addURI(AUTHORITY, "reminders", REMINDERS);
        MATCHER.addURI(AUTHORITY, "instances/when/#/#", INSTANCES);
    }

    private SQLiteDatabase db;

    /**
     * The phone's calendar: this provider, the Google account in AccountManager, and the device's
     * wall clock at the real time (Robolectric's starts near 1970; the court stand-in dates
     * hearings from the real date).
     */
    public static CalendarProviderStandIn install() {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(ACCOUNT, "com.google"));
        return Robolectric.setupContentProvider(CalendarProviderStandIn.class, AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT,"
                + " ownerAccount TEXT, calendar_displayName TEXT, visible INTEGER)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT,"
                + " description TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER,"
                + " method INTEGER)");
        db.execSQL("CREATE VIEW instances AS SELECT e._id AS _id, e._id AS event_id, e.calendar_id,"
                + " e.title, e.description, e.dtstart, e.dtend, e.dtstart AS \"begin\", e.dtend AS \"end\","
                + " c.visible FROM events e JOIN calendars c ON c._id = e.calendar_id");
        db.execSQL("INSERT INTO calendars (account_name, account_type, ownerAccount, calendar_displayName,"
                + " visible) VALUES (?, 'com.google', 'pt.brazilian#holiday@group.v.calendar.google.com',"
                + " 'Feriados no Brasil', 1)", new Object[]{ACCOUNT});
        db.execSQL("INSERT INTO calendars (account_name, account_type, ownerAccount, calendar_displayName,"
                + " visible) VALUES (?, 'com.google', ?, ?, 1)", new Object[]{ACCOUNT, ACCOUNT, ACCOUNT});
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case CALENDARS: return db.query("calendars", projection, selection, selectionArgs, null, null, sortOrder);
            case EVENTS: return db.query("events", projection, selection, selectionArgs, null, null, sortOrder);
            case REMINDERS: return db.query("reminders", projection, selection, selectionArgs, null, null, sortOrder);
            case INSTANCES:
                // an instance overlaps [begin, end]: it starts by end and ends at begin or later
                String range = "\"begin\" <= ? AND \"end\" >= ?";
                String[] args = {uri.getPathSegments().get(3), uri.getPathSegments().get(2)};
                if (selection != null && !selection.isEmpty()) {
                    range += " AND (" + selection + ")";
                    if (selectionArgs != null) {
                        String[] all = new String[2 + selectionArgs.length];
                        System.arraycopy(args, 0, all, 0, 2);
                        System.arraycopy(selectionArgs, 0, all, 2, selectionArgs.length);
                        args = all;
                    }
                }
                return db.query("instances", projection, range, args, null, null, sortOrder);
            default: throw new IllegalArgumentException("calendar stand-in: unknown uri " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (MATCHER.match(uri)) {
            case EVENTS: return ContentUris.withAppendedId(uri, db.insert("events", null, values));
            case REMINDERS: return ContentUris.withAppendedId(uri, db.insert("reminders", null, values));
            default: throw new IllegalArgumentException("calendar stand-in: no insert on " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("calendar stand-in: no delete");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("calendar stand-in: no update");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
