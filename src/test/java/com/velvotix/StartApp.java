/*
 * Boots the app under Robolectric for a visual check. It resolves the launcher activity from the
 * package manager, drives it through setup until visible, waits for the main grid, lets pending
 * work settle, then renders the decor view into a bitmap and writes it as a PNG.
 */
package com.velvotix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (not a test: run by the README's start command): the stand-in server on 127.0.0.1,
 * then the manifest's launcher activity, whose window is saved to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends StandInTest {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name comes from the launch intent, so a different launcher activity in the
        // manifest is picked up without a code change.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        waitFor(() -> activity.findViewById(R.id.main_grid) != null);
        // The sleep lets background loads finish, and waitFor(() -> true) then idles the main
        // looper once so their results are applied before drawing.
        Thread.sleep(500);
        waitFor(() -> true);
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("MainActivity is running against " + stub.address() + "; its window: target/screen.png");
    }
}
