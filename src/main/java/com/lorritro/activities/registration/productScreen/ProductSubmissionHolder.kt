/*
 * Holds one ProductSubmissionDTO, created when the object is first used and shared by every
 * caller.
 */
package com.lorritro.activities.registration.productScreen

import com.lorritro.models.registration.ProductSubmissionDTO

object ProductSubmissionHolder {
    @JvmField val submission: ProductSubmissionDTO

    init {
        submission = ProductSubmissionDTO()
    }

    fun getSubmission() = submission
}
