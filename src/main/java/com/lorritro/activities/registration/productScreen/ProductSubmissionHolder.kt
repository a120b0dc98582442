package com.lorritro.activities.registration.productScreen

import com.lorritro.models.registration.ProductSubmissionDTO

/**
 * One ProductSubmissionDTO shared by every caller for the life of the process. It is created once,
 * when the object is first touched.
 */
object ProductSubmissionHolder {
    val submission: ProductSubmissionDTO

    init {
        submission = ProductSubmissionDTO()
    }
}
