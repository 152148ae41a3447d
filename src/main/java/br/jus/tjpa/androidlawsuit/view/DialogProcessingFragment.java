/*
 * A dialog that shows the single processing record fetched asynchronously for a document and
 * sequence number passed in its arguments. onCreateView wires the views and calls refresh. refresh
 * shows the progress bar and starts a SearchRequest with a new broadcast receiver. When the reply
 * arrives, the receiver unregisters itself, parses the JSON into one ProcessingBean and shows it
 * as the only row. On failure it shows a tappable retry view that calls refresh again. With an
 * empty document, no request is made and the current list is shown.
 */
package br.jus.tjpa.androidlawsuit.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.adapter.ProcessingRowAdapter;
import br.jus.tjpa.androidlawsuit.bean.ProcessingBean;
import br.jus.tjpa.androidlawsuit.network.SearchRequest;
import br.jus.tjpa.androidlawsuit.parser.LocalParser;
import br.jus.tjpa.constants.GeneralConstants;

import java.util.ArrayList;

public class DialogProcessingFragment extends DialogFragment {


    /**
     * Set only when the fragment is attached to an AppCompatActivity. It is then the context for
     * the adapter, the request and receiver registration.
     */
    private AppCompatActivity mActivity;
    private View rootView;
    private View retry;
    private ListView listView;
    private View progressBar;
    private ProcessingRowAdapter adapter;
    /**
     * Created once and then reused for the lifetime of the fragment. Responses clear and refill
     * this same object, so the adapter built around it keeps seeing it.
     */
    private ArrayList<ProcessingBean> list;
    private HTTPReceiver receiver;

    public DialogProcessingFragment(){
    }

    /**
     * Both values go into the arguments so they survive fragment re-creation; refresh reads them
     * back under the same keys.
     */
    public static DialogProcessingFragment newInstance(String document, int seq){
        DialogProcessingFragment f = new DialogProcessingFragment();
        Bundle args = new Bundle();
        args.putString("FRAGMENT_SEARCH_LAWSUIT_DOCUMENT", document);
        args.putInt("FRAGMENT_SEARCH_LAWSUIT_DOCUMENT_SEQ", seq);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        if(context instanceof AppCompatActivity){
            mActivity = (AppCompatActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_processing_layout, container, false);
        getDialog().setTitle(getResources().getString(R.string.label_title_conduct));

        if(list == null) {
            list = new ArrayList<>();
        }
        // A new adapter is built on every view creation, but it is attached to listView only in
        // populateList.
        adapter = new ProcessingRowAdapter(mActivity, list);

        listView = (ListView) rootView.findViewById(R.id.listViewDialogProcessing);
        retry = rootView.findViewById(R.id.textViewEmptyDialogProcessing);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        progressBar = rootView.findViewById(R.id.progressBarDialogProcessing);
        Button button = (Button) rootView.findViewById(R.id.buttonDialogProcessing);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs only after all the views above are assigned, because updateProgress and
        // populateList use them.
        this.refresh();

        return rootView;
    }

    public void refresh(){
        // A missing document reads as "", which skips the network request.
        String document = getArguments().getString("FRAGMENT_SEARCH_LAWSUIT_DOCUMENT","");
        // A missing sequence defaults to 0 and is sent along with the document.
        int seq = getArguments().getInt("FRAGMENT_SEARCH_LAWSUIT_DOCUMENT_SEQ",0);

        if(!document.isEmpty()){
            updateProgress(GeneralConstants.SEARCH_PROGRESS_WORKING);
            // A new receiver per request; each unregisters itself in onReceive, and the field keeps
            // the newest so onDestroyView can unregister it.
            receiver = new HTTPReceiver();
            SearchRequest.getAsyncProcessingByDocument(mActivity, receiver, document,seq);
        } else {
            // Without a document, whatever the list holds is shown; on first creation the list is
            // empty.
            populateList();
        }
    }

    /**
     * A request still pending when the dialog goes away no longer reaches its views.
     */
    @Override
    public void onDestroyView() {
        try {
            if(mActivity != null && receiver != null){
                mActivity.unregisterReceiver(receiver);
            }
        } catch (IllegalArgumentException e) {
            Log.i("TJPA_LAWSUIT","already unregistered");
        }
        super.onDestroyView();
    }

    private void populateList(){
        if(list != null) {
            // The adapter is attached lazily, so the list view has no adapter until the first
            // populate.
            if(listView.getAdapter() == null){
                listView.setAdapter(adapter);
            }
            adapter.updateList(list);
        }
    }

    /**
     * Handles only OK, WORKING and ERROR, and the retry view doubles as the error message. Any
     * other code leaves the views unchanged.
     */
    private void updateProgress(int progress) {
        switch (progress) {
            case GeneralConstants.SEARCH_PROGRESS_OK:
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                retry.setVisibility(View.GONE);
                break;
            case GeneralConstants.SEARCH_PROGRESS_WORKING:
                progressBar.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                retry.setVisibility(View.GONE);
                break;
            case GeneralConstants.SEARCH_PROGRESS_ERROR:
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                retry.setVisibility(View.VISIBLE);
                break;
        }
    }

    private class HTTPReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String responseString = intent.getStringExtra("response");
            // A missing status defaults to 400, so an intent that carries no status is treated as
            // a failure.
            int statusResponse = intent.getIntExtra("status", 400);
            String subAction = intent.getStringExtra("sub_action");
            Log.e("TJPA_LAWSUIT", "receive " + statusResponse + " " + responseString);

            //evita java.lang.IllegalArgumentException: Receiver not registered
            try {
                // Unregistering at the start means each receiver handles at most one broadcast.
                if(mActivity != null){
                    mActivity.unregisterReceiver(this);
                }
            } catch (IllegalArgumentException e) {
                Log.i("TJPA_LAWSUIT","already unregistered");
            }

            // Success needs a response body, status 200 and the processing sub-action. Any other
            // broadcast that reaches this receiver shows the retry view.
            if (responseString != null && statusResponse == 200
                    && subAction.equals("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.processing")) {
                ProcessingBean bean = LocalParser.getProcessingFromJson(responseString);
                // The response parses to a single bean, so after this clear and add the list holds
                // one row. The list object stays the one the adapter was built with.
                list.clear();
                list.add(bean);
                updateProgress(GeneralConstants.SEARCH_PROGRESS_OK);
                populateList();
            } else {
                updateProgress(GeneralConstants.SEARCH_PROGRESS_ERROR);
            }
        }
    }

}
