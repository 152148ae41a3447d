/*
 * Drives the search screen of MainActivity and checks its results list and what fills its query
 * field. The @Before method opens drawer entry 2. search() picks a type, types the query and runs
 * the started services so the rows are loaded. The tests search by number, name and OAB, fill the
 * field from scanner and speech results, page through an endless list and open a row's detail.
 * They also check that the query and results last across Back and a rotation. The controller and
 * activity are shared, and activity is read again after a recreation.
 */
package br.jus.tjpa.androidlawsuit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.AppTest;
import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.activity.MainActivity;
import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;
import br.jus.tjpa.stubs.AppTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SearchListFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void openSearchScreen() {
        controller = AppTest.startController();
        activity = controller.get();
        AppTest.openDrawerEntry(activity, 2);
    }

    /** Picks the search type (0 number, 1 name, 2 OAB), types the query and presses search. */
    private void search(int type, String text) throws Exception {
        ((Spinner) activity.findViewById(R.id.spinnerSearchType)).setSelection(type);
        // Idling lets the screen react to the new type before the query is typed.
        AppTest.idle();
        ((EditText) activity.findViewById(R.id.editTextSearch)).setText(text);
        activity.findViewById(R.id.buttonSearch).performClick();
        AppTest.runStartedServices();
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.listViewSearch);
    }

    private int rows() {
        // Footer views are counted by getCount(), so they are subtracted; with one footer, 11
        // items give 10 rows.
        return list().getCount() - list().getFooterViewsCount();
    }

    private String code(int row) {
        // Reads the bean bound to a row, whose code is the 20 bare digits, not the masked text.
        return ((FavoriteLawsuitBean) list().getAdapter().getItem(row)).getCode();
    }

    private String header() {
        return ((TextView) activity.findViewById(R.id.textViewResultSearchList)).getText().toString();
    }

    /** The scan fills the masked number; the search lists the lawsuit; a tap opens its detail. */
    @Test
    public void numberFromScanIsSearchedAndOpensDetail() throws Exception {
        // The scan button starts an activity for a result, which the shadow records so the test
        // can answer it.
        activity.findViewById(R.id.buttonBarcodeScan).performClick();
        IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        // The answer carries the scanned text and its format, as the scanner returns them.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent()
                .putExtra("SCAN_RESULT", "00812347520218140301").putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        AppTest.idle();
        EditText number = (EditText) activity.findViewById(R.id.editTextSearch);
        // The 20 scanned digits are shown masked in the field.
        assertEquals("0081234-75.2021.8.14.0301", number.getText().toString());

        activity.findViewById(R.id.buttonSearch).performClick();
        AppTest.runStartedServices();
        // A number search lists exactly one row, bound to the unmasked code.
        assertEquals(1, rows());
        assertEquals("00812347520218140301", code(0));

        // Idle suffices here because only the fragment change is checked, not the detail's data.
        list().performItemClick(null, 0, 0);
        AppTest.idle();
        Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.mainContent);
        assertTrue(detail instanceof SearchDetailMainFragment);
        // The detail receives the code through this argument key.
        assertEquals("00812347520218140301", detail.getArguments().getString("FRAGMENT_SEARCH_LAWSUIT_CODE"));
    }

    /** A party's name lists the first page with the count; reaching the end loads the second. */
    @Test
    public void nameSearchPagesThroughEndlessScroll() throws Exception {
        search(1, "silva");
        // The first page holds 10 rows while the header already counts all 12 matches.
        assertEquals(10, rows());
        assertEquals("Resultados - 12 ocorrências", header());

        // Selecting row 9, the last of the first page, asks for the next page; the header stays
        // the same.
        list().setSelection(9);
        AppTest.runStartedServices();
        assertEquals(12, rows());
        assertEquals("Resultados - 12 ocorrências", header());
    }

    /** After Back: the name typed comes back as typed, and searching again lists the same rows. */
    @Test
    public void nameSurvivesBackFromDetail() throws Exception {
        search(1, "Maria Aparecida da Silva");
        // The first count is kept so the second search can be compared with it.
        int found = rows();
        assertTrue(found > 0);
        list().performItemClick(null, 0, 0);
        AppTest.runStartedServices();
        activity.onBackPressed();
        AppTest.idle();
        // The name is shown exactly as typed, with the same spaces and capitals.
        assertEquals("Maria Aparecida da Silva", ((EditText) activity.findViewById(R.id.editTextSearch)).getText().toString());

        activity.findViewById(R.id.buttonSearch).performClick();
        AppTest.runStartedServices();
        assertEquals(found, rows());
    }

    /** An OAB number and its state list that lawyer's lawsuits. */
    @Test
    public void oabSearchListsLawyersLawsuits() throws Exception {
        // The state spinner is positioned by the index of "PA" in the value array.
        String[] ufs = activity.getResources().getStringArray(R.array.uf_value_array);
        ((Spinner) activity.findViewById(R.id.spinnerSearchType)).setSelection(2);
        AppTest.idle();
        ((Spinner) activity.findViewById(R.id.spinnerSearchOAB)).setSelection(Arrays.asList(ufs).indexOf("PA"));
        search(2, "12345");
        // Three of the lawyer's lawsuits are listed and counted in the header.
        assertEquals(3, rows());
        assertEquals("Resultados - 3 ocorrências", header());
    }

    /** A too generic name gives the server's 500 and its message. */
    @Test
    public void tooGenericNameShowsMessage() throws Exception {
        search(1, "si");
        // The toast shows the server's message for the too short name.
        assertEquals("Especifique mais o nome a ser buscado", ShadowToast.getTextOfLatestToast());
        // The search button is enabled after the failure.
        assertTrue(activity.findViewById(R.id.buttonSearch).isEnabled());
    }

    /** Scan rule: a code that is not a 20-digit CODE_128 is refused with its message. */
    @Test
    public void scanOfWrongFormatShowsMessage() throws Exception {
        activity.findViewById(R.id.buttonBarcodeScan).performClick();
        IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // The digits are right, but the QR_CODE format alone makes the scan refused.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent()
                .putExtra("SCAN_RESULT", "00812347520218140301").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        AppTest.idle();
        assertEquals(activity.getString(R.string.message_cant_decode), ShadowToast.getTextOfLatestToast());
        // A refused scan leaves the field empty.
        assertEquals("", ((EditText) activity.findViewById(R.id.editTextSearch)).getText().toString());
    }

    /** Speech: the recognizer's answer fills the name. */
    @Test
    public void speechResultFillsName() throws Exception {
        ((Spinner) activity.findViewById(R.id.spinnerSearchType)).setSelection(1);
        AppTest.idle();
        activity.findViewById(R.id.buttonSpeech).performClick();
        IntentForResult speech = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        shadowOf(activity).receiveResult(speech.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("maria silva", "maria"))));
        AppTest.idle();
        assertEquals("maria silva", ((EditText) activity.findViewById(R.id.editTextSearch)).getText().toString());
    }

    /** After a rotation: the kept name search still loads its next page and opens a tapped row. */
    @Test
    public void nameSearchSurvivesRotation() throws Exception {
        search(1, "silva");
        assertEquals(10, rows());

        // The results must survive recreation without a new search, so no services run before
        // counting.
        controller.recreate();
        AppTest.idle();
        activity = controller.get();
        assertEquals(10, rows());
        list().setSelection(9);
        AppTest.runStartedServices();
        // The kept search still knows its next page: 10 + 2 = 12 rows.
        assertEquals(12, rows());
        // The code is read before the click so the detail's argument can be matched with it.
        String code = code(0);
        list().performItemClick(null, 0, 0);
        AppTest.idle();
        Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.mainContent);
        assertTrue(detail instanceof SearchDetailMainFragment);
        assertEquals(code, detail.getArguments().getString("FRAGMENT_SEARCH_LAWSUIT_CODE"));
    }

    /** After a name search: the spinner back on number takes the scanned number. */
    @Test
    public void scanAfterNameSearchFillsNumber() throws Exception {
        search(1, "silva");
        ((Spinner) activity.findViewById(R.id.spinnerSearchType)).setSelection(0);
        AppTest.idle();
        activity.findViewById(R.id.buttonBarcodeScan).performClick();
        IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent()
                .putExtra("SCAN_RESULT", "00812347520218140301").putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        AppTest.idle();
        // The scan after a name search still yields the masked number.
        assertEquals("0081234-75.2021.8.14.0301", ((EditText) activity.findViewById(R.id.editTextSearch)).getText().toString());
    }
}
