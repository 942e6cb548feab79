/*
 * Base screen for dashboard activities. It works out which dashboard entry it is, shows an
 * optional content ad and adds a share action to the options menu. Subclasses decide through two
 * abstract hooks whether the action bar is hidden and whether the ad is shown. A selected menu
 * item is checked for share first, then offered to AppSettings, then to the superclass.
 */
package com.mivorio.dev623844.app675448;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity
{
    protected abstract boolean showsContentAd();

    protected abstract boolean isActionBarHidden();

    private ImageView headerImage;
    /**
     * -1 means no match yet or none at all. It is only resolved when the action bar is shown.
     */
    int menuItemIndex = -1;

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(isActionBarHidden())
        {
            final ActionBar actionBar = getSupportActionBar();
            if(actionBar != null)
                actionBar.hide();
        }
        else if(menuItemIndex == -1)
        {
            final String[] classNames = getDashboardClassNames();
            final String className = this.getClass().getName();
            final String packagePrefix = this.getPackageName() + ".";
            int i, ie;
            // Matches the runtime class name against the package name plus each entry. Example:
            // package a.b, class a.b.Home and entries {Settings, Home} give index 1. With no match
            // i ends equal to the length and is reset to -1 below.
            for(i = 0, ie = classNames.length; i < ie; ++i)
            {
                if(className.equals(packagePrefix + classNames[i]))
                {
                    break;
                }
            }
            if(i >= ie)
                i = -1;
            menuItemIndex = i;
        }

        if(this.showsContentAd())
        {
            final LinearLayout adContent = findViewById(R.id.contentAdLayout);
            AdManager.showContentAd(this, adContent);
        }

        AdManager.onScreenCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        final MenuInflater menuInflater = this.getMenuInflater();
        if(menuInflater != null)
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);

        // The share item is added in code after the XML menu, always shown as an action with its
        // own icon.
        MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if(item != null)
        {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        if(menuItem.getItemId() == R.id.share)
        {
            startActivity(DeviceCapabilities.createShareIntent(this));
            return true;
        }

        // Unhandled items go to AppSettings before the superclass, and a true result from either
        // consumes the selection.
        if(AppSettings.handleOptionsItem(this, menuItem) || super.onOptionsItemSelected(menuItem))
        {
            return true;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(this.headerImage != null)
        {
            this.headerImage.setImageDrawable(null);
            this.headerImage.setBackgroundDrawable(null);
            this.headerImage = null;
        }
    }

    @Override
    public void onBackPressed()
    {

        super.onBackPressed();
    }

}
