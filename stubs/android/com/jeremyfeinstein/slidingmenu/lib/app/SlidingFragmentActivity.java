// Stand-in for the SlidingMenu library's SlidingFragmentActivity: a small working replacement with only the
// members this app calls. The activity's layout goes into a SlidingMenu, which becomes the window content.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

    private SlidingMenu slidingMenu;
    private boolean slidingMenuAttached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu();
    }

    @Override
    protected void onStart() {
        // Fragments committed in onCreate look up their containers (for example the menu frames)
        // when super.onStart() runs, so the menu must be in the window by then even if the
        // subclass never called setContentView.
        attachSlidingMenu();
        super.onStart();
    }

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        FrameLayout holder = new FrameLayout(this);
        getLayoutInflater().inflate(layoutResID, holder, true);
        setAbove(holder);
    }

    @Override
    public void setContentView(View view) {
        setAbove(view);
    }

    private void setAbove(View view) {
        getSlidingMenu().setContent(view);
        attachSlidingMenu();
    }

    private void attachSlidingMenu() {
        if (!slidingMenuAttached) {
            slidingMenuAttached = true;
            // Through ActionBarSherlock, so it still sets up the action bar around the content.
            super.setContentView(getSlidingMenu());
        }
    }

    public void setBehindContentView(int layoutResID) {
        FrameLayout holder = new FrameLayout(this);
        getLayoutInflater().inflate(layoutResID, holder, true);
        setBehindContentView(holder);
    }

    public void setBehindContentView(View view) {
        getSlidingMenu().setMenu(view);
    }

    /** In this stand-in the action bar never slides with the content, so there is nothing to set. */
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }
}
