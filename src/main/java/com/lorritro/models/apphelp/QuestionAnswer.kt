/*
 * One parcelable question and answer, with an isHtml flag and a numeric qnaId.
 */
package com.lorritro.models.apphelp

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class QuestionAnswer(val answer: String, val isHtml: Boolean, val question: String, val qnaId: Long) : Parcelable
