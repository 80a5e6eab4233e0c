/*
 * Robolectric tests for the about screen. JUnit makes a new instance for each test, so each test
 * gets a freshly set-up AboutActivity in the field. The tests read its views and texts and tap
 * links through SplashActivityTest.tapLink, which requires exactly one clickable span over the
 * given text and returns the intent it started. The entry test instead builds MainActivity and
 * checks that its about entry starts AboutActivity.
 */
package com.nx.game.best.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private final Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

    private Intent tap(int view, String text) {
        return SplashActivityTest.tapLink(about, about.findViewById(view), text);
    }

    @Test
    public void mainEntryOpensAbout() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.about_entry).performClick();
        SplashActivityTest.assertStarted(main, AboutActivity.class);
    }

    @Test
    public void showsVersionName() {
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void feedbackAddressIsColouredLinkToMail() {
        String description = about.getString(R.string.feed_description);
        // The address is everything after the first full-width colon in the description, so
        // "X：a@b" gives "a@b".
        String address = description.substring(description.indexOf("：") + 1);
        Spanned feed = (Spanned) ((TextView) about.findViewById(R.id.feed)).getText();
        ForegroundColorSpan[] colours = feed.getSpans(0, feed.length(), ForegroundColorSpan.class);
        // Exactly one coloured span may exist, and it must cover the address and nothing else.
        assertEquals(1, colours.length);
        assertEquals(0xFF2358c5, colours[0].getForegroundColor());
        assertEquals(address, feed.subSequence(feed.getSpanStart(colours[0]), feed.getSpanEnd(colours[0])).toString());
        Intent intent = tap(R.id.feed, address);
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:" + address, intent.getDataString());
    }

    @Test
    public void policyAndTermsOpenTheirAddresses() {
        // The string splits on "&" into policy then terms. Only the policy part is trimmed, so the
        // terms span must cover that part exactly, including any spaces around it.
        String[] parts = about.getString(R.string.privacy_policy_terms_of_service).split("&");
        assertEquals(about.getString(R.string.pp), tap(R.id.privacy_policy_terms_of_service, parts[0].trim()).getDataString());
        Intent terms = tap(R.id.privacy_policy_terms_of_service, parts[1]);
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(about.getString(R.string.tos), terms.getDataString());
    }

    @Test
    public void backButtonFinishes() {
        about.findViewById(R.id.about_back_button).performClick();
        assertTrue(about.isFinishing());
    }
}
