/*
 * Receives Firebase Cloud Messaging pushes and turns them into stored, displayed and counted
 * notifications. onMessageReceived sorts each message by its notificationType data field:
 * insurance and ornament purchase types go through handleMessageByType, which may hand the result
 * to an open payment screen instead of notifying, and everything else goes straight to
 * showNotification. showNotification saves the entry through NotificationDao, builds a
 * custom-layout notification with optional downloaded images, posts it, and then asks any live
 * notifications or home screens to refresh on their UI threads. A companion counter supplies each
 * posted notification's id, and onNewToken keeps the push token in preferences.
 */
package com.lorritro.googlegcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.lorritro.R
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.NotificationsActivity
import com.lorritro.activities.gold.BuyGoldActivity
import com.lorritro.activities.insurance.InsurancePaymentActivity
import com.lorritro.activities.shopkeeper.home.UserHomeActivity
import com.lorritro.activities.supplier.SupplierHomeActivity
import com.lorritro.database.NotificationDao
import com.lorritro.models.Notification
import com.lorritro.models.gold.OrnamentTransactionDetails
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import java.io.IOException
import java.net.URL

class NewFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Lollipop and later get the dedicated status-bar drawable; older versions fall back to the
     * launcher icon.
     */
    private fun getNotificationIcon(): Int {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> R.drawable.ic_stat_name
            else -> R.mipmap.ic_launcher
        }
    }

    /**
     * Decides between an in-app update on an open payment screen and a system notification. For
     * example, an ornament message whose decrypted transStatus is "Completed" while
     * BuyGoldActivity is resumed only calls showNotificationStatus, with no system notification
     * and no counter change. Any exception on this path, such as a failed decrypt or JSON parse,
     * ends handling with nothing shown.
     */
    private fun handleMessageByType(data: RemoteMessage.Notification?, notificationData: Map<String, String?>) {
        try {
            val insuranceNotification = notificationData["notificationType"].equals("insurance payment completed", true)
            if (insuranceNotification) {
                // Counts as foreground only when the static activity reference exists and its
                // lifecycle is at least RESUMED; a paused or stopped screen gets a system
                // notification instead.
                val isInForeground = if (ValidationUtils.isNotNull(InsurancePaymentActivity.activity))
                    InsurancePaymentActivity.activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED)!!
                else false

                if (isInForeground) {
                    if (ValidationUtils.isNotNull(InsurancePaymentActivity.activity)) {
                        // The data field is passed unchanged to the screen, and no system
                        // notification is posted or counted.
                        InsurancePaymentActivity.activity?.checkTransactionStatus(notificationData["data"])
                    }
                } else {
                    showNotification(data, notificationData)
                    //update notification counter locally
                    if (AppPreferences.getUserId() != "") {
                        AppPreferences.setNotificationCounter(AppPreferences.getNotificationCounter() + 1)
                    }
                }
            } else {
                // Ornament messages carry their transaction as an encrypted JSON string in the
                // data field, which is decrypted and mapped onto OrnamentTransactionDetails.
                val decryptedString = EncryptDecryptUtil().decrypt(notificationData["data"])
                val orderTransactionObj = Gson().fromJson(decryptedString, OrnamentTransactionDetails::class.java)

                // Same resumed check as in the insurance branch, applied to BuyGoldActivity.
                val isInForeground: Boolean? = if (ValidationUtils.isNotNull(BuyGoldActivity.instance))
                    BuyGoldActivity.instance?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED)
                else false
                // Only "Payment Received" and "Completed", in any letter case, count as success
                // and may be handled in-app alone; every other status goes to the else branch.
                if (orderTransactionObj.transStatus.equals("Payment Received", true) || orderTransactionObj.transStatus.equals("Completed", true)) {
                    if (isInForeground!!) {
                        if (ValidationUtils.isNotNull(BuyGoldActivity.instance)) BuyGoldActivity.instance?.showNotificationStatus(orderTransactionObj, notificationData["notificationType"] as String)
                    } else {
                        if (orderTransactionObj.transStatus.equals("Payment Received", true) || orderTransactionObj.transStatus.equals("Completed", true)) {
                            showNotification(data, notificationData)
                            //update notification counter locally
                            if (AppPreferences.getUserId() != "") {
                                AppPreferences.setNotificationCounter(AppPreferences.getNotificationCounter() + 1)
                            }
                        }
                    }
                } else {
                    // Non-success statuses always post a system notification and bump the counter,
                    // and also update BuyGoldActivity if its instance exists at all, resumed or
                    // not.
                    showNotification(data, notificationData)
                    //update notification counter locally
                    if (AppPreferences.getUserId() != "") {
                        AppPreferences.setNotificationCounter(AppPreferences.getNotificationCounter() + 1)
                    }
                    if (ValidationUtils.isNotNull(BuyGoldActivity.instance)) BuyGoldActivity.instance?.showNotificationStatus(orderTransactionObj, notificationData["notificationType"] as String)
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Persists one row through NotificationDao using title, body and date from the data map; a
     * missing key leaves that field null.
     */
    private fun saveNotification(data: RemoteMessage.Notification?, notificationData: Map<String, String?>) {
        val nAdapter = NotificationDao(this)
        val notification = Notification()
        notification.title = notificationData["title"]
        notification.body = notificationData["body"]
        notification.createdDate = notificationData["date"]
        nAdapter.insert(notification)
    }

    /**
     * Builds and posts one notification from the data map, saving it to the local database first.
     * Both RemoteViews get the same title and body: the small one is the normal content, and the
     * large one is only attached when an imageLink is present.
     */
    private fun showNotification(data: RemoteMessage.Notification?, notificationData: Map<String, String?>) {
        val customNotificationSmall = RemoteViews(packageName, R.layout.notification_small)
        customNotificationSmall.setTextViewText(R.id.content_title, notificationData["title"])
        customNotificationSmall.setTextViewText(R.id.content_text, notificationData["body"])

        val customNotificationLarge = RemoteViews(packageName, R.layout.notification_large)
        customNotificationLarge.setTextViewText(R.id.content_title, notificationData["title"])
        customNotificationLarge.setTextViewText(R.id.content_text, notificationData["body"])

        //store notification in notification db
        saveNotification(data, notificationData)

        // A non-blank deepLink opens that URI through any app that handles ACTION_VIEW; otherwise
        // a tap opens NotificationsActivity.
        val intent: Intent = if (notificationData.containsKey("deepLink") && ValidationUtils.isNotBlank(notificationData["deepLink"])) {
            Intent(Intent.ACTION_VIEW, Uri.parse(notificationData["deepLink"]))
        } else {
            //show activity on notification tap
            Intent(this, NotificationsActivity::class.java)
        }
        // FLAG_UPDATE_CURRENT lets a repeated request code reuse the PendingIntent with the new
        // intent's extras, and FLAG_IMMUTABLE keeps other apps from altering the intent.
        val resultPendingIntent: PendingIntent? = TaskStackBuilder.create(this).run {
            // Add the intent, which inflates the back stack
            addNextIntent(intent)
            // Request code matches the id this notification is about to get, so each notification
            // keeps its own PendingIntent.
            getPendingIntent(notificationId + 1,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        // The "default" channel id must match the channel created below, or Oreo and later will
        // not show the notification.
        val notificationBuilder = NotificationCompat.Builder(this, "default")
                .setAutoCancel(true) //Automatically delete the notification
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)) //Sound
                .apply {
                    // set the on touch action
                    setContentIntent(resultPendingIntent)
                }
                .setColor(ContextCompat.getColor(this, R.color.color_circle))
                .setLights(Color.RED, 1000, 300)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setNumber(++notificationId)
                .setSmallIcon(getNotificationIcon()) //small icon
                .setContent(customNotificationSmall)
        // Images are downloaded synchronously, which is possible because onMessageReceived runs
        // off the main thread; an IOException skips any remaining image steps and the notification
        // is still posted without them.
        try {
            val urlImageLarge = notificationData["imageLink"]
            val urlBigIcon = notificationData["largeIcon"]
            if (null != urlImageLarge && "" != urlImageLarge) {
                val url = URL(urlImageLarge)
                val largeBitmap = url.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                // The builder holds this RemoteViews object, so the bitmap set on the next line is
                // still part of the expanded view when build() runs.
                notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setCustomBigContentView(customNotificationLarge)
                customNotificationLarge.setImageViewBitmap(R.id.notification_img, largeBitmap)
            }

            // The icon is fetched twice, once per RemoteViews, so each view gets its own Bitmap.
            if (ValidationUtils.isNotBlank(urlBigIcon)) {
                val url = URL(urlBigIcon)
                val bigIconLarge = url.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                customNotificationLarge.setImageViewBitmap(R.id.big_icon, bigIconLarge)

                val bigIconSmall = url.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                customNotificationSmall.setImageViewBitmap(R.id.big_icon, bigIconSmall)
            }
            Log.d("MyFirebaseMsgService", "ImageLoad: Done")
        } catch (e: IOException) {
            Log.d("MyFirebaseMsgService", "ImageLoad: Failed $e")
            e.printStackTrace()
        }
        // Wraps the custom layouts in the system's standard notification header and frame.
        notificationBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())

        //Set notification channel description. just shows it on application info notifications Popup
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // If android version >= "Oreo"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with this id leaves user-changed settings
            // such as importance in place, so this can run on every message.
            val channel = NotificationChannel("default", "B2C_USER", NotificationManager.IMPORTANCE_HIGH)
            channel.description = "B2C firebase notification for users"
            channel.setShowBadge(true)
            channel.canShowBadge()
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.enableVibration(true)
            channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500)
            assert(notificationManager != null)
            notificationManager.createNotificationChannel(channel)
        }
        assert(notificationManager != null)
        // Posting with the just-incremented id gives each message its own notification instead of
        // replacing the previous one.
        notificationManager.notify(notificationId, notificationBuilder.build())

        refreshActivities()
    }

    /**
     * Each live screen's refresh is posted to its own UI thread because this runs on the messaging
     * thread; each task re-reads the static instance when it runs, so a screen closed in between
     * is skipped.
     */
    private fun refreshActivities() {
        //refresh notification activity if active
        NotificationsActivity.instance?.runOnUiThread(NotificationsRefreshTask.instance)

        if (UserHomeActivity.instance != null) {
            //refresh home activity if active
            UserHomeActivity.instance?.runOnUiThread(HomeRefreshTask.instance)
        }

        if (SupplierHomeActivity.currentInstance != null) {
            //refresh home activity if active
            SupplierHomeActivity.currentInstance?.runOnUiThread(SupplierHomeRefreshTask.instance)
        }
    }

    /**
     * Only the three notificationType values below, compared ignoring case, get special routing;
     * messages without that key, or with any other value, are shown and counted directly.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.from)



        // The notification payload is passed along, but title, body, links and images are all read
        // from the data map.
        val data = remoteMessage.notification
        val notificationData = remoteMessage.data

        val otherNotification = notificationData.containsKey("notificationType") && (
                (notificationData["notificationType"].equals("ornament buy payment completed", true) || notificationData["notificationType"].equals("ornament buy process completed", true)) ||
                 notificationData["notificationType"].equals("insurance payment completed", true))

        if (otherNotification) {
            handleMessageByType(data, notificationData)
        } else {
            showNotification(data, notificationData)

            //update notification counter locally
            if (AppPreferences.getUserId() != "") {
                AppPreferences.setNotificationCounter(AppPreferences.getNotificationCounter() + 1)
            }
        }
    }

    /**
     * The new registration token replaces the stored one; the log line omits the token value.
     */
    override fun onNewToken(token: String) {
        AppPreferences.setNotifToken(token)
        Log.d("MyFirebaseMsgService", "TOKEN: received")
    }

    companion object {
        /**
         * Shared by every instance of the service for the life of the process, restarting at 0 in
         * a new process.
         */
        private var notificationId = 0
    }
}
