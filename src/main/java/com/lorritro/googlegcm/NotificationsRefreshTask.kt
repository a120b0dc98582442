/*
 * Runnable for the UI thread that refreshes the notifications screen's empty state, when that
 * screen exists.
 */
package com.lorritro.googlegcm

import com.lorritro.activities.NotificationsActivity

internal class NotificationsRefreshTask : Runnable {
    override fun run() {
        NotificationsActivity.instance?.refreshEmptyState()
    }

    companion object {
        val instance = NotificationsRefreshTask()
    }
}
