// Stand-in for MaterialShowcaseSequence of MaterialShowcaseView
// (uk.co.deanwild:materialshowcaseview), which no registry serves here. Written from the app's
// callers only (MainActivity, CalendarFragment, FavoritesFragment, SearchListFragment).
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Shows its items one after another over an activity. {@link #start()} shows the first item on
 * the next turn of the main thread; each item is a {@link MaterialShowcaseView} added on top of
 * the window's decor view, and tapping its dismiss button removes it and shows the next one at
 * once, until none is left. Nothing is shown once the activity is finishing or destroyed.
 */
public class MaterialShowcaseSequence {

    private static final class Item {
        final View target;
        final String content;
        final String dismissText;

        Item(View target, String content, String dismissText) {
            this.target = target;
            this.content = content;
            this.dismissText = dismissText;
        }
    }

    private final Activity activity;
    private final Queue<Item> items = new ArrayDeque<>();
    private ShowcaseConfig config = new ShowcaseConfig();
    private boolean started;

    public MaterialShowcaseSequence(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        this.activity = activity;
    }

    /** The look of the items shown from now on. */
    public void setConfig(ShowcaseConfig config) {
        this.config = config != null ? config : new ShowcaseConfig();
    }

    /** Queues an item pointing at {@code target} (which may be null: the item is centred). */
    public MaterialShowcaseSequence addSequenceItem(View target, String content, String dismissText) {
        items.add(new Item(target, content, dismissText));
        return this;
    }

    /** Shows the items, the first on the main thread's next turn; a second call does nothing. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showNext();
            }
        });
    }

    private void showNext() {
        if (activity.isFinishing() || activity.isDestroyed() || activity.getWindow() == null) {
            items.clear();
            return;
        }
        Item item = items.poll();
        if (item == null) {
            return;
        }
        MaterialShowcaseView view = new MaterialShowcaseView(activity, item.target, item.content,
                item.dismissText, config);
        view.setOnDismissListener(new MaterialShowcaseView.OnDismissListener() {
            @Override
            public void onDismissed(MaterialShowcaseView shown) {
                ViewParent parent = shown.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(shown);
                }
                showNext();
            }
        });
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.bringToFront();
    }
}
