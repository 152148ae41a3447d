/*
 * Shows the general data of one lawsuit as label/value rows. After a network lookup it also hands
 * derived beans to two listeners. refresh uses the LAWSUIT_EXTRA argument when it has a non-empty
 * code; otherwise it requests the lawsuit by the favorite's code. The inner HTTPReceiver takes the
 * first parsed lawsuit and passes it to the OnLawsuitDataListener. It then builds a
 * FavoriteLawsuitBean from it for the OnFavoriteDataListener and calls populateList, which turns
 * the lawsuit into rows through LocalParser. The lawsuit and list fields hold the state that these
 * steps share.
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

public class SearchDetailGeneralFragment extends Fragment {

    private AppCompatActivity mActivity;
    private ListView listView;
    /**
     * A new instance is made for each network refresh; onDestroy unregisters the latest one.
     */
    private HTTPReceiver receiver;
    private View rootView;

    private View progressBar;
    private View textRetry;
    private OnFavoriteDataListener mFavoriteDataListener;
    private OnLawsuitDataListener mLawsuitDataListener;

    /**
     * Label/value rows built from lawsuit; they are filled once and reused while they have
     * entries.
     */
    private ArrayList<LabelValueBean> list;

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
            // registered, as after onReceive has unregistered it; the catch only logs.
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

    public void setOnFavoriteDataListener(OnFavoriteDataListener listener) {
        this.mFavoriteDataListener = listener;
    }

    public void setOnLawsuitDataListener(OnLawsuitDataListener listener) {
        this.mLawsuitDataListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.search_detail_general_layout, container, false);

        //initialize components
        if (list == null) {
            list = new ArrayList<>();
        }

        progressBar = rootView.findViewById(R.id.progressBarRetryGeneralSearchDetail);
        textRetry = rootView.findViewById(R.id.textViewRetryGeneralSearchDetail);
        // Retrying runs refresh again, which sends a new request when no lawsuit with a code is
        // held yet.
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
        listView = (ListView) rootView.findViewById(R.id.listViewGeneralSearchDetail);
        //update list
        FavoriteLawsuitBean f = getArguments().getParcelable("FAVORITE_LAWSUIT_EXTRA");
        if (lawsuit == null) {
            lawsuit = getArguments().getParcelable("LAWSUIT_EXTRA");
        }
        // A lawsuit counts as loaded only when its code is non-null and non-empty; otherwise the
        // request by favorite code is sent.
        if (lawsuit != null && lawsuit.getCode() != null && !lawsuit.getCode().isEmpty()) {
            populateList();
        } else if (f != null && !f.getCode().isEmpty()) {
            ViewUtils.updateProgress(GeneralConstants.SEARCH_PROGRESS_WORKING, textRetry, progressBar, listView);
            receiver = new HTTPReceiver();
            SearchRequest.getAsyncLawsuitByCode(mActivity, receiver, f.getCode());
        }
    }

    void populateList() {
        if (list != null && lawsuit != null) {
            // Rows are built only while list is empty, so later refreshes reuse the rows already
            // built instead of converting lawsuit again.
            if (list.size() == 0) {
                list = LocalParser.parserLawsuitBeanToSimpleMultiTextBean(lawsuit);
            }

            if (listView.getAdapter() == null) {
                // The adapter is created on first use with the current rows; later calls only pass
                // the rows through updateList.
                listView.setAdapter(new LabelValueAdapter(mActivity, list));
            }
            ((LabelValueAdapter) listView.getAdapter()).updateList(list);
        }
    }

    public class HTTPReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String responseString = intent.getStringExtra("response");
            // A missing status extra defaults to 400, so it counts as a failure.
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
                    || !subAction.equals("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search")) {
                ViewUtils
                        .updateProgress(GeneralConstants.SEARCH_PROGRESS_ERROR, textRetry, progressBar, listView);
                return;
            }

            ArrayList<LawsuitBean> beans = LocalParser.parserJsonToLawsuitBean(responseString);
            if (!beans.isEmpty()) {
                // Only the first parsed lawsuit is used; any further entries are ignored.
                lawsuit = beans.get(0);
                try {
                    if (mLawsuitDataListener != null) {
                        mLawsuitDataListener.onReceiveLawsuitBean(lawsuit);
                    }

                    if (mFavoriteDataListener != null) {
                        // The favorite bean gets an empty alias, needsSync true and favorite
                        // false, and carries the lawsuit's code, unit, judicial class and topic.
                        FavoriteLawsuitBean f = new FavoriteLawsuitBean();
                        f.setCode(lawsuit.getCode());
                        f.setAlias("");
                        // A district id or document number that is not numeric keeps the bean's
                        // default, so the lawsuit is still shown.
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

                    ViewUtils
                            .updateProgress(GeneralConstants.SEARCH_PROGRESS_OK, textRetry, progressBar, listView);
                    // Runs after both listeners, so an exception thrown by either one skips the
                    // list and shows the error state.
                    populateList();
                } catch (Exception ex) {
                    ViewUtils
                            .updateProgress(GeneralConstants.SEARCH_PROGRESS_ERROR, textRetry, progressBar, listView);
                }

            } else {
                // A reply that parses to no lawsuit shows the no-data state.
                ViewUtils
                        .updateProgress(GeneralConstants.SEARCH_PROGRESS_NO_DATA, textRetry, progressBar, listView);
            }

        }
    }
}
