/*
 * Implements a test screen that plays a typed URL with editable request headers and shows what the
 * player reports. onCreate inflates the layouts and wires the player listeners. It then fills the
 * URL from the intent's "url" extra or the default URL, adds header rows from the intent's
 * "header" map, and starts playback when the URL field is not empty. The state listener routes
 * prepare, seek-end and play-start into onInfo2 as buffering end or start codes. onInfo2 and the
 * error listener then update the info text and the loading view, and start or stop speedTimer.
 */
package me.belnovo.zhibo.activity

import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import me.belnovo.zhibo.R
import me.belnovo.zhibo.adapter.PlayerHeaderAdapter
import me.belnovo.zhibo.utils.AppUtils
import me.belnovo.zhibo.utils.CountdownTimer
import me.belnovo.zhibo.utils.PlayerStats
import me.belnovo.zhibo.view.videoview.MyMediaController
import me.belnovo.zhibo.view.videoview.TVMaoVideoView

class TestPlayerActivity : BasePlayerActivity() {
    private lateinit var playerMenuContainer: ViewGroup
    /**
     * Holds the header rows shown in lv_headers; collectHeaders() turns them into the headers sent
     * with playback and printed on error.
     */
    val headerAdapter = PlayerHeaderAdapter()


    /**
     * Each callback writes the speed counter's tcpSpeed, formatted with 1000L, into tv_speed. The
     * timer runs only between a buffering start and the next buffering end, play error or
     * onDestroy.
     */
    val speedTimer = CountdownTimer(0L, 300L, object : CountdownTimer.TimerCallback() {
        override fun onInternal(count: Int, timerUtil: CountdownTimer): Boolean {
            var speedText = findViewById<TextView>(R.id.tv_speed)!!
            speedText.text = PlayerStats.formatSpeed(getSpeedCounter().tcpSpeed, 1000L)
            return false
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "测试player"
        inflateBottom(R.layout.activity_test_player)
        playerMenuContainer = inflateOverlay(R.layout.layout_player_menu_container) as ViewGroup
        inflateOverlay(R.layout.activity_test_player_info)

        val lvHeaders = findViewById<ListView>(R.id.lv_headers)!!
        lvHeaders.adapter = headerAdapter
        // One spinner header row is always added before any headers from the intent.
        headerAdapter.addSpinnerHeader()

        addListener(getVideoView())

        // On error the info text is replaced by both error codes and the headers that were sent,
        // and the speed display and loading view are stopped.
        getVideoView().onErrorListener = object : TVMaoVideoView.PlayErrorListener {
            override fun onPlayError(message: String?, framework_err: Int, impl_err: Int) {
                findViewById<TextView>(R.id.tv_test_player_info)!!.text = ("framework_err:" + framework_err + "\n")
                findViewById<TextView>(R.id.tv_test_player_info)!!.append("impl_err:" + impl_err + "\n")
                findViewById<TextView>(R.id.tv_test_player_info)!!.append(headerAdapter.collectHeaders().toString() + "\n")
                speedTimer.stop()
                findViewById<LinearLayout>(R.id.ll_video_loading)!!.visibility = View.GONE
            }
        }

        getVideoView().mediaController = MyMediaController(this)

        getVideoView().onVideoStateListener = object : TVMaoVideoView.VideoStateListener {
            // Preparing counts as the end of buffering, so the loading view hides and the timer
            // stops.
            override fun onPrepared2() {
                onInfo2(MediaPlayer.MEDIA_INFO_BUFFERING_END)
            }

            override fun onInfo2(extra: Int) {
                if (extra == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    findViewById<TextView>(R.id.tv_test_player_info)!!.setText("缓冲中")
                    findViewById<LinearLayout>(R.id.ll_video_loading)!!.visibility = (View.VISIBLE)
                    speedTimer.start()
                } else if (extra == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    findViewById<TextView>(R.id.tv_test_player_info)!!.setText("播放成功")
                    speedTimer.stop()
                    findViewById<LinearLayout>(R.id.ll_video_loading)!!.visibility = (View.GONE)
                }
            }

            override fun onSeekEnd() {
                onInfo2(MediaPlayer.MEDIA_INFO_BUFFERING_START)
            }

            override fun onPlayStart() {
                onInfo2(MediaPlayer.MEDIA_INFO_BUFFERING_START)
            }
        }

        val edit = findViewById<EditText>(R.id.et_test_player_input_url)!!
        edit.setText(intent?.getStringExtra("url") ?: AppUtils.getDefaultPlayUrl())
        // With no "header" extra the cast yields null and only the spinner row stays.
        val map = intent.getSerializableExtra("header") as HashMap<String, String>?
        if (map != null) {
            for (item in map.entries) {
                val key = item.key
                val value = item.value
                val headerItem = PlayerHeaderAdapter.HeaderItem(1, key, value)
                headerAdapter.add(headerItem)
            }
        }

        // Autoplay happens only if the URL field ended up non-empty after the line above filled
        // it.
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_test_player_input_url)!!.text)) {
            onPlayClick()
        }
    }

    /**
     * view defaults to null so onCreate can call this directly; the URL is read from the field on
     * each call, not from the intent.
     */
    fun onPlayClick(view: View? = null) {
        getVideoView().playAuto(
                findViewById<EditText>(R.id.et_test_player_input_url)!!.text.toString(),
                headerAdapter.collectHeaders(), 0L, 0, 0)
    }

    fun onAddHeaderClick(v: View) {
        headerAdapter.addSpinnerHeader()
    }

    fun onAddSpecHeaderClick(v: View) {
        headerAdapter.addTextHeader()
    }


    /**
     * The timer is stopped before super.onDestroy so no further tick writes to tv_speed after the
     * activity is gone.
     */
    override fun onDestroy() {
        speedTimer.stop()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu!!.add("打开本地路径").setOnMenuItemClickListener { false }
        return super.onCreateOptionsMenu(menu)
    }

    companion object
}
