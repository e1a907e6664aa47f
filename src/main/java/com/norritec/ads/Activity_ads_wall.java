/*
 * Shows a full-screen wall of app promotion rows taken from MoreAppList, with as many rows as fit
 * the screen height. onCreate reads options from the intent extras, builds one row per visible
 * slot and fills them with shuffleAds. It then starts one timer that reshuffles every
 * refreshInterval seconds and another that reveals the close button after closeDelay seconds. Both
 * timers post their work to the UI thread. The back key is swallowed, and only the close button
 * sets RESULT_OK before finishing.
 */
package com.norritec.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.C8051_studio.R;
import com.norritec.ads.moreapp.MoreAppList;
import com.norritec.ads.moreapp.ThemeColors;
import com.norritec.more_app.AdItem;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Activity_ads_wall  extends Activity {
    Context context=this;
    /**
     * Guards creation of the refresh timer and tells onDestroy it must cancel it.
     */
    boolean timersStarted=false;
    /**
     * Both values are in seconds. These defaults apply when the intent has no extras; with extras,
     * the same defaults come from getInt.
     */
    int refreshInterval=8, closeDelay=4;
    boolean englishOnly=true;
    /**
     * Package names to place in the first rows on the first shuffle. This is null when the extra
     * is absent.
     */
    String[] preferredPackages;
    boolean usePreferred;

    ImageView[] iconViews;
    TextView[] titleViews;
    TextView[] descViews;
    LinearLayout[] textLayouts;
    LinearLayout[] rowLayouts;
    /**
     * shownIndexes holds the app index each row showed last; before the first shuffle it holds the
     * preferred indexes or -1. currentIndexes holds the indexes chosen in the current round.
     */
    int[] shownIndexes;
    int[] currentIndexes;
    /**
     * The number of rows. Every per-row array has exactly this length.
     */
    int visibleCount;
    LinearLayout adsWallLayout;
    LinearLayout closeLayout;
    MoreAppList adData;
    ThemeColors adsTheme;
    Animation fadeAnimation;
    Timer refreshTimer;
    RotateTask rotateTask;
    Timer closeTimer;
    CloseTask closeTask;

    /**
     * Timer runs its tasks on a background thread, so the view updates are posted to the UI
     * thread.
     */
    class RotateTask extends TimerTask
    {
        @Override
        public void run()
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rotateAds();
                }
            });

        }
    }

    /**
     * Runs once in practice, because showCloseAndStopTimers cancels this task and its timer.
     */
    class CloseTask extends TimerTask
    {
        @Override
        public void run()
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCloseAndStopTimers();
                }
            });

        }
    }

    public void OnImageClose_Click(View button) {

        // onCreate set RESULT_CANCELED, so only this path returns RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    View.OnClickListener rowClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The tag is the app index set by shuffleAds. The range check skips clicks on an index
            // outside the list.
            int index = (int) v.getTag();
            if ((index < 0) || (index >= adData.apps.size())) return;

            AdItem item = adData.apps.get(index);
            AdsDialog.showGoProDialog(context, item.url);
        }
    };

    /**
     * Appends a 15 dp spacer and then row i to adsWallLayout, so rows must be added in index
     * order. It fills slot i of the five view arrays with empty texts that shuffleAds fills later.
     */
    public void addRow(int i) {
        // dummy layout for margin
        LinearLayout marginLayout = new LinearLayout(this);
        marginLayout.setOrientation(LinearLayout.VERTICAL);
        marginLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx( 15 ))  );
        adsWallLayout.addView(marginLayout);

        // row layout
        rowLayouts[i] = new LinearLayout(this);
        rowLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lparam_row = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(50) );
        rowLayouts[i].setLayoutParams(lparam_row);
        rowLayouts[i].setPadding(dpToPx(8), 0, dpToPx(8), 0);
        rowLayouts[i].setBackgroundColor(Color.TRANSPARENT);
        rowLayouts[i].setOnClickListener( rowClickListener );

        // icon view for row i
        iconViews[i] = new ImageView(context);
        LinearLayout.LayoutParams lparam_icon = new LinearLayout.LayoutParams(dpToPx( 44 ), dpToPx( 44 ) );
        lparam_icon.gravity = Gravity.CENTER_VERTICAL;
        iconViews[i].setLayoutParams(lparam_icon);
        rowLayouts[i].addView(iconViews[i]);
        // The child views are not focusable, so the row itself handles the click.
        iconViews[i].setFocusable(false);

        // linearlayout for title and text
        textLayouts[i]=new LinearLayout(context);
        textLayouts[i].setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lparam_textlayout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lparam_textlayout.gravity=Gravity.CENTER_VERTICAL;
        textLayouts[i].setLayoutParams(lparam_textlayout);
        textLayouts[i].setPadding(dpToPx( 8 ), 0, 0, 0);
        rowLayouts[i].addView(textLayouts[i]);
        textLayouts[i].setFocusable(false);

        // title view for row i
        titleViews[i]=new TextView(context);
        LinearLayout.LayoutParams lparam_title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleViews[i].setLayoutParams(lparam_title);
        titleViews[i].setText("");
        titleViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleViews[i].setTypeface(null, Typeface.BOLD);
        textLayouts[i].addView(titleViews[i]);
        titleViews[i].setTextColor(adsTheme.getText());
        titleViews[i].setFocusable(false);

        // desc. view for row i
        descViews[i]=new TextView(context);
        LinearLayout.LayoutParams lparam_desc= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        descViews[i].setLayoutParams(lparam_desc);
        descViews[i].setText("");
        descViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textLayouts[i].addView(descViews[i]);
        descViews[i].setTextColor(adsTheme.getText());
        descViews[i].setFocusable(false);

        // add the row i
        adsWallLayout.addView(rowLayouts[i]);
    }

    public int dpToPx( int dp )
    {
        // Converts using the screen density and truncates. For example, 50 dp at density 2.0 gives
        // 100 px.
        return ( int ) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dp,  context.getResources().getDisplayMetrics() );
    }

    public void bindViews()
    {
        adsWallLayout=findViewById(R.id.ll_adswall);
        closeLayout=findViewById(R.id.ll_close);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down event is consumed, so back cannot close the wall. All other
        // keys go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Picks visibleCount distinct app indexes, each different from the one its row showed last
     * time, then fills the rows and fades them in. When there are no more apps than rows, each app
     * has a row and only the order changes.
     */
    public void shuffleAds()
    {
        boolean retry;
        int totalApps = adData.apps.size();

        // generate index for those apps to be shown
        Random rand=new Random(System.currentTimeMillis());

        // Each pass of the do-while draws a candidate for row i and retries until none of the
        // checks below rejects it.
        for (int i=0;i<visibleCount;i++) {
            do{
                if (usePreferred)
                {
                    int mincount;
                    mincount= Math.min(visibleCount,preferredPackages.length);
                    // On the first shuffle only, those of the first min(visibleCount, preferred
                    // count) rows whose package was found keep the index set in onCreate and skip
                    // the duplicate check. A package not found (-1) gets a random app.
                    if (i<mincount && shownIndexes[i]!=-1)   // keep the preferred package from shownIndexes[]
                    {
                        currentIndexes[i]=shownIndexes[i];
                        break;
                    }
                }

                // Draws from all apps. The checks that follow reject a repeat within this round.
                currentIndexes[i] = rand.nextInt(totalApps);
                retry=false;
                for (int k=0;k<i;k++)
                {
                    if (currentIndexes[i] == currentIndexes[k]) retry=true;     // check the random number has already being use
                }
                // On the first shuffle a later row may still hold a preferred app.
                for (int k=i+1;usePreferred && k<visibleCount;k++)
                {
                    if (currentIndexes[i] == shownIndexes[k]) retry=true;
                }
                // Forbids repeating the row's previous app only when there are more apps than
                // rows. With equal counts every app must appear, so only the order changes. For
                // example, with 5 apps, 3 rows and row 0 last showing app 2, row 0 must now draw
                // something other than 2.
                if (totalApps>visibleCount && shownIndexes[i]==currentIndexes[i]) retry=true;             // check if is shown.

            } while(retry);
            // Remembered so the next round can avoid showing the same app in this row.
            shownIndexes[i] = currentIndexes[i];

            rowLayouts[i].setTag(currentIndexes[i]);        // set tag for click listener
        } // for i

        // set the data to be shown
        for (int i = 0; i < visibleCount; i++) {
            AdItem item = adData.apps.get(currentIndexes[i]);

            rowLayouts[i].setBackgroundColor(adsTheme.getBackground());

            iconViews[i].setImageResource(item.iconId);
            titleViews[i].setText(item.title);
            descViews[i].setText(item.description);
            iconViews[i].startAnimation(fadeAnimation);
            titleViews[i].startAnimation(fadeAnimation);
            descViews[i].startAnimation(fadeAnimation);
        }
        // Preferred packages apply to the first shuffle only.
        usePreferred=false;
    }

    // called by rotateTask.
    public void rotateAds()
    {
        shuffleAds();
    }

    /**
     * Compares package names ignoring case. The loop does not stop at a match, so the last match
     * wins, and it returns -1 when there is none.
     */
    public int findPackageIndex(String pkg)
    {
        int idx=-1;
        for (int j=0;j<adData.apps.size();j++)
        {
            if (pkg.equalsIgnoreCase(adData.apps.get(j).packageName))
                idx=j;
        }
        return idx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adswall);

        bindViews();
        setResult(RESULT_CANCELED);

        Bundle extras=getIntent().getExtras();
        if (extras!=null)
        {
            closeDelay=extras.getInt("DelayCloseButton",4);
            refreshInterval=extras.getInt("TimerIntervalChange",8);
            preferredPackages=extras.getStringArray("PreferPackageArray");
            englishOnly=extras.getBoolean("PackageEnglishOnly", true);
        }

        adData=new MoreAppList(englishOnly);
        adsTheme=new ThemeColors(ThemeColors.ColorScheme.LIGHT_GRAY);

        // calculate small screen handling
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = context.getResources().getDisplayMetrics().density;
        float dpHeight = outMetrics.heightPixels / density;
        float dpWidth  = outMetrics.widthPixels / density;
        Log.v("ads", "screen size=" + outMetrics.widthPixels + " x  " + outMetrics.heightPixels + "DP " + dpWidth + " x " + dpHeight);

        // Each row takes 65 dp below a 16 dp margin at top and bottom. For example, a 640 dp tall
        // screen gives (640-32)/65 = 9.35, which truncates to 9 rows.
        visibleCount=(int) ( (dpHeight-2*16)/65.0);    // each row=65DP, MARGIN=16
        // Never more rows than apps, which lets shuffleAds always find distinct indexes.
        visibleCount=Math.min(visibleCount, adData.apps.size());    // no more rows than apps
        iconViews=new ImageView[visibleCount];
        titleViews=new TextView[visibleCount];
        descViews=new TextView[visibleCount];
        textLayouts = new LinearLayout[visibleCount];
        rowLayouts=new LinearLayout[visibleCount];
        shownIndexes=new int[visibleCount];
        currentIndexes=new int[visibleCount];

        if (preferredPackages==null)
        {
            for(int k=0;k<visibleCount;k++)
            {
                shownIndexes[k]=-1;
            }
            usePreferred=false;
        }
        else
        {
            int mincount;

            mincount= Math.min(visibleCount,preferredPackages.length);
            for(int i=0;i<visibleCount;i++)
            {
                if (i<mincount)   // assign preferred package to shownIndex[]
                {
                    // Can be -1 when the package is not in the list; shuffleAds then draws a
                    // random app for that row.
                    shownIndexes[i]=findPackageIndex(preferredPackages[i]);
                }
                else
                {
                    shownIndexes[i]=-1;
                }
            }
            usePreferred=true;
        }

        // add the more apps row for adswall
        fadeAnimation = AnimationUtils.loadAnimation( this, R.anim.delta );
        for (int i=0;i<visibleCount;i++) {
            addRow(i);
        }
        // This first shuffle is the one that places the preferred packages.
        shuffleAds();       // show adswall randomly.

        // startup timers to rotate ads and set to show close button
        if (!timersStarted) {
            timersStarted=true;
            refreshTimer=new Timer();
            rotateTask = new RotateTask();
            // Times are in milliseconds. The default of 8 seconds gives 8000 ms, and the first
            // reshuffle comes one full interval after start.
            refreshTimer.scheduleAtFixedRate(rotateTask,refreshInterval * 1000, refreshInterval * 1000 );

        }
        // A closeDelay of 0 shows the close button at once and creates no close timer.
        if (closeDelay!=0)
        {
            closeLayout.setVisibility(View.GONE);
            closeTimer=new Timer();
            closeTask = new CloseTask();
            closeTimer.scheduleAtFixedRate( closeTask, closeDelay * 1000, closeDelay * 1000);
        }
        else
        {
            closeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cancels the timers so no task posts work to the destroyed activity.
        if (timersStarted)
        {
            refreshTimer.cancel();
            rotateTask.cancel();
            timersStarted=false;
        }
        if (closeTimer!=null)
        {
            closeTimer.cancel();
            if (closeTask!=null)
                closeTask.cancel();
        }
    }

    // show close button, stop all timers
    public void showCloseAndStopTimers()
    {
        closeLayout.setVisibility(View.VISIBLE);
        if (closeTask!=null) closeTask.cancel();
        if (closeTimer!=null) closeTimer.cancel();
        // Cleared so onDestroy finds no close timer left to cancel.
        closeTask=null;
        closeTimer=null;
    }
}
