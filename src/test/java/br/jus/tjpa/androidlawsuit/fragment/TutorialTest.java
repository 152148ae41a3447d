package br.jus.tjpa.androidlawsuit.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.AppTest;
import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.activity.MainActivity;
import br.jus.tjpa.stubs.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class TutorialTest {

    /** The TextView (or Button) over the window that shows {@code text}, or null. */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The search screen's tutorial shows its first text on the first visit, not on the second. */
    @Test
    public void searchTutorialShowsOnlyOnFirstVisit() {
        MainActivity activity = AppTest.start();
        View window = activity.getWindow().getDecorView();
        String first = activity.getString(R.string.message_tutorial_7);
        String gotIt = activity.getString(R.string.message_got_it);

        AppTest.openDrawerEntry(activity, 2);
        assertNotNull(find(window, first));
        for (Button b; (b = (Button) find(window, gotIt)) != null; AppTest.idle()) {
            b.performClick(); // every showcase over the window, the home screen's too
        }
        assertNull(find(window, first));

        activity.onBackPressed();
        AppTest.openDrawerEntry(activity, 2);
        assertNull(find(window, first));
    }
}
