/*
 * Shows slider items as customer feedback cards in a RecyclerView with a single view type. Each
 * row loads the item's image URL through Glide, scoped to the given activity, and shows the
 * description in double quotes above the title.
 */
package app.document.list

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewIds
import com.lorritro.R
import com.lorritro.models.SliderItems
import com.bumptech.glide.Glide

class CustomerFeedAdapter(private val activity: Activity, private val items: ArrayList<SliderItems>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates FeedbackHolder, so this check always passes for holders
        // from this adapter.
        if (holder is FeedbackHolder) {
            val sliderItem = items[position]
            Glide.with(activity).load(sliderItem.imageURL).into(holder.imageView)
            // A description of Great service is shown as "Great service", quotes included.
            holder.feedTextView?.text = "\"" + sliderItem.description + "\""
            holder.detailsTextView?.text = sliderItem.title.toString()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FeedbackHolder(LayoutInflater.from(parent.context).inflate(R.layout.customer_feedbacks, parent, false))
    }

    inner class FeedbackHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(ViewIds.customerImg)
        /**
         * The text views are declared nullable, so the safe calls in onBindViewHolder skip any
         * that are missing from the layout.
         */
        var feedTextView: TextView? = itemView.findViewById(ViewIds.customerFeed)
        var detailsTextView: TextView? = itemView.findViewById(ViewIds.customerDetails)
    }

}
