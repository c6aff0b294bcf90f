/*
 * Boots the app under Robolectric and then acts as a user who does nothing: it keeps starting
 * whichever activity the current screen asked for, giving each 1.5 seconds to settle, until a
 * screen asks for none. The last screen's visible texts and hints are printed depth-first. Its
 * window is then laid out at a fixed 480 by 800 pixels and drawn into a bitmap, which is saved as
 * PNG.
 */
package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennotro.recharge.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the backend replacement and the app's launcher under Robolectric. Follows the screens
 * the app opens by itself, prints the visible texts of the screen it settles on and saves a
 * screenshot to target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // This has to run before MainActivity is built, because it resets the app's statics,
        // reseeds the backend and grants the permissions the first screen may check.
        AppHost.start();
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle(1500);
        // Each pass asks the newest screen for its next started intent. AppHost.next returns null
        // once that screen has requested none, and that ends the loop.
        for (Activity next = AppHost.next(screen); next != null; next = AppHost.next(screen)) {
            screen = next;
            AppHost.settle(1500);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // Measuring exactly and laying out at 0,0 to 480,800 makes the drawing match the bitmap
        // below, whatever size the window had before.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        // mkdirs creates target/screenshots on the first run and its result is ignored; if the
        // folder still does not exist, the FileOutputStream below throws.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Visits views depth-first in child order. An invisible or gone view is skipped together with
     * all of its children. A TextView prints its text, or its hint in brackets when the text is
     * empty; for example, an empty field with hint "Mobile" prints "  [Mobile]". Buttons and edit
     * texts are TextViews, so they print too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
