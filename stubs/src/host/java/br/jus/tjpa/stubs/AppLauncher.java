package br.jus.tjpa.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user does: MainActivity under Robolectric (its host here), against the
 * court stand-in server, and writes a screenshot of the screen it shows to
 * target/screenshots/main.png. -Dlaunch.drawer=N opens drawer entry N (1 home ... 6 about) first.
 * Not a test: its name keeps it out of the suite; the README's start command runs it.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        CourtServer.start();
        CalendarProviderStandIn.install();    // the phone's calendar and clock; the user allows the app to use it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int entry = Integer.getInteger("launch.drawer", 1);
        if (entry != 1) {
            // as a user does, first dismiss the home screen's tutorial, which covers the screen
            ArrayList<View> gotIt = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                gotIt.clear();
                activity.getWindow().getDecorView().findViewsWithText(gotIt,
                        activity.getString(R.string.message_got_it), View.FIND_VIEWS_WITH_TEXT);
                if (gotIt.isEmpty()) break;
                gotIt.get(0).performClick();
            }
            ListView drawer = (ListView) activity.findViewById(R.id.leftDrawer);
            drawer.performItemClick(null, entry, entry);
        }
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot " + out.getAbsolutePath());
    }
}
