/*
 * Fills in the shared base for the launcher screen: a content ad on, the isAdSupported ads off,
 * the action bar shown, its own layout, the app name as title, and the screen list read from a
 * string array resource.
 */
package com.mivorio.dev623844.app675448;

/**
 * The home screen and launcher: a dashboard of the screens in R.array.activity_000_classes.
 */
public class HomeActivity extends DashboardActivity {

    @Override
    protected boolean showsContentAd() {
        return true;
    }

    @Override
    protected boolean isActionBarHidden() {
        return false;
    }

    @Override
    protected boolean isAdSupported() {
        // Returning false makes MivorioActivity.onCreate skip loadAds for this screen.
        return false;
    }

    @Override
    protected void setContentLayout() {
        // Called from MivorioActivity.onCreate after the theme is applied and before any ads are
        // loaded.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected String getActivityType() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    /**
     * Settings comes from R.menu.dashboard_options_menu here, so it is not added again.
     */
    @Override
    protected boolean isSettingsEnabled() {
        return false;
    }

    @Override
    public String[] getClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
