/*
 * Drives MainActivity through its search screen to the detail of one lawsuit, then checks what
 * that detail shows. The @Before method types a number, searches and opens the first result. It
 * runs the started services after each step that loads, so every test begins on the loaded detail.
 * The helpers read a list row as the joined text of its visible TextViews, which lets assertions
 * compare whole rows as one string. The tests cover the six tabs with their paging and dialogs, a
 * document download, the retry text, the recents list and an activity recreation. They share the
 * controller and activity fields, and activity is reassigned after a recreation.
 */
package br.jus.tjpa.androidlawsuit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.AppTest;
import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.activity.MainActivity;
import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;
import br.jus.tjpa.androidlawsuit.parser.LocalParser;
import br.jus.tjpa.stubs.AppTestRunner;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class SearchDetailMainFragmentTest {

    /**
     * Kept so a test can call recreate(), after which activity must be read again from
     * controller.get().
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** The main lawsuit of the stand-in, found by number search and opened from the result list. */
    @Before
    public void openLawsuitFoundByNumber() throws Exception {
        controller = AppTest.startController();
        activity = controller.get();
        // Drawer entry 2 is the screen holding editTextSearch, buttonSearch and listViewSearch,
        // used by the next steps.
        AppTest.openDrawerEntry(activity, 2);
        ((EditText) activity.findViewById(R.id.editTextSearch)).setText("00812347520218140301");
        activity.findViewById(R.id.buttonSearch).performClick();
        AppTest.runStartedServices();
        ((ListView) activity.findViewById(R.id.listViewSearch)).performItemClick(null, 0, 0);
        // A second run is needed because opening the result starts its own load, separate from the
        // search.
        AppTest.runStartedServices();
    }

    /**
     * Switches the tab and lets the load it starts finish, so the tab's list can be read right
     * after.
     */
    private void tab(int index) throws Exception {
        ((TabHost) activity.findViewById(R.id.tabHostMain)).setCurrentTab(index);
        AppTest.runStartedServices();
    }

    private ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    /**
     * Looks in the dialog's own window, since a dialog's views are not in the activity's view
     * tree.
     */
    private static ListView list(DialogFragment dialog, int id) {
        return (ListView) dialog.getDialog().findViewById(id);
    }

    /** The title the dialog's window shows, or null when it shows none. */
    private static String title(DialogFragment dialog) {
        // A window title can exist but be hidden, so a view that is present yet not shown also
        // yields null.
        TextView title = (TextView) dialog.getDialog().findViewById(android.R.id.title);
        return title == null || !title.isShown() ? null : title.getText().toString();
    }

    /** A row's shown texts, joined by " | ", as the user reads them. */
    private static String row(ListView list, int position) {
        StringBuilder text = new StringBuilder();
        // A null convertView makes the adapter build a fresh row, so the text can be read for any
        // position, even one off screen.
        collect(list.getAdapter().getView(position, null, list), text);
        return text.toString();
    }

    /**
     * Walks the tree depth first in child order and skips a view that is not VISIBLE together with
     * all its children.
     */
    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // The separator goes only between texts, so TextViews "A" and "B" give "A | B" with
            // none in front; Button subclasses TextView and is read too.
            text.append(text.length() == 0 ? "" : " | ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Scrolls the row at {@code position} into view and returns it as laid out on screen. */
    private static View shown(ListView list, int position) {
        // Selecting the row scrolls it on screen, and idling lets the list lay out before the
        // child is read.
        list.setSelection(position);
        AppTest.idle();
        // Children are indexed from the first visible row, so position 12 with row 8 on top is
        // child 4.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Scrolls to the end of an endless list and runs the page it asks for. */
    private static void scrollToEnd(ListView list) throws Exception {
        // Selecting the last row, index count - 1, is what makes the list ask for its next page;
        // for the moves, 10 rows select index 9.
        list.setSelection(list.getAdapter().getCount() - 1);
        AppTest.runStartedServices();
    }

    private DialogFragment dialog(String tag) throws Exception {
        // Runs the services first so the click's work has finished before the fragment is looked
        // up; an unknown tag gives null.
        AppTest.runStartedServices();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The header, the six tabs with the stand-in's data, both pages of moves and documents, both dialogs. */
    @Test
    public void lawsuitFoundByNumberShowsSixTabsAndDialogs() throws Exception {
        // The header shows the searched digits in masked form.
        assertEquals("0081234-75.2021.8.14.0301",
                ((TextView) activity.findViewById(R.id.textViewTitleSearchDetail)).getText().toString());
        ListView general = list(R.id.listViewGeneralSearchDetail);
        assertEquals(23, general.getAdapter().getCount());
        assertEquals("Unidade | 3ª Vara Cível e Empresarial da Capital", row(general, 5));

        tab(1);
        ListView parts = list(R.id.listViewPartSearchDetail);
        assertEquals(4, parts.getAdapter().getCount());
        assertEquals("Réu | Banco Popular da Amazônia S.A.", row(parts, 2));

        tab(2);
        ListView moves = list(R.id.listViewMoveSearchDetail);
        // The first page of moves holds 10 rows.
        assertEquals(10, moves.getAdapter().getCount());
        assertEquals("Designada audiência de instrução e julgamento | 18/05/2022 17:02", row(moves, 0));
        scrollToEnd(moves);
        // Reaching the end appends the second page: 10 + 4 = 14 rows.
        assertEquals(14, moves.getAdapter().getCount());
        // Row 12 has the conduct label as a third text, and a tap on it opens the processing
        // dialog.
        assertEquals("Autuado | 16/03/2021 11:40 | " + activity.getString(R.string.label_title_conduct), row(moves, 12));
        // shown() is used because a click needs the row that is laid out in the list, not the
        // detached copy row() builds.
        shown(moves, 12).performClick();
        DialogFragment processing = dialog("dialogProcessing");
        assertEquals(activity.getString(R.string.label_title_conduct), title(processing));
        ListView conduct = list(processing, R.id.listViewDialogProcessing);
        assertEquals(1, conduct.getAdapter().getCount());
        assertEquals("16/3/2021 Terça-Feira | Distribuição da Capital | Secretaria da 3ª Vara Cível", row(conduct, 0));
        processing.getDialog().findViewById(R.id.buttonDialogProcessing).performClick();
        // Idling after the close button lets the dialog go away before the next tab opens.
        AppTest.idle();

        tab(3);
        ListView costs = list(R.id.listViewCostSearchDetail);
        assertEquals(3, costs.getAdapter().getCount());
        // contains() allows other texts around the part checked, and the row itself is the failure
        // message.
        assertTrue(row(costs, 1), row(costs, 1).contains("Diligência de oficial de justiça | R$ 86.40 | Pago"));

        tab(4);
        ListView hearings = list(R.id.listViewHearingSearchDetail);
        assertEquals(2, hearings.getAdapter().getCount());
        assertTrue(row(hearings, 1), row(hearings, 1).endsWith("9:30 | Instrução e Julgamento | Helena Marques Vidal"));
        shown(hearings, 1).performClick();
        DialogFragment group = dialog("dialogHearingParts");
        assertEquals(activity.getString(R.string.label_title_group), title(group));
        ListView called = list(group, R.id.listViewDialogHearingParts);
        assertEquals(3, called.getAdapter().getCount());
        assertEquals("Testemunha | Sandra Regina Lobato", row(called, 2));
        group.getDialog().findViewById(R.id.buttonDialogHearingParts).performClick();
        AppTest.idle();

        tab(5);
        ListView documents = list(R.id.listViewDocumentSearchDetail);
        assertEquals(7, documents.getAdapter().getCount());
        scrollToEnd(documents);
        assertEquals(9, documents.getAdapter().getCount());
        assertEquals("8800101 | Decisão | Decisão interlocutória | 22/3/2021 Segunda-Feira", row(documents, 8));
        // The download button is looked up inside the shown row for document 8800101.
        shown(documents, 8).findViewById(R.id.buttonLeftDocument).performClick();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is queued, and its URI ends with the code in the row's first text.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://apps.courtservice.example/processo-1grau-service/documento/8800101",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    /**
     * Error path: an answer that is not the tab's own (the moves answer, on the action all
     * requests share, reaching the documents tab opened before it came) leaves the retry text;
     * a tap on it loads the tab.
     */
    @Test
    public void tabGivenAnotherAnswerShowsRetryThatLoads() throws Exception {
        TabHost tabs = (TabHost) activity.findViewById(R.id.tabHostMain);
        tabs.setCurrentTab(2);
        // Both switches run before any service, so both loads are pending together when the
        // services run.
        tabs.setCurrentTab(5);
        AppTest.runStartedServices();
        TextView retry = (TextView) activity.findViewById(R.id.textViewRetryDocumentSearchDetail);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The retry view shows the retry text instead of the documents.
        assertEquals(activity.getString(R.string.text_retry_lawsuit), retry.getText().toString());

        retry.performClick();
        AppTest.runStartedServices();
        // After the retry succeeds the text is hidden and the first page of 7 documents is listed.
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(7, list(R.id.listViewDocumentSearchDetail).getAdapter().getCount());
    }

    /** Each visit puts the lawsuit first in the recents, which keep the last twenty. */
    @Test
    public void visitPutsLawsuitFirstInTwentyRecents() throws Exception {
        // The lawsuit opened in @Before is already the only recent.
        LocalParser parser = new LocalParser(activity);
        for (int i = 1; i <= 19; i++) {
            parser.insertOnRecents(recent(i));
        }
        // 1 + 19 = 20 entries, the most the recents keep.
        assertEquals(20, parser.getAllFromRecents().size());
        activity.onBackPressed();
        AppTest.idle();
        ((ListView) activity.findViewById(R.id.listViewSearch)).performItemClick(null, 0, 0);
        AppTest.runStartedServices();
        parser.insertOnRecents(recent(20));

        ArrayList<FavoriteLawsuitBean> recents = parser.getAllFromRecents();
        // Still 20: the second visit moved the lawsuit to the front instead of adding it again,
        // and recent(20) pushed out the oldest. Newest first, the order goes from 19…1 plus the
        // lawsuit to the lawsuit, then 19…1, and finally 20, the lawsuit, then 19…2.
        assertEquals(20, recents.size());
        assertEquals(recent(20).getCode(), recents.get(0).getCode());
        assertEquals("00812347520218140301", recents.get(1).getCode());
        assertEquals(recent(2).getCode(), recents.get(19).getCode());
    }

    /**
     * On rotation: the recreated detail comes back on the tab the user chose (moves), showing
     * that tab alone, not the opening tab over it.
     */
    @Test
    public void recreatedDetailKeepsTheChosenTab() throws Exception {
        tab(2);

        // Recreation builds a new MainActivity instance, so the old reference is replaced on the
        // next line.
        controller.recreate();
        activity = controller.get();
        AppTest.runStartedServices();
        assertEquals(2, ((TabHost) activity.findViewById(R.id.tabHostMain)).getCurrentTab());
        // The general tab's list is absent from the view tree, so only the moves tab was restored.
        assertNull(activity.findViewById(R.id.listViewGeneralSearchDetail));
        // The moves tab reloads its first page of 10 rows.
        assertEquals(10, list(R.id.listViewMoveSearchDetail).getAdapter().getCount());
    }

    private static FavoriteLawsuitBean recent(int i) {
        FavoriteLawsuitBean f = new FavoriteLawsuitBean();
        // Pads i to 7 digits and appends 13 more, giving a distinct 20-digit code such as
        // "0000005" + "0020248140301" for i = 5.
        f.setCode(String.format("%07d", i) + "0020248140301");
        return f;
    }
}
