/*
 * Checks the home screen's list and its share and settings menu items, the settings item and Up
 * action on another screen, and some shared helpers. The helpers covered are the interstitial's
 * rule for when it runs an action, the column grid manager's span count and the checkbox
 * preference's title. Each test builds its own activity or object and idles the main looper
 * wherever the screen posts work.
 */
package com.mivorio.dev623844.app675448;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The idle runs work the activity posted, so the list has its children before a test counts
     * them.
     */
    private HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void homeListsGalleryAndATapOpensIt() {
        HomeActivity home = startHome();
        RecyclerView recycler = home.findViewById(R.id.recycler);
        // The home list must hold exactly one entry, a Button labelled Gallery, and a click on it
        // must start Gallery105560.
        assertEquals(1, recycler.getChildCount());
        Button gallery = (Button) recycler.getChildAt(0);
        assertEquals("Gallery", gallery.getText().toString());

        gallery.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Gallery105560.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareStartsAChooserWithTheAppsNameAndPackage() {
        HomeActivity home = startHome();
        assertTrue(shadowOf(home).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text itself is the assertion message, so a failure shows what was shared.
        assertTrue(text, text.contains("Photo Gallery") && text.contains(home.getPackageName()));
    }

    @Test
    public void settingsOpensTheAppsDetailsScreen() {
        HomeActivity home = startHome();
        assertTrue(shadowOf(home).clickMenuItem(R.id.settings));
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The data must be package: followed by the app's own package, so the details screen is
        // the one for this app.
        assertEquals("package:" + home.getPackageName(), details.getDataString());
    }

    @Test
    public void otherScreensOfferSettingsOnlyWhenEnabledAndUpGoesBack() {
        Gallery105560 grid = Robolectric.buildActivity(Gallery105560.class).setup().get();
        ShadowActivity shadow = shadowOf(grid);
        // With no preferences set, the menu has no settings item. Writing true under the key none
        // and rebuilding the menu must add it. commit writes at once, so the rebuilt menu sees the
        // value after the idle.
        assertNull(shadow.getOptionsMenu().findItem(R.id.settings));

        PreferenceManager.getDefaultSharedPreferences(grid).edit().putBoolean("none", true).commit();
        grid.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadow.getOptionsMenu().findItem(R.id.settings));

        // The Up item, android.R.id.home, must finish the grid.
        assertTrue(shadow.clickMenuItem(android.R.id.home));
        assertTrue(grid.isFinishing());
    }

    /** Records where the action ran; its state and readiness are set per case. */
    static final class TestInterstitial extends InterstitialHelperBase {
        /**
         * Returned as is by getState, so each case fixes the state the helper reports.
         */
        int state;
        /**
         * Every readiness check returns this one flag, so the helper has an ad by every check or
         * by none; load does nothing, so the flag never changes.
         */
        boolean ready;

        TestInterstitial(int state, boolean ready) {
            this.state = state;
            this.ready = ready;
        }

        @Override protected boolean canShow(Activity activity) { return ready; }
        @Override protected boolean isAvailable() { return ready; }
        @Override protected int getState() { return state; }
        @Override protected boolean isLoaded() { return ready; }
        @Override protected boolean isReady() { return ready; }
        @Override protected void load() { }
    }

    @Test
    public void interstitialRunsTheActionOnceByItsState() {
        // Collects one entry per run of an action, so its size counts how often show or a later
        // callback ran it.
        final List<String> runs = new ArrayList<>();
        // An interstitial with no ad runs the action at once, whatever its state.
        for (int state = AdState.RUN_IMMEDIATELY; state <= AdState.RUN_ON_HIDDEN_OR_DISMISSED; state++) {
            // Stepping state by one covers every AdState value from RUN_IMMEDIATELY to
            // RUN_ON_HIDDEN_OR_DISMISSED only while those values are consecutive ints. With no ad,
            // show returns false and the action runs once, and the later onHidden and onDismissed
            // must not run it a second time.
            TestInterstitial none = new TestInterstitial(state, false);
            assertFalse(none.show(() -> runs.add("ran")));
            none.onHidden();
            none.onDismissed();
            assertEquals(1, runs.size());
            runs.clear();
        }

        TestInterstitial immediate = new TestInterstitial(AdState.RUN_IMMEDIATELY, true);
        // A ready ad in RUN_IMMEDIATELY runs the action within show, which returns true.
        assertTrue(immediate.show(() -> runs.add("ran")));
        assertEquals(1, runs.size());
        runs.clear();

        TestInterstitial afterShow = new TestInterstitial(AdState.RUN_AFTER_SHOW, true);
        assertTrue(afterShow.show(() -> runs.add("ran")));
        // The count is read only after onHidden, so the action may run in show or in onHidden, but
        // not in both.
        afterShow.onHidden();
        assertEquals(1, runs.size());
        runs.clear();

        TestInterstitial onHidden = new TestInterstitial(AdState.RUN_ON_HIDDEN, true);
        onHidden.show(() -> runs.add("ran"));
        // RUN_ON_HIDDEN ignores a dismissal: only onHidden runs the action, and a second onHidden
        // must not run it again.
        onHidden.onDismissed();
        assertTrue(runs.isEmpty());
        onHidden.onHidden();
        onHidden.onHidden();
        assertEquals(1, runs.size());
        runs.clear();

        TestInterstitial hiddenOrDismissed = new TestInterstitial(AdState.RUN_ON_HIDDEN_OR_DISMISSED, true);
        hiddenOrDismissed.show(() -> runs.add("ran"));
        assertTrue(runs.isEmpty());
        // RUN_ON_HIDDEN_OR_DISMISSED runs on whichever callback comes first, here onDismissed, and
        // the later onHidden adds nothing.
        hiddenOrDismissed.onDismissed();
        hiddenOrDismissed.onHidden();
        assertEquals(1, runs.size());
    }

    @Test
    public void spanCountFollowsTheWindowsColumnWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int window = DeviceUtils.getWindowWidth(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(manager);
        // The recycler is handed to the manager through recyclerViewRef, and the span counts below
        // change with its laid-out width.
        manager.recyclerViewRef = new java.lang.ref.WeakReference<>(recycler);

        // For a window width w, a recycler 2w wide gives 4 spans from computeSpanCount(2), and one
        // w/2 wide gives 2 rather than 1.
        recycler.layout(0, 0, window * 2, 100);
        assertEquals(4, manager.computeSpanCount(2));
        recycler.layout(0, 0, window / 2, 100);
        assertEquals(2, manager.computeSpanCount(2));
    }

    @Test
    public void checkboxPreferenceTitleWrapsOntoSeveralLines() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        TextView title = new TextView(context);
        title.setId(android.R.id.title);
        title.setSingleLine(true);
        android.widget.FrameLayout item = new android.widget.FrameLayout(context);
        item.addView(title);

        // setSingleLine(true) left the title at one line, so more than one line afterwards shows
        // that binding the preference lifted that limit.
        new CustomCheckboxPreference(context).onBindViewHolder(PreferenceViewHolder.createInstanceForTests(item));
        assertTrue(title.getMaxLines() > 1);
    }
}
