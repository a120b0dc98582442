/*
 * Shows the help screen for one sub-process. Screen data is requested when the activity is created
 * and rendered once it arrives. The like and dislike taps each send one rating, and the play
 * button opens a full-screen player. The loaded MobileScreenData is the shared state: its support
 * content fills the web view, and its content id goes into the rating request. Its support link is
 * opened by the extra-help button, and its video link and API key feed both the embedded and the
 * full-screen player. Each network step is started through fetchIfConnectedWithCode, and
 * onConnectionReadyWithCode routes it by request code.
 */
package com.lorritro.activities.apphelp

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.MobileScreenData
import com.lorritro.models.MobileSupportDTO
import com.lorritro.models.ResponseDTO
import com.lorritro.models.ServerResponse
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerFragment
import app.core.ViewIds
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Help and support screen: shows the support content in a web view, an optional
 * help video and lets the user rate the content as useful or not.
 */
class AppHelp : BaseActivity() {
    /**
     * Taken from the "sub_process_code" intent extra, and null when that extra is absent; it is
     * passed as both the first and third argument of requestMobileScreenData.
     */
    private var subProcessCode: String? = null
    /**
     * Stays empty until the loaded screen data has a non-empty propertiesMap. It is used by the
     * embedded player and handed to YouTubePlayerActivity.
     */
    private var youtubeApiKey = ""
    /**
     * The like and dislike codes differ from each other and from 503, so onConnectionReadyWithCode
     * can tell the three actions apart.
     */
    private var likeRequestCode = 10
    private var dislikeRequestCode = 11
    /**
     * Set only from a non-blank video link in the support data, and never cleared. It gates the
     * embedded player's initialization, the player view's visibility and the play button.
     */
    var videoLink: String? = null
        private set
    /**
     * Assigned only when loaded data is non-null. sendFeedback reads the content id from it, and
     * the extra-help button reads the support link.
     */
    var mobileScreenData: MobileScreenData? = null
        private set
    /**
     * Checked by the like and dislike handlers; it is true while a feedback request is pending, so
     * repeat taps send no repeat feedback.
     */
    private var feedbackInProgress = false


    /**
     * Initializes the embedded player fragment with youtubeApiKey and cues the video, which loads
     * it without starting playback.
     */
    private fun initYouTubePlayer(videoLink: String?) {
        val youTubePlayerFragment = this.fragmentManager.findFragmentById(R.id.youtubeFragment) as YouTubePlayerFragment
        if (ValidationUtils.isNotNull(youTubePlayerFragment)) {
            youTubePlayerFragment.initialize(youtubeApiKey, object : YouTubePlayer.OnInitializedListener {
                override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, youTubePlayer: YouTubePlayer?, wasRestored: Boolean) {
                    // When the player is restored from saved state, the hook and the cue are
                    // skipped, so they run only on a fresh initialization.
                    if (!wasRestored) {
                        onYouTubePlayerInitialized(youTubePlayer)
                        youTubePlayer?.cueVideo(videoLink)
                    }
                }

                override fun onInitializationFailure(provider: YouTubePlayer.Provider?, result: YouTubeInitializationResult?) {
                }
            })
        }
    }

    fun onYouTubePlayerInitialized(youTubePlayer: YouTubePlayer?) {

    }

    /**
     * Tap handler bound with a View parameter. The rating is sent later from
     * onConnectionReadyWithCode with dislikeRequestCode, and taps are ignored while a request is
     * pending.
     */
    fun dislikeClicked(view : View){
        if(!feedbackInProgress){
            fetchIfConnectedWithCode(false,dislikeRequestCode)
        }
    }

    /**
     * Same path as dislikeClicked, but with likeRequestCode, so the rating is sent as useful.
     */
    fun likeClicked(view : View){
        if(!feedbackInProgress){
            fetchIfConnectedWithCode(false,likeRequestCode)
        }
    }

    /**
     * Serializes a MobileSupportDTO with Gson, encrypts it into an APIRequest and enqueues it
     * through Retrofit. The caller has already shown the progress indicator. It needs
     * mobileScreenData with a mobileSupport; otherwise it shows an error dialog and sends nothing.
     * The given imageView is the icon that gets tinted on success.
     */
    private fun sendFeedback(useful: Boolean, imageView: ImageView) {
        try {
            if (!ValidationUtils.isNotNull(mobileScreenData)) {
                AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                return
            }
            val mobileScreenDataObj = mobileScreenData
            if (!ValidationUtils.isNotNull(mobileScreenDataObj?.mobileSupport)) {
                AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                return
            }
            val mobileSupportDTO = MobileSupportDTO()
            // The stored mobile number fills the device details and both number fields.
            mobileSupportDTO.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())
            mobileSupportDTO.loginUserMobileNumber = AppPreferences.getMobileNo()
            mobileSupportDTO.shopkeeperMobileNumber = AppPreferences.getMobileNo()
            // The null checks above ensure the !! here meets a non-null mobileSupport.
            mobileSupportDTO.contentId = mobileScreenData?.mobileSupport!!.mobileContentScreenId
            mobileSupportDTO.contentType = "mobile_screen_support_content"
            mobileSupportDTO.setUseful(useful)
            val encryptDecryptUtil = EncryptDecryptUtil()
            val json = Gson().toJson(mobileSupportDTO)
            // Only the encrypted JSON travels as the entity; the reply entity is decrypted with
            // the same utility.
            val encryptedEntity = encryptDecryptUtil.encrypt(json)
            val apiRequest = APIRequest()
            apiRequest.action = "/mobile/supportContentFeedback"
            apiRequest.entity = encryptedEntity
            apiRequest.others = ""
            val apiInterface = ApiClient.getRetrofit().create(ApiService2::class.java)
            val call = apiInterface.supportContentFeedback1(apiRequest)
            // The flag is set just before enqueueing. It is cleared in onResponse, in onFailure
            // and in the outer catch, so a failed attempt can be retried.
            feedbackInProgress = true
            // On Android, Retrofit delivers these callbacks on the main thread, which is why views
            // are updated directly inside them.
            call.enqueue(object : Callback<ServerResponse?> {
                override fun onResponse(call: Call<ServerResponse?>, response: Response<ServerResponse?>) {
                    try {
                        hideProgress()
                        feedbackInProgress = false
                        val serverResponse = response.body()
                        // Success is checked twice: first the transport-level status, then the
                        // decrypted ResponseDTO's result.
                        if (serverResponse != null && serverResponse.status != null && serverResponse.status.equals("success", ignoreCase = true)) {
                            try {
                                val encryptDecryptUtil = EncryptDecryptUtil()
                                val decryptedJsonStr = encryptDecryptUtil.decrypt(serverResponse.entity)
                                val responseDTO = Gson().fromJson(decryptedJsonStr, ResponseDTO::class.java)
                                // When the response has errors, only the last one is shown; with
                                // errors [a, b], b's message appears.
                                if (ValidationUtils.isNotEmpty(responseDTO.errors)) {
                                    AppUtils2.showMessageDialog(this@AppHelp,
                                            responseDTO.errors[responseDTO.errors.size - 1].errorMessage, false, null)
                                } else {
                                    if (responseDTO.result.equals("success", ignoreCase = true)) {
                                        // SRC_IN paints the chosen icon solid in base_color,
                                        // marking which rating was sent.
                                        imageView.setColorFilter(ContextCompat.getColor(this@AppHelp, R.color.base_color), PorterDuff.Mode.SRC_IN)

                                        showMessage(getString(R.string.thanks_for_feed))
                                        // Both icons are disabled after a successful rating, so no
                                        // second rating can be sent from this screen.
                                        findViewById<ImageView>(ViewIds.liked).setEnabled(false)
                                        findViewById<ImageView>(ViewIds.disliked).setEnabled(false)
                                    }
                                }

                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        } else if (serverResponse == null) {
                            primaryProgressDialog.dismiss()
                        }
                    } catch (ex: Exception) {
                        primaryProgressDialog.dismiss()
                    }
                }

                // On a network failure, the flag is reset and the dialog dismissed, with no
                // message to the user.
                override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
                    feedbackInProgress = false
                    primaryProgressDialog.dismiss()
                }
            })
        } catch (ex: Exception) {
            feedbackInProgress = false
            primaryProgressDialog.dismiss()
            ex.printStackTrace()
        }
    }


    /**
     * Receives the request codes used with fetchIfConnectedWithCode. Each branch shows progress
     * before starting its request.
     */
    override fun onConnectionReadyWithCode(requestCode: Int) {
        if (requestCode == 503) {
            showProgress()
            requestMobileScreenData(subProcessCode, "MOB012", subProcessCode, AppPreferences.getMobileNo())
        } else if (requestCode == likeRequestCode) {
            showProgress()
            sendFeedback(true,findViewById<ImageView>(ViewIds.liked))
        }else if (requestCode == dislikeRequestCode) {
            showProgress()
            sendFeedback(false,findViewById<ImageView>(ViewIds.disliked))
        }
    }

    fun onBackButtonPressed(view: View) {
        super.onBackPressed()
    }

    /**
     * Sets the layout and header, reads the sub-process code and immediately starts loading screen
     * data. The two buttons do nothing until that data arrives.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.app_help)

        findViewById<TextView>(ViewIds.header_text).text = getString(R.string.help_and_support)

        if (intent.hasExtra("sub_process_code")){
            subProcessCode = intent.getStringExtra("sub_process_code")
        }
        fetchIfConnectedWithCode(false, 503)

        // Opens the support link with whatever app handles ACTION_VIEW; a blank link or missing
        // data makes the tap do nothing.
        findViewById<FloatingActionButton>(ViewIds.extraHelp).setOnClickListener {
            if (ValidationUtils.isNotBlank(mobileScreenData?.mobileSupport?.supportLink)) {
                val uri = Uri.parse(mobileScreenData?.mobileSupport?.supportLink)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
        }

        // The extra keys "video_link" and "youtube_api_key" must match what YouTubePlayerActivity
        // reads.
        findViewById<RelativeLayout>(ViewIds.playBtnLayout).setOnClickListener {
            if (ValidationUtils.isNotBlank(videoLink)) {
                val videoPalyIntent = Intent(this@AppHelp, YouTubePlayerActivity::class.java)
                videoPalyIntent.putExtra("video_link", videoLink)
                videoPalyIntent.putExtra("youtube_api_key", youtubeApiKey)
                startActivity(videoPalyIntent)
            }
        }
    }

    /**
     * Null data shows an error dialog. Data without mobileSupport is stored, but nothing is
     * rendered and the feedback layout stays hidden.
     */
    override fun onMobileScreenDataLoaded(mobileScreenDataObj: MobileScreenData?) {
        val isSuccess = ValidationUtils.isNotNull(mobileScreenDataObj)
        if (isSuccess) {
            mobileScreenData = mobileScreenDataObj
            if (ValidationUtils.isNotNull(mobileScreenDataObj?.mobileSupport)) {

                if (ValidationUtils.isNotBlank(mobileScreenDataObj?.mobileSupport?.videoLink)) {
                    // A blank link leaves any previous videoLink in place.
                    videoLink = mobileScreenDataObj?.mobileSupport?.videoLink
                }
                if (ValidationUtils.isNotEmpty(mobileScreenDataObj?.propertiesMap)){
                    youtubeApiKey = mobileScreenDataObj!!.propertiesMap.get("youtube_api_key").toString()
                }
                if (ValidationUtils.isNotBlank(videoLink)) {
                    initYouTubePlayer(mobileScreenDataObj?.mobileSupport?.videoLink)
                }

                findViewById<TextView>(ViewIds.topMessagae).setText(mobileScreenDataObj?.mobileSupport?.screenTitle)

                // The web view is shown before its content loads, but the feedback and player
                // layouts wait for onPageFinished.
                findViewById<WebView>(ViewIds.webView).visibility = View.VISIBLE

                var webView = findViewById<WebView>(ViewIds.webView)
                val webSettings = webView.settings
                // JavaScript, DOM storage, the app cache and pop-up windows are enabled for the
                // server-supplied HTML.
                webSettings.javaScriptEnabled = true
                webSettings.domStorageEnabled = true
                webSettings.setAppCacheEnabled(true)
                webSettings.loadsImagesAutomatically = true
                webSettings.javaScriptCanOpenWindowsAutomatically = true
                webSettings.setSupportMultipleWindows(true)
                webView.webChromeClient = WebChromeClient()

                webView.webViewClient = object : WebViewClient() {
                    override fun onLoadResource(view: WebView?, url: String?) {
                        super.onLoadResource(view, url)
                    }

                    override fun onPageCommitVisible(view: WebView?, url: String?) {
                        super.onPageCommitVisible(view, url)
                    }

                    // The rating controls, and the player view when a video link exists, appear
                    // only after the content has rendered.
                    override fun onPageFinished(view: WebView?, url: String?) {
                        findViewById<RelativeLayout>(ViewIds.helpFeedLayout).visibility = View.VISIBLE
                        if (ValidationUtils.isNotBlank(videoLink)) {
                            findViewById<RelativeLayout>(ViewIds.playerView).visibility = View.VISIBLE
                        }
                        super.onPageFinished(view, url)
                    }

                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                    }

                    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                        super.onReceivedError(view, request, error)
                    }
                }

                // The HTML string from the support data is loaded directly, with no base URL and
                // no page request.
                webView.loadDataWithBaseURL(null,mobileScreenDataObj?.mobileSupport?.content,"text/html","utf-8",null)
            }
        } else {
            // Reached only when the loaded data is null.
            AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
        }
    }

}
