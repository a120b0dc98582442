package com.lorritro.database

import com.lorritro.models.Notification
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * DBHandler's passphrase comes from a native library the host lacks; Robolectric instruments this
 * package, which makes the native getString() return null, and the SQLCipher stand-in opens the
 * database whatever the passphrase.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.lorritro.database"])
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
        assertEquals((55 downTo 6).map { "$it" }, dao.loadNotifications().map { it.body })
    }
}
