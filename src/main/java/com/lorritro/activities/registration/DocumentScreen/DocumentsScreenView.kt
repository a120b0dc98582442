/*
 * Screen contract for the documents activity, adding nothing beyond ResponseCallback's members.
 */
package com.lorritro.activities.registration.DocumentScreen

import app.callback.ResponseCallback

interface DocumentsScreenView : ResponseCallback
