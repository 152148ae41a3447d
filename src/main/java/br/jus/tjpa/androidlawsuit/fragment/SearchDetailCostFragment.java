/*
 * Shows the court costs of one lawsuit in a list. refresh picks where the costs come from. Costs
 * already carried by the LAWSUIT_EXTRA argument are shown at once. Otherwise, when the
 * FAVORITE_LAWSUIT_EXTRA argument has a code, an asynchronous request is sent and the inner
 * HTTPReceiver handles the reply. The receiver stores the parsed costs in the shared lawsuit
 * field, passes that bean to the OnLawsuitDataListener and calls populateList, which feeds the
 * adapter. onAttach runs before onCreateView, so mActivity is already set when the adapter and the
 * request are created.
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
import br.jus.tjpa.androidlawsuit.adapter.CostRowAdapter;
import br.jus.tjpa.androidlawsuit.bean.CostBean;
import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;
import br.jus.tjpa.androidlawsuit.bean.LawsuitBean;
import br.jus.tjpa.androidlawsuit.delegate.OnLawsuitDataListener;
import br.jus.tjpa.androidlawsuit.network.SearchRequest;
import br.jus.tjpa.androidlawsuit.parser.LocalParser;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;
import br.jus.tjpa.constants.GeneralConstants;

import java.util.ArrayList;

public class SearchDetailCostFragment extends Fragment {

    private AppCompatActivity mActivity;
    private ListView listView;

    /**
     * A new instance is made on every network refresh, so onDestroy unregisters only the latest
     * one.
     */
    private HTTPReceiver receiver;
    private View rootView;

    private View progressBar;
    private View textRetry;
    private OnLawsuitDataListener mLawsuitDataListener;

    private ArrayList<CostBean> list;
    private CostRowAdapter adapter;
    /**
     * Kept across refreshes: once it is set, from the arguments or from a reply, refresh does not
     * read LAWSUIT_EXTRA again.
     */
    private LawsuitBean lawsuit;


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
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, as after onReceive has already unregistered itself; the catch turns that
            // into a log line.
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
        if (context instanceof AppCompatActivity) {
            // Set only when the host is an AppCompatActivity; otherwise mActivity stays null.
            mActivity = (AppCompatActivity) context;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.search_detail_cost_layout, container, false);

        //initialize components
        if (list == null) {
            list = new ArrayList<>();
        }

        // The adapter is built on the current list here, but populateList attaches it to the
        // ListView only once data is available.
        adapter = new CostRowAdapter(mActivity, list);

        progressBar = rootView.findViewById(R.id.progressBarRetryCostSearchDetail);
        textRetry = rootView.findViewById(R.id.textViewRetryCostSearchDetail);
        // Tapping the retry text runs the same refresh path again, so a failed request can be
        // repeated without recreating the fragment.
        textRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        //populate data
        refresh();
        return rootView;
    }

    public void refresh() {
        // The ListView is looked up on each call, so refresh must run after rootView has been
        // inflated.
        listView = (ListView) rootView.findViewById(R.id.listViewCostSearchDetail);
        //update list
        FavoriteLawsuitBean f = getArguments().getParcelable("FAVORITE_LAWSUIT_EXTRA");
        if (lawsuit == null) {
            lawsuit = getArguments().getParcelable("LAWSUIT_EXTRA");
        }
        // Costs already present are used instead of the network; a lawsuit with an empty cost list
        // falls through to the request by favorite code.
        if (lawsuit != null && !lawsuit.getCosts().isEmpty()) {
            populateList();
        } else if (f != null && !f.getCode().isEmpty()) {
            ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_WORKING, textRetry, progressBar, listView);
            receiver = new HTTPReceiver();
            SearchRequest.getAsyncCostByLawsuitCode(mActivity, receiver, f.getCode());
        }
    }

    public void setOnLawsuitDataListener(OnLawsuitDataListener listener) {
        this.mLawsuitDataListener = listener;
    }

    private void populateList() {
        if (list != null && lawsuit != null) {
            // The field now points at the lawsuit's own cost list, and updateList hands that list
            // to the adapter.
            list = lawsuit.getCosts();
            if (listView.getAdapter() == null) {
                listView.setAdapter(adapter);
            }
            adapter.updateList(list);
        }
    }


    private class HTTPReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String responseString = intent.getStringExtra("response");
            // A missing status extra defaults to 400, so it counts as a failure.
            int statusResponse = intent.getIntExtra("status", 400);
            String subAction = intent.getStringExtra("sub_action");
            Log.e("TJPA_LAWSUIT", "receive " + statusResponse + " " + responseString);

            try {
                if (mActivity != null) {
                    // The receiver unregisters itself at once, so each instance handles a single
                    // reply.
                    mActivity.unregisterReceiver(this);
                }
            } catch (final IllegalArgumentException e) {
                Log.i("TJPA_LAWSUIT", "already unregistered");
            }


            // A missing body, a non-200 status or a reply for another request kind all put the
            // view into its error state.
            if (responseString == null || statusResponse != 200
                    || !subAction.equals("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.cost")) {
                ViewUtils
                        .updateProgress(GeneralConstants.SEARCH_PROGRESS_ERROR, textRetry, progressBar, listView);
                return;
            }

            ArrayList<CostBean> beans = LocalParser.getCostsFromJson(responseString);
            if (!beans.isEmpty()) {
                try {
                    if (lawsuit == null) {
                        // A favorite opened without a lawsuit argument gets an empty bean here, so
                        // the costs have somewhere to be stored and the listener still receives a
                        // LawsuitBean.
                        lawsuit = new LawsuitBean();
                    }
                    lawsuit.setCosts(beans);
                    if (mLawsuitDataListener != null) {
                        mLawsuitDataListener.onReceiveLawsuitBean(lawsuit);
                    }
                    ViewUtils
                            .updateProgress(GeneralConstants.SEARCH_PROGRESS_OK, textRetry, progressBar, listView);
                    populateList();
                } catch (Exception ex) {
                    ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_ERROR, textRetry, progressBar, listView);
                }

            } else {
                ViewUtils
                        .updateProgress(GeneralConstants.SEARCH_PROGRESS_NO_DATA, textRetry, progressBar, listView);
            }
        }
    }
}
