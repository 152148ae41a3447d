/*
 * Home screen fragment that shows recently viewed lawsuits and an expandable list of hearings,
 * both read through LocalParser. onAttach creates the parser, the empty lists and the default
 * filters, and onCreateView then builds the adapters and listeners on top of them. onResume
 * reloads both lists and restores the hearing list's scroll position saved in onPause, and the two
 * spinners reload hearings whenever the period or range changes. Clicking a recent lawsuit or a
 * hearing opens SearchDetailMainFragment in place of this one, on the back stack. onStart shows a
 * one-time tutorial.
 */
package br.jus.tjpa.androidlawsuit.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.activity.MainActivity;
import br.jus.tjpa.androidlawsuit.adapter.EventsRowAdapter;
import br.jus.tjpa.androidlawsuit.adapter.FavoriteRowAdapter;
import br.jus.tjpa.androidlawsuit.bean.EventRowBean;
import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;
import br.jus.tjpa.androidlawsuit.parser.LocalParser;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;
import br.jus.tjpa.constants.GeneralConstants;

import java.util.ArrayList;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class CalendarFragment extends Fragment {

    private AppCompatActivity mActivity;
    private View rootView;

    private LocalParser beanParser;
    ListView listViewRecent = null;

    /**
     * Replaced on every populateRecentList call; the item click listener indexes this list, so it
     * must stay the list last given to the adapter.
     */
    private ArrayList<FavoriteLawsuitBean> listRecents;
    private ArrayList<EventRowBean> listHearing;
    ExpandableListView listViewEvents = null;

    private FavoriteRowAdapter adapterRecents;
    private EventsRowAdapter adapterEvents;

    /**
     * searchEventType is the period spinner position, used as-is. searchEventRange is the range
     * spinner position, turned into months as 4 * range + 4: position 0 gives 4, 1 gives 8, 2
     * gives 12.
     */
    int searchEventType;
    int searchEventRange;

    int indexListViewRecentSaved = 0;
    int topListViewRecentSaved = 0;
    /**
     * Flat position of the first visible hearing row and its pixel offset, written in onPause and
     * read in onResume.
     */
    int indexListViewEventSaved = 0;
    int topListViewEventSaved = 0;

    @Override
    public void onPause() {
        super.onPause();
        // faço o backup do ListView para recuperar ao voltar
        if (listViewEvents != null) {
            indexListViewEventSaved = listViewEvents.getFirstVisiblePosition();
            View v = listViewEvents.getChildAt(0);
            // Offset of the first child's top from the list padding, so a partly scrolled row
            // comes back at the same spot; 0 when the list has no child view.
            topListViewEventSaved = (v == null) ? 0 : (v.getTop() - listViewEvents.getPaddingTop());
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // coloca titulo
        AppCompatActivity act = (AppCompatActivity) getActivity();
        if (act != null && act.getSupportActionBar() != null)
            act.getSupportActionBar().setTitle(getResources().getString(R.string.text_title_home));

        // atualiza listas
        populateRecentList();
        // With the defaults from onAttach this asks for upcoming events over (4 * 0) + 4 = 4
        // months.
        populateHearingList(searchEventType, (4 * searchEventRange) + 4);

        // seta a posicao salva no pause
        if (listViewEvents != null) {
            // The reload may have shrunk the list below the saved position, in which case it
            // scrolls to the top instead.
            if (listViewEvents.getCount() > indexListViewEventSaved)
                listViewEvents.setSelectionFromTop(indexListViewEventSaved, topListViewEventSaved);
            else
                listViewEvents.setSelectionFromTop(0, 0);
        }
    }

    /***
     * acionado ao conectar a atividade, utilizado para obter o parser atual
     * de persistencia de dados
     *
     * @param context corrente
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof AppCompatActivity) {
            mActivity = (AppCompatActivity) context;
        }

        // Done here so that beanParser and both lists exist before onCreateView hands them to the
        // adapters.
        this.beanParser = new LocalParser(mActivity);
        this.listRecents = new ArrayList<>();
        this.listHearing = new ArrayList<>();

        // Starting filters: upcoming events and range position 0.
        searchEventType = GeneralConstants.EVENTS_UPCOMING;
        searchEventRange = 0;
    }

    /**
     * Chamado no inicio da atividade, exibe o tutorial inicial apenas se o
     * usuario ainda nao o viu
     */
    @Override
    public void onStart() {
        super.onStart();

        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.action_bar);
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(mActivity);
        // The preference defaults to true, so the tutorial shows on first run. It is skipped when
        // no toolbar is found or when MainActivity's openInSearch is set.
        boolean tutorial_1 = sharedPref.getBoolean("PREFERENCE_TUTORIAL_1", true);
        boolean open = ((MainActivity) getActivity()).openInSearch;

        if (toolbar != null && tutorial_1 && !open) {
            ShowcaseConfig config = new ShowcaseConfig();
            MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(mActivity);

            sequence.setConfig(config);

            sequence.addSequenceItem(mActivity.findViewById(R.id.textViewRetryGeneralSearchDetail), getResources().getString(R.string.
                    message_tutorial_2), getResources().getString(R.string.message_got_it));

            sequence.addSequenceItem(mActivity.findViewById(R.id.textView2),
                    getResources().getString(R.string.message_tutorial_3), getResources().getString(R.string.message_got_it));

            // The last step points at the toolbar's child view at index 1.
            sequence.addSequenceItem(
                    toolbar.getChildAt(1),
                    getResources().getString(R.string.message_tutorial_1), getResources().getString(R.string.message_got_it));

            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("PREFERENCE_TUTORIAL_1", false);
            // The flag is written with the synchronous commit before the sequence starts, so the
            // tutorial is marked as seen even if the user leaves it halfway.
            editor.commit();

            sequence.start();
        }
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.calendar_layout, container, false);

        // adaptadores para ListViews
        adapterEvents = new EventsRowAdapter(mActivity, listHearing);
        // The adapters start on the lists created in onAttach; because the populate methods
        // replace those fields, new data reaches the adapters only through updateList.
        adapterRecents = new FavoriteRowAdapter(mActivity, listRecents, beanParser);

        // --- Events
        listViewEvents = (ExpandableListView) rootView.findViewById(R.id.listViewEvent);
        listViewEvents.setEmptyView(rootView.findViewById(R.id.textViewNoDataEvents));
        listViewEvents.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Fragment fragment = new SearchDetailMainFragment();
                Bundle args = new Bundle();

                FavoriteLawsuitBean f = new FavoriteLawsuitBean();
                // The group and child positions pick a hearing item whose value holds a prefixed
                // lawsuit code; the prefix is removed and the code cleaned before it is set on the
                // bean.
                String code = ViewUtils.removeHearingPrefix(listHearing.get(groupPosition).
                        getItemList().get(childPosition).getValue());
                f.setCode(ViewUtils.getCleanLawsuitCode(code));
                args.putParcelable("FAVORITE_LAWSUIT_EXTRA", f);

                // The detail opens on its hearings tab; only the cleaned code is filled in this
                // bean.
                args.putInt("FRAGMENT_SEARCH_MODE", GeneralConstants.FRAGMENT_SEARCH_MODE_HEARING);

                fragment.setArguments(args);

                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                // Replacing mainContent and adding to the back stack lets Back return here, where
                // onResume reloads both lists.
                fragmentManager.beginTransaction()
                    .replace(R.id.mainContent, fragment, "detailSearch")
                    .addToBackStack("detailSearch").commit();

                return false;
            }
        });

        // Recents
        listViewRecent = (ListView) rootView.findViewById(R.id.listViewRecents);
        listViewRecent.setEmptyView(rootView.findViewById(R.id.textViewNoDataRecents));
        listViewRecent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Fragment fragment = new SearchDetailMainFragment();
                Bundle args = new Bundle();
                // The position refers to listRecents, which matches the adapter rows because
                // populateRecentList sets both from the same list.
                args.putParcelable("FAVORITE_LAWSUIT_EXTRA", listRecents.get(position));
                fragment.setArguments(args);

                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                fragmentManager.beginTransaction()
                    .replace(R.id.mainContent, fragment, "detailSearch")
                    .addToBackStack("detailSearch").commit();
            }
        });

        // SpinnerViews
        // ...type
        Spinner eventSpinnerType = (Spinner) rootView.findViewById(R.id.spinnerCalendarPeriod);
        eventSpinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                 // The spinner position is passed unchanged as the period value, so the order of
                 // the spinner entries decides which period is searched.
                 searchEventType = position;
                 populateHearingList(searchEventType, (4 * searchEventRange) + 4);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // ...range
        Spinner eventSpinnerRange = (Spinner) rootView.findViewById(R.id.spinnerCalendarRange);
        eventSpinnerRange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                searchEventRange = position;
                populateHearingList(searchEventType, (4 * searchEventRange) + 4);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        return rootView;
    }

    /**
     * Reads every recent lawsuit and sets the adapter only on the first call, later calls just
     * swapping the data. It needs listViewRecent from onCreateView and beanParser from onAttach.
     */
    public void populateRecentList() {
        listRecents = beanParser.getAllFromRecents();
        if (listViewRecent.getAdapter() == null) {
            listViewRecent.setAdapter(adapterRecents);
        }
        adapterRecents.updateList(listRecents);
    }

    /**
     * Loads the hearings for a period and a month range, attaching the adapter once. It then
     * expands every group after the data changes so all hearing items show without extra taps.
     */
    public void populateHearingList(int period, int rangeInMonths) {
        listHearing = beanParser.getHearingFromEvents(period, rangeInMonths);
        if (listViewEvents.getAdapter() == null) {
            listViewEvents.setAdapter(adapterEvents);
        }
        adapterEvents.updateList(listHearing);
        // ExpandAll
        for (int i = 0; i < listViewEvents.
                getExpandableListAdapter().getGroupCount(); i++) {
            listViewEvents.expandGroup(i);
        }
    }
}
