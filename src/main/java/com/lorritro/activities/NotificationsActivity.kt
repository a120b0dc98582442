package com.lorritro.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPreferences
import com.lorritro.R
import com.lorritro.database.NotificationDao
import com.lorritro.models.Notification

/**
 * The stored notifications, newest first. Opening the screen clears the unread counter; a tap on a
 * notification that carries a link opens the link.
 */
class NotificationsActivity : BaseActivity() {

    private val notifications = ArrayList<Notification>()
    private lateinit var listView: RecyclerView
    private lateinit var emptyView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notifications_activity)
        listView = findViewById(R.id.notificationList)
        emptyView = findViewById(R.id.emptyText)
        listView.layoutManager = LinearLayoutManager(this)
        listView.adapter = NotificationAdapter()
        AppPreferences.INSTANCE.notificationCounter = 0
        instance = this
        refreshEmptyState()
    }

    /** Reloads the list from the database and shows the empty text when there is nothing. */
    fun refreshEmptyState() {
        notifications.clear()
        notifications.addAll(NotificationDao(this).loadNotifications())
        listView.adapter?.notifyDataSetChanged()
        emptyView.visibility = if (notifications.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        if (instance === this) instance = null
        super.onDestroy()
    }

    private inner class NotificationAdapter : RecyclerView.Adapter<NotificationHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            NotificationHolder(LayoutInflater.from(parent.context).inflate(R.layout.notification_item, parent, false))

        override fun getItemCount() = notifications.size

        override fun onBindViewHolder(holder: NotificationHolder, position: Int) {
            val notification = notifications[position]
            holder.title.text = notification.title
            holder.body.text = notification.body
            holder.date.text = notification.createdDate
            holder.itemView.setOnClickListener {
                val link = Patterns.WEB_URL.matcher(notification.body ?: "")
                if (link.find()) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.group())))
                }
            }
        }
    }

    private class NotificationHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.notificationTitle)
        val body: TextView = view.findViewById(R.id.notificationBody)
        val date: TextView = view.findViewById(R.id.notificationDate)
    }

    companion object {
        @JvmStatic
        var instance: NotificationsActivity? = null
    }
}
