package com.norneVio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The game's side of an ad test: its activity and the results its ads report. */
public class AdTestSupport {

    public final List<String> results = new ArrayList<String>();
    /**
     * setup() takes the activity through onResume, so agents can add views to its content at once.
     */
    public final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    public AdTestSupport() {
        ADManager.getInstance().setResultListener(new ADManager.ADResultListener() {
            @Override
            public void onResult(ADParam param, int result) {
                // Any result other than open success or open fail is recorded as a click, for
                // example "70:click".
                results.add(param.getId() + (result == ADManager.RESULT_OPEN_SUCCESS ? ":success"
                        : result == ADManager.RESULT_OPEN_FAIL ? ":fail" : ":click"));
            }
        });
    }

    public void grantPermissions() {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the paused main looper's clock, so delayed posts such as a 30-second refresh run.
     */
    public static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until condition holds, for work that a background thread posts. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds, before the assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs what the background thread has posted to the main looper since the last round.
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The text view under root that shows text, or null. */
    public static android.widget.TextView findText(android.view.View root, String text) {
        // Depth-first: the first match in child order wins.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A file: URL of a PNG of the given size, or of a file that is no image when width is 0. */
    public static String picture(String name, int width, int height) throws Exception {
        File file = File.createTempFile(name, ".png");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        // A width of 0 or less writes plain text, for tests of decoding failure.
        if (width > 0) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } else {
            out.write("not an image".getBytes("UTF-8"));
        }
        out.close();
        return file.toURI().toString();
    }
}
