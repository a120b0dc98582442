/*
 * One FAQ group, with a display name, a process code and its sections.
 */
package com.lorritro.models.apphelp

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FAQResponses(val displayName: String, val processCode: String, val productSectionList: ArrayList<ProductSection>) :
    Parcelable
