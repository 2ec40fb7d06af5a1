/*
 * Runs one full app start by hand: it finds the launcher activity through the package manager,
 * brings it up after Temple.host, hands every service start the launch queued to one
 * Mp3PlayerService, and draws the decor view into a bitmap for the picture. The order matters:
 * starts are only queued until the activity has run, and the picture needs the size the first
 * layout gave the window.
 */
package com.evberio.lordganesh;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app on its host, Robolectric: the manifest's launcher activity runs through its first
 * layout, the services it asks for run, and a picture of the screen goes to target/temple.png.
 * Run it with the README's start command; its name keeps the test run from picking it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TempleStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Temple.host();
        // The launcher is found from the manifest and loaded by name, so this code does not name
        // the app's activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Temple.idle();

        ServiceController<Mp3PlayerService> player = null;
        for (Intent started : Temple.startedServices()) {
            // The service is built on the first start only; with no sound asked for, none is
            // created.
            if (player == null) {
                player = Robolectric.buildService(Mp3PlayerService.class).create();
            }
            player.withIntent(started).startCommand(0, 1);
            System.out.println("Sound asked for: mp3Name " + started.getIntExtra("mp3Name", 0));
        }

        View screen = activity.getWindow().getDecorView();
        // Uses the size from the first layout; a width or height of 0 would make createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/temple.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing: " + activity.getClass().getName());
        System.out.println("Screen written to " + file.getAbsolutePath());
    }
}
