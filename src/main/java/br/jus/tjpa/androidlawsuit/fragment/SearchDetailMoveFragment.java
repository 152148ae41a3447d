/*
 * Shows the list of moves of one lawsuit, taken from the lawsuit passed in the arguments or
 * fetched page by page from the server by the favorite's code. onCreateView builds the views and
 * calls refresh, which either fills the list from the cached lawsuit or starts the first page
 * request with a fresh HTTPReceiver. Each HTTPReceiver handles one broadcast: it unregisters
 * itself, appends the parsed moves to the shared lawsuit field, updates total and repopulates the
 * list. The list's load-more callback advances page while rows remain, and a failed response rolls
 * page back so the same page is asked for again.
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
import br.jus.tjpa.androidlawsuit.adapter.MoveRowAdapter;
import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;
import br.jus.tjpa.androidlawsuit.bean.LawsuitBean;
import br.jus.tjpa.androidlawsuit.bean.MoveBean;
import br.jus.tjpa.androidlawsuit.bean.MoveRowBean;
import br.jus.tjpa.androidlawsuit.delegate.OnLawsuitDataListener;
import br.jus.tjpa.androidlawsuit.network.SearchRequest;
import br.jus.tjpa.androidlawsuit.parser.LocalParser;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;
import br.jus.tjpa.androidlawsuit.view.EndlessListView;
import br.jus.tjpa.constants.GeneralConstants;

import java.util.ArrayList;

public class SearchDetailMoveFragment extends Fragment {

    private EndlessListView listView;

    private int page;
    /**
     * Rows requested per page; together with total it bounds how many pages load-more will ask
     * for.
     */
    private int pageSize = 10;
    /**
     * Row count reported by the last successful response; it stays 0 until then, so load-more asks
     * for nothing past page 1 before a response arrives ((1 + 1) * 10 < 0 + 10 is false).
     */
    private int total;

    private View progressBar;
    private View textRetry;

    private View rootView;

    /**
     * Rows shown by moveAdapter; populateList replaces it with a list rebuilt from all moves of
     * lawsuit.
     */
    private ArrayList<MoveRowBean> list;
    private MoveRowAdapter moveAdapter;

    /**
     * Accumulates the moves of every page received so far and survives view recreation, so refresh
     * can show them without a request.
     */
    private LawsuitBean lawsuit;

    private AppCompatActivity mActivity;
    private HTTPReceiver receiver;
    private OnLawsuitDataListener mLawsuitDataListener;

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
            // Unregisters the most recent receiver; an IllegalArgumentException means it was
            // already removed, which happens when its onReceive ran first.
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
        // mActivity stays null for other hosts; requests and receiver unregistering both go
        // through it.
        if (context instanceof AppCompatActivity) {
            mActivity = (AppCompatActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.search_detail_move_layout, container, false);

        if (list == null) {
            list = new ArrayList<>();
        }
        // The adapter is attached to the list only in populateList, once there is data.
        moveAdapter = new MoveRowAdapter(mActivity, list);

        progressBar = rootView.findViewById(R.id.progressBarRetryMoveSearchDetail);
        textRetry = rootView.findViewById(R.id.textViewRetryMoveSearchDetail);

        textRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        // Runs on every view creation, so a recreated view reuses the cached lawsuit instead of
        // fetching again.
        refresh();

        return rootView;
    }

    public void refresh() {

        // Looked up again on each call because refresh also runs from the retry text.
        listView = (EndlessListView) rootView.findViewById(R.id.listViewMoveSearchDetail);

        // Final so the load-more listener below can read the favorite's code.
        final FavoriteLawsuitBean f = getArguments().getParcelable("FAVORITE_LAWSUIT_EXTRA");
        if (lawsuit == null) {
            lawsuit = getArguments().getParcelable("LAWSUIT_EXTRA");
        }

        // Cached moves are shown without network; otherwise a favorite with a non-empty code
        // restarts paging at page 1 with total reset to 0.
        if (lawsuit != null && !lawsuit.getMoves().isEmpty()) {
            populateList();
        } else {
            if (f != null && !f.getCode().isEmpty()) {
                ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_WORKING, textRetry, progressBar, listView);
                page = 1;
                total = 0;
                receiver = new HTTPReceiver();
                SearchRequest.getAsyncMoveByLawsuitCode(mActivity, receiver, f.getCode(), page, pageSize);
            }
        }

        listView.setOnLoadMoreListener(new EndlessListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Same as page * pageSize < total: with pageSize 10 and total 25, pages 2 and 3
                // are requested (20 < 35, 30 < 35) and page 4 is not (40 < 35 is false).
                if (((page + 1) * pageSize) < total + pageSize) {
                    page++;
                    // Each request gets a new receiver, and the field always holds the latest one,
                    // which is the one onDestroy unregisters; onReceive unregisters its own.
                    receiver = new HTTPReceiver();
                    if (f != null && f.getCode() != null) {
                        SearchRequest.getAsyncMoveByLawsuitCode(mActivity, receiver, f.getCode(), page, pageSize);
                    }
                } else {
                    // Nothing more to fetch, so the list's loading state is released at once.
                    listView.onLoadMoreComplete();
                }
            }

        });

    }

    /**
     * The listener receives the lawsuit, with all moves so far, after each non-empty page.
     */
    public void setOnLawsuitDataListener(OnLawsuitDataListener mLawsuitDataListener) {
        this.mLawsuitDataListener = mLawsuitDataListener;
    }


    void populateList() {
        if (list != null && lawsuit != null) {
            // Rebuilds the rows from every accumulated move, so each new page redraws the whole
            // list rather than appending rows.
            list = LocalParser.parserMoveBeanToLabelValueBean(lawsuit.getMoves());
            if(listView.getAdapter() == null){
                listView.setAdapter(moveAdapter);
            }
            moveAdapter.updateList(list);
        }

    }

    /**
     * One instance per request; it unregisters itself on its first broadcast, so each instance
     * handles a single response.
     */
    public class HTTPReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String responseString = intent.getStringExtra("response");
            // A missing status defaults to 400 and is treated as a failure.
            int statusResponse = intent.getIntExtra("status", 400);
            String subAction = intent.getStringExtra("sub_action");
            try {
                if(mActivity != null) {
                    mActivity.unregisterReceiver(this);
                }
            } catch (IllegalArgumentException e) {
                Log.i("TJPA_LAWSUIT", "already unregistered");
            }
            // Only a 200 response with a body and the move-search sub-action is parsed; anything
            // else falls to the error branch.
            if (responseString != null && statusResponse == 200 && subAction.equals("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.move")) {

                ArrayList<MoveBean> beans = LocalParser.getMovesFromJson(responseString);

                if(!beans.isEmpty()){
                    try{
                        if(lawsuit == null){
                            // A response that arrives before any lawsuit exists starts an empty
                            // one, so pages can be appended to it.
                            lawsuit = new LawsuitBean();
                        }
                        lawsuit.addMoves(beans);
                        if(mLawsuitDataListener != null){
                            mLawsuitDataListener.onReceiveLawsuitBean(lawsuit);
                        }
                        ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_OK, textRetry, progressBar, listView);
                        // Total is read before populateList so the next load-more check uses the
                        // newest count.
                        total = LocalParser.getTotalRowsFromJson(responseString);
                        populateList();
                    }catch(Exception e){
                        // Error and no-data states replace the list only when nothing is shown
                        // yet, so a failed later page keeps the rows already loaded.
                        if(moveAdapter.isEmpty()){
                            ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_ERROR, textRetry, progressBar, listView);
                        }
                    }

                }else {
                    if(moveAdapter.isEmpty()){
                        ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_NO_DATA, textRetry, progressBar, listView);
                    }
                }

            } else {
                if(moveAdapter.isEmpty()){
                    ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_ERROR, textRetry, progressBar, listView);
                }
            }

            // A failed move response undoes the page increment made by onLoadMore, never going
            // below 1, so the next load-more requests the same page.
            if(statusResponse != 200 && subAction.equals("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.move")){
                if (page > 1) {
                    page--;
                }
            }
            // Runs after every response, whatever its outcome, so the list can trigger another
            // load.
            listView.onLoadMoreComplete();
        }
    }
}
