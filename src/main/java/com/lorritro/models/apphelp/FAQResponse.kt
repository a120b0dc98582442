/*
 * Wraps a list of FAQ groups as a ResponseDTO subtype.
 */
package com.lorritro.models.apphelp

import com.lorritro.models.ResponseDTO

data class  FAQResponse(val productFaqDetailList: ArrayList<FAQResponses>):ResponseDTO()
