/*
 * Checks the app's help, FAQ, push notification, drawer-link and disbursal-rating flows under
 * Robolectric, each test signing in through AppHost and tapping views as a person would. find
 * looks up a shown TextView by its exact text, and tap climbs to the nearest clickable ancestor
 * before clicking and settling. push hands data messages to a real instance of the messaging
 * service, and drawer clicks a group of the home's expandable menu by its option type. Results are
 * read back from Robolectric shadows (notifications, started activities, dialogs, toasts), from
 * host.server and from AppPreferences.
 */
package com.lorritro

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.GridView
import android.widget.RatingBar
import android.widget.TextView
import app.prefs.AppPreferences
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.youtube.player.YouTubePlayerView
import com.google.firebase.messaging.RemoteMessage
import com.lorritro.activities.NotificationsActivity
import com.lorritro.activities.apphelp.AppHelp
import com.lorritro.activities.apphelp.YouTubePlayerActivity
import com.lorritro.activities.apphelp.faq.AppFAQActivity
import com.lorritro.activities.shopkeeper.home.UserHomeActivity
import com.lorritro.activities.shopkeeper.rateus.BottomSheetFragment
import com.lorritro.googlegcm.NewFirebaseMessagingService
import com.lorritro.models.MobileScreenOptionDTO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** H: help, FAQ, notifications and the drawer's links, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class HelpJobsTest {
    /**
     * JUnit makes a new test instance for each test, so each test has its own host, and stop
     * releases it.
     */
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /**
     * The cast fails the test when sign-in lands on any screen other than UserHomeActivity.
     */
    private fun home() = host.passcode("9876543210", "1234") as UserHomeActivity

    /**
     * Searches depth-first from the front screen's root by default; the first shown TextView whose
     * full text matches wins, and null means none matched, which the !! in tap turns into a
     * failure.
     */
    private fun find(text: String, view: View = host.current.window.decorView): View? = when {
        view is TextView && view.text.toString() == text && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(text, view.getChildAt(it)) }
        else -> null
    }

    /** A tap on the text (or the view) where a person taps: the nearest view that takes clicks. */
    private fun tap(text: String) = tap(find(text)!!)

    private fun tap(view: View) {
        var v = view
        // Climbs while the view has no click listener and still has a View parent, so the climb
        // stops at the root; the view reached must be shown before it is clicked.
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        assertTrue(v.isShown)
        v.performClick()
        host.settle()
    }

    /** Data messages as FCM hands them to the app's messaging service, on a worker thread. */
    private fun push(vararg messages: Map<String, String>) {
        // Robolectric builds the service and calls create, so its onCreate has run before messages
        // arrive.
        val service = Robolectric.buildService(NewFirebaseMessagingService::class.java).create().get()
        // join waits until every message has been handled; settle afterwards runs whatever the
        // service posted to the main thread.
        Thread { messages.forEach { service.onMessageReceived(RemoteMessage.Builder("lorritro@fcm.googleapis.com").setData(it).build()) } }
            .apply { start(); join() }
        host.settle()
    }

    /**
     * Each message carries title, body and date; the deepLink key is added only when a link is
     * given, so message(2) has none.
     */
    private fun message(n: Int, deepLink: String? = null) =
        mapOf("title" to "Invoice $n", "body" to "Invoice $n is approved", "date" to "14-12-2026") + listOfNotNull(deepLink?.let { "deepLink" to it })

    private fun shown() =
        shadowOf(host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    private fun drawer(home: UserHomeActivity, type: String) {
        val list = home.findViewById<ExpandableListView>(R.id.expandableListView)
        // Finds the first group whose MobileScreenOptionDTO has this screenOptionType; first
        // throws if no group has it.
        val group = (0 until list.expandableListAdapter.groupCount)
            .first { (list.expandableListAdapter.getGroup(it) as MobileScreenOptionDTO).screenOptionType == type }
        // Clicking flat position group hits that group only while no group above it is expanded;
        // the view passed is null.
        list.performItemClick(null, group, 0)
    }

    @Test
    fun helpIconShowsTheScreensHelpVideoAndTakesFeedback() {
        tap(home().findViewById<View>(R.id.saving))
        tap(host.current.findViewById<View>(R.id.helpSupportBtn).also { assertTrue(it.isShown) })   // MOBG001 is listed
        val help = host.current as AppHelp
        assertTrue(host.texts().contains("Digital gold"))
        val page = help.findViewById<android.webkit.WebView>(R.id.webView)
        // The help text is loaded through loadDataWithBaseURL, so the shadow's last such call
        // holds the page's HTML.
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("24 carat"))
        // Robolectric's WebView renders nothing: the page's end of loading, which shows the feedback and the video
        shadowOf(page).webViewClient.onPageFinished(page, null)
        // Once onPageFinished has run, the Like and Dislike choices are on screen.
        assertTrue(host.texts().containsAll(listOf("Like", "Dislike")))
        tap(help.findViewById<View>(R.id.liked))
        // One vote disables both buttons, so neither can be pressed again.
        assertFalse(help.findViewById<View>(R.id.liked).isEnabled || help.findViewById<View>(R.id.disliked).isEnabled)
        tap(help.findViewById<View>(R.id.playBtnLayout))
        assertEquals(YouTubePlayerActivity::class.java, host.current.javaClass)
        // The player receives HELPGOLD001 as the video of this screen's help.
        assertEquals("HELPGOLD001", host.current.findViewById<YouTubePlayerView>(R.id.player).videoId)
    }

    @Test
    fun faqFromTheDrawerAnswersAndTakesALike() {
        drawer(home(), "faqs")
        host.settle()
        assertEquals(AppFAQActivity::class.java, host.current.javaClass)
        // Tapping the question shows its answer; the like that follows disables its own button.
        tap("Who can apply for credit?")
        assertTrue(host.texts().contains("Any shopkeeper whose registration is approved can apply from the home screen."))
        tap(host.current.findViewById<View>(R.id.ivLike))
        assertFalse(host.current.findViewById<View>(R.id.ivLike).isEnabled)
    }

    @Test
    fun dataMessageIsShownStoredAndListed() {
        home()
        push(message(1))
        // One data message yields one system notification, and its body text appears in the list
        // opened from the home.
        assertEquals(1, shown().size)
        tap("Open notifications")
        assertEquals(NotificationsActivity::class.java, host.current.javaClass)
        assertTrue(host.texts().contains("Invoice 1 is approved"))
    }

    @Test
    fun tokenTravelsInTheDeviceBlock() {
        // The token reaches the service before sign-in, and afterwards host.server's record for
        // the number holds it, so it travels with the sign-in.
        Robolectric.buildService(NewFirebaseMessagingService::class.java).create().get().onNewToken("fcm-token-1")
        home()
        assertEquals("fcm-token-1", host.server.users["9876543210"]!!.notificationToken)
    }

    @Test
    fun drawerLinksOpenTheirPages() {
        val home = home()
        // The three social links are clicked without settling, then the privacy-policy menu item;
        // each starts an ACTION_VIEW.
        listOf(R.id.goToFb, R.id.goToLn, R.id.goToYt).forEach { home.findViewById<View>(it).performClick() }
        drawer(home, "privacy_policy")
        // generateSequence pulls started intents until nextStartedActivity returns null. As a set
        // of action and URL pairs, the order of the four starts does not matter.
        val opened = generateSequence { shadowOf(home).nextStartedActivity }.map { it.action to it.data.toString() }.toSet()
        assertEquals(setOf("https://www.facebook.com/examplecompany", "https://www.linkedin.com/company/example-company",
            "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID", "https://example.com/privacy-policy").map { Intent.ACTION_VIEW to it }.toSet(), opened)
    }

    @Test
    fun eachMessageRaisesTheBadgeAndTheListClearsIt() {
        val home = home()
        push(message(1), message(2), message(3))
        // Three messages take the textNotifCount badge to 3, and opening the list resets the
        // stored counter to 0.
        assertEquals("3", home.findViewById<TextView>(R.id.textNotifCount).text.toString())
        tap("Open notifications")
        assertEquals(0, AppPreferences.INSTANCE.notificationCounter)
    }

    @Test
    fun aTapFollowsTheDeepLinkElseOpensTheList() {
        home()
        push(message(1, "lorritro://home?processCode=MOB015"), message(2))
        // Sends each notification's PendingIntent and reads the activity it starts from the shadow
        // application, in notification order.
        val taps = shown().map { it.contentIntent.send(); shadowOf(host.app).nextStartedActivity }
        // single requires exactly one started intent with data: the one from the deep-linked
        // message.
        val link = taps.single { it.data != null }
        assertEquals("lorritro://home?processCode=MOB015", link.data.toString())
        assertEquals(UserHomeActivity::class.java.name, host.app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        // The message without a link starts NotificationsActivity by explicit component.
        assertEquals(NotificationsActivity::class.java.name, taps.single { it.data == null }.component!!.className)
    }

    /** the rating sheet the home shows for a disbursal not yet rated. */
    private fun ratingSheet(home: UserHomeActivity) = home.supportFragmentManager.findFragmentByTag("rating") as BottomSheetFragment

    /** Leaves the credit tab and comes back to it, which loads the home's data again. */
    private fun backToCredit(home: UserHomeActivity) {
        val tabs = home.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // Each switch is settled before the next, so the credit tab is loaded again; the rating
        // tests rely on this to have the sheet offered afresh.
        tabs.selectedItemId = R.id.insurance
        host.settle()
        tabs.selectedItemId = R.id.credit
        host.settle()
    }

    /** Rates the disbursal with the stars and the first reason offered, and submits. */
    private fun rate(sheet: BottomSheetFragment, stars: Float) {
        val view = sheet.requireView()
        view.findViewById<RatingBar>(R.id.ratingBarDisbursement).rating = stars
        val reasons = view.findViewById<GridView>(R.id.questionGridViewDis)
        // The row for the first reason is built straight from the adapter and clicked, with no
        // grid layout needed; this selects the reason only if the adapter sets the click handler
        // on the row itself.
        reasons.adapter.getView(0, null, reasons).performClick()
        // Submit's word reads white on the button's blue
        assertEquals(android.graphics.Color.WHITE, view.findViewById<android.widget.Button>(R.id.submitRating).currentTextColor)
        // settle after submitting lets the rating request and its toast or prompt complete.
        view.findViewById<View>(R.id.submitRating).performClick()
        host.settle()
    }

    @Test
    fun aRatedDisbursalReachesTheServerAndTheStorePromptWaitsWhenPutOffLater() {
        // This account signs in with a disbursal still unrated, so the sheet is showing at once.
        val home = host.passcode("9500000026", "1234") as UserHomeActivity
        assertTrue(ratingSheet(home).dialog!!.isShowing)
        // Submitting before any star is chosen is refused with a message dialog.
        ratingSheet(home).requireView().findViewById<View>(R.id.submitRating).performClick()
        host.settle()
        assertEquals("Please choose a rating first", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.messageText).text.toString())
        // Returning to credit offers the sheet again, now rated with 4 stars.
        backToCredit(home)
        rate(ratingSheet(home), 4f)
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast())
        val prompt = ShadowDialog.getLatestDialog()
        // A rating brings the store prompt titled rate_app_title, and Later dismisses it.
        assertEquals(home.getString(R.string.rate_app_title), prompt.findViewById<TextView>(R.id.alert_LBL_title).text.toString())
        prompt.findViewById<View>(R.id.alert_BTN_later).performClick()
        backToCredit(home)
        // Toasts are reset so the next check reads a new toast rather than the earlier one.
        ShadowToast.reset()
        rate(ratingSheet(home), 5f) // the next disbursal
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast())
        // After Later, rating the next disbursal brings no new store prompt.
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.alert_BTN_later) != null })
        backToCredit(home)
        assertNull(home.supportFragmentManager.findFragmentByTag("rating")) // the server kept both ratings
    }
}
