/*
 * Plays an on-demand program: after the parent player activity is created, it reads the program
 * and a section id from the launching intent and passes the program to the player as a pair whose
 * second element is null.
 */
package me.belnovo.zhibo.activity;

import android.os.Bundle;

import me.belnovo.zhibo.bean.DianboBean;
import me.belnovo.zhibo.model.ChannelProgramPair;
import me.belnovo.zhibo.player.activity.PlayerActivity;

public class VodPlayerActivity extends PlayerActivity {

    private DianboBean.list.programList vodProgram;

    private Integer sectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vodProgram = (DianboBean.list.programList) getIntent().getSerializableExtra("vodInfo");
        sectionId = (Integer) getIntent().getSerializableExtra("secId");
        ChannelProgramPair pair = new ChannelProgramPair(vodProgram, null);
        setChannelPair(pair);
    }

}
