/*
 * Shows the parties of one lawsuit, taken from the lawsuit in the arguments or fetched whole by
 * the favorite's code. onCreateView builds the views and calls refresh, which either fills the
 * list from the cached lawsuit or starts a request with a fresh HTTPReceiver. The receiver
 * unregisters itself, keeps the first lawsuit parsed from the response, hands it to the lawsuit
 * listener, builds a non-favorite FavoriteLawsuitBean for the favorite listener, and then fills
 * the list. Unlike the move list, there is a single request per refresh and no page state.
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
import br.jus.tjpa.androidlawsuit.adapter.LabelValueAdapter;
import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;
import br.jus.tjpa.androidlawsuit.bean.LabelValueBean;
import br.jus.tjpa.androidlawsuit.bean.LawsuitBean;
import br.jus.tjpa.androidlawsuit.delegate.OnFavoriteDataListener;
import br.jus.tjpa.androidlawsuit.delegate.OnLawsuitDataListener;
import br.jus.tjpa.androidlawsuit.network.SearchRequest;
import br.jus.tjpa.androidlawsuit.parser.LocalParser;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;
import br.jus.tjpa.constants.GeneralConstants;

import java.util.ArrayList;

public class SearchDetailPartFragment extends Fragment {

    private ListView listView;

    private View progressBar;
    private View textRetry;

    private View rootView;

    /**
     * Rows for the list; built once from lawsuit while empty and kept across view recreation.
     */
    private ArrayList<LabelValueBean> listLabelValueBean;

    /**
     * Taken from the arguments only while null, and replaced by each successful response.
     */
    private LawsuitBean lawsuit;

    private AppCompatActivity mActivity;
    private HTTPReceiver receiver;
    private OnLawsuitDataListener mLawsuitDataListener;
    private OnFavoriteDataListener mFavoriteDataListener;
    /**
     * Re-read from the arguments on each refresh; its code drives the request.
     */
    private FavoriteLawsuitBean favoriteCache;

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
            // Unregisters the last receiver; an IllegalArgumentException means its onReceive
            // already removed it.
            getActivity().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.i("TJPA_LAWSUIT", "already unregistered");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same keys the arguments use.
        outState.putParcelable("LAWSUIT_EXTRA",lawsuit);
        outState.putParcelable("FAVORITE_LAWSUIT_EXTRA",favoriteCache);
        super.onSaveInstanceState(outState);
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

    public void refresh() {

        listView = (ListView) rootView.findViewById(R.id.listViewPartSearchDetail);

        favoriteCache = getArguments().getParcelable("FAVORITE_LAWSUIT_EXTRA");
        if (lawsuit == null) {
            lawsuit = getArguments().getParcelable("LAWSUIT_EXTRA");
        }

        // A cached lawsuit with parts is shown without network; otherwise a favorite with a
        // non-empty code triggers a request for the whole lawsuit, and if neither holds the views
        // are left as they are.
        if (lawsuit != null && !lawsuit.getParts().isEmpty()) {
            populateList();
        } else {
            if (favoriteCache != null && !favoriteCache.getCode().isEmpty()) {
                // Shows the working state before the asynchronous request so progress is visible
                // while it runs.
                ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_WORKING, textRetry, progressBar, listView);
                receiver = new HTTPReceiver();
                SearchRequest.getAsyncLawsuitByCode(mActivity, receiver, favoriteCache.getCode());
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.search_detail_part_layout, container, false);

        if (listLabelValueBean == null) {
            listLabelValueBean = new ArrayList<>();
        }

        progressBar = rootView.findViewById(R.id.progressBarRetryPartSearchDetail);
        textRetry = rootView.findViewById(R.id.textViewRetryPartSearchDetail);

        textRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        // Runs on each view creation, reusing the cached lawsuit when it already has parts.
        refresh();

        return rootView;
    }

    public void setOnLawsuitDataListener(OnLawsuitDataListener mLawsuitDataListener) {
        this.mLawsuitDataListener = mLawsuitDataListener;
    }

    public void setOnFavoriteDataListener(OnFavoriteDataListener mFavoriteDataListener) {
        this.mFavoriteDataListener = mFavoriteDataListener;
    }

    private void populateList() {
        if (listLabelValueBean != null && lawsuit != null) {
            // Rows are derived only while the list is empty, so once built they are reused even if
            // lawsuit is later replaced.
            if (listLabelValueBean.isEmpty()) {
                listLabelValueBean = LocalParser.parserLawsuitPartBeanToSimpleMultiTextBean(lawsuit);
            }
            // The adapter is created on the first call and read back afterwards, so one adapter
            // serves the list.
            if (listView.getAdapter() == null) {
                listView.setAdapter(new LabelValueAdapter(mActivity, listLabelValueBean));
            }
            LabelValueAdapter adapter = (LabelValueAdapter) listView.getAdapter();
            adapter.updateList(listLabelValueBean);
        }
    }

    /**
     * One instance per request; it unregisters itself on its first broadcast, so each handles a
     * single response.
     */
    public class HTTPReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String responseString = intent.getStringExtra("response");
            // A missing status defaults to 400, which counts as a failure.
            int statusResponse = intent.getIntExtra("status", 400);
            String subAction = intent.getStringExtra("sub_action");
            try {
                if(mActivity != null){
                    mActivity.unregisterReceiver(this);
                }
            } catch (IllegalArgumentException e) {
                Log.i("TJPA_LAWSUIT", "already unregistered");
            }
            // Only a 200 response with a body and the lawsuit-search sub-action is parsed; this
            // sub-action differs from the one the move list expects.
            if (responseString != null && statusResponse == 200 && subAction.equals("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search")) {

                ArrayList<LawsuitBean> beans = LocalParser.parserJsonToLawsuitBean(responseString);

                if(!beans.isEmpty()){
                    // Only the first parsed lawsuit is used; any further ones are ignored.
                    lawsuit = beans.get(0);
                    try{
                        if(mLawsuitDataListener != null){
                            mLawsuitDataListener.onReceiveLawsuitBean(lawsuit);
                        }
                        if(mFavoriteDataListener != null){

                            // The bean copies the lawsuit's code, unit, class and topic, with an
                            // empty alias, and is marked as needing sync and not favorite.
                            FavoriteLawsuitBean f = new FavoriteLawsuitBean();
                            f.setCode(lawsuit.getCode());
                            f.setAlias("");
                            // A district id or document number that is not numeric keeps the
                            // bean's default, so the parts are still shown.
                            try {
                                f.setDistrict(Integer.parseInt(lawsuit.getJudicialDistrictId()));
                            } catch (NumberFormatException e) {e.printStackTrace();}
                            try {
                                f.setDocument(Long.parseLong(lawsuit.getDocument()));
                            } catch (NumberFormatException e) {e.printStackTrace();}
                            f.setNeedsSync(true);
                            f.setFavorite(false);
                            f.setUnit(lawsuit.getUnit());
                            f.setJudicialClass(lawsuit.getJudicialClass());
                            f.setTopic(lawsuit.getTopic());
                            f.setUnit(lawsuit.getUnit());
                            mFavoriteDataListener.onReceiveFavoriteBean(f);
                        }
                        // Set before populateList, so an exception while filling the list still
                        // switches the views to the error state.
                        ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_OK, textRetry, progressBar, listView);
                        populateList();
                    }catch(Exception e){
                        // Any exception from the listeners or populateList shows the error state,
                        // even when rows were already displayed.
                        ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_ERROR, textRetry, progressBar, listView);
                    }

                }else {
                    // A response that parses to no lawsuit shows the no-data state.
                    ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_NO_DATA, textRetry, progressBar, listView);
                }

            } else {
                ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_ERROR, textRetry, progressBar, listView);
            }
        }
    }
}
