/*
 * Tests NotificationDao on the Robolectric application: notifications inserted one after another
 * must come back from loadNotifications() with the latest first.
 */
package com.lorritro.database

import com.lorritro.models.Notification
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The notifications store (DBHandler's passphrase: see robolectric.properties). */
@RunWith(RobolectricTestRunner::class)
class NotificationStoreTest {
    @Test
    fun notificationsAreStoredAndReadNewestFirst() {
        val dao = NotificationDao(RuntimeEnvironment.getApplication())
        dao.insert(Notification().apply { title = "Invoice"; body = "first"; createdDate = "1" })
        dao.insert(Notification().apply { title = "Invoice"; body = "second"; createdDate = "2" })
        assertEquals(listOf("second", "first"), dao.loadNotifications().map { it.body })
    }

    @Test
    fun atMostFiftyAreKeptTheNewest() {
        val dao = NotificationDao(RuntimeEnvironment.getApplication())
        (1..55).forEach { n -> dao.insert(Notification().apply { title = "Invoice"; body = "$n"; createdDate = "$n" }) }
        // Of 55 inserted, the expected list runs from 55 down to 6, which is fifty bodies, so the
        // five earliest (1 to 5) are dropped.
        assertEquals((55 downTo 6).map { "$it" }, dao.loadNotifications().map { it.body })
    }
}
