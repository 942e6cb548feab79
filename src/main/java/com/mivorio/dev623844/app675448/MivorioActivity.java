/*
 * onCreate applies the subclass's theme before super.onCreate, then asks the subclass to set its
 * layout, and calls loadAds only for screens that report ad support. The abstract hooks supply the
 * layout, title, type, ad support, whether to add a Settings item, and the screen class names. The
 * menu code adds Settings on request, maps Up to Back, and passes Settings taps to AppSettings.
 */
package com.mivorio.dev623844.app675448;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of every screen: applies the detail theme, sets the content layout, loads ads when the
 * screen supports them, titles the app bar and offers Settings and Up.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Reads feature switches: each is the boolean of that name in the default SharedPreferences,
     * false when unset.
     */
    public static class PolicyChecker {
        public static boolean isEnabled(Context context, String name) {
            // Any name not stored in the default preferences reads as false, so every switch is
            // off until it is written.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(name, false);
        }
    }

    protected abstract boolean isAdSupported();

    protected abstract void setContentLayout();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected abstract boolean isSettingsEnabled();

    public abstract String[] getClassNames();

    /**
     * Subclasses override this to pick another theme; onCreate applies whatever it returns.
     */
    protected int getDetailTheme() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Screens that support ads place their banners here.
     */
    public void loadAds() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme must run before super.onCreate and before the layout is inflated; otherwise
        // views are created with the previous theme.
        setTheme(getDetailTheme());
        super.onCreate(savedInstanceState);
        // Subclasses that look up views after their own call to super.onCreate rely on the layout
        // being set here first.
        setContentLayout();
        if (isAdSupported()) {
            loadAds();
        }
    }

    /**
     * onCreate does not call this; subclasses call it once their layout supplies the app bar, and
     * it does nothing when there is no support action bar.
     */
    protected void setupAppBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getActivityTitle());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isSettingsEnabled()) {
            // Uses R.id.settings so that AppSettings.handleOptionsItem recognises the added item.
            menu.add(Menu.NONE, R.id.settings, 0, R.string.settings);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back, returning to whichever screen is below rather than to a fixed
            // parent.
            onBackPressed();
            return true;
        }
        // AppSettings gets the item first; only items it declines reach the framework.
        return AppSettings.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }
}
