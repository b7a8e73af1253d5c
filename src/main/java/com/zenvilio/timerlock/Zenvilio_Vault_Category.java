/*
 * Shows the vault's six categories in a RecyclerView and lets the user switch it between a
 * one-column list and a two-column grid, with a Facebook Audience Network interstitial on the
 * side. onCreate builds the first layout, starts the interstitial load through LOADINT and wires
 * the toolbar buttons. The view toggle rebuilds the adapter and layout manager from the shared
 * is_list flag, and each grid-to-list switch calls showAdIfLoaded. The back button, the system
 * back key and the import button each start another activity, and onDestroy releases the ad.
 */
package com.zenvilio.timerlock;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lf.adapters.Category_Adapter;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

public class Zenvilio_Vault_Category extends AppCompatActivity
{
    /**
     * Replaced by a new instance on every list/grid switch, because the layout mode is passed to
     * Category_Adapter's constructor rather than changed on an existing adapter.
     */
    Category_Adapter adapter;
    /**
     * These six labels are the adapter's rows, in display order.
     */
    String cat_name[]={"Camera","Record","Folders","Photos","Videos","Files"};
    String cat_name1[]={".Camera",".Record",".Folders",".Photos",".Videos",".Files"};
    /**
     * Starts true, so onCreate always takes the list branch first. The click handler flips it, and
     * it decides the icon, the layout manager and the adapter mode together.
     */
    boolean is_list=true;
    ImageView img_back,img_view,img_import;
    RecyclerView rcv_cat;
    int screenheight = 0,screenwidth = 0;
    DisplayMetrics metrics;
    RecyclerView.LayoutManager manager;
    TextView tv_toolbar;
    boolean is_pause = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvilio_activity_vault_category);
        // Called before any view work so the ad load starts as early as possible. showAdIfLoaded
        // only shows an ad that has finished loading.
        LOADINT();

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels; // CALCUALTE THE SCREEN SIZE
        screenwidth = metrics.widthPixels;
        is_pause = false;
        // INITIALIZATION OF VIEWS ==========================================================================================
        rcv_cat = findViewById(R.id.rcv_cat);
        img_back = findViewById(R.id.img_back);
        img_view = findViewById(R.id.img_view);
        tv_toolbar = findViewById(R.id.tv_toolbar);
        img_import = findViewById(R.id.img_import);


        // SET THE DATA WITH ADAPTER ========================================================================================
        if(is_list) {
            // In list mode the toggle shows list_unpress, and in grid mode it shows list_press.
            img_view.setImageResource(R.drawable.list_unpress);
            manager = new LinearLayoutManager(Zenvilio_Vault_Category.this);
        }
        else {
            img_view.setImageResource(R.drawable.list_press);
            manager = new GridLayoutManager(Zenvilio_Vault_Category.this, 2);
        }

        // The adapter is attached before the layout manager. Both are set before any rows are laid
        // out, so the order between them does not matter here.
        adapter = new Category_Adapter(Zenvilio_Vault_Category.this,cat_name,is_list);
        rcv_cat.setAdapter(adapter);
        rcv_cat.setLayoutManager(manager);
        adapter.notifyDataSetChanged();

        img_import.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The import screen replaces this one, so back from there does not return here.
                startActivity(new Intent(Zenvilio_Vault_Category.this, Zenvilio_Import_Category.class));
                finish();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Returns to the main screen and finishes, so this screen is not left on the back
                // stack under it.
                startActivity(new Intent(Zenvilio_Vault_Category.this, Zenvilio_MainActivity.class));
                finish();
            }
        });

        // Toggles between list and grid layout; the interstitial is shown when switching back to the list
        img_view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // If the grid is showing, this branch switches to the list. It is the only path
                // that can show the interstitial, so the ad appears on grid-to-list switches and
                // never on list-to-grid ones.
                if(!is_list)
                {
                    is_list = true;
                    img_view.setImageResource(R.drawable.list_unpress);
                    manager = new LinearLayoutManager(Zenvilio_Vault_Category.this);

                    adapter = new Category_Adapter(Zenvilio_Vault_Category.this,cat_name,is_list);
                    rcv_cat.setAdapter(adapter);
                    rcv_cat.setLayoutManager(manager);
                    adapter.notifyDataSetChanged();
                    showAdIfLoaded();
                }
                else
                {
                    // The list is showing, so this branch switches to a two-column grid. It
                    // rebuilds the adapter the same way but shows no ad.
                    is_list = false;
                    img_view.setImageResource(R.drawable.list_press);

                    manager = new GridLayoutManager(Zenvilio_Vault_Category.this, 2);

                    adapter = new Category_Adapter(Zenvilio_Vault_Category.this,cat_name,is_list);
                    rcv_cat.setAdapter(adapter);
                    rcv_cat.setLayoutManager(manager);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }


    private static final String TAG = Zenvilio_Vault_Category.class.getSimpleName();

    /**
     * Created only in LOADINT, which only onCreate calls. Each visit to this screen therefore
     * loads at most one ad, and nothing shown here reloads it after it is displayed.
     */
    private InterstitialAd interstitialAd ;

    /**
     * Creates the interstitial with the placement id from R.string.interstitial_fb10 and starts an
     * asynchronous load with a listener. The listener only logs display, dismissal, load errors,
     * loads, clicks and impressions, so a failed load leaves the ad unloaded and showAdIfLoaded
     * then does nothing.
     */
    public void LOADINT()
    {
        this.interstitialAd = new InterstitialAd(this,getResources().getString(R.string.interstitial_fb10));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener()
        {
            @Override
            public void onInterstitialDisplayed(Ad ad)
            {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad)
            {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad)
            {
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        // The listener is attached through the load config, so the callbacks above fire for this
        // load.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    private void showAdIfLoaded()
    {
        // Shows nothing while the load is still pending or after it failed, so the toggle never
        // waits for the ad.
        if (interstitialAd != null && interstitialAd.isAdLoaded())
        {
            // A loaded ad can still expire before it is shown. In that case this skips it
            // silently, and no new load is started.
            if (interstitialAd.isAdInvalidated())
            {
                return;
            }
            interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed()
    {
        // The base call finishes this activity, and then the main screen is started in its place.
        super.onBackPressed();
        startActivity(new Intent(Zenvilio_Vault_Category.this, Zenvilio_MainActivity.class));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        is_pause = true;
    }

    @Override
    public void onDestroy()
    {
        // The interstitial is released with the screen, so it does not keep the activity alive.
        if (interstitialAd != null)
        {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
