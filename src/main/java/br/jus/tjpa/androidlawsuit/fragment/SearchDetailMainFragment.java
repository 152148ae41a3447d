/*
 * Shows one lawsuit's detail as six icon tabs, each backed by a child fragment that chooseMode
 * puts into the tab host's content area. The fragment holds the lawsuit and its favorite record.
 * It reads them from its arguments or saved state, passes them to each tab in a new arguments
 * bundle, and gets updates back through the two listener callbacks. A header shows the formatted
 * code and a toggle that adds or removes the favorite through a LocalParser. Setup depends on
 * lifecycle order: onAttach builds the delegate, onCreateView inflates rootView, onActivityCreated
 * builds the tabs and opens the first one, and onResume fills the header, which needs
 * favoriteCache to be set by then.
 */
package br.jus.tjpa.androidlawsuit.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.activity.MainActivity;
import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;
import br.jus.tjpa.androidlawsuit.bean.LawsuitBean;
import br.jus.tjpa.androidlawsuit.delegate.FavoriteDelegate;
import br.jus.tjpa.androidlawsuit.delegate.OnFavoriteDataListener;
import br.jus.tjpa.androidlawsuit.delegate.OnLawsuitDataListener;
import br.jus.tjpa.androidlawsuit.parser.LocalParser;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;
import br.jus.tjpa.androidlawsuit.view.DummyTabContent;
import br.jus.tjpa.constants.GeneralConstants;

/**
 * Registers itself as both listeners on its tab fragments, so data those tabs load flows back into
 * lawsuit and favoriteCache.
 */
public class SearchDetailMainFragment extends Fragment implements OnFavoriteDataListener, OnLawsuitDataListener {

    /**
     * Set in onAttach only when the host is an AppCompatActivity; used as the Context for the
     * delegate, the alias dialog, tab content and themed drawables.
     */
    private AppCompatActivity mActivity;
    /**
     * Inflated in onCreateView; onActivityCreated and configUIWithLawsuit look up their views
     * here, so both must run after onCreateView.
     */
    private View rootView;

    /**
     * Its tab indices follow the order of the addTab calls in onActivityCreated; chooseMode
     * selects a tab by passing the mode as that index.
     */
    private TabHost tabHost;

    /**
     * identifies the mode of work
     * */
    int mode;

    /**
     * Read from the arguments on the first chooseMode call and replaced by onReceiveLawsuitBean;
     * it is not put in the saved state, so after recreation it is read from the arguments again.
     */
    private LawsuitBean lawsuit;
    /**
     * Favorite record behind the header; saved in onSaveInstanceState, its alias is reset from the
     * store by configUIWithLawsuit and its detail fields are refreshed by onReceiveFavoriteBean.
     */
    private FavoriteLawsuitBean favoriteCache;
    /**
     * Always created as a LocalParser in onAttach, which is why the casts to LocalParser in this
     * class hold.
     */
    private FavoriteDelegate favoriteDelegate;

    /**
     * The tab fragment committed last; chooseMode detaches it before showing another tab.
     */
    private Fragment currentFragment;

    public SearchDetailMainFragment() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * After the base call, clears the host's openInSearch flag; the cast assumes the host is a
     * MainActivity.
     */
    @Override
    public void onStop() {
        super.onStop();

        ((MainActivity)getActivity()).openInSearch = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the favorite, including fields refreshed by onReceiveFavoriteBean, so a recreated
        // fragment does not fall back to the arguments' copy.
        outState.putParcelable("FAVORITE_LAWSUIT_EXTRA", favoriteCache);
        // Read back by onActivityCreated when the fragment is recreated.
        outState.putInt("FRAGMENT_SEARCH_TAB", mode);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppCompatActivity act = (AppCompatActivity) getActivity();

        // The action bar can be absent, so the title is set only when one exists.
        if (act != null && act.getSupportActionBar() != null) {
            act.getSupportActionBar().setTitle(getResources().getString(R.string.label_title_lawsuit));
        }

        // By resume, onActivityCreated has already run chooseMode, which reads favoriteCache from
        // the arguments when no saved copy exists; the header depends on that.
        configUIWithLawsuit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with no tab shown, so the first chooseMode has nothing to detach.
        currentFragment = null;
    }

    /**
     * Fills the header from favoriteCache and wires the favorite toggle; it runs on every resume
     * and every tab change, so the recents insert just below also runs each time.
     */
    private void configUIWithLawsuit() {
        TextView titlePage = (TextView) rootView.findViewById(R.id.textViewTitleSearchDetail);
        titlePage.setText(ViewUtils.getFormatedLawsuitCode(favoriteCache.getCode()));

        ((LocalParser)favoriteDelegate).insertOnRecents(favoriteCache);

        final ImageButton favoriteButton = (ImageButton) rootView.findViewById(R.id.imageButtonFavoriteSearchDetail);
        // Button state and alias are rebuilt from the stored favorites, so the alias becomes the
        // stored label, or an empty string when the code is not a favorite.
        if (((LocalParser) favoriteDelegate).isLawsuitFavorite(favoriteCache.getCode())) {
            favoriteButton.setSelected(true);
            favoriteCache.setAlias(((LocalParser) favoriteDelegate).getLabelLawsuitFavorite(favoriteCache.getCode()));
        } else {
            favoriteButton.setSelected(false);
            favoriteCache.setAlias("");
        }

        // setOnClickListener replaces the previous listener, so repeated calls from tab changes do
        // not stack handlers.
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The new state is shown at once; selecting opens the alias dialog, while
                // deselecting removes the favorite by code straight away, without a prompt.
                final boolean selected = !v.isSelected();
                v.setSelected(selected);

                if (selected) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
                    alert.setTitle(getResources().getString(R.string.text_title_favorite));
                    alert.setMessage(getResources().getString(R.string.message_give_title));

                    final EditText input = new EditText(mActivity);
                    // Offers a default alias made from the judicial class, which the user may edit
                    // before pressing Ok.
                    input.setText("Processo " + favoriteCache.getJudicialClass());
                    alert.setView(input);

                    AlertDialog dialog = alert.create();
                    // Back and a touch outside both cancel the dialog and so reach the cancel
                    // listener below.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);

                    // Ok stores the typed alias and saves the whole record through checked; this
                    // dismisses the dialog without cancelling it, so the button stays selected.
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            String value = input.getText().toString();
                            favoriteCache.setAlias(value);
                            favoriteDelegate.checked(favoriteCache);

                        }
                    });

                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // A cancelled dialog saves nothing and puts the button back to
                            // unselected.
                            v.setSelected(!selected);
                        }
                    });

                    dialog.show();

                } else {
                    // Removal uses only the code, so the alias and other fields in favoriteCache
                    // are left as they are.
                    favoriteDelegate.unchecked(favoriteCache.getCode());
                }
            }
        });

    }

    @Override
    public void onDetach() {
        // removeAll also runs in onDestroy, which comes first; by detach it usually finds little
        // or nothing left to remove.
        removeAll();
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        removeAll();
        super.onDestroy();
    }

    /**
     * Removes each tab fragment found by its class-name tag, each in its own transaction, using
     * getFragmentManager() as chooseMode does on API 17 and below. commitAllowingStateLoss is used
     * because teardown can come after the state was saved, when a plain commit throws
     * IllegalStateException.
     */
    private void removeAll() {

        Fragment fragment = getFragmentManager().findFragmentByTag(SearchDetailGeneralFragment.class.getName());
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        fragment = getFragmentManager().findFragmentByTag(SearchDetailPartFragment.class.getName());
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        fragment = getFragmentManager().findFragmentByTag(SearchDetailMoveFragment.class.getName());
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        fragment = getFragmentManager().findFragmentByTag(SearchDetailDocumentFragment.class.getName());
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        fragment = getFragmentManager().findFragmentByTag(SearchDetailHearingFragment.class.getName());
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        fragment = getFragmentManager().findFragmentByTag(SearchDetailCostFragment.class.getName());
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

    }

    /**
     * Shows the tab for the given mode. It fills lawsuit and favoriteCache from the arguments when
     * they are null, builds a fresh bundle with both, detaches the current tab, then creates,
     * reuses or reattaches the fragment for the mode and commits one transaction.
     */
    private void chooseMode(int mode) {

        // Only empty fields are filled, so a lawsuit from onReceiveLawsuitBean or a restored
        // favorite is not overwritten by the original arguments.
        if (lawsuit == null) {
            lawsuit = getArguments().getParcelable("LAWSUIT_EXTRA");
        }

	    if (favoriteCache == null) {
            favoriteCache = getArguments().getParcelable("FAVORITE_LAWSUIT_EXTRA");
        }

        // Every tab receives the same two extras, so each one sees the latest lawsuit and favorite
        // at the time of the switch.
        Bundle args = new Bundle();
        args.putParcelable("LAWSUIT_EXTRA", lawsuit);
        args.putParcelable("FAVORITE_LAWSUIT_EXTRA", favoriteCache);

        Fragment fragment = null;

        FragmentManager fragmentManager = getFragmentManager();
        // Above API 17 the tabs go into the child fragment manager; otherwise they go into the one
        // that holds this fragment.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            fragmentManager = getChildFragmentManager();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Detaches the previous tab only if this manager still knows its tag; otherwise there is
        // nothing to detach.
        if (currentFragment != null && fragmentManager.findFragmentByTag(currentFragment.getTag()) != null) {
            transaction.detach(currentFragment);
        }

        String tag = "";

        // Skips setCurrentTab when that index is already showing, as after a user tap, so no extra
        // tab-change event is raised.
        if (tabHost.getCurrentTab() != mode) tabHost.setCurrentTab(mode);

        // Uses an empty tag, so this fragment is never found again by class name; each call in
        // this mode builds a new general tab.
        if (mode == GeneralConstants.FRAGMENT_SEARCH_MODE_GENERAL) {
            fragment = new SearchDetailGeneralFragment();
            fragment.setArguments(args);

            transaction.replace(android.R.id.tabcontent, fragment, tag);

            ((SearchDetailGeneralFragment) fragment).setOnFavoriteDataListener(this);
            ((SearchDetailGeneralFragment) fragment).setOnLawsuitDataListener(this);
        }

        else if (mode == GeneralConstants.FRAGMENT_SEARCH_MODE_FILLED_GENERAL) {

            // The general tab is looked up by class name and reused when it exists.
            tag = SearchDetailGeneralFragment.class.getName();
            fragment = fragmentManager.findFragmentByTag(tag);

            if (fragment == null) {
                fragment = new SearchDetailGeneralFragment();
                fragment.setArguments(args);

                transaction.replace(android.R.id.tabcontent, fragment, tag);
            } else {
                // Detaching and reattaching in one transaction makes the existing tab rebuild its
                // view with the new arguments.
                transaction.detach(fragment);

                // The existing Bundle is changed in place because setArguments cannot be called on
                // a fragment that is already active.
                fragment.getArguments().clear();
                fragment.getArguments().putAll(args);

                transaction.attach(fragment);
            }

            ((SearchDetailGeneralFragment) fragment).setOnFavoriteDataListener(this);
            ((SearchDetailGeneralFragment) fragment).setOnLawsuitDataListener(this);

        } else if (mode == GeneralConstants.FRAGMENT_SEARCH_MODE_PARTS) {

            // Parts gets the new arguments only when it was detached; an attached instance keeps
            // its old ones. Like general, it is given both listeners.
            tag = SearchDetailPartFragment.class.getName();
            fragment = fragmentManager.findFragmentByTag(tag);

            if (fragment == null) {
                fragment = new SearchDetailPartFragment();
                fragment.setArguments(args);

                transaction.replace(android.R.id.tabcontent, fragment, tag);
            } else {

                if (fragment.isDetached()) {
                    fragment.getArguments().clear();
                    fragment.getArguments().putAll(args);

                    transaction.attach(fragment);
                }
            }

            ((SearchDetailPartFragment) fragment).setOnLawsuitDataListener(this);
            ((SearchDetailPartFragment) fragment).setOnFavoriteDataListener(this);

        } else if (mode == GeneralConstants.FRAGMENT_SEARCH_MODE_MOVE) {

            // Movement, and below it cost, hearing and document, follow the same reuse rule but
            // are given only the lawsuit listener, so favorite updates come only from the general
            // and parts tabs.
            tag = SearchDetailMoveFragment.class.getName();
            fragment = fragmentManager.findFragmentByTag(tag);

            if (fragment == null) {
                fragment = new SearchDetailMoveFragment();
                fragment.setArguments(args);

                transaction.replace(android.R.id.tabcontent, fragment, tag);
            } else {

                if (fragment.isDetached()) {
                    fragment.getArguments().clear();
                    fragment.getArguments().putAll(args);

                    transaction.attach(fragment);
                }
            }

            ((SearchDetailMoveFragment) fragment).setOnLawsuitDataListener(this);

        } else if (mode == GeneralConstants.FRAGMENT_SEARCH_MODE_COST) {

            tag = SearchDetailCostFragment.class.getName();
            fragment = fragmentManager.findFragmentByTag(tag);

            if (fragment == null) {
                fragment = new SearchDetailCostFragment();
                fragment.setArguments(args);

                transaction.replace(android.R.id.tabcontent, fragment, tag);
            } else {

                if (fragment.isDetached()) {
                    fragment.getArguments().clear();
                    fragment.getArguments().putAll(args);

                    transaction.attach(fragment);
                }
            }

            ((SearchDetailCostFragment) fragment).setOnLawsuitDataListener(this);

        } else if (mode == GeneralConstants.FRAGMENT_SEARCH_MODE_HEARING) {

            tag = SearchDetailHearingFragment.class.getName();
            fragment = fragmentManager.findFragmentByTag(tag);

            if (fragment == null) {
                fragment = new SearchDetailHearingFragment();
                fragment.setArguments(args);

                transaction.replace(android.R.id.tabcontent, fragment, tag);
            } else {

                if (fragment.isDetached()) {
                    fragment.getArguments().clear();
                    fragment.getArguments().putAll(args);

                    transaction.attach(fragment);
                }
            }

            ((SearchDetailHearingFragment) fragment).setOnLawsuitDataListener(this);

        } else if (mode == GeneralConstants.FRAGMENT_SEARCH_MODE_DOCUMENT) {

            tag = SearchDetailDocumentFragment.class.getName();
            fragment = fragmentManager.findFragmentByTag(tag);

            if (fragment == null) {
                fragment = new SearchDetailDocumentFragment();
                fragment.setArguments(args);

                transaction.replace(android.R.id.tabcontent, fragment, tag);
            } else {

                if (fragment.isDetached()) {
                    fragment.getArguments().clear();
                    fragment.getArguments().putAll(args);

                    transaction.attach(fragment);
                }
            }

            ((SearchDetailDocumentFragment) fragment).setOnLawsuitDataListener(this);

        }

        // Remembered so the next call can detach it before showing another tab.
        currentFragment = fragment;

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commit is asynchronous, so the tab appears after the transaction runs, not on return.
        transaction.commit();
    }

    /**
     * Captures the host and builds the delegate before any view exists; later steps rely on both.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof AppCompatActivity) {
            mActivity = (AppCompatActivity) context;
        }

        favoriteDelegate = new LocalParser(mActivity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The opening tab comes from the arguments key FRAGMENT_SEARCH_MODE and defaults to the
        // general tab. A recreated fragment takes the tab and favorite saved in
        // onSaveInstanceState.
        mode = getArguments().getInt("FRAGMENT_SEARCH_MODE", GeneralConstants.FRAGMENT_SEARCH_MODE_FILLED_GENERAL);
        // Saved state takes precedence over the arguments for both the open tab and the favorite
        // record.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("FRAGMENT_SEARCH_TAB", mode);
            favoriteCache = savedInstanceState.getParcelable("FAVORITE_LAWSUIT_EXTRA");
        }

        tabHost = (TabHost) rootView.findViewById(R.id.tabHostMain);
        // setup() must run before addTab on a TabHost taken from a layout rather than from a
        // TabActivity.
        tabHost.setup();

        /**
         * Main tab general
         * */
        final TabHost.TabSpec tSpecGeneral = tabHost.newTabSpec(getResources().getString(R.string.tab_search_general));

        // The themed getDrawable overload exists only from Lollipop on; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tSpecGeneral.setIndicator("", getResources().getDrawable(R.drawable.icon_general, mActivity.getTheme()));
        } else {
            tSpecGeneral.setIndicator("", getResources().getDrawable(R.drawable.icon_general));
        }

        // The tab content is only a placeholder; the real page is the fragment chooseMode puts
        // into android.R.id.tabcontent.
        tSpecGeneral.setContent(new DummyTabContent(mActivity));
        // Tabs are added in this order: general, parts, move, cost, hearing, document; the mode
        // passed to setCurrentTab is an index into this order.
        tabHost.addTab(tSpecGeneral);

        /**
         * Main tab parts
         * */
        final TabHost.TabSpec tSpecPart = tabHost.newTabSpec(getResources().getString(R.string.tab_search_parts));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tSpecPart.setIndicator("", getResources().getDrawable(R.drawable.icon_part, mActivity.getTheme()));
        } else {
            tSpecPart.setIndicator("", getResources().getDrawable(R.drawable.icon_part));
        }

        tSpecPart.setContent(new DummyTabContent(mActivity));
        tabHost.addTab(tSpecPart);

        /**
         * Main tab move
         * */
        final TabHost.TabSpec tSpecMove = tabHost.newTabSpec(getResources().getString(R.string.tab_search_move));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tSpecMove.setIndicator("", getResources().getDrawable(R.drawable.icon_move, mActivity.getTheme()));
        } else {
            tSpecMove.setIndicator("", getResources().getDrawable(R.drawable.icon_move));
        }

        tSpecMove.setContent(new DummyTabContent(mActivity));
        tabHost.addTab(tSpecMove);

        /**
         * Main tab cost
         * */
        final TabHost.TabSpec tSpecCost = tabHost.newTabSpec(getResources().getString(R.string.tab_search_cost));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tSpecCost.setIndicator("", getResources().getDrawable(R.drawable.icon_cost, mActivity.getTheme()));
        } else {
            tSpecCost.setIndicator("", getResources().getDrawable(R.drawable.icon_cost));
        }

        tSpecCost.setContent(new DummyTabContent(mActivity));
        tabHost.addTab(tSpecCost);

        /**
         * Main tab hearing
         * */
        final TabHost.TabSpec tSpecHearing = tabHost.newTabSpec(getResources().getString(R.string.tab_search_hearing));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tSpecHearing.setIndicator("", getResources().getDrawable(R.drawable.icon_hearing, mActivity.getTheme()));
        } else {
            tSpecHearing.setIndicator("", getResources().getDrawable(R.drawable.icon_hearing));
        }

        tSpecHearing.setContent(new DummyTabContent(mActivity));
        tabHost.addTab(tSpecHearing);

        /**
         * Main tab document
         * */
        final TabHost.TabSpec tSpecDocument = tabHost.newTabSpec(getResources().getString(R.string.tab_search_document));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tSpecDocument.setIndicator("", getResources().getDrawable(R.drawable.icon_document, mActivity.getTheme()));
        } else {
            tSpecDocument.setIndicator("", getResources().getDrawable(R.drawable.icon_document));
        }

        tSpecDocument.setContent(new DummyTabContent(mActivity));
        tabHost.addTab(tSpecDocument);

        // Gives every tab indicator the same selector background, one per tab added above.
        for(int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_selector);
        }

        // Runs before the tab listener is registered, so selecting the first tab here does not
        // trigger onTabChanged.
        chooseMode(mode);

        // Each tab id is the string resource value given to newTabSpec, so tabs are matched
        // against the same getString values.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                if (tabId.equals(getString(R.string.tab_search_general))) {
                    // The general tab maps to the filled mode, which reuses the existing general
                    // fragment instead of creating a new one.
                    mode = GeneralConstants.FRAGMENT_SEARCH_MODE_FILLED_GENERAL;
                } else if (tabId.equals(getString(R.string.tab_search_parts))) {
                    mode = GeneralConstants.FRAGMENT_SEARCH_MODE_PARTS;
                } else if (tabId.equals(getString(R.string.tab_search_move))) {
                    mode = GeneralConstants.FRAGMENT_SEARCH_MODE_MOVE;
                } else if (tabId.equals(getString(R.string.tab_search_cost))) {
                    mode = GeneralConstants.FRAGMENT_SEARCH_MODE_COST;
                } else if (tabId.equals(getString(R.string.tab_search_hearing))) {
                    mode = GeneralConstants.FRAGMENT_SEARCH_MODE_HEARING;
                } else if (tabId.equals(getString(R.string.tab_search_document))) {
                    mode = GeneralConstants.FRAGMENT_SEARCH_MODE_DOCUMENT;
                }

                // An unknown tab id leaves mode unchanged, so the previous tab is shown again; the
                // header is then refreshed for the new tab.
                chooseMode(mode);
                configUIWithLawsuit();

            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        rootView = inflater.inflate(R.layout.search_detail_main_layout, container, false);
        return rootView;
    }

    @Override
    public void onReceiveLawsuitBean(LawsuitBean l) {
        // The stored lawsuit is passed to every tab that chooseMode opens after this.
        lawsuit = l;
    }

    @Override public void onReceiveFavoriteBean(FavoriteLawsuitBean f) {

        // Ignored until a favorite exists. Code and alias are not copied, so the user's label is
        // kept, and both the recents and favorites stores are then updated by code.
        if (favoriteCache != null) {
            favoriteCache.setUnit(f.getUnit());
            favoriteCache.setJudicialClass(f.getJudicialClass());
            favoriteCache.setTopic(f.getTopic());
            favoriteCache.setDocument(f.getDocument());
            favoriteCache.setDistrict(f.getDistrict());

            ((LocalParser)favoriteDelegate).updateRecentByCode(favoriteCache);
            ((LocalParser)favoriteDelegate).updateFavoritesByCode(favoriteCache);
        }
    }
}
