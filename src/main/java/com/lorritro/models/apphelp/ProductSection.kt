/*
 * One parcelable FAQ section that holds question and answer pairs under a title and subtitle.
 */
package com.lorritro.models.apphelp

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * isSelect is the only var, so selection can change without building a new object.
 */
@Parcelize
data class ProductSection(val qnaList: ArrayList<QuestionAnswer>,
                          val sectionCode: String,
                          val subTitle: String,
                          var isSelect: Boolean,
                          val title: String) : Parcelable
