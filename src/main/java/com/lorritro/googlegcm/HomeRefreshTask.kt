/*
 * Runnable posted to the UI thread that updates the home screen's badge count, when that screen
 * exists.
 */
package com.lorritro.googlegcm

import com.lorritro.activities.shopkeeper.home.UserHomeActivity

internal class HomeRefreshTask : Runnable {
    override fun run() {
        UserHomeActivity.instance?.updateBadgeCount()
    }

    companion object {
        val instance = HomeRefreshTask()
    }
}
