package com.lorritro

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridView
import com.lorritro.activities.LoginActivity
import com.lorritro.activities.shopkeeper.PotentialIncomeActivity
import com.lorritro.activities.shopkeeper.home.UserHomeActivity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.AsyncTask
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.speech.tts.TextToSpeech
import android.webkit.WebView
import android.widget.TextView
import app.network.ApiClient
import app.prefs.AppPreferences
import com.lorritro.Utils.AppConfig
import com.lorritro.standin.SmsRetrieverStandIn
import com.lorritro.standin.StandInServer
import com.lorritro.standin.UpiAppStandIn
import com.teldatro.core.EngageUHomeActivity
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import java.time.Duration
import java.util.Locale
import java.util.concurrent.ThreadPoolExecutor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue

/**
 * The host's part of a run under Robolectric: the stand-in server, the app pointed at it through its own URL
 * setting, and the screens the app starts, each brought up as the system would.
 */
class AppHost {
    val server: StandInServer = StandInServer().start()
    val app = RuntimeEnvironment.getApplication()
    lateinit var current: Activity
    /** Intents the app sent outside itself (UPI apps, dialer, browser, WhatsApp): no screen of the app answers them. */
    val outside = mutableListOf<Intent>()

    init {
        server.sms = SmsRetrieverStandIn(app)
        // FileProvider keeps each authority's roots in a static cache, which outlives a test's own files directory
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
        // what LoginActivity's URL dialog does with the URL it is given
        val url = server.baseUrl()
        AppPreferences.INSTANCE.setUrl(url)
        AppConfig.baseUrl = url
        AppConfig.serverKey = url
        ApiClient.baseUrl = url
        ApiClient.retrofit = null
        // on a device Retrofit hands its answers to the main thread; off Dalvik it must be told to
        ApiClient.retrofit = ApiClient.getRetrofit().newBuilder()
            .callbackExecutor { android.os.Handler(Looper.getMainLooper()).post(it) }.build()
        // the host's proxy setting: HTTPS to other hosts than 127.0.0.1 (http.nonProxyHosts) goes through the stand-in's
        // tunnel, which reaches the psychometric game maker's server (gateway.example) and nothing else
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", server.gateway.proxyPort().toString())
    }

    /** What drives each screen's lifecycle, as the system would. */
    private val screens = mutableMapOf<Activity, ActivityController<out Activity>>()

    private fun <T : Activity> open(cls: Class<T>, intent: Intent): Activity = Robolectric.buildActivity(cls, intent).setup().also { screens[it.get()] = it }.get()

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): Activity {
        current = open(cls, intent)
        return settle()
    }

    /** The screen on top has finished: the system stops the one under it, left behind, and brings it back (restart to resume). */
    fun back(to: Activity): Activity {
        screens[to]!!.pause().stop().restart().start().resume()
        current = to
        return settle()
    }

    /** types the number on the login screen and presses login, as a person does. */
    fun signIn(mobile: String): Activity = launch(LoginActivity::class.java).let {
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        it.findViewById<EditText>(R.id.mobileNumUser).setText(mobile)
        it.findViewById<Button>(R.id.login_id).performClick()
        settle()
    }

    /** a new number's register sheet, its terms accepted; the OTP (read from the SMS) goes back and the first stage opens. */
    fun register(mobile: String): Activity = signIn(mobile).let {
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        sheet.findViewById<CheckBox>(R.id.termConditions)!!.isChecked = true
        sheet.findViewById<View>(R.id.register_id)!!.performClick()
        settle().findViewById<View>(R.id.login_id).performClick()
        settle()
    }

    /** signs in with a number that has a passcode; the passcode screen submits by itself at the fourth digit. The home
     *  comes up (home), or the potential income it opens if the test reads that (readIncome). */
    fun passcode(mobile: String, code: String, readIncome: Boolean = false): Activity = signIn(mobile).let {
        it.findViewById<EditText>(R.id.pass_edit_txt).setText(code)
        settle().let { screen -> if (readIncome) screen else home(screen) }
    }

    /** The home of a shopkeeper with disbursed invoices opens its potential income over itself: the person closes it (OK),
     *  and the home is on top again. */
    fun home(screen: Activity): Activity {
        if (screen !is PotentialIncomeActivity) return screen
        button(screen.window.decorView, screen.getString(R.string.ok))!!.performClick()
        current = screens.keys.last { it is UserHomeActivity }
        return settle()
    }

    private fun button(view: View, text: String): Button? =
        if (view is Button && view.text.toString() == text) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { button(group.getChildAt(it), text) } }

    /** The psychometric game: the phone's speech engine (English, India) comes up, as Robolectric's does not, and the
     *  SDK loads the game's page; the page, whose script Robolectric's WebView does not run, hands the score to the
     *  SDK's bridge at the game's end (androidObj.finalScore, then androidObj.gameCompleted, which the SDK joins to it). */
    fun playGame(score: String): Activity {
        ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag("en-IN"))
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        val page = shadowOf(current.findViewById<WebView>(R.id.webGame))
        (page.getJavascriptInterface("javascript_obj") as EngageUHomeActivity.JsBridge).run {
            receiveCreditScore(score)
            gameCompletedSuccessFully(score)
        }
        return settle()
    }

    /** Runs the main looper (its clock too) until no call is in flight and nothing is queued, following started screens. */
    fun settle(maxMillis: Long = 20000): Activity {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + maxMillis
        var quiet = 0
        while (quiet < 10 && System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(200))
            val next = shadowOf(app).nextStartedActivity ?: shadowOf(current).nextStartedActivity
            if (next != null && next.component == null) {
                outside.add(next)
                continue
            }
            if (next != null) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(next.component!!.className) as Class<Activity>
                current = open(cls, next)
                quiet = 0
                continue
            }
            val busy = (ApiClient.getRetrofit().callFactory() as OkHttpClient).dispatcher.runningCallsCount() > 0 ||
                (AsyncTask.THREAD_POOL_EXECUTOR as ThreadPoolExecutor).activeCount > 0 ||   // a task's own calls (the psychometric SDK's)
                appThreadRunning()   // a plain thread of the app's that builds a request before it enqueues it (sign-in's)
            if (busy || !looper.isIdle) quiet = 0 else quiet++
            Thread.sleep(20)
        }
        return current
    }

    /** Another thread is still in the app's own code (the stand-in's threads aside). */
    private fun appThreadRunning(): Boolean = Thread.getAllStackTraces().any { (thread, stack) ->
        thread != Thread.currentThread() && stack.any { it.className.startsWith("com.lorritro.") } &&
            stack.none { it.className.startsWith("com.lorritro.standin.") }
    }

    /** The texts a person sees on the current screen. */
    fun texts(view: View = current.window.decorView): List<String> =
        if (!view.isShown) emptyList()
        else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() })

    /** A list of the current screen, laid out 480 wide and tall enough to bind its rows. */
    fun rows(id: Int): RecyclerView = current.findViewById<RecyclerView>(id).also {
        it.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        it.layout(0, 0, 480, 4000)
    }

    /** The screen that this one started for a result (camera, gallery, file picker) answers OK, with this result. */
    fun answer(screen: Activity, result: Intent? = null) {
        val asked = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).nextStartedActivity
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, result)
        settle()
    }

    /** Runs the looper until the app asks a viewer to open a PDF it downloaded (the viewer's intent is left to the test),
     *  and gives that file's text once a reader would open it: the offsets its cross-reference table gives, where
     *  startxref points, each start their object. */
    fun openedPdf(): String {
        val viewer = (1..50).firstNotNullOfOrNull {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
            shadowOf(current).peekNextStartedActivity()?.takeIf { it.action == Intent.ACTION_VIEW }
        }
        assertEquals("application/pdf", viewer!!.type)
        assertEquals("com.lorritro.provider", viewer.data!!.authority)
        val file = app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS)!!.walk().first { it.name == viewer.data!!.lastPathSegment }
        val pdf = String(file.readBytes(), Charsets.ISO_8859_1)
        val xref = pdf.substringAfterLast("startxref\n").substringBefore("\n").toInt()
        val offsets = pdf.substring(xref).lines().drop(3).takeWhile { it.endsWith(" n ") }.map { it.take(10).toInt() }
        assertTrue(pdf.startsWith("%PDF-") && pdf.startsWith("xref", xref) && offsets.isNotEmpty() &&
            offsets.withIndex().all { (i, at) -> pdf.startsWith("${i + 1} 0 obj", at) })
        return pdf
    }

    /** confirms the buy screen's gold quote and picks a UPI app, whose payment intent goes outside the app. */
    fun confirmGoldBuy(buy: Activity): Intent {
        buy.findViewById<CheckBox>(R.id.termConditions).isChecked = true
        buy.findViewById<View>(R.id.btnRefundNConfirm).performClick()
        settle()
        val grid = buy.findViewById<GridView>(R.id.optionTypesGrid)
        grid.adapter.getView(grid.adapter.count - 1, null, grid).findViewById<View>(R.id.optionsRoot).performClick()
        settle()
        return outside.last()
    }

    /** The UPI app's answer to that payment comes back to the buy screen. */
    fun upiAnswers(buy: Activity, upi: Intent, paid: Boolean): Activity {
        shadowOf(buy).receiveResult(upi, Activity.RESULT_OK, UpiAppStandIn.answer(server, upi.getParcelableExtra(Intent.EXTRA_INTENT)!!, paid))
        return settle()
    }

    /** The bank details screen's typed account (a savings account, operated as the second choice) and its post-dated
     *  cheques, each with its number (the prefix and its row) and a photo. */
    fun bankAccountWithCheques(bank: Activity, holder: String, ifsc: String, account: String, chequePrefix: String) {
        bank.findViewById<android.widget.EditText>(R.id.accountHolderName).setText(holder)
        bank.findViewById<android.widget.EditText>(R.id.bank_ifsc_id).setText(ifsc)
        bank.findViewById<android.widget.EditText>(R.id.ac_no_id).setText(account)
        bank.findViewById<View>(R.id.rbSavings).performClick()
        bank.findViewById<android.widget.Spinner>(R.id.operatingAsSpinner).setSelection(1)
        for (i in 0 until bank.findViewById<RecyclerView>(R.id.postDatedCheckList).adapter!!.itemCount) {
            val row = rows(R.id.postDatedCheckList).findViewHolderForAdapterPosition(i)!!.itemView
            row.findViewById<android.widget.EditText>(R.id.cheque).setText("$chequePrefix$i")
            row.findViewById<View>(R.id.chequeBtn).performClick()
            com.lorritro.Utils.BitmapUtility.photoFile.outputStream().use { Bitmap.createBitmap(64, 28, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            answer(bank)
        }
    }

    /** The camera's photo: a white card with these printed lines, as the OCR service reads them. */
    fun printedPhoto(vararg lines: String) {
        System.setProperty("java.awt.headless", "true")
        val card = java.awt.image.BufferedImage(900, 100 + 80 * lines.size, java.awt.image.BufferedImage.TYPE_INT_RGB)
        card.createGraphics().apply {
            color = java.awt.Color.WHITE
            fillRect(0, 0, card.width, card.height)
            color = java.awt.Color.BLACK
            font = java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 36)
            lines.forEachIndexed { i, line -> drawString(line, 40, 70 + i * 80) }
        }
        javax.imageio.ImageIO.write(card, "png", com.lorritro.Utils.BitmapUtility.photoFile)
    }

    /** The current screen laid out on a 480x800 phone screen. */
    fun layOut(): View = current.window.decorView.apply {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
    }

    fun png(file: File) {
        val root = layOut()
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun stop() = server.stop()
}
