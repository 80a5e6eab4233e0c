/*
 * Robolectric tests for the consent splash flow. On a fresh launch, a non-cancellable dialog
 * offers decline and agree. Agreeing stores the boolean "agree" in the "cf" preferences and starts
 * MainActivity. Once consent is stored, the splash starts MainActivity after
 * SplashActivity.INTERVAL without a dialog. Network state is changed through the
 * ConnectivityManager shadow before setup. AboutActivityTest reuses tapLink and assertStarted.
 */
package com.nx.game.best.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Tests that preset "agree" write it here before building the activity.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("cf", Context.MODE_PRIVATE);
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static void assertStarted(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the oldest unread start, so each call consumes one intent
        // and a later call sees only later starts.
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the one link that covers exactly link in view's text, and returns what it started. */
    static Intent tapLink(Activity activity, TextView view, String link) {
        Spanned text = (Spanned) view.getText();
        // For the text "see 《A》" and the link "《A》", at is 4, so the one span must run from 4 to
        // 7.
        int at = text.toString().indexOf(link);
        ClickableSpan[] spans = text.getSpans(at, at + link.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(at, text.getSpanStart(spans[0]));
        assertEquals(at + link.length(), text.getSpanEnd(spans[0]));
        // Calling onClick runs the span's action without touch handling, and whatever it starts is
        // read back from the activity's shadow.
        spans[0].onClick(view);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertOpens(Activity activity, TextView view, String link, int url) {
        Intent intent = tapLink(activity, view, link);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(app.getString(url), intent.getDataString());
    }

    @Test
    public void freshLaunchShowsConsentDialogWithTwoButtons() throws Exception {
        // Starting through the real launch intent checks that the manifest's launcher activity
        // shows the consent dialog on a fresh start.
        Start.launch();
        Dialog dialog = dialog();
        assertEquals(app.getString(R.string.not_used), ((TextView) dialog.findViewById(R.id.not_used_btn)).getText());
        assertEquals(app.getString(R.string.agree), ((TextView) dialog.findViewById(R.id.agree_btn)).getText());
    }

    @Test
    public void consentDialogCannotBeCancelledAndLinksTermsAndPolicy() {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = dialog();
        assertFalse(shadowOf(dialog).isCancelable());
        TextView description = dialog.findViewById(R.id.description);
        assertOpens(activity, description, "《服务条款》", R.string.tos);
        assertOpens(activity, description, "《隐私政策》", R.string.pp);
    }

    @Test
    public void declineClosesAndLeavesStoringNothing() {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = dialog();
        dialog.findViewById(R.id.not_used_btn).performClick();
        // Declining must dismiss the dialog, finish the activity, start nothing and leave no
        // "agree" key at all, not even false.
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(prefs().contains("agree"));
    }

    @Test
    public void agreeStoresConsentAndOpensMain() {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        dialog().findViewById(R.id.agree_btn).performClick();
        assertTrue(prefs().getBoolean("agree", false));
        assertStarted(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeWithoutNetworkShowsToastAndFinishes() {
        // With no active network before setup, the agree tap is expected to show the network error
        // toast and finish without starting MainActivity.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        dialog().findViewById(R.id.agree_btn).performClick();
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchOpensMainAfterWaitWithoutDialog() throws Exception {
        // commit writes synchronously, so the consent is stored before the activity is set up.
        prefs().edit().putBoolean("agree", true).commit();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The test sleeps past INTERVAL with a half-second margin, then idles the main looper so
        // any delayed work due by then runs.
        Thread.sleep(SplashActivity.INTERVAL + 500);
        shadowOf(Looper.getMainLooper()).idle();
        assertStarted(activity, MainActivity.class);
    }

    @Test
    public void resumeAfterPauseOpensMainAtOnceAndOnlyOnce() throws Exception {
        prefs().edit().putBoolean("agree", true).commit();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // A pause and resume cycle must start MainActivity at once. The later wait and idle then
        // show that the delayed start does not fire a second time.
        splash.pause().resume();
        assertStarted(splash.get(), MainActivity.class);
        Thread.sleep(SplashActivity.INTERVAL + 500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void backKeyIsIgnored() {
        prefs().edit().putBoolean("agree", true).commit();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Consent is stored, so no dialog is shown and this exercises the activity's own back
        // handling.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void networkIsNotConnectedWithoutContextOrActiveNetwork() {
        // A null context counts as not connected. The default shadow reports an active network,
        // and clearing it flips the result.
        assertFalse(SplashActivity.isNetworkConnected(null));
        assertTrue(SplashActivity.isNetworkConnected(app));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(SplashActivity.isNetworkConnected(app));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void dipToPxRoundsToNearestPixelAtDisplayDensity() {
        // The test zeroes the static sDensity field before measuring and expects hdpi's density of
        // 1.5: 3 dip gives 4.5 px, rounded to 5, and 1 dip gives 1.5 px, rounded to 2.
        ReflectionHelpers.setStaticField(SplashActivity.class, "sDensity", 0f);
        assertEquals(5, SplashActivity.dipToPx(app, 3));
        assertEquals(2, SplashActivity.dipToPx(app, 1));
    }
}
