/*
 * Shows a score on an animated speedometer along with a message, both read from the launching
 * intent. Both the back action and the done button go to the user home screen. The needle animates
 * each time the screen resumes.
 */
package com.lorritro.activities.registration

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.core.ViewIds
import com.lorritro.R
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.shopkeeper.home.UserHomeActivity
import com.github.anastr.speedviewlib.SpeedView

class XtracapScoreActivity : BaseActivity() {

    private var score = 0L

    /**
     * Takes a View so it matches the click-handler signature.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onBackButtonPressed(view: View) {
        onBackPressed()
    }

    @Override
    override fun onBackPressed() {
        // CLEAR_TOP removes any activities above an existing UserHomeActivity in the task.
        val i = Intent(this, UserHomeActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(i)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xtracp_score_activity)

        val headerTextView = findViewById<TextView>(ViewIds.header_text)
        headerTextView.text = getString(R.string.xtracap_score)

        // Defaults to 0 when no "Score" extra is present.
        score = intent.getLongExtra("Score", 0L)
        val messageText = findViewById<TextView>(ViewIds.messageTxt)
        messageText.text = intent.getStringExtra("Message")
    }

    fun onDoneClick(view: View) {
        onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Run in onResume, so the needle sweeps again over 4000 ms whenever the screen returns to
        // the foreground.
        val speedometerView = findViewById<SpeedView>(ViewIds.speedView)
        speedometerView.speedTo(score.toFloat(), 4000L)
    }
}
