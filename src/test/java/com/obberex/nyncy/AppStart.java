/*
 * Robolectric run that builds MainActivity, drives the paused main looper for a while, prints each
 * non-empty TextView text and draws the decor view into a 720x1280 bitmap written as PNG.
 */
package com.obberex.nyncy;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.obberex.nyncy.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The README's start command: opens the launcher activity against the stand-in server, prints its texts, saves a PNG. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = open(MainActivity.class);
        // 200 rounds of idling with a 10 ms sleep give answers from background threads about two
        // seconds to arrive, and run their main-thread work.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // texts joins with '|', so splitting gives one entry per TextView; empty texts are
        // skipped.
        for (String t : texts(activity).split("\\|")) {
            if (!t.isEmpty()) System.out.println("text: " + t);
        }
        View decor = activity.getWindow().getDecorView();
        // Measuring and laying out at exactly 720x1280 gives the view tree a size before drawing,
        // and the bitmap matches that size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bmp = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // The class-level native graphics mode makes this draw produce real pixels.
        decor.draw(new Canvas(bmp));
        // The relative path resolves against the working directory, so a target folder must
        // already exist there or FileOutputStream throws.
        File out = new File("target/start-screen.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
