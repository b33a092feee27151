/*
 * Runs the status screen. onCreate makes the toolbar the action bar with an up button, then builds
 * one SavedStatusFragment and passes it to a StatusPageAdapter that feeds the pager linked to the
 * tabs. The toolbar and tabs sit in static fields, so the static OnSelectionModeInSaveStatus can
 * hide them while items are being selected. onBackPressed reads the toolbar's visibility to tell
 * whether selection mode is on.
 */
package com.quabefen.whatsAppStatusSaver.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.quabefen.mvplayer.R;
import com.quabefen.whatsAppStatusSaver.LockableViewPager;
import com.quabefen.whatsAppStatusSaver.adapter.ImageAdapter;
import com.quabefen.whatsAppStatusSaver.adapter.SavedVideoStatusAdapter;
import com.quabefen.whatsAppStatusSaver.adapter.StatusPageAdapter;
import com.quabefen.whatsAppStatusSaver.fragment.SavedStatusFragment;

public class WhatsAppStatues extends AppCompatActivity {

    LockableViewPager vpage_ws;
    SavedStatusFragment savedStatusFragment;
    StatusPageAdapter statusPageAdapter;
    public static boolean OPEN_FRAG_IS_RECENT = true;
    public static boolean SWIPABLE = true;


    /**
     * These are static so the static OnSelectionModeInSaveStatus can reach them; they hold the
     * views of the most recently created instance and are null until onCreate runs.
     */
    static Toolbar toolbar_ws;
    static TabLayout tab_ws;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_app_statuess);

        tab_ws = findViewById(R.id.tab_ws);
        vpage_ws = findViewById(R.id.vpage_ws);
        toolbar_ws = findViewById(R.id.toolbar_ws);

        setSupportActionBar(toolbar_ws);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("WhatsApp Status");


        toolbar_ws.setTitleTextColor(getResources().getColor(com.potyvideo.library.R.color.white));


        // This instance is kept so onBackPressed can call refreshRCV on the same fragment the
        // pager shows.
        savedStatusFragment = new SavedStatusFragment();
        statusPageAdapter = new StatusPageAdapter(getSupportFragmentManager(), savedStatusFragment);
        vpage_ws.setAdapter(statusPageAdapter);
        tab_ws.setupWithViewPager(vpage_ws);
    }


    public static void OnSelectionModeInSaveStatus(int visible) {
        toolbar_ws.setVisibility(visible);
        tab_ws.setVisibility(visible);
        // Both INVISIBLE and GONE clear SWIPABLE; only VISIBLE sets it.
        if (visible == View.VISIBLE) {
            SWIPABLE = true;
        } else {
            SWIPABLE = false;
        }

    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed, so it also leaves selection mode before it
        // leaves the screen.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // A visible toolbar means no selection is in progress, so back closes the screen.
        // Otherwise back cancels selection: it clears both adapters' flags, brings the bars back,
        // hides any action layouts that exist and refreshes the list.
        if (toolbar_ws.getVisibility() == View.VISIBLE) {
            super.onBackPressed();

        } else {
            ImageAdapter.isSelectionModeOnImage = false;
            SavedVideoStatusAdapter.isSelectionModeOnVideo = false;
            OnSelectionModeInSaveStatus(View.VISIBLE);

            if (SavedStatusFragment.lay_saved_ws_action != null) {
                SavedStatusFragment.lay_saved_ws_action.setVisibility(View.GONE);
            }
            if (SavedStatusFragment.lay_saved_ws_action2 != null) {
                SavedStatusFragment.lay_saved_ws_action2.setVisibility(View.GONE);
            }

            savedStatusFragment.refreshRCV();
        }
    }
}
