/*
 * Shows one question and its answer, passed in the "data" argument, and lets the user rate it. The
 * fragment registers itself as the activity's FeedbackCallback, and the like and dislike icons
 * send the question's qnaId through setFeedbackContent. When the activity reports a successful
 * submission, onFeedbackSubmitted tints the chosen icon and disables the rating controls. The
 * activity casts require the host to be AppFAQActivity.
 */
package com.lorritro.activities.apphelp.faq

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorritro.R
import com.lorritro.activities.BaseFragment
import com.lorritro.models.apphelp.QuestionAnswer

class FaqQuestionDetailsFragment : BaseFragment(), AppFAQActivity.FeedbackCallback {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // If the "data" argument is missing, both text views are set to null.
            val data = arguments?.getParcelable<QuestionAnswer>("data")
            requireView().findViewById<TextView>(R.id.tvQuestion).text = data?.question
            requireView().findViewById<TextView>(R.id.tvAnswer).text = data?.answer

            (activity as AppFAQActivity).setCallBackListener(this)

            //FEEDBACK CHECK
            requireView().findViewById<ImageView>(R.id.ivLike).setOnClickListener {
                (activity as AppFAQActivity).setFeedbackContent(true, data!!.qnaId)
            }
            // Dislike sends false and like sends true; onFeedbackSubmitted later receives the same
            // flag back.
            requireView().findViewById<ImageView>(R.id.ivDisLike).setOnClickListener {
                (activity as AppFAQActivity).setFeedbackContent(false, data!!.qnaId)
            }
        } catch (e: Exception) {
            // Any failure during setup, including a failed activity cast, is only logged, and the
            // view stays partly bound.
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_faq_question_details, container, false)
    }

    /**
     * isUseful is the flag the activity stored, so the icon that gets tinted matches the one the
     * user tapped.
     */
    override fun onFeedbackSubmitted(isUseful: Boolean) {
        if (isUseful) {
            requireView().findViewById<ImageView>(R.id.ivLike).setColorFilter(
                ContextCompat.getColor(activity!!, R.color.base_color),
                PorterDuff.Mode.SRC_IN
            )
        } else {
            requireView().findViewById<ImageView>(R.id.ivDisLike).setColorFilter(
                ContextCompat.getColor(activity!!, R.color.base_color),
                PorterDuff.Mode.SRC_IN
            )
        }
        // Disabled views do not receive clicks, so the question cannot be rated again while this
        // view exists.
        requireView().findViewById<LinearLayout>(R.id.llBottom).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivLike).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivDisLike).isEnabled = false
    }
}
