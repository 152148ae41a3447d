/*
 * Shows the locally favorited lawsuits in a sortable list, with pull-to-refresh and a button that
 * adds or removes the app's sync account. When an account of type br.jus.tjpa.androidlawsuit
 * exists, a refresh requests a sync of the push content provider. PushSyncReceiver, registered
 * once in onCreateView, then reloads the list and stops the spinner according to the reported
 * status. Without an account, a refresh only updates events locally. onResume reloads and sorts
 * the favorites, runs a one-time showcase tutorial, starts a refresh and restores the scroll
 * position saved in onPause. Tapping a row opens SearchDetailMainFragment for that favorite.
 */
package br.jus.tjpa.androidlawsuit.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.adapter.FavoriteRowAdapter;
import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;
import br.jus.tjpa.androidlawsuit.parser.LocalParser;
import br.jus.tjpa.androidlawsuit.utils.HTTPUtils;
import br.jus.tjpa.constants.GeneralConstants;

import java.util.ArrayList;
import java.util.Collections;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class FavoritesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private AccountManager mAccountManager;
	private AppCompatActivity mActivity;
	private ListView listView;
	private FavoriteRowAdapter adapter;
	private LocalParser beanParser;
	private ArrayList<FavoriteLawsuitBean> lBean;
	/**
	 * First account of the app's type, found in onCreateView or after adding one. It is null when
	 * there is none or after removal, and it decides which refresh path onRefresh and onResume
	 * take.
	 */
	private Account pushAccount;
	private SwipeRefreshLayout swipeLayout;
	private PushSyncReceiver syncFinishedReceiver;
	/**
	 * Holds the spinner position, used directly as a SORT_TYPE constant, so the spinner entries
	 * must be ordered like those values. onAttach resets it to code order.
	 */
	private int sortType;
	
	/**
	 * Scroll position saved in onPause and restored in onResume: the first visible row's index and
	 * its pixel offset from the list's top padding.
	 */
	int indexListViewFavoritesSaved = 0;
	int topListViewFavoritesSaved = 0;

	public FavoritesFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof AppCompatActivity) {
			mActivity = (AppCompatActivity) context;
		}
		// Set up before onCreateView, which builds the adapter from the parser and list and
		// queries the account manager.
		mAccountManager = AccountManager.get(mActivity);
		beanParser = new LocalParser(mActivity);
		lBean = new ArrayList<FavoriteLawsuitBean>();
		sortType = GeneralConstants.SORT_TYPE_CODE;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			getActivity().unregisterReceiver(syncFinishedReceiver);
		} catch (IllegalArgumentException e) {
			Log.i("TJPA_LAWSUIT", "already unregistered");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(listView != null){
			// getChildAt(0) is the first visible row. For example, a row scrolled 30px above the
			// padding saves -30, which setSelectionFromTop later restores. An empty list saves 0.
			indexListViewFavoritesSaved = listView.getFirstVisiblePosition();
			View v = listView.getChildAt(0);
			topListViewFavoritesSaved = (v == null) ? 0 : (v.getTop() - listView
					.getPaddingTop());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppCompatActivity act = (AppCompatActivity) getActivity();
		if (act != null) {
			if (act.getSupportActionBar() != null) {
				act.getSupportActionBar().setTitle(
						getResources().getString(
								R.string.text_title_favorites));
			}
		}
		populateList();

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mActivity);
		// Defaults to true, so the tutorial runs on the first resume. The flag is cleared only
		// when the view exists, so if getView is null it is tried again on the next resume.
		boolean tutorial_4 = sharedPref.getBoolean("PREFERENCE_TUTORIAL_4",true);

		if(tutorial_4){
			ShowcaseConfig config = new ShowcaseConfig();
			MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(mActivity);
			sequence.setConfig(config);
			if(getView() != null) {
				View view = getView().findViewById(R.id.buttonAddAccount);
				if (view != null) {
					sequence.addSequenceItem(view,
							getResources().getString(
									R.string.message_tutorial_10),
									getResources().getString(
											R.string.message_got_it));
				}

				if(getView().findViewById(R.id.spinnerSortList) != null) {
					sequence.addSequenceItem(getView().findViewById(R.id.spinnerSortList),
							getResources().getString(
									R.string.message_tutorial_11),
									getResources().getString(
											R.string.message_got_it));
				}
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean("PREFERENCE_TUTORIAL_4",false);
				// commit writes synchronously, so the flag is saved before the sequence starts.
				editor.commit();
				sequence.start();
			}
		}

		// With an account, a refresh is started and the spinner stays on until PushSyncReceiver
		// reports back (offline, onRefresh stops it). Without one, events update at once and the
		// spinner stops.
		if(pushAccount != null) {
			swipeLayout.setRefreshing(true);
			onRefresh(); // requests a sync through the push content provider
		}
		else{
			beanParser.updateEvents();
			swipeLayout.setRefreshing(false);
		}

		beanParser.updateGCMAllFavorites();
		// populateList has already updated the adapter, so getCount reflects the current
		// favorites. For example, a saved index of 12 with only 5 rows left scrolls to the top
		// instead.
		if(listView != null) {
			if(listView.getCount() > indexListViewFavoritesSaved)
				listView.setSelectionFromTop(indexListViewFavoritesSaved,topListViewFavoritesSaved);
			else
				listView.setSelectionFromTop(0, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View rootView = inflater.inflate(R.layout.favorites_layout,
				container, false);
		// Built around the initially empty list; populateList supplies the real rows through
		// updateList.
		adapter = new FavoriteRowAdapter(mActivity, lBean, beanParser);

		listView = (ListView) rootView
				.findViewById(R.id.listViewFavorites);
		final View textViewNoData = rootView
				.findViewById(R.id.textViewNoDataFavorites);
		listView.setEmptyView(textViewNoData);
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(final AbsListView view,
					final int scrollState) {

			}

			@Override
			public void onScroll(final AbsListView view,
					final int firstVisibleItem, final int visibleItemCount,
					final int totalItemCount) {

				// Pull-to-refresh is enabled only when the first row is fully at the top, so
				// scrolling up inside the list does not trigger it. For example, a first row at
				// top -5 disables it, and so does a list with no visible child.
				final View first = view.getChildAt(0);
				if (firstVisibleItem == 0
						&& first != null && first.getTop() >= 0) {
					swipeLayout.setEnabled(true);
				} else {
					swipeLayout.setEnabled(false);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Fragment fragment = new SearchDetailMainFragment();
				Bundle args = new Bundle();
				// position indexes the sorted list that was last given to the adapter.
				args.putParcelable("FAVORITE_LAWSUIT_EXTRA", lBean.get(position));

				fragment.setArguments(args);

				final FragmentManager fragmentManager = mActivity
						.getSupportFragmentManager();
				fragmentManager
						.beginTransaction()
						.replace(R.id.mainContent, fragment, "detailSearch")
						.addToBackStack("detailSearch").commit();

			}
		});

		// Queried once per view creation; when accounts exist, the first becomes pushAccount and
		// the button shows its name.
		final Account availableAccounts[] = mAccountManager
				.getAccountsByType("br.jus.tjpa.androidlawsuit");
		final Button buttonAddAccount = (Button) rootView
				.findViewById(R.id.buttonAddAccount);
		buttonAddAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAccountClick(v);
			}

		});

		final Spinner eventSpinnerSort = (Spinner) rootView.findViewById(R.id.spinnerSortList);
		eventSpinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		        // Re-reads and re-sorts from the database rather than re-sorting the rows already
		        // shown.
		        sortType = position;
				populateList();
			}

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {           
		    }              
		});

		if (availableAccounts.length == 0)
			configureButtonAddAccount(buttonAddAccount, "", false);
		else {
			pushAccount = availableAccounts[0];
			configureButtonAddAccount(buttonAddAccount, pushAccount.name, true);
		}

		// Receives only broadcasts with this action and the default category, which is how the
		// sync reports back.
		IntentFilter filter = new IntentFilter(
				"br.jus.tjpa.androidlawsuit.intentpushsync");
		filter.addCategory(Intent.CATEGORY_DEFAULT);

		// Registered on the first view creation only, and unregistered in onDestroy.
		if (syncFinishedReceiver == null) {
			syncFinishedReceiver = new PushSyncReceiver();
			getActivity().registerReceiver(syncFinishedReceiver, filter);
		}

		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(
				R.color.appprimary,
				R.color.red,
				R.color.appprimary,
				R.color.red);
		return rootView;
	}

	@Override
	public void onRefresh() {
		// When there is an account but no network, no sync is requested and the spinner is
		// stopped here.
		if (this.pushAccount != null && HTTPUtils.isNetworkAvailable(mActivity)) {
			// Turns on automatic sync for the provider authority and asks for an immediate sync;
			// the outcome arrives through PushSyncReceiver, which stops the spinner.
			ContentResolver.setSyncAutomatically(pushAccount,
					"br.jus.tjpa.androidlawsuit.content.pushcontentprovider",
					true);

			ContentResolver.requestSync(pushAccount,
					"br.jus.tjpa.androidlawsuit.content.pushcontentprovider",
					Bundle.EMPTY);

		}
		else if(this.pushAccount == null){
			updateServices();
			swipeLayout.setRefreshing(false);
		}
		else{
			swipeLayout.setRefreshing(false);
		}

		// Runs on every path, whether or not a sync was requested.
		beanParser.updateGCMAllFavorites();

	}

	public class PushSyncReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing SYNC_STATUS is treated as success. UPDATING leaves the spinner running,
			// and unknown codes are handled like an error but logged.
			int status = intent.getIntExtra("SYNC_STATUS", GeneralConstants.PUSH_SYNC_STATUS_OK);
			switch (status) {
				case GeneralConstants.PUSH_SYNC_STATUS_OK:
					populateList();
					swipeLayout.setRefreshing(false);
					updateServices();
					break;
				case GeneralConstants.PUSH_SYNC_STATUS_ERROR:
					swipeLayout.setRefreshing(false);
					updateServices();
					break;
				case GeneralConstants.PUSH_SYNC_STATUS_UPDATING:
					break;

				default:
					Log.e("TJPA", "Sync Error!!");
					swipeLayout.setRefreshing(false);
					updateServices();
					break;
			}
		}
	}

	private void updateServices() {
		beanParser.updateEvents();
	}

	/**
	 * Filled shows the given label with the user icon; otherwise the label is ignored and the
	 * default add-account text and add icon are shown. On Lollipop and later the drawable is
	 * resolved with the activity's theme.
	 */
	void configureButtonAddAccount(View v, String label, boolean isFilled) {
		final Button buttonAddAccount = (Button) v;
		if (isFilled) {
			buttonAddAccount.setText(label);
			Drawable d = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				d = getResources().getDrawable(R.drawable.ic_action_user,
						mActivity.getTheme());
			} else {
				d = getResources().getDrawable(R.drawable.ic_action_user);
			}
			buttonAddAccount.setCompoundDrawablesWithIntrinsicBounds(d, null,
					null, null);
		} else {
			buttonAddAccount.setText(getResources().getString(
					R.string.default_text_button_add_account));
			Drawable d = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				d = getResources().getDrawable(R.drawable.ic_action_user_add,
						mActivity.getTheme());
			} else {
				d = getResources().getDrawable(R.drawable.ic_action_user_add);
			}
			buttonAddAccount.setCompoundDrawablesWithIntrinsicBounds(d, null,
					null, null);
		}
	}

	/**
	 * Accounts are queried again at click time. With none, the add flow starts; otherwise a dialog
	 * asks whether to remove the first account.
	 */
	public void addAccountClick(final View v) {
		final Account availableAccounts[] = mAccountManager
				.getAccountsByType("br.jus.tjpa.androidlawsuit");
		if (availableAccounts.length == 0)
			addNewAccount("br.jus.tjpa.androidlawsuit", "Full access");
		else {
			AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);

			alert.setTitle(getResources()
					.getString(R.string.title_activity_login));
			alert.setMessage(getResources().getString(
					R.string.message_remove_account));
			alert.setNegativeButton(getResources().getString(R.string.label_no),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Canceled.
						}
					});

			alert.setPositiveButton(
					getResources().getString(R.string.label_yes),
					new DialogInterface.OnClickListener() {
						@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// The overload taking an activity is used from API 22; older versions
							// use the three-argument form. No callback is passed, so the UI and
							// pushAccount change right away without waiting for the removal
							// result.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
								mAccountManager.removeAccount(
										availableAccounts[0], null, null);
							} else {
								mAccountManager.removeAccount(
										availableAccounts[0], mActivity, null,
										null);
							}
							pushAccount = null;
							configureButtonAddAccount(v,
									availableAccounts[0].name, false);
							beanParser.turnSyncAllFromFavorites(true);
						}
					});

			alert.show();
		}
	}

	/**
	 * Starts the account manager's add flow with the activity. The callback ignores the future and
	 * queries accounts again; if one now exists, it becomes pushAccount, the button is updated and
	 * a refresh runs. If the user cancels, no account is found and nothing changes, and any
	 * exception is printed.
	 */
	private void addNewAccount(String accountType, String authTokenType) {
		mAccountManager
				.addAccount(accountType, authTokenType, null, null,
						getActivity(), new AccountManagerCallback<Bundle>() {
							@Override
							public void run(
									AccountManagerFuture<Bundle> future) {
								try {
									final Account availableAccounts[] = mAccountManager
											.getAccountsByType("br.jus.tjpa.androidlawsuit");
									if (availableAccounts.length > 0) {
										pushAccount = availableAccounts[0];
										configureButtonAddAccount(
												getActivity()
														.findViewById(
																R.id.buttonAddAccount),
												pushAccount.name, true);
										onRefresh();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, null);
	}

	/**
	 * Reloads from the database and sorts by sortType; an unmatched value leaves database order.
	 * listView must exist, so this runs only after onCreateView. The adapter is attached once,
	 * then given each new list.
	 */
	public void populateList() {
		lBean = beanParser.getFavoritedFromFavorites();
		switch (sortType) {
			case GeneralConstants.SORT_TYPE_CODE:
				Collections.sort(lBean, new FavoriteRowAdapter.CodeComparator());
				break;
			case GeneralConstants.SORT_TYPE_UNIT:
				Collections.sort(lBean, new FavoriteRowAdapter.UnitComparator());
				break;
			case GeneralConstants.SORT_TYPE_ALIAS:
				Collections.sort(lBean, new FavoriteRowAdapter.AliasComparator());
				break;
		}

		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		}
		adapter.updateList(lBean);
	}
}
