/*
 * Binds slider items into RecyclerView cards, each with an image loaded by Glide, a title and a
 * description, and highlights one selected card. selectedPosition starts at 0, so the first card
 * is highlighted until setSelectedPosition is called. That call stores the new index and redraws
 * every row, which is how the previously selected card loses its highlight.
 */
package app.document.list

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewIds
import com.lorritro.R
import com.lorritro.models.SliderItems
import com.bumptech.glide.Glide

class SliderAdapter(private val activity: Activity, private val sliderItems: ArrayList<SliderItems>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A null value highlights no card; setSelectedPosition only ever stores a non-null index.
     */
    private var selectedPosition: Int? = 0

    override fun getItemCount(): Int {
        return sliderItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SliderViewHolder) {
            val sliderItem = sliderItems[position]
            Glide.with(activity).load(sliderItem.imageURL).into(holder.imageView)
            holder.titleView?.text = sliderItem.title
            holder.descriptionView?.text = sliderItem.description
            // Both branches set a colour, so a recycled holder never keeps an old highlight: with
            // position 2 selected, row 2 gets trans_base and row 0 gets trans_base_90.
            if (selectedPosition == null || position != selectedPosition) {
                holder.cardLayout?.setBackgroundColor(ContextCompat.getColor(activity, R.color.trans_base_90))
            } else {
                holder.cardLayout?.setBackgroundColor(ContextCompat.getColor(activity, R.color.trans_base))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SliderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.slider_item_view, parent, false))
    }

    /**
     * No range check is made; an index outside the list simply leaves every card unhighlighted.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Rebinding every row clears the old highlight and sets the new one in a single pass.
        notifyDataSetChanged()
    }

    inner class SliderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(ViewIds.imageView)
        var titleView: TextView? = itemView.findViewById(ViewIds.titleTxt)
        var descriptionView: TextView? = itemView.findViewById(ViewIds.descTxt)
        var cardLayout: LinearLayout? = itemView.findViewById(ViewIds.cardBack)
    }

}
