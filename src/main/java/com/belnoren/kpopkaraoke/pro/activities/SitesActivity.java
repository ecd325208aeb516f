/*
 * Shows a tabbed screen with the app name as a centered title and the sliding menu turned off. A
 * ViewPager takes its pages from the inner adapter, which has five fixed labels; each page is a
 * TestFragment made from its label. A TabPageIndicator draws the tabs from the pager. A banner ad
 * is loaded only when the app allows ads. The one Search item returns false when tapped.
 */
package com.belnoren.kpopkaraoke.pro.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.belnoren.kpopkaraoke.pro.App;
import com.belnoren.kpopkaraoke.pro.R;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.TestFragment;

public class SitesActivity extends BaseActivity {

	private App app;
    private AdView adView;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_tabs);
        
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#222125")));
        this.getSupportActionBar().setTitle("");

       	TextView titleTextView = (TextView)LayoutInflater.from(this).inflate(R.layout.title, null);
       	ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER); 
       	
       	titleTextView.setText(getResources().getString(R.string.app_name));
       	
       	this.app = (App)getApplicationContext();
       	
       	getSupportActionBar().setDisplayShowCustomEnabled(true);     
       	getSupportActionBar().setCustomView(titleTextView, layoutParams); 
       	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    	// Turns off the sliding menu's swipe gesture for this screen.
    	getSlidingMenu().setSlidingEnabled(false);

    	FragmentPagerAdapter adapter = new GoogleMusicAdapter(getSupportFragmentManager());

        ViewPager pager = (ViewPager)findViewById(R.id.pager);
        // The adapter must be set before the indicator is attached, because setViewPager reads the
        // pager's adapter.
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
        // TabPageIndicator builds one tab per page, using getPageTitle for each label.
        indicator.setViewPager(pager);
        
        LinearLayout layout = (LinearLayout)findViewById(R.id.ads);
   	 adView = new AdView(this);
   	    adView.setAdSize(AdSize.BANNER);
   	    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
   	    layout.addView(adView);
   	 // The ad view is added in any case; the request is made only when showAds is true.
   	 if (app.showAds()){
	    	AdRequest adRequest = new AdRequest.Builder().build();
	    	adView.loadAd(adRequest);
	    }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                toggle();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {

    	super.onCreateOptionsMenu(menu);
        MenuItem.OnMenuItemClickListener search = new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return false;
			}
		}; 
    	menu.add("Search").setOnMenuItemClickListener(search).setIcon(R.drawable.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    	return true;
    }
    
    /**
     * getCount is 5, so the pager asks only for positions 0 to 4. The modulo keeps any larger
     * index in range, for example position 7 gives 7 % 5 = 2, "News".
     */
    class GoogleMusicAdapter extends FragmentPagerAdapter {
        private final String[] CONTENT = new String[] { "Idols", "Record Labels", "News", "Lyrics", "Fan Sites"};
        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for that
            // position, so each label's fragment is created once per manager.
            return TestFragment.newInstance(CONTENT[position % CONTENT.length]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CONTENT[position % CONTENT.length];
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }
}
