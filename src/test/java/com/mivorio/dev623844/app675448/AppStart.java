/*
 * A single Robolectric test that launches the app the way the launcher would and saves a picture
 * of it. It resolves the launcher activity from the manifest and builds and shows that activity
 * with the same intent. It then drains the main looper so posted work finishes, draws the window's
 * decor view into a bitmap and writes that bitmap as a PNG.
 */
package com.mivorio.dev623844.app675448;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
  * Starts the app under Robolectric, its host here: resolves the MAIN/LAUNCHER activity from the
  * manifest, starts it as Android would and writes a PNG of its window to target/start.png.
  * Run it with the README's start command; `mvn test` leaves it out.
  */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // setPackage limits the MAIN/LAUNCHER query to this app's own activities.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest must declare a MAIN/LAUNCHER activity for this lookup to return a result.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo;
        // The explicit component and the NEW_TASK flag match the intent a launcher sends.
        launch.setClassName(info.packageName, info.name).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The class is loaded by the manifest's name, so the test starts whatever launcher
        // activity is declared without naming it. setup drives the activity to resumed, and
        // visible attaches its window so it is laid out and has a size.
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launch)
                .setup().visible().get();
        // Runs pending main-looper tasks so work posted during start-up is done before the window
        // is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The decor view must have a nonzero size here, because createBitmap rejects a zero width
        // or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the process's working directory.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + info.name + "; its window is in " + png.getAbsolutePath());
    }
}
