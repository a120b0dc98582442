// Stands in for the kotlinx.android.synthetic properties of layout video_activity (Kotlin Android Extensions no longer runs on this Kotlin).
package kotlinx.android.synthetic.main.video_activity

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import com.lorritro.R

/**
 * Each read calls findViewById anew; Kotlin Android Extensions instead caches views per activity.
 */
val Activity.circularProgressbar get() = findViewById<ProgressBar>(R.id.circularProgressbar)
val Activity.clickLayout get() = findViewById<View>(R.id.clickLayout)
val Activity.header_text get() = findViewById<TextView>(R.id.header_text)
val Activity.helpNSupport get() = findViewById<View>(R.id.helpNSupport)
val Activity.progressLayout get() = findViewById<View>(R.id.progressLayout)
val Activity.progressTxt get() = findViewById<TextView>(R.id.progressTxt)
val Activity.recMessageOne get() = findViewById<TextView>(R.id.recMessageOne)
val Activity.submit get() = findViewById<View>(R.id.submit)
val Activity.videoLayout get() = findViewById<View>(R.id.videoLayout)
val Activity.videoView get() = findViewById<VideoView>(R.id.videoView)
