/*
 * Activity that only inflates layout_player_setting on creation and adds no listeners or state.
 */
package com.quabefen.mvplayer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PlayerSetting extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_player_setting);
    }
}
