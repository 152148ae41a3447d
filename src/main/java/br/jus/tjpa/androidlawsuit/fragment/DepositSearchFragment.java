/*
 * Lets the user look up a deposit by code, typed in or scanned as a CODE_128 barcode, and lists
 * the saved deposit favorites read from the local database. A search reads the text field and
 * starts an asynchronous order request, handing it an HTTPReceiver whose onReceive handles the
 * reply. Until that reply arrives, the inputs are disabled and the search button shows a spinning
 * icon. On status 200 with at least one parsed order, the receiver opens DepositDetailFragment
 * with the orders and the searched code; otherwise it shows a connection message. The favorites
 * list is reloaded on every resume.
 */
package br.jus.tjpa.androidlawsuit.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.adapter.DepositFavoriteRowAdapter;
import br.jus.tjpa.androidlawsuit.bean.LabelValueBean;
import br.jus.tjpa.androidlawsuit.bean.OrderBean;
import br.jus.tjpa.androidlawsuit.network.SearchRequest;
import br.jus.tjpa.androidlawsuit.parser.LocalParser;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;
import br.jus.tjpa.androidlawsuit.view.CustomAnimation;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

public class DepositSearchFragment extends Fragment {

	/**
	 * Replaced by a new instance on each search. Both onDestroy and the receiver itself try to
	 * unregister it, and the IllegalArgumentException thrown when it is not registered is caught
	 * and logged.
	 */
	private HTTPReceiver receiver;
	private LocalParser dbParser;
	private AppCompatActivity mActivity;
	private DepositFavoriteRowAdapter adapter;
	/**
	 * Item clicks index into this list by position, so it must hold the same rows the adapter
	 * shows; populateList replaces it and hands the new list to the adapter.
	 */
	private ArrayList<LabelValueBean> listDepositFavorites;
	private ListView listView;
	private ImageButton buttonClear;
	private Button buttonSearch;
	private EditText searchEditText;
	/**
	 * Code of the latest search, kept so the receiver can pass it to the detail fragment. A second
	 * search before the reply overwrites it.
	 */
	private String depositCode;
	private Handler handler = new Handler();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof AppCompatActivity) {
			mActivity = (AppCompatActivity) context;
		}
		// Created here, before onCreateView builds the adapter and onResume calls populateList, so
		// both find them ready.
		listDepositFavorites = new ArrayList<LabelValueBean>();
		dbParser = new LocalParser(mActivity);
		
	}

	@Override	
	public void onDestroy() {
		super.onDestroy();
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			Log.i("TJPA_LAWSUIT", "already unregistered");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
    public void onResume() {
        super.onResume();
        AppCompatActivity act = (AppCompatActivity) getActivity();
        if (act != null) {
        	if (act.getSupportActionBar() != null) {
        		act.getSupportActionBar().setTitle(getResources().getString(R.string.preference_title_deposit_general));
        	}
        }
        // Runs after onCreateView, so listView and adapter already exist; reloads the favorites
        // each time the fragment returns, such as after Back from the detail screen.
        populateList();
    }

	public void scanFromFragment() {
		IntentIntegrator.forSupportFragment(this).initiateScan();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View rootView = inflater.inflate(R.layout.deposit_search_layout, container,
				false);

		adapter = new DepositFavoriteRowAdapter(mActivity, listDepositFavorites);

		listView = (ListView) rootView
				.findViewById(R.id.listViewSearchDeposit);
		final View textViewNoData = rootView
				.findViewById(R.id.textViewNoDataSearchDeposit);
		listView.setEmptyView(textViewNoData);

		buttonClear = (ImageButton) rootView.findViewById(R.id.buttonClearDeposit);

		searchEditText = (EditText) rootView.findViewById(R.id.editTextDeposit);

		buttonSearch = (Button) rootView.findViewById(R.id.buttonSearchDeposit);

		buttonClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText("");
			}
		});

		ImageButton buttonScan = (ImageButton) rootView.findViewById(R.id.buttonBarcodeScanDeposit);
		buttonScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scanFromFragment();
			}
		});


		searchEditText
		.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Only the keyboard's search action starts a search; returning false for other
				// actions leaves them to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
					return true;
				}
				return false;
			}

		});

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every change, including the clear button's setText("") and a scan
				// result, so the clear button's animation state follows the field's length.
				if (s.length() == 0) {
					CustomAnimation.animateGone(true, buttonClear, mActivity);
				} else {
					CustomAnimation.animateGone(false, buttonClear,
							mActivity);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		buttonSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				performSearch();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Fragment fragment = new DepositDetailFragment();
				Bundle args = new Bundle();
				// Only the favorite's label is passed as the order code, with no order array,
				// whereas a search result also passes the parsed orders.
				args.putString("ORDER_CODE_EXTRA", listDepositFavorites.get(position).getLabel());
				fragment.setArguments(args);

				final FragmentManager fragmentManager = mActivity
						.getSupportFragmentManager();
				// Replacing mainContent and adding to the back stack lets Back return to this
				// search screen.
				fragmentManager
				.beginTransaction()
				.replace(R.id.mainContent, fragment,
						"detailDeposit")
				.addToBackStack("detailDeposit").commit();

			}
		});

		return rootView;
	}

	/**
	 * The text is sent as typed, even when empty. The views are disabled after the request starts
	 * and stay disabled until HTTPReceiver re-enables them.
	 */
	private void performSearch() {
		receiver = new HTTPReceiver();
		depositCode = searchEditText.getText().toString();
		SearchRequest.getAsyncOrder(mActivity, receiver, depositCode);
		enableViews(false);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// parseActivityResult returns null for results that do not belong to the scan request;
		// those go to the superclass.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, data);
		if (scanResult != null) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				final String result = scanResult.getContents();
				String format = scanResult.getFormatName();
				// Only CODE_128 barcodes with contents are accepted; anything else shows the
				// cannot-decode message.
				if (result != null && format.equals("CODE_128")) {
					// Posted to the handler, so the field is updated on a later pass of the
					// message loop, after this callback returns.
					handler.post(new Runnable() {
						@Override
						public void run() {
							searchEditText.setText(result);
						}
					});
				} else {
					ViewUtils.showMessage(getResources().getString(R.string.message_cant_decode), mActivity);
				}
				break;

			// A cancelled or failed scan is ignored without a message.
			default:
				break;
			}
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * The adapter is attached only once; later calls just pass it the freshly loaded list.
	 */
	private void populateList() {
		listDepositFavorites = dbParser.getAllFromDeposit();
		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		}
		adapter.updateList(listDepositFavorites);
	}

	public class HTTPReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (mActivity != null) {
					// The receiver unregisters itself on its first reply, so each instance handles
					// one request.
					mActivity.unregisterReceiver(receiver);
				}
			} catch (IllegalArgumentException e) {
				Log.i("TJPA_LAWSUIT", "already unregistered");
			}
			String responseString = intent.getStringExtra("response");
			// A missing status defaults to 400, so a reply without one is treated as a failure.
			int statusResponse = intent.getIntExtra("status", 400);
			enableViews(true);
			ArrayList<OrderBean> order = LocalParser.getOrdersFromJson(responseString);
			// Both conditions are required. For example, status 200 with an empty order list still
			// shows the cannot-connect message.
			if(statusResponse == 200 && !order.isEmpty()) {
				Fragment fragment = new DepositDetailFragment();
				Bundle args = new Bundle();
				args.putParcelableArrayList("ORDER_ARRAY_EXTRA", order);
				args.putString("ORDER_CODE_EXTRA",depositCode);
				fragment.setArguments(args);
				final FragmentManager fragmentManager = mActivity
						.getSupportFragmentManager();
				fragmentManager
					.beginTransaction()
					.replace(R.id.mainContent, fragment,
							"detailDeposit")
					.addToBackStack("detailDeposit").commit();
			}else {
				ViewUtils.showMessage(getResources().getString(R.string.message_cant_connect), mActivity);
			}
		}
	}

	/**
	 * false sets the searching text and an animated spinner as the left drawable. Index 0 of
	 * getCompoundDrawables is that left drawable, which is started. true restores the text and
	 * removes the drawable.
	 */
	private void enableViews(boolean enabled) {
		if (enabled) {
			buttonSearch.setText(R.string.action_search);
			buttonSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			buttonSearch.setText(R.string.action_searching);
			buttonSearch.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.progress_spin, 0, 0, 0);
			Animatable progressAnimationLeft = (Animatable) buttonSearch
					.getCompoundDrawables()[0];
			progressAnimationLeft.start();
		}

		buttonSearch.setEnabled(enabled);
		searchEditText.setEnabled(enabled);
		buttonClear.setEnabled(enabled);

	}

}
