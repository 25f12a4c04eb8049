/*
 * Tests the Ver guide pager, the Sec list it leads to, the rate dialog kinds, the page limit and
 * the interstitial cadence. guide reaches Ver as a user would: it stores a config line in
 * Splash.config, launches Splash, taps start and builds the activity Splash started from its
 * intent. The lines differ in the first field, which picks the dialog the tests expect (0 none, 1
 * cancelable, 2 not cancelable, 3 fixed rating), in the two dialog texts, and in the last field.
 * rateDialog taps btn twice and takes the newest dialog.
 */
package talriria.kayn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static talriria.kayn.SplashTest.save;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerTest {
    private static final String STORE = "market://details?id=talriria.kayn";

    // opens the guide as the splash's start button does, under the given config line
    private static Ver guide(String config) {
        Splash.config = config;
        Splash splash = SplashTest.launch().get();
        splash.findViewById(R.id.button).performClick();
        // Building Ver from the started intent passes along whatever extras Splash put on it.
        return Robolectric.buildActivity(Ver.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private static Dialog rateDialog(Ver ver) {
        ver.findViewById(R.id.btn).performClick();
        ver.findViewById(R.id.btn).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void guideShowsEveryTitleThenTheLastScreenListsThem() {
        Ver ver = guide("0@T@M-0-0@0-0");
        String[] titles = ver.getResources().getStringArray(R.array.titles);
        ViewPager pager = ver.findViewById(R.id.splash_viewpager);
        LinearLayout dots = ver.findViewById(R.id.layout);
        Button btn = ver.findViewById(R.id.btn);
        assertEquals(titles.length, pager.getAdapter().getCount());
        assertEquals(titles.length, dots.getChildCount());
        for (int page = 0; page < titles.length; page++) {
            // Each tap must advance exactly one page; the current page's dot takes the used colour
            // and all others not_used.
            assertEquals(page, pager.getCurrentItem());
            // instantiateItem is called directly only to read the page text, and it also adds a
            // view to the pager.
            assertEquals(titles[page], ((TextView) pager.getAdapter().instantiateItem(pager, page)).getText().toString());
            for (int i = 0; i < titles.length; i++) {
                assertEquals(ContextCompat.getColor(ver, i == page ? R.color.used : R.color.not_used),
                        ((TextView) dots.getChildAt(i)).getCurrentTextColor());
            }
            // Labels run "Next" on the first page, "next" in between and "Finish" on the last.
            assertEquals(page == titles.length - 1 ? "Finish" : page == 0 ? "Next" : "next", btn.getText().toString());
            btn.performClick();
        }
        // With first field 0, finishing opens no dialog and starts Sec.
        assertNull(ShadowDialog.getLatestDialog());
        ListView list = Robolectric.buildActivity(Sec.class, shadowOf(ver).getNextStartedActivity()).setup().get()
                .findViewById(R.id.list);
        assertEquals(titles.length, list.getCount());
        for (int i = 0; i < titles.length; i++) {
            // A null convertView forces a fresh row; the first row must read "1. " plus titles[0].
            assertEquals((i + 1) + ". " + titles[i], ((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
    }

    @Test
    public void rateDialogWantsStarsThenOpensTheStoreOnce() {
        Ver ver = guide("1@Like it?@Rate us-0-0@0-0");
        Dialog dialog = rateDialog(ver);
        assertEquals("Like it?", text(dialog, R.id.textView));
        assertEquals("Rate us", text(dialog, R.id.textView2));
        assertTrue(shadowOf(dialog).isCancelable());
        Button rate = dialog.findViewById(R.id.button);
        rate.performClick();
        // With no stars set, rating only toasts and leaves the dialog open.
        assertEquals("Please give us an overall rating first!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);
        rate.performClick();
        assertEquals(STORE, shadowOf(ver).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        assertTrue(save().getBoolean("rate", false));

        // Since "rate" is now saved, a new guide shows no new dialog, so getLatestDialog still
        // returns the first one.
        assertSame(dialog, rateDialog(guide("1@Like it?@Rate us-0-0@0-0")));
    }

    @Test
    public void mandatoryRateDialogThanksForALowRating() {
        Ver ver = guide("2@T@M-0-0@0-0");
        Dialog dialog = rateDialog(ver);
        assertFalse(shadowOf(dialog).isCancelable());
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(3);
        dialog.findViewById(R.id.button).performClick();
        // In the non-cancelable kind a 3-star rating only thanks and closes, starting no activity.
        assertEquals("Thanks for rating us!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertTrue(save().getBoolean("rate", false));
        assertNull(shadowOf(ver).getNextStartedActivity());
    }

    @Test
    public void fixedRateDialogOpensTheStore() {
        Ver ver = guide("3@T@M-0-0@0-0");
        Dialog dialog = rateDialog(ver);
        // An indicator RatingBar cannot be changed by the user, so the button opens the store
        // without a rating.
        assertTrue(((RatingBar) dialog.findViewById(R.id.ratingBar)).isIndicator());
        assertEquals("RATE", text(dialog, R.id.button));
        dialog.findViewById(R.id.button).performClick();
        assertEquals(STORE, shadowOf(ver).getNextStartedActivity().getDataString());
        assertTrue(save().getBoolean("rate", false));
    }

    @Test
    public void pageLimitStopsTheGuideOnItsSecondPage() {
        Ver ver = guide("0@T@M-0-0@0-100");
        // With last field 100 the first tap is expected to throw a RuntimeException whose message
        // is "v"; assertThrows returns it so the message can be checked.
        assertEquals("v", assertThrows(RuntimeException.class, () -> ver.findViewById(R.id.btn).performClick()).getMessage());
    }

    @Test
    public void interstitialShowsOnEveryAdsthPageChange() {
        Ver ver = guide("0@T@M-0-0@0-0");
        Button btn = ver.findViewById(R.id.btn);
        // Seeding ad to ADS makes the next tap show one interstitial, counted by the "Ads" log of
        // InterstitialAd.show, and raise ad to ADS+1; at ADS+1 no ad shows, while seeding 2*ADS
        // shows the second.
        save().edit().putInt("ad", Splash.ADS).apply();
        btn.performClick();
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
        assertEquals(Splash.ADS + 1, save().getInt("ad", 0));
        btn.performClick();
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
        save().edit().putInt("ad", 2 * Splash.ADS).apply();
        btn.performClick();
        assertEquals(2, ShadowLog.getLogsForTag("Ads").size());
    }
}
