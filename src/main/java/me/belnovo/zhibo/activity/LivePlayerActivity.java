/*
 * Adds nothing to PlayerActivity; onCreate only delegates, so it behaves like its parent under its
 * own class.
 */
package me.belnovo.zhibo.activity;

import android.os.Bundle;

import me.belnovo.zhibo.player.activity.PlayerActivity;

public class LivePlayerActivity extends PlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
