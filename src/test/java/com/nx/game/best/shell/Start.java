/*
 * Finds the launcher activity through the package manager's launch intent, then builds and sets it
 * up with that intent. It then prints the non-empty texts of its window and of the latest dialog
 * if that dialog is showing. SplashActivityTest reuses launch to check the first screen.
 */
package com.nx.game.best.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test (README: mvn -B -q test -Dtest=Start): starts the app from its launch
 * intent as a phone's launcher does, and prints the texts on the screen and on any dialog over it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The class name comes from the manifest's launcher entry, and asSubclass throws
        // ClassCastException if that class is not an Activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Idling runs work posted to the main thread during setup before callers inspect the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // This is a depth-first walk in child order. Buttons extend TextView, so their labels
        // print as well.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
