package app.core.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import com.lorritro.models.ItemDTO
import com.lorritro.models.hissab.ItemViewHolder

/**
 * The association-type filter list: one checkbox row per type, showing the item's checked flag.
 * The row's tag is its ItemViewHolder, which the list's item click updates in place.
 */
class AssociationFilterAdapter(private val context: Context, private val items: List<ItemDTO>?) : BaseAdapter() {
    override fun getCount(): Int = items?.size ?: 0

    override fun getItem(position: Int): ItemDTO = items!![position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val row = convertView ?: CheckBox(context).apply {
            // The list's item click toggles the item, so the box itself takes no touches.
            isClickable = false
            isFocusable = false
            tag = ItemViewHolder(this)
        }
        val viewHolder = row.tag as ItemViewHolder
        viewHolder.checkBox.text = getItem(position).itemValue
        viewHolder.checkBox.isChecked = getItem(position).isChecked
        return row
    }
}
