/*
 * Walks the app's start-up chain under Robolectric. Each activity is built, set up and drawn to a
 * file, and the intent it starts next decides the following activity, until LoginAct is reached.
 */
package com.belvelor.zksrmystore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belvelor.zksrmystore.function.login.LoadingAct;
import com.belvelor.zksrmystore.function.login.LoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example (README: mvn -B test -Dtest=AppStart): starts the back-end stand-in, launches
 * the launcher activity as Android would, follows the app to the screen it reaches, prints each
 * activity and saves a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends StubTest {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, resume and becoming visible, as a real
        // launch would.
        Activity activity = Robolectric.buildActivity(LoadingAct.class, launch).setup().get();
        new File("target/screens").mkdirs();
        for (int n = 1; ; n++) {
            System.out.println("activity " + n + ": " + activity.getClass().getName());
            waitFor(() -> true);
            save(activity, new File("target/screens", n + "-" + activity.getClass().getSimpleName() + ".png"));
            // LoginAct ends the walk; reaching it is how the test passes.
            if (activity instanceof LoginAct) {
                return;
            }
            final Activity current = activity;
            // current is a final copy so that the lambda can capture it; the wait ends once this
            // activity has started another.
            waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
            // getNextStartedActivity also removes that intent from the queue, unlike the peek
            // above.
            Intent next = shadowOf(current).getNextStartedActivity();
            // The next activity is built from the class named in the intent and receives that same
            // intent, extras included.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Sized to the decor view after setup; native graphics mode makes the drawing produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen saved to " + file.getPath());
    }
}
