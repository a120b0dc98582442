/*
 * Hosts CameraVideoFragment in R.id.container and hands a recorded video's path back to the
 * caller. The incoming "video_duration" extra is copied into the fragment's arguments. deliverUrl
 * sets RESULT_OK with a "videoFilePath" extra and then finishes.
 */
package com.lorritro.activities.videorecord

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.network.UrlCallback
import com.lorritro.R
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity

class CameraActivity : BaseActivity(), UrlCallback {
    private var videoFilePath: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.camera_main_activity)


        val videoDuration = intent.getStringExtra("video_duration")
        val args = Bundle()
        args.putString("video_duration", videoDuration)


        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, so replacing again would build a second one.
        if (savedInstanceState == null) {
            val tran = supportFragmentManager.beginTransaction()
            tran.replace(R.id.container, CameraVideoFragment.getInstance(this, args))
            tran.commit()
        }
    }


 override fun deliverUrl(filePath: String) {
        // A blank path is ignored, and the activity stays open without a result.
        if(ValidationUtils.isNotBlank(filePath)){
            this.videoFilePath = filePath
            val returnIntent = Intent()
            returnIntent.putExtra("videoFilePath",videoFilePath)
            setResult(Activity.RESULT_OK,returnIntent)
            finish()
        }
    }

}
