/*
 * Types the personal-details screen as a ResponseCallback and adds no members of its own.
 */
package com.lorritro.activities.registration.personalDetails

import app.callback.ResponseCallback

interface PersonalDetailsView : ResponseCallback {
}
