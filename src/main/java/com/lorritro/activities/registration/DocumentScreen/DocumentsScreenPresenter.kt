/*
 * Presenter whose secondary constructor also accepts the view and delegates to the context-only
 * one.
 */
package com.lorritro.activities.registration.DocumentScreen

import android.content.Context

class DocumentsScreenPresenter(context: Context) {

    constructor(
        context: Context,
        view: DocumentsScreenView
    ) : this(context)
}
