/*
 * Runs a download speed test through NetSpeedHelper and shows it on the dashboard and the text
 * views. startTest stops any running test, resets the screen to SPEED_START and starts a new test
 * in a MainScope. Its result, progress and error callbacks are each moved onto the UI thread.
 * showState is the only writer of state and sets the restart button, the broadband panel and the
 * progress text for each state. onDestroy stops the helper and cancels the scope.
 */
package com.zennora.connect.sq.netspeed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.netspeed.NetSpeedHelper
import app.netspeed.SpeedState
import com.zennora.connect.sq.R
import com.zennora.connect.sq.base.BaseActivity
import com.zennora.connect.sq.netspeed.widget.DashboardView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Download speed test: the dial follows the live rate (KB/s), the end shows download and upload
 * figures; a failure shows the error text. "Restart" runs the test again.
 */
class NetSpeedActivity : BaseActivity() {

    private val scope = MainScope()
    private val speedHelper = NetSpeedHelper()

    /**
     * Readable from outside, but written only through showState.
     */
    var state = SpeedState.SPEED_START
        private set

    private lateinit var dashboard: DashboardView
    private lateinit var tvProgress: TextView
    private lateinit var tvBroadband: TextView
    private lateinit var tvRestart: TextView
    private lateinit var broadbandParent: View

    override fun getLayoutId(): Int? = R.layout.activity_net_speed

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dashboard = findViewById(R.id.dashboardView)
        tvProgress = findViewById(R.id.tv_progress)
        tvBroadband = findViewById(R.id.tv_broadband)
        tvRestart = findViewById(R.id.tv_restart_speed)
        broadbandParent = findViewById(R.id.broadband_parent)
        // Puts today's date, formatted as yyyy-MM-dd, into the time label.
        findViewById<TextView>(R.id.tv_time).text = String.format(
            "评估时间:%s", SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        )
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        tvRestart.setOnClickListener { startTest() }
        startTest()
    }

    private fun startTest() {
        // Stopping first lets Restart be pressed mid-test without two tests feeding the dial.
        speedHelper.stop()
        showState(SpeedState.SPEED_START)
        dashboard.creditValue = 0
        dashboard.invalidate()
        val started = speedHelper.getDownloadSpeed(scope, NetSpeedHelper.defaultUrl,
            { bit, pair -> runOnUiThread { showResult(bit, pair) } },
            { _, bit -> runOnUiThread { showProgress(bit) } },
            { runOnUiThread { showState(SpeedState.SPEED_ERROR) } })
        // false means no test began, so the error state is shown at once.
        if (!started) showState(SpeedState.SPEED_ERROR)
    }

    private fun showProgress(bit: BigDecimal) {
        // Progress that arrives after the end state is ignored, so a late update cannot move the
        // dial or bring back the in-progress text.
        if (isFinishing || state == SpeedState.SPEED_END) return
        showState(SpeedState.SPEED_ING)
        dashboard.setCreditValue(toKiloBytes(bit))
    }

    private fun showResult(bit: BigDecimal, speed: Pair<String, String>) {
        if (isFinishing) return
        dashboard.setCreditValue(toKiloBytes(bit))
        findViewById<TextView>(R.id.broadband_left).text = "↓ ${speed.first}Mbps"
        findViewById<TextView>(R.id.broadband_right).text = "↑ ${speed.second}Mbps"
        // Only the integer part of the download figure goes into the broadband text, e.g. "87.35"
        // gives "87".
        tvBroadband.text = getString(R.string.net_speed_broadband, speed.first.substringBefore('.'))
        showState(SpeedState.SPEED_END)
    }

    private fun showState(newState: SpeedState) {
        state = newState
        val done = newState == SpeedState.SPEED_END || newState == SpeedState.SPEED_ERROR
        tvRestart.visibility = if (done) View.VISIBLE else View.GONE
        broadbandParent.visibility = if (newState == SpeedState.SPEED_END) View.VISIBLE else View.INVISIBLE
        // Every state except the end clears the broadband text.
        if (newState != SpeedState.SPEED_END) tvBroadband.text = ""
        tvProgress.text = when (newState) {
            SpeedState.SPEED_ERROR -> getString(R.string.net_speed_error)
            SpeedState.SPEED_END -> dashboard.getAverageLabel()
            else -> getString(R.string.net_speed_ing)
        }
    }

    /**
     * Divides bits by 8 for bytes and by 1024 for KB, truncating; e.g. 8388608 gives 1024.
     */
    private fun toKiloBytes(bit: BigDecimal) = (bit.toDouble() / 8 / 1024).toInt()

    override fun onDestroy() {
        speedHelper.stop()
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, NetSpeedActivity::class.java)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
