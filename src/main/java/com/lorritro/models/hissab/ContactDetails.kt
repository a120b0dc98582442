package com.lorritro.models.hissab

/**
 * A contact read from the phone book: its display name and number.
 */
data class ContactDetails(val name: String?, val phoneNumber: String)
