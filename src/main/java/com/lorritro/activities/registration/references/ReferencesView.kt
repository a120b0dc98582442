/*
 * Adds a references-specific success hook, which ReferencesPresenter calls instead of
 * onResponseSuccess.
 */
package com.lorritro.activities.registration.references

import app.callback.ResponseCallback
import com.lorritro.models.ServerResponse

interface ReferencesView : ResponseCallback {
    fun showReferenceSuccess(response: ServerResponse)
}
