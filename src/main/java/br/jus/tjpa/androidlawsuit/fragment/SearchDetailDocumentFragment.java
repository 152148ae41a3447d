/*
 * Shows the documents of a lawsuit in an EndlessListView, loading them one page at a time. refresh
 * shows documents already carried by the LAWSUIT_EXTRA argument. Otherwise it requests page 1 for
 * the favorite's code. In both cases it installs a load-more listener that asks for the next page
 * while the rows requested so far are fewer than the total. The inner HTTPReceiver appends each
 * page to the shared lawsuit bean, records the total row count from the reply, refreshes the
 * adapter and ends the load-more cycle. page, pageSize and total are the state that the listener
 * and the receiver share.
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

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.adapter.DocumentRowAdapter;
import br.jus.tjpa.androidlawsuit.bean.DocumentBean;
import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;
import br.jus.tjpa.androidlawsuit.bean.LawsuitBean;
import br.jus.tjpa.androidlawsuit.delegate.OnLawsuitDataListener;
import br.jus.tjpa.androidlawsuit.network.SearchRequest;
import br.jus.tjpa.androidlawsuit.parser.LocalParser;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;
import br.jus.tjpa.androidlawsuit.view.EndlessListView;
import br.jus.tjpa.constants.GeneralConstants;

import java.util.ArrayList;

public class SearchDetailDocumentFragment extends Fragment {

    private AppCompatActivity mActivity;
    private EndlessListView listView;
    private HTTPReceiver receiver;
    private View rootView;
    private View progressBar;
    private View textRetry;
    private OnLawsuitDataListener mLawsuitDataListener;

    private ArrayList<DocumentBean> list;
    private DocumentRowAdapter adapter;
    private LawsuitBean lawsuit;

    /**
     * Number of the last page requested. It is 1 after a network refresh and 0 until then.
     */
    int page;
    /**
     * Rows asked for in each request.
     */
    int pageSize = 7;
    /**
     * Total rows reported in the latest successful reply. While it is 0, the load-more check below
     * never asks for more.
     */
    int total;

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
            // Only the most recent receiver is unregistered here, since each page request creates
            // a new one.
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
            mActivity = (AppCompatActivity) context;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.search_detail_document_layout, container, false);

        //initialize components
        if (list == null) {
            list = new ArrayList<>();
        }

        adapter = new DocumentRowAdapter(mActivity, list);

        progressBar = rootView.findViewById(R.id.progressBarRetryDocumentSearchDetail);
        textRetry = rootView.findViewById(R.id.textViewRetryDocumentSearchDetail);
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
        listView = (EndlessListView) rootView.findViewById(R.id.listViewDocumentSearchDetail);
        //update list
        final FavoriteLawsuitBean f = getArguments().getParcelable("FAVORITE_LAWSUIT_EXTRA");
        if (lawsuit == null) {
            lawsuit = getArguments().getParcelable("LAWSUIT_EXTRA");
        }
        if (lawsuit != null && !lawsuit.getDocuments().isEmpty()) {
            populateList();
        } else if (f != null && !f.getCode().isEmpty()) {

            ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_WORKING, textRetry, progressBar,
                    listView);
            // A network refresh restarts paging from page 1 with no known total.
            page = 1;
            total = 0;
            receiver = new HTTPReceiver();
            SearchRequest.getAsyncDocumentByLawsuitCode(mActivity, receiver,
                    f.getCode(), page, pageSize);
        }

        // The listener is set on every refresh, including when the documents came from the
        // arguments.
        listView.setOnLoadMoreListener(new EndlessListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Do the work to load more items at the end of list
                if ((page + 1) * pageSize < total + pageSize) {
                    page++;
                    // Each page gets its own receiver, because a receiver unregisters itself after
                    // one reply.
                    receiver = new HTTPReceiver();
                    if (f != null && f.getCode() != null) {

                        SearchRequest.getAsyncDocumentByLawsuitCode(mActivity, receiver,
                                f.getCode(), page, pageSize);
                    }
                } else {
                    // Nothing is left to fetch, so the list leaves its loading state without
                    // sending a request.
                    listView.onLoadMoreComplete();
                }
            }
        });
    }

    public void setOnLawsuitDataListener(OnLawsuitDataListener listener) {
        this.mLawsuitDataListener = listener;
    }

    void populateList() {
        if (list != null && lawsuit != null) {
            // list now refers to the lawsuit's document list, which holds every page appended so
            // far.
            list = lawsuit.getDocuments();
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
            int statusResponse = intent.getIntExtra("status", 400);
            String subAction = intent.getStringExtra("sub_action");

            try {
                if (mActivity != null) {
                    mActivity.unregisterReceiver(this);
                }
            } catch (final IllegalArgumentException e) {
                Log.i("TJPA_LAWSUIT", "already unregistered");
            }

            if (responseString == null || statusResponse != 200
                    || !subAction.equals("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.document")) {
                // The error state replaces the list only when nothing is shown yet; if a later
                // page fails, the rows already loaded stay visible.
                if (adapter.isEmpty()) {
                    ViewUtils.
                            updateProgress(GeneralConstants.SEARCH_PROGRESS_ERROR,
                                    textRetry, progressBar, listView);
                }

            } else {
                ArrayList<DocumentBean> beans = LocalParser.getDocumentsFromJson(responseString);
                if (!beans.isEmpty()) {
                    try {
                        if (lawsuit == null) {
                            lawsuit = new LawsuitBean();
                        }
                        // Documents are appended, not replaced, so page 2 rows follow page 1 rows
                        // in the same bean.
                        lawsuit.addDocuments(beans);
                        if (mLawsuitDataListener != null) {
                            mLawsuitDataListener.onReceiveLawsuitBean(lawsuit);
                        }
                        ViewUtils
                                .updateProgress(GeneralConstants.SEARCH_PROGRESS_OK, textRetry, progressBar, listView);
                        // Read from every successful reply and used by the load-more check in
                        // refresh.
                        total = LocalParser.getTotalRowsFromJson(responseString);
                        populateList();
                    } catch (Exception ex) {
                        if (adapter.isEmpty()) {
                            ViewUtils
                                    .updateProgress(GeneralConstants.SEARCH_PROGRESS_ERROR, textRetry, progressBar, listView);
                        }
                    }
                } else {
                    // An empty page after earlier ones leaves the list as it is; the no-data state
                    // appears only when the adapter has no rows.
                    if (adapter.isEmpty()) {
                        ViewUtils
                                .updateProgress(GeneralConstants.SEARCH_PROGRESS_NO_DATA, textRetry, progressBar, listView);
                    }
                }
            }

            if (statusResponse != 200) {
                // A failed document page rolls the page back, so the next load-more asks for the
                // same page again.
                if (subAction.equals("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.document")) {
                    if (page > 1) {
                        page--;
                    }
                }
            }

            // Runs after both success and failure, so the list can trigger another load more.
            listView.onLoadMoreComplete();

        }
    }


}
