/*
 * Turns incoming push messages into system notifications. onMessageReceived reads the string
 * fields of a non-empty data bundle and hands them to sendNotification. sendNotification picks a
 * layout from the numeric service field, and drops the message when the type is unknown or the
 * user's preference for that type is off. Each notification it shows gets a tap action that opens
 * MainActivity with search arguments. A counter kept in the default shared preferences supplies
 * the notification id and advances on every notification shown, so a small set of ids is reused in
 * turn.
 */
package br.jus.tjpa.androidlawsuit.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.activity.MainActivity;
import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;
import br.jus.tjpa.constants.HTTPConstants;

import com.google.android.gms.gcm.GcmListenerService;

public class GCMListenerService extends GcmListenerService {

	private static final String LOCAL_TAG = "GCMListenerService";

	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;

	   @Override
	    public void onMessageReceived(String from, Bundle data) {
		   // An empty bundle yields no notification and no log line.
		   if (!data.isEmpty()) {
			    
			    
			    String lawsuit = data.getString("cdprocesso");
			    
			    // When no lawsuit code is sent, the free-text message takes its place; the deposit
			    // layout shows this value as its body.
			    if(lawsuit == null || lawsuit.isEmpty())
			    	lawsuit = data.getString("message");

			    String districtId = data.getString("cdcomarca");
			    String district = data.getString("comarca");
			    String document = data.getString("cddocumento");
			    String instance = data.getString("cdinstancia");
			    String event = data.getString("movimento");
			    String service = data.getString("service"); //1 - NOVA MOVIMENTACAO || 2 - NOVA DEPOSITO
			    
			    sendNotification(lawsuit, districtId, district, document, instance, event, service);
				// Logged after the notification work, so it runs even when sendNotification
				// returned early because the type was off or unknown.
				Log.d(LOCAL_TAG, "Received: " + data + " from: " + from);
			}
	    }
	   
	   
	   /**
	    * Any argument may be null; the method returns without notifying unless service parses to
	    * the lawsuit or deposit type and the matching preference is on.
	    */
	   private void sendNotification(String lawsuit, String districtId, String district, String document, String instance, String event, String service) {
		   Intent intent = new Intent(this, MainActivity.class);

		   String instanceLabel = "";
		   
		   // Only instance "1", empty or missing gets a label; any other value leaves the label
		   // empty.
		   if(instance == null || instance.equals("") || instance.equals("1"))
			   instanceLabel = getResources().getString(R.string.label_title_common);

		   	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences( this );
		    // Both toggles count as on when the user has never set them.
		    boolean isLawsuit = sharedPref.getBoolean("PREFERENCE_TITLE_LAWSUIT_GENERAL", true);
		    boolean isDeposit = sharedPref.getBoolean("PREFERENCE_TITLE_DEPOSIT_GENERAL", true);
		    
		   
		   NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		   
		   
		   Bundle arguments = new Bundle();
		   // Default for every shown notification; only the lawsuit branch flips it to true.
		   arguments.putBoolean("OPEN_IN_SEARCH_FRAGMENT", false);

		   int serviceInt = HTTPConstants.GCM_SERVICE_TYPE_ERROR; // no or unknown service: nothing is shown
		   try {
			   // Integer.parseInt also throws NumberFormatException on null, so a missing field
			   // lands in the empty catch too.
			   serviceInt = Integer.parseInt(service);
		   } catch(NumberFormatException ex) {
		   }
		   
		   if(serviceInt == HTTPConstants.GCM_SERVICE_TYPE_LAWSUIT && isLawsuit) {
			    StringBuilder builder = new StringBuilder();
			    builder.append(ViewUtils.getFormatedLawsuitCode(lawsuit));
			    // Each optional field adds its own line only when present, e.g. district "X" and
			    // document "42" give the formatted code, then "X", then "Documento: 42".
			    builder.append(district == null ? "" : "\n" + district);
			    builder.append(document == null ? "" : "\nDocumento: " + document);
			    builder.append(instanceLabel == null ? "" : "\n" + instanceLabel);
			    
	    	   // The title falls back to a string resource when the event is missing, and one text
	    	   // feeds both the collapsed line and the expanded big-text style.
	    	   mBuilder.setSmallIcon(R.drawable.icon_notification)
				   .setAutoCancel(true)
				   .setContentTitle("TJPA " + (event == null ? getResources().getString(R.string.tab_search_move) : event))
				   .setStyle(new NotificationCompat.BigTextStyle().bigText(builder.toString()))
				   .setContentText(builder.toString()); 
			    
			    FavoriteLawsuitBean favoriteLawsuit = new FavoriteLawsuitBean();
			    
			    favoriteLawsuit.setCode(lawsuit);

			    // All three parses share one try block, so the first failure skips the rest:
			    // districtId "7" with instance null sets the district but neither type nor
			    // document.
			    try {
				    favoriteLawsuit.setDistrict(Integer.parseInt(districtId));
				    favoriteLawsuit.setType(Integer.parseInt(instance));
					favoriteLawsuit.setDocument(Long.parseLong(document));
				} catch(NumberFormatException ex) {
					
				}
			    
			    
			    // The bean travels in the extras so MainActivity can open the search view on this
			    // lawsuit.
			    arguments.putParcelable("FAVORITE_LAWSUIT_EXTRA", favoriteLawsuit);
			    arguments.putBoolean("OPEN_IN_SEARCH_FRAGMENT", true);
		   }
		   
		   
		   else if(serviceInt == HTTPConstants.GCM_SERVICE_TYPE_DEPOSIT && isDeposit) {
		    // Deposit messages attach no bean, so a tap opens MainActivity with
		    // OPEN_IN_SEARCH_FRAGMENT still false.
		    mBuilder.setSmallIcon(R.drawable.icon_notification)
		    	   .setAutoCancel(true)
				   .setContentTitle("TJPA " + event)
				   .setStyle(new NotificationCompat.BigTextStyle().bigText(lawsuit))
				   .setContentText(lawsuit); 
		   }
		   else
			   return; // setting off: nothing to show (a notification without icon is refused)
		    
		    intent.putExtras(arguments);
		    // If MainActivity is already in the task, the activities above it are closed and it
		    // receives this intent.
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		   
		   mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		   // one PendingIntent per notification slot: intents that differ only in extras share one
		   PendingIntent contentIntent = PendingIntent.getActivity(this, sharedPref.getInt("PREFERENCE_NOTIFICATION_ID", 0), intent,
		                   PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		   mBuilder.setContentIntent(contentIntent);
		   
		   Notification notification = mBuilder.build();

		   // The defaults are OR-ed into the built notification, so vibration and sound are added
		   // to whatever the builder set.
		   notification.defaults |= Notification.DEFAULT_VIBRATE; 
		   notification.defaults |= Notification.DEFAULT_SOUND;
		   
		    // The request code above reads this same stored value before it is advanced, while
		    // notify below uses the advanced one.
		    int id = sharedPref.getInt("PREFERENCE_NOTIFICATION_ID", 0);

		   // Stored 0 gives 1, 10 gives 11 and 11 gives 0, so ids run 1 to 11 then 0, twelve
		   // slots; a new notification replaces the one shown under the same id.
		   if(id > 10) {
			   id = 0;
		   } else
			   id++;
		   
	    	SharedPreferences.Editor edit = sharedPref.edit();
	    	edit.putInt("PREFERENCE_NOTIFICATION_ID", id);
	    	// commit writes synchronously, so the next message reads the advanced counter.
	    	edit.commit();
		   
		   mNotificationManager.notify(id, notification);
	   }

}
