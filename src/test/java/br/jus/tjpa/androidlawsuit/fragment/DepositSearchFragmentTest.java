/*
 * Drives the deposit screen, which each test opens as drawer entry 4. A typed order number is
 * looked up, its entries are shown in DepositDetailFragment, and the order is kept as a favorite
 * with an alias, reopened and removed. A scanned number the court does not know leaves a toast
 * instead. Lookups run as started services, so every search click is followed by
 * AppTest.runStartedServices before results are read. assertDetailShowsEntries holds the expected
 * detail for order 20230004512.
 */
package br.jus.tjpa.androidlawsuit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.AppTest;
import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.activity.MainActivity;
import br.jus.tjpa.androidlawsuit.bean.LabelValueBean;
import br.jus.tjpa.stubs.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class DepositSearchFragmentTest {

    private MainActivity activity;

    @Before
    public void openDepositScreen() {
        activity = AppTest.start();
        AppTest.openDrawerEntry(activity, 4);
    }

    private ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    private void assertDetailShowsEntries() {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof DepositDetailFragment);
        // The title is the order's kind and its number, separated by a newline.
        assertEquals("Alvará\n20230004512", ((TextView) activity.findViewById(R.id.textViewDepositTitle)).getText().toString());
        ListView entries = list(R.id.listViewDepositDetail);
        assertEquals(3, entries.getAdapter().getCount());
        View first = entries.getAdapter().getView(0, null, entries);
        assertEquals("Alvará expedido", ((TextView) first.findViewById(R.id.textViewDatail2SearchCost)).getText().toString());
    }

    /**
     * The typed order opens its entries; the favorite with an alias is listed on the
     * deposit screen; its row opens the detail, fetched again; its row's button removes it.
     */
    @Test
    public void orderFoundIsKeptAsFavoriteAndOpenedAgain() throws Exception {
        ((EditText) activity.findViewById(R.id.editTextDeposit)).setText("20230004512");
        activity.findViewById(R.id.buttonSearchDeposit).performClick();
        AppTest.runStartedServices();
        assertDetailShowsEntries();

        activity.findViewById(R.id.imageButtonFavoriteDepositDetail).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText alias = (EditText) shadowOf(dialog).getView();
        // The suggested alias is the same kind and number joined with no separator.
        assertEquals("Alvará20230004512", alias.getText().toString());
        alias.setText("Alvará do aluguel");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();

        activity.onBackPressed();
        AppTest.idle();
        ListView favorites = list(R.id.listViewSearchDeposit);
        assertEquals(1, favorites.getAdapter().getCount());
        LabelValueBean row = (LabelValueBean) favorites.getAdapter().getItem(0);
        // Each favorite row carries the order number as its label and the alias as its value.
        assertEquals("20230004512", row.getLabel());
        assertEquals("Alvará do aluguel", row.getValue());

        favorites.performItemClick(null, 0, 0);
        AppTest.idle();
        // Right after the tap, the detail's entry list is still empty and fills only when the
        // started service runs, so the detail is fetched again rather than reused.
        assertEquals(0, list(R.id.listViewDepositDetail).getCount());
        AppTest.runStartedServices();
        assertDetailShowsEntries();
        // The star is selected because the order is already a favorite.
        assertTrue(activity.findViewById(R.id.imageButtonFavoriteDepositDetail).isSelected());

        activity.onBackPressed();
        AppTest.idle();
        favorites = list(R.id.listViewSearchDeposit);
        // The row's toggle removes the favorite; reopening entry 4 builds a fresh list, which must
        // be empty.
        favorites.getAdapter().getView(0, null, favorites).findViewById(R.id.toggleButtonDepositFavorite).performClick();
        AppTest.openDrawerEntry(activity, 4);
        assertEquals(0, list(R.id.listViewSearchDeposit).getAdapter().getCount());
    }

    /** A scanned number the court does not know shows the message and stays on the screen. */
    @Test
    public void unknownScannedOrderShowsMessage() throws Exception {
        activity.findViewById(R.id.buttonBarcodeScanDeposit).performClick();
        // The scan button starts an activity for a result; the test answers it with SCAN_RESULT
        // and SCAN_RESULT_FORMAT extras, and the number lands in the order field.
        IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent()
                .putExtra("SCAN_RESULT", "20990000001").putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        AppTest.idle();
        assertEquals("20990000001", ((EditText) activity.findViewById(R.id.editTextDeposit)).getText().toString());

        activity.findViewById(R.id.buttonSearchDeposit).performClick();
        AppTest.runStartedServices();
        // The failed lookup shows the message_cant_connect toast and leaves the search fragment in
        // mainContent.
        assertEquals(activity.getString(R.string.message_cant_connect), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof DepositSearchFragment);
    }
}
