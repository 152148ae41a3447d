/*
 * Exposes three SQLite tables (lawsuituser, lawsuitrecent and deposit) through URI paths that a
 * static UriMatcher turns into integer codes. Each query, insert, update and delete call gets a
 * database from the DBUtil built in onCreate, switches on the match code and builds its WHERE
 * clause from the URI path segments. Unmatched codes throw a RuntimeException. applyBatch wraps a
 * whole list of operations in one transaction, so the nested insert, update and delete calls
 * commit together or not at all.
 */
package br.jus.tjpa.androidlawsuit.content;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import br.jus.tjpa.androidlawsuit.database.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class PushContentProvider extends ContentProvider {

	private final String LOCAL_TAG = "TJPA_LAWSUIT_PUSH_CONTENT_PROVIDER";
	
	private DBUtil dbUtil;
	private static final UriMatcher uriMatcher;
	
	/**
	 * Only the distinctness of these codes matters; their values (1, 2, 9, 3, 4, 8, 6, 7, 10, 11)
	 * carry no order or meaning.
	 */
	private static final int LAWSUITS	 					= 1;
	private static final int LAWSUIT_ID 					= LAWSUITS + 1;
	private static final int LAWSUIT_ID_IS_FAV 				= LAWSUITS + 8;
	private static final int LAWSUITS_SYNC 					= LAWSUITS + 2;
	private static final int LAWSUITS_IS_FAV 				= LAWSUITS + 3;
	private static final int LAWSUITS_IS_FAV_IS_SYNC 		= LAWSUITS + 7;
	private static final int RECENTS 						= LAWSUITS + 5;
	private static final int RECENT_ID 						= LAWSUITS + 6;
	private static final int DEPOSITS 						= LAWSUITS + 9;
	private static final int DEPOSIT_ID 					= LAWSUITS + 10;
	
	static {
	  // NO_MATCH is returned for any path not registered below, which each method sends to its
	  // throwing default.
	  uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	  uriMatcher.addURI(
	      "br.jus.tjpa.androidlawsuit.content.pushcontentprovider", "LAWSUIT", LAWSUITS);
	  uriMatcher.addURI(
		      "br.jus.tjpa.androidlawsuit.content.pushcontentprovider", "LAWSUIT/#", LAWSUIT_ID);
	  // For LAWSUIT/42/FAV/1 the segments are ["LAWSUIT","42","FAV","1"], so index 1 is the
	  // lawsuit id and index 3 the favorite flag; '#' only matches digits.
	  uriMatcher.addURI(
	      "br.jus.tjpa.androidlawsuit.content.pushcontentprovider", "LAWSUIT/#/FAV/#", LAWSUIT_ID_IS_FAV);
	  uriMatcher.addURI(
		      "br.jus.tjpa.androidlawsuit.content.pushcontentprovider", "SYNC/#", LAWSUITS_SYNC);
	  uriMatcher.addURI(
		      "br.jus.tjpa.androidlawsuit.content.pushcontentprovider", "FAV/#", LAWSUITS_IS_FAV);
	  uriMatcher.addURI(
		      "br.jus.tjpa.androidlawsuit.content.pushcontentprovider", "FAV/#/SYNC/#", LAWSUITS_IS_FAV_IS_SYNC);
	  uriMatcher.addURI(
		      "br.jus.tjpa.androidlawsuit.content.pushcontentprovider", "RECENT", RECENTS);
	  uriMatcher.addURI(
		      "br.jus.tjpa.androidlawsuit.content.pushcontentprovider", "RECENT/#", RECENT_ID);
	  uriMatcher.addURI(
		      "br.jus.tjpa.androidlawsuit.content.pushcontentprovider", "DEPOSIT", DEPOSITS);
	  uriMatcher.addURI(
		      "br.jus.tjpa.androidlawsuit.content.pushcontentprovider", "DEPOSIT/#", DEPOSIT_ID);
	}
	
	public PushContentProvider() {
	}

	@Override
	public boolean onCreate() {
	  // Only the helper is built here; each CRUD method opens the database itself when it is
	  // called.
	  dbUtil = new DBUtil(getContext());

	  return true;
	}
	
	@Override
	public ContentProviderResult[] applyBatch(
	    ArrayList<ContentProviderOperation> operations)
	        throws OperationApplicationException {
	  ContentProviderResult[] result = null;

	  // The transaction is opened before super.applyBatch so that every insert, update and delete
	  // it dispatches to this provider runs inside it.
	  SQLiteDatabase database = dbUtil.getWritableDatabase();

	  database.beginTransaction();
	  try {
		  result = super.applyBatch(operations);

		  // This is reached only when no operation threw; endTransaction in the finally block then
		  // commits, and otherwise it rolls everything back.
		  database.setTransactionSuccessful();
	  } catch(Exception e) {
		  e.printStackTrace();
		  // the batch rolls back; the caller is told by the exception
		  throw new OperationApplicationException(e);
	  } finally {
		  database.endTransaction();
	  }

	  return result;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, 
		String selection, String[] selectionArgs, String sortOrder) {
	
		// The caller's selection, selectionArgs and sortOrder are not used below; each case builds
		// its own filter from these segments.
		List<String> segments = uri.getPathSegments();
		SQLiteDatabase database = dbUtil.getReadableDatabase();
	
		if (database != null) {
		    switch (uriMatcher.match(uri)) {
			    case LAWSUITS:
			    	if (segments != null) {
			    		return database.query("lawsuituser", projection,
			    				null, null, null, null, null);
			    	}
			    	return null;
			    case LAWSUITS_IS_FAV:
			    	if (segments != null) {
				    	// For FAV/1 the selection becomes "is_favorite=1", which returns only
				    	// favorited rows.
				    	return database.query("lawsuituser", projection,
		          		"is_favorite=" + segments.get(1),
		          		null, null, null, null);
			    	}
			    case LAWSUIT_ID_IS_FAV:
			    	if (segments != null) {
			    		// For LAWSUIT/42/FAV/1 this runs "cdlawsuit=? and is_favorite=1" with "42"
			    		// bound to the placeholder.
			    		return database.query("lawsuituser", projection,
			    			"cdlawsuit=? and " +
			    			"is_favorite=" + segments.get(3),
			    			new String[] { segments.get(1) }, null, null, null);
			      }
			    case RECENTS:
			    	// Ordering by rowid descending returns the most recently inserted recent
			    	// entries first.
			    	return database.query("lawsuitrecent", projection,
			    			null, null, null, null, "rowid desc");
			    case RECENT_ID:
			      if (segments != null) {
			        return database.query("lawsuitrecent", projection,
			        	"cdlawsuit=?",
			            new String[] { segments.get(1) }, null, null, null);
			      }
			    case DEPOSITS:
			    	if (segments != null) {
			    		return database.query("deposit", projection,
			    				null, null, null, null, null);
			    	}
			    	return null;
			    case DEPOSIT_ID:
			    	if (segments != null) {
			    		return database.query("deposit", projection,
			    			"cddeposit=?",
			            new String[] { segments.get(1) }, null, null, null);
			    	}
		    }
		} else {
			return null;
		}
		// Match codes without a case here, such as LAWSUIT_ID and LAWSUITS_SYNC, end in this
		// exception.
		throw new RuntimeException("No content provider URI match.");
	}
	
	@Override
	public String getType(Uri uri) {
		String type;
		
	    // Only the whole-table and single-row lawsuit paths have MIME types; every other path
	    // throws.
	    switch (uriMatcher.match(uri)) {
		    case LAWSUITS:
		    	type = "vnd.android.cursor.dir/lawsuit";
		    	break;
		    case LAWSUIT_ID:
		    	type = "vnd.android.cursor.item/lawsuit";
		      	break;
		    default:
		    	throw new RuntimeException("No content provider URI match.");
	    }
	    
	    return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
	  Uri result = null;
	  List<String> segments = uri.getPathSegments();
	  assert(segments != null);
	
	  SQLiteDatabase database = dbUtil.getWritableDatabase();
	
	  if (database != null) {
	    // Only the single-row paths accept inserts; the id in the path is not used, the row comes
	    // from values, and CONFLICT_REPLACE swaps out a row that clashes on a unique key.
	    switch (uriMatcher.match(uri)) {
	      case LAWSUIT_ID:
	        Long id = database.insertWithOnConflict(
	          "lawsuituser", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	         // insertWithOnConflict returns -1 when the row cannot be written, and the returned
	         // URI then ends in -1.
	         result = Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/lawsuit/" + id);
	        break;
	      case RECENT_ID:
		    Long idRecent = database.insertWithOnConflict("lawsuitrecent", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		     result = Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/recent/" + idRecent);
		    break;
	      case DEPOSIT_ID:
	          Long idDeposit = database.insertWithOnConflict("deposit", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	           result = Uri.parse("content://br.jus.tjpa.androidlawsuit.content.pushcontentprovider/deposit/" + idDeposit);
	          break;
	      default:
	        throw new RuntimeException("No content provider URI match.");
	    }	
	  }
	  return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
	  int count = 0;
	
	  List<String> segments = uri.getPathSegments();
	
	  SQLiteDatabase database = dbUtil.getWritableDatabase();
	
	  if (database !=null) {
		  // Every delete request is logged at error level together with its URI.
		  Log.e(LOCAL_TAG, "delete " + uri);
		  switch (uriMatcher.match(uri)) {
	      case LAWSUITS:
	    	  // With null selection and arguments, every row of lawsuituser is removed and the
	    	  // count of removed rows is returned.
	    	  count = database.delete("lawsuituser", null, null);
	        return count;
	      case LAWSUIT_ID:
	        if (segments != null) {
	          return database.delete("lawsuituser",
	        	"cdlawsuit=?", new String[] { segments.get(1) });
	        }
	      case DEPOSIT_ID:
				if (segments != null) {
					return database.delete("deposit",
							"cddeposit=?",
							new String[] { segments.get(1) });
				}
	      case LAWSUITS_IS_FAV:
	    	  if (segments != null) {
		          // For FAV/0 this removes every lawsuit whose is_favorite is 0.
		          return database.delete("lawsuituser",
		          		"is_favorite=" + segments.get(1),
		          		null);
	    	  }
	      case LAWSUITS_IS_FAV_IS_SYNC:
	    	  if (segments != null) {
		          // For FAV/0/SYNC/1 the selection is "is_favorite=0 and server_needs_sync=1".
		          return database.delete("lawsuituser",
		          		"is_favorite=" + segments.get(1) + " and " +
		          		"server_needs_sync=" + segments.get(3),
		          		null);
	    	  }
	    	  break;
	      case RECENTS:
	    	  break;
	      default:
	        throw new RuntimeException("No content provider URI match.");
	    }
		  // Reached only through a break; for RECENT it clears the whole lawsuitrecent table and
		  // returns the number of rows removed.
		  count = database.delete("lawsuitrecent", null, null);
	  }
	  return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = 0;
		
		  List<String> segments = uri.getPathSegments();
		
		  SQLiteDatabase database = dbUtil.getWritableDatabase();
		
		  if (database != null) {
			  switch (uriMatcher.match(uri)) {
			    case LAWSUITS:
			    	if (segments != null) {
			    		// A URI such as LAWSUIT/ still matches here, because empty path segments
			    		// are dropped, and the values are written to every row.
			    		count = database.update("lawsuituser", values, null, null);
			    	}
			    	break;
			    case LAWSUIT_ID:
			      if (segments != null) {
			      	count = database.update("lawsuituser", values, 
			      		"cdlawsuit=?", new String[] { segments.get(1) });
			      	return count;
			      }
			      break;
			    case RECENT_ID:
				      if (segments != null) {
				      	count = database.update("lawsuitrecent", values, 
				      		"cdlawsuit=?", new String[] { segments.get(1) });
				      	return count;
					  }
				      break;
			    case DEPOSIT_ID:
					if (segments != null) {
						count = database.update("deposit", values,
								"cddeposit=?",
								new String[] { segments.get(1) });
						return count;
					}
					break;
			    default:
			      throw new RuntimeException("No content provider URI match.");
			  }
			  // Only the whole-table update reaches this log; the single-row cases return early.
			  Log.e(LOCAL_TAG, "updated");
		  }
		  
		  return count;
	}

}
