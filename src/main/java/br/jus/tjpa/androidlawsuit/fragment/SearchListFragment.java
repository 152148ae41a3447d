/*
 * Searches lawsuits by number, by party name or by lawyer registration plus state, and shows the
 * answers in an endless list whose rows open a detail fragment. The query can be typed, spoken
 * through the speech recognizer or scanned as a barcode. performSearch resets paging and both
 * lists, then hands a new HTTPReceiver to SearchRequest; the receiver parses the broadcast answer
 * into listSaved (and listBean for number search) and calls populateList. Scrolling to the end
 * asks for the next page using the type, value and state of the last search sent. The instance is
 * retained, so lists, paging, saved scroll position and text outlive the view and are put back in
 * onResume.
 */
package br.jus.tjpa.androidlawsuit.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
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
import android.widget.Spinner;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.adapter.FavoriteRowAdapter;
import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;
import br.jus.tjpa.androidlawsuit.bean.LawsuitBean;
import br.jus.tjpa.androidlawsuit.network.SearchRequest;
import br.jus.tjpa.androidlawsuit.parser.LocalParser;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;
import br.jus.tjpa.androidlawsuit.view.CustomAnimation;
import br.jus.tjpa.androidlawsuit.view.EndlessListView;
import br.jus.tjpa.androidlawsuit.view.MaskWatcher;
import br.jus.tjpa.constants.GeneralConstants;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Locale;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class SearchListFragment extends Fragment
{
    /**
     * Request code for the speech recognizer activity, checked first in onActivityResult.
     */
    private static final int REQUEST_CODE_SPEECH_INPUT = 1;

    private View rootView;

    /**
     * Bound to the looper of the thread that creates the fragment; used to apply a scanned code
     * after onActivityResult returns.
     */
    private Handler handler = new Handler();
    /**
     * Points at the receiver of the newest request only; each search or page load replaces it, and
     * onReceive and onDestroy unregister whichever one it holds at that moment.
     */
    private HTTPReceiver receiver;
    private FavoriteRowAdapter resultAdapter;

    /**
     * Full lawsuit records from a number search, kept at the same positions as the rows in
     * listSaved so a row click can pick the matching record; name and lawyer searches leave it
     * empty.
     */
    private ArrayList<LawsuitBean> listBean;
    /**
     * Rows shown by the adapter; emptied by each new search, and each page of a name or lawyer
     * search is appended to it.
     */
    private ArrayList<FavoriteLawsuitBean> listSaved;

    private ImageButton buttonClear;
    private EditText editTextSearch;
    private ImageButton buttonSpeech;
    private ImageButton buttonScan;
    private Button buttonSearch;
    private EndlessListView listView;
    private Spinner spinnerSearchType;
    private Spinner spinnerSearchOAB;
    private TextView textResultSize;

    private AppCompatActivity mActivity;

    private int searchType;
    // The type the spinner shows; searchType is the type of the last search sent.
    private int selectedSearchType;
    private String searchValue;
    private String ufValue;
    /**
     * page is 1-based, pageSize rows are asked per page, and total is the row count the server
     * reports for name and lawyer searches; every new search resets total to 0.
     */
    int page;
    int pageSize = 10;
    int total;

    private TextWatcher maskListener;

    public MaterialShowcaseView showcaseView;

    /**
     * Scroll position and query text captured in onPause and written back in onResume, because the
     * views are rebuilt while these retained fields survive.
     */
    int indexListViewSaved = 0;
    int topListViewSaved = 0;
    String textSearchSaved = "";

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (editTextSearch != null)
            textSearchSaved = editTextSearch.getText().toString();

        if (listView != null)
        {
            indexListViewSaved = listView.getFirstVisiblePosition();

            View v = listView.getChildAt(0);
            // Pixel offset of the first visible row from the list's top padding, so the exact
            // scroll position can be restored and not just the row; 0 when the list has no
            // children.
            topListViewSaved = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        try
        {
            // onReceive may already have unregistered this receiver, and unregistering twice
            // throws IllegalArgumentException, which is caught below.
            getActivity().unregisterReceiver(receiver);
        }
        catch (IllegalArgumentException e)
        {
            Log.i("TJPA_LAWSUIT", "already unregistered");
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        AppCompatActivity act = (AppCompatActivity)getActivity();
        if (act != null && act.getSupportActionBar() != null)
            act.getSupportActionBar().setTitle(getResources().getString(R.string.label_title_search));

        // Binds the retained rows to the list view of the current view and refreshes the result
        // count header.
        populateList(listSaved);

        if (listView != null)
        {
            // Restores the saved row only if it still exists; for example, a saved index of 12
            // with 10 rows falls back to the top.
            if (listView.getCount() > indexListViewSaved)
                listView.setSelectionFromTop(indexListViewSaved, topListViewSaved);
            else
                listView.setSelectionFromTop(0,0);
        }
        // Setting the text fires the text watchers, so the clear button is shown or hidden to
        // match the restored text.
        if (editTextSearch != null)
            editTextSearch.setText(textSearchSaved);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mActivity);

        // Defaults to true, so the tutorial shows on the first visit; it is stored as false before
        // the sequence starts, and the settings screen can set it back.
        boolean tutorial_3 =  sharedPref.getBoolean("PREFERENCE_TUTORIAL_3", true);

        if (tutorial_3)
        {
            ShowcaseConfig config = new ShowcaseConfig();

            MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(mActivity);
            sequence.setConfig(config);

            View v = getView().findViewById(R.id.editTextSearch);

            if (v != null)
                sequence.addSequenceItem(v,getResources().getString(R.string.message_tutorial_7),getResources().getString(R.string.message_got_it));

            if (getView().findViewById(R.id.buttonBarcodeScan) != null)
                sequence.addSequenceItem(getView().findViewById(R.id.buttonBarcodeScan),
                    getResources().getString(R.string.message_tutorial_8),getResources().getString(R.string.message_got_it));

            if (getView().findViewById(R.id.textViewResultSearchList) != null)
                sequence.addSequenceItem(getView().findViewById(R.id.textViewResultSearchList),
                    getResources().getString(R.string.message_tutorial_9),getResources().getString(R.string.message_got_it));

            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("PREFERENCE_TUTORIAL_3", false);
            editor.commit();

            sequence.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the lists, paging and search fields across configuration changes; for a retained
        // instance onCreate runs only once, which is why other callbacks test fields for null
        // before initialising them.
        setRetainInstance(true);
    }

    /**
     * Gives list to the adapter, attaching the adapter to the list view first if it has none, then
     * sets the header from total. A null list skips the adapter but still updates the header.
     */
    private void populateList(ArrayList<FavoriteLawsuitBean> list)
    {

        if (list != null)
        {
            if (list.size() == 0)
                Log.i("TJPA_LAWSUIT", "no data");

            if (listView.getAdapter() == null)
                listView.setAdapter(resultAdapter);

            resultAdapter.updateList(list);
        }

        if (textResultSize != null)
        {
            // total 3 gives the title plus " - 3 ocorrências", total 1 the singular form, and 0
            // only the title, which number searches always show because they never set total.
            if (total > 1)
                textResultSize.setText(getResources().getString(R.string.text_title_results)+" - "+total+" ocorrências");
            else if (total == 1)
                textResultSize.setText(getResources().getString(R.string.text_title_results)+" - "+total+" ocorrência");
            else
                textResultSize.setText(getResources().getString(R.string.text_title_results));

        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (context instanceof AppCompatActivity)
            mActivity = (AppCompatActivity) context;

        // These defaults are set on the first attach only: number search, empty query, first page.
        // The instance is retained, so a recreated activity attaching it again keeps its search.
        if (searchValue == null)
        {
            searchValue = "";
            searchType = GeneralConstants.SEARCH_TYPE_CODE;

            page = 1;
        }

    }

    /**
     * Starts the ZXing scanner with this fragment as the result target, so the answer arrives in
     * onActivityResult under IntentIntegrator.REQUEST_CODE.
     */
    public void scanFromFragment()
    {
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.initiateScan();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.search_layout, container, false);

        if (listSaved == null)
            listSaved = new ArrayList<>();

        if (listBean == null)
            listBean = new ArrayList<>();

        // A new adapter is built for each view but wraps the same retained listSaved object.
        resultAdapter = new FavoriteRowAdapter(mActivity, listSaved, new LocalParser(mActivity));

        //retrieve references
        buttonClear = (ImageButton) rootView.findViewById(R.id.buttonClearSearch);
        editTextSearch = (EditText) rootView.findViewById(R.id.editTextSearch);
        buttonSearch = (Button) rootView.findViewById(R.id.buttonSearch);
        listView = (EndlessListView)rootView.findViewById(R.id.listViewSearch);
        spinnerSearchType = (Spinner) rootView.findViewById(R.id.spinnerSearchType);
        spinnerSearchOAB = (Spinner) rootView.findViewById(R.id.spinnerSearchOAB);
        buttonScan = (ImageButton) rootView.findViewById(R.id.buttonBarcodeScan);
        buttonSpeech = (ImageButton) rootView.findViewById(R.id.buttonSpeech);
        textResultSize = (TextView) rootView.findViewById(R.id.textViewResultSearchList);


        buttonScan.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                scanFromFragment();
            }
        });

        buttonSpeech.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                try
                {
                    startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT);
                    // Clears the field once the recognizer has started; onActivityResult then
                    // fills it with the first recognised phrase.
                    editTextSearch.setText("");
                }
                catch (ActivityNotFoundException a)
                {
                    ViewUtils.showMessage(getResources().getString(R.string.message_no_speech),(AppCompatActivity)getContext());
                }

            }
        });

        // The clear button starts hidden; the text watcher below shows it once the field has text.
        CustomAnimation.animateGone(true, buttonClear, mActivity);

        buttonClear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editTextSearch.setText("");
            }
        });

        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    performSearch();
                    handled = true;
                }
                return handled;
            }
        });

        // Mask for the lawsuit number, twenty digits grouped as the pattern shows; it is attached
        // only while number search is chosen.
        maskListener = MaskWatcher.insert("#######-##.####.#.##.####", editTextSearch);
        // selectedSearchType keeps the spinner choice from the previous view, so a rebuilt view
        // gets the mask back before the spinner's listener runs.
        if (selectedSearchType == GeneralConstants.SEARCH_TYPE_CODE)
            editTextSearch.addTextChangedListener(maskListener);

        editTextSearch.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.length() == 0)
                    CustomAnimation.animateGone(true, buttonClear, mActivity);
                else
                    CustomAnimation.animateGone(false, buttonClear, mActivity);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}

            @Override
            public void afterTextChanged(Editable s)
            {}
        });

        buttonSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                performSearch();
            }
        });


        View textViewNoData = rootView.findViewById(R.id.textViewNoDataSearch);

        listView.setEmptyView(textViewNoData);

        listView.setOnLoadMoreListener(new EndlessListView.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // A further page exists while page * pageSize < total, written here with page + 1.
                // With total 25 and pageSize 10: page 1 gives 20 < 35 and loads page 2, page 2
                // gives 30 < 35 and loads page 3, page 3 gives 40 < 35 and stops.
                if (((page + 1) * pageSize) < (total + pageSize))
                {
                    page++;

                    // Pages continue the last search sent (searchType, searchValue, ufValue), not
                    // whatever the spinner shows now; number search asks for no further pages.
                    switch (searchType)
                    {
                        case GeneralConstants.SEARCH_TYPE_CODE: //search number
                            break;
                        case GeneralConstants.SEARCH_TYPE_NAME_PART: //search part

                            // Each page gets its own receiver, which replaces the field so later
                            // unregistering finds it.
                            receiver = new HTTPReceiver();

                            SearchRequest.getAsyncLawsuitsByPartName(mActivity, receiver,
                                    searchValue, page, pageSize);

                            break;
                        case GeneralConstants.SEARCH_TYPE_OAB: //search oab

                            receiver = new HTTPReceiver();

                            SearchRequest.getAsyncLawsuitsByOAB(mActivity, receiver,
                                    searchValue, ufValue, page, pageSize);

                            break;
                    }
                }
                else
                {
                    listView.onLoadMoreComplete();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Fragment fragment = new SearchDetailMainFragment();
                Bundle args = new Bundle();

                // position indexes listSaved directly; number search also reads listBean at the
                // same position, so both lists must stay the same length and order.
                FavoriteLawsuitBean favorite = listSaved.get(position);

                args.putString("FRAGMENT_SEARCH_LAWSUIT_CODE", listSaved.get(position).getCode());
                args.putParcelable("FAVORITE_LAWSUIT_EXTRA", favorite);

                // Lawyer searches add neither extra, so the detail fragment gets only the code and
                // the row bean.
                switch (searchType)
                {
                    case GeneralConstants.SEARCH_TYPE_CODE: //search number
                        LawsuitBean lBean = listBean.get(position);
                        args.putParcelable("LAWSUIT_EXTRA",lBean);
                        break;
                    case GeneralConstants.SEARCH_TYPE_NAME_PART: //search part
                        args.putInt("FRAGMENT_SEARCH_MODE", GeneralConstants.FRAGMENT_SEARCH_MODE_FILLED_GENERAL);
                        break;
                }

                fragment.setArguments(args);
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                // Added to the back stack, so going back returns to this fragment and onResume
                // restores the rows and scroll position.
                fragmentManager.beginTransaction().replace(R.id.mainContent, fragment, "detailSearch")
                        .addToBackStack("detailSearch")
                        .commit();
            }

        });

        spinnerSearchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {

                // Changing the type clears the query, since text for one type, such as a masked
                // number, does not fit another; choosing the same type again keeps the text.
                if (position != selectedSearchType)                //true if search option changed
                    editTextSearch.setText("");
                selectedSearchType = position;

                switch (position)
                {
                    case GeneralConstants.SEARCH_TYPE_CODE: //search Number

                        editTextSearch.setHint(getResources().getString(R.string.hint_edit_search_number));
                        // Removing before adding keeps the mask from being attached twice when
                        // number search is chosen again.
                        editTextSearch.removeTextChangedListener(maskListener);
                        editTextSearch.addTextChangedListener(maskListener);
                        editTextSearch.setInputType(InputType.TYPE_CLASS_NUMBER);

                        CustomAnimation.animateGone(true, spinnerSearchOAB, mActivity);
                        CustomAnimation.animateGone(true, buttonSpeech, mActivity);
                        CustomAnimation.animateGone(false, buttonScan, mActivity);

                        break;

                    case GeneralConstants.SEARCH_TYPE_NAME_PART: //search part

                        editTextSearch.setHint(getResources().getString(R.string.hint_edit_search_part));
                        editTextSearch.removeTextChangedListener(maskListener);
                        editTextSearch.setInputType(InputType.TYPE_CLASS_TEXT);

                        CustomAnimation.animateGone(true, spinnerSearchOAB, mActivity);
                        CustomAnimation.animateGone(false, buttonSpeech, mActivity);
                        CustomAnimation.animateGone(true, buttonScan, mActivity);

                        break;

                    case GeneralConstants.SEARCH_TYPE_OAB: //search oab

                        editTextSearch.setHint(getResources().getString(R.string.hint_edit_search_oab));
                        editTextSearch.removeTextChangedListener(maskListener);
                        editTextSearch.setInputType(InputType.TYPE_CLASS_TEXT);

                        CustomAnimation.animateGone(false, spinnerSearchOAB, mActivity);
                        CustomAnimation.animateGone(true, buttonScan, mActivity);
                        CustomAnimation.animateGone(true, buttonSpeech, mActivity);

                        break;

                }
            }

            public void onNothingSelected(AdapterView<?> parent)
            {}
        });

        return rootView;
    }


    /**
     * Reads the query and type from the views, trims the query and turns each inner space into
     * %20, so " Ana  Lima " becomes "Ana%20%20Lima". It then resets paging and total, empties both
     * lists and the header, and sends the request for that type. Input stays disabled until
     * HTTPReceiver.onReceive enables it again.
     */
    private void performSearch()
    {
        enableViews(false);

        searchValue = editTextSearch.getText().toString();
        searchType = spinnerSearchType.getSelectedItemPosition();

        searchValue = searchValue.trim();
        searchValue = searchValue.replace(" ", "%20");

        String[] ufs = getResources().getStringArray(R.array.uf_value_array);
        // uf_value_array needs an entry for each OAB spinner position; the state is read for every
        // type but sent only with lawyer searches.
        ufValue = ufs[spinnerSearchOAB.getSelectedItemPosition()];

        page = 1;
        total = 0;

        listSaved.clear();
        listBean.clear();
        populateList(listSaved);

        switch (searchType)
        {
            case GeneralConstants.SEARCH_TYPE_CODE: //search number

                receiver = new HTTPReceiver();
                // Number search sends no page arguments, and the query goes through
                // ViewUtils.getCleanLawsuitCode first.
                SearchRequest.getAsyncLawsuitByCode(mActivity, receiver,
                        ViewUtils.getCleanLawsuitCode(searchValue));

                break;

            case GeneralConstants.SEARCH_TYPE_NAME_PART: //search part

                receiver = new HTTPReceiver();

                SearchRequest.getAsyncLawsuitsByPartName(mActivity, receiver,
                        searchValue, page, pageSize);


                break;

            case GeneralConstants.SEARCH_TYPE_OAB: //search oab

                receiver = new HTTPReceiver();
                SearchRequest.getAsyncLawsuitsByOAB(mActivity, receiver,
                        searchValue, ufValue, page, pageSize);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // This branch does not return, so the same result is still passed to
        // IntentIntegrator.parseActivityResult below.
        if (requestCode == REQUEST_CODE_SPEECH_INPUT)
        {
            if (resultCode == Activity.RESULT_OK && data != null)
            {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // The first entry is the recognizer's top match; it is stored in textSearchSaved
                // too, because onResume later writes that field into the text box and would
                // otherwise bring back the old text.
                textSearchSaved = result.get(0);

                editTextSearch.setText(textSearchSaved);
            }
        }


        // parseActivityResult returns null for request codes that are not the scanner's, and those
        // go to the superclass.
        final IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if(scanResult != null)
        {
            switch (requestCode)
            {
                case IntentIntegrator.REQUEST_CODE:
                    switch(resultCode)
                    {
                        case Activity.RESULT_OK:
                            String result = scanResult.getContents();
                            String format = scanResult.getFormatName();
                            
                            // Accepts only a 20-character CODE_128 barcode, as long as the digits
                            // of the number mask; any other result shows the cannot-decode
                            // message.
                            if (result != null &&
                                result.length() == 20 &&
                                format.equals ("CODE_128"))
                            {
                                // Runs after this callback returns; textSearchSaved is set as well
                                // so onResume writes the same value back.
                                handler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // The scanned code is applied only while the spinner is on
                                        // number search. Otherwise it is silently dropped.
                                        if (spinnerSearchType.getSelectedItemPosition() == GeneralConstants.SEARCH_TYPE_CODE)
                                        {
                                            textSearchSaved = result;
                                            editTextSearch.setText(result);
                                        }
                                    }
                                });
                            }
                            else
                            {
                                ViewUtils.showMessage(getResources().getString(R.string.message_cant_decode), mActivity);
                            }
                            break;
                    }
                    break;

                default:                                                                  //other activities launched by this one
                    break;
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * With false, the search button shows the searching label and starts progress_spin as its left
     * drawable, so that drawable must be Animatable or the cast fails. With true, the label comes
     * back and the drawable is removed. The inputs are enabled or disabled together, so no new
     * search can start while one is pending.
     */
    private void enableViews(boolean enable)
    {
        if (enable)
        {
            buttonSearch.setText(R.string.action_search);
            buttonSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        else
        {
            buttonSearch.setText(R.string.action_searching);
            buttonSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.progress_spin, 0, 0, 0);

            Drawable[] drawables = buttonSearch.getCompoundDrawables();
            Drawable left = drawables[0];

            Animatable progressAnimationLeft = (Animatable) left;
            progressAnimationLeft.start();
        }

        buttonSearch.setEnabled(enable);
        editTextSearch.setEnabled(enable);
        buttonClear.setEnabled(enable);
        spinnerSearchType.setEnabled(enable);
        spinnerSearchOAB.setEnabled(enable);
    }


    /**
     * Handles one broadcast answer: it unregisters the current receiver, enables the inputs, warns
     * on the known error statuses, and on status 200 with a body from one of the three search
     * sub-actions parses rows according to searchType.
     */
    public class HTTPReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                if (mActivity != null)
                    mActivity.unregisterReceiver(receiver);

            }
            catch (IllegalArgumentException e)
            {
                Log.i("TJPA_LAWSUIT", "already unregistered");
            }

            enableViews(true);

            String responseString = intent.getStringExtra("response");
            // A missing status reads as 400 and is handled as a failure.
            int statusResponse = intent.getIntExtra("status", 400);
            String subAction = intent.getStringExtra("sub_action");

            // A status of 500 means the name is too generic. 411 and 413 mean over 1000 matches.
            if (statusResponse == 500)
            {
                ViewUtils.showMessage("Especifique mais o nome a ser buscado", mActivity);
            }
            else if (statusResponse == 411 || statusResponse == 413)
            {
                ViewUtils.showMessage("Não foi possível realizar a busca. Foram encontados mais de 1000 registros com os parâmetros enviados", mActivity);
            }
            // Every answer, an error too, ends the load-more, and a failed page is asked again.
            if (statusResponse == 200 && responseString != null)
            {
                if (subAction.equals("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.oab") || subAction.equals("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.name") ||
                        subAction.equals("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search"))
                {
                    switch (searchType)
                    {
                        case GeneralConstants.SEARCH_TYPE_CODE: //search number

                            // Number search replaces both lists with freshly parsed ones instead
                            // of appending, keeping each record at the position of its row.
                            listBean = LocalParser.parserJsonToLawsuitBean(responseString);

                            listSaved = LocalParser.parserLawsuitBeanToFavoriteLawsuitBean(listBean);

                            break;

                        case GeneralConstants.SEARCH_TYPE_NAME_PART: //search part

                            // Name and lawyer searches append the new page to the rows already
                            // shown and take the total from the same answer.
                            listSaved.addAll(LocalParser.getSearchFavoritesFromJson(responseString));
                            total = LocalParser.getTotalRowsFromJson(responseString);

                            break;

                        case GeneralConstants.SEARCH_TYPE_OAB: //search oab

                            listSaved.addAll(LocalParser.getSearchFavoritesFromLawyerJson(responseString));
                            total = LocalParser.getTotalRowsFromJson(responseString);

                            break;
                    }

                    populateList(listSaved);
                }
            }

            if (statusResponse != 200)
            {
                // Only paged searches roll back: after a failed request for page 3, page drops to
                // 2, so the next scroll asks for page 3 again; a failed first page stays at 1.
                if (page > 1 && (subAction.equals("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.oab") || subAction.equals("br.jus.tjpa.androidlawsuit.intenthttpreceiver.search.name")))
                {
                    page--;
                }
            }

            listView.onLoadMoreComplete();
        }
    }
}
