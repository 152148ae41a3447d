/*
 * Shows a lawsuit's hearings in a list, taking them from the LAWSUIT_EXTRA argument when it
 * already holds hearings and otherwise fetching them by the code in FAVORITE_LAWSUIT_EXTRA.
 * onCreateView inflates the layout, builds the adapter over the list, makes the retry text call
 * refresh, and calls refresh once. A fetch passes a new HTTPReceiver to the asynchronous request.
 * Its broadcast stores the parsed hearings on the lawsuit field, notifies the optional listener,
 * switches the progress views and fills the list through populateList.
 */
package br.jus.tjpa.androidlawsuit.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.adapter.HearingRowAdapter;
import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;
import br.jus.tjpa.androidlawsuit.bean.HearingBean;
import br.jus.tjpa.androidlawsuit.bean.LawsuitBean;
import br.jus.tjpa.androidlawsuit.delegate.OnLawsuitDataListener;
import br.jus.tjpa.androidlawsuit.network.SearchRequest;
import br.jus.tjpa.androidlawsuit.parser.LocalParser;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;
import br.jus.tjpa.constants.GeneralConstants;

import java.util.ArrayList;

public class SearchDetailHearingFragment extends Fragment {
    private AppCompatActivity mActivity;
    private View rootView;
    private ArrayList<HearingBean> list;
    private HearingRowAdapter adapter;
    private ListView listView;
    private View progressBar;
    private View textRetry;
    private HTTPReceiver receiver;
    /**
     * Once set, this is reused. refresh reads the argument only while it is null, and the receiver
     * creates one if needed, so later refreshes show the hearings already held instead of fetching
     * again.
     */
    private LawsuitBean lawsuit;
    private OnLawsuitDataListener mLawsuitDataListener;

    public SearchDetailHearingFragment() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver is no longer
        // registered, for instance after it unregistered itself on receiving its broadcast. That
        // case is only logged.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.i("TJPA_LAWSUIT", "already unregistered");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity stays null for any other host, and then the receiver skips its own
        // unregistering.
        if (context instanceof AppCompatActivity) {
            mActivity = (AppCompatActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.search_detail_hearing_layout, container, false);
        // The list survives view recreation while the fragment instance lives, so it is only
        // created when absent.
        if (list == null) {
            list = new ArrayList<>();
        }
        adapter = new HearingRowAdapter(mActivity, list);
        progressBar = rootView.findViewById(R.id.progressBarRetryHearingSearchDetail);
        textRetry = rootView.findViewById(R.id.textViewRetryHearingSearchDetail);
        textRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }


        });

        refresh();

        return rootView;
    }

    public void refresh() {
        // The list view is looked up here so that populateList and updateProgress have it. refresh
        // therefore needs rootView, meaning onCreateView must already have run.
        listView = (ListView) rootView.findViewById(R.id.listViewHearingSearchDetail);
        FavoriteLawsuitBean f = getArguments().getParcelable("FAVORITE_LAWSUIT_EXTRA");
        if (lawsuit == null) {
            lawsuit = getArguments().getParcelable("LAWSUIT_EXTRA");
        }

        // Hearings already held take priority. A fetch starts only when there are none and the
        // favorite has a non-empty code. If neither applies, the views are left unchanged.
        if (lawsuit != null && !lawsuit.getHearings().isEmpty()) {
            populateList();
        } else if (f != null && !f.getCode().isEmpty()) {
            ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_WORKING, textRetry, progressBar, listView);

            // A new receiver replaces the field on every fetch; each one unregisters itself on
            // its broadcast, and onDestroy unregisters the latest.
            receiver = new HTTPReceiver();
            SearchRequest.getAsyncHearingByLawsuitCode(mActivity, receiver, f.getCode());
        }
    }

    public void setOnLawsuitDataListener(OnLawsuitDataListener listener) {
        mLawsuitDataListener = listener;
    }

    /**
     * Swaps the list field for the lawsuit's hearings, attaches the adapter on the first call
     * only, then hands the new list to the adapter.
     */
    void populateList() {
        if (list != null && lawsuit != null) {
            list = lawsuit.getHearings();
            if (listView.getAdapter() == null) {
                listView.setAdapter(adapter);
            }
            adapter.updateList(list);
        }
    }

    public class HTTPReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String responseString = intent.getStringExtra("response");
            // A missing status defaults to 400, so it ends in the error branch below.
            int statusResponse = intent.getIntExtra("status", 400);
            String subAction = intent.getStringExtra("sub_action");
            Log.e("TJPA_LAWSUIT", "receive " + statusResponse + " " + responseString);
            // Each receiver unregisters itself first, so it handles at most one broadcast.
            try {
                if (mActivity != null) {
                    mActivity.unregisterReceiver(this);
                }
            } catch (IllegalArgumentException iea) {
                Log.i("TJPA_LAWSUIT", "already unregistered");
            }

            // Success needs a response body, status 200 and the hearing-search sub action. For
            // example, status 500 or a different sub action shows the error state.
            if (responseString != null && statusResponse == 200 && subAction.equals("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.hearing")) {
                ArrayList<HearingBean> beans = LocalParser.getHearingsFromJson(responseString);
                // An empty parse result shows the no-data state rather than an error.
                if (!beans.isEmpty()) {
                    try {
                        if (lawsuit == null) {
                            lawsuit = new LawsuitBean();
                        }
                        lawsuit.setHearings(beans);

                        if (mLawsuitDataListener != null) {
                            mLawsuitDataListener.onReceiveLawsuitBean(lawsuit);
                        }
                        ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_OK, textRetry, progressBar,
                                listView);
                        populateList();
                    } catch (Exception e) {
                        ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_ERROR, textRetry, progressBar,
                                listView);
                    }

                } else {
                    ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_NO_DATA, textRetry, progressBar,
                            listView);
                }

            } else {
                ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_ERROR, textRetry, progressBar,
                        listView);
            }
        }
    }
}
