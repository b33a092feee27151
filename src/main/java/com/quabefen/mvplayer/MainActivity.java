package com.quabefen.mvplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quabefen.local.fragment.FolderFragment;
import com.quabefen.whatsAppStatusSaver.activity.WhatsAppStatues;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The main screen: the folder list, and the way to the WhatsApp status screen. The toolbar is
 * static so that the folder list can hide it while folders are being selected.
 */
public class MainActivity extends AppCompatActivity {

    static Toolbar toolbar_main;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar_main = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, new FolderFragment())
                    .commit();
        }
    }

    /**
     * Takes a View visibility: 8 (GONE) hides the toolbar during folder selection, 0 (VISIBLE)
     * shows it again.
     */
    public static void changetoSelectedlayout(int visibility) {
        if (toolbar_main != null) {
            toolbar_main.setVisibility(visibility);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_whatsapp_status) {
            startActivity(new Intent(this, WhatsAppStatues.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
