/*
 * Adapts a list of ItemDTO entries for a dropdown-style widget through the BaseAdapter and
 * Filterable contracts. setItems refills the single backing list in place, and getCount, getItem
 * and getView all read from that list. The filter never narrows anything: for any non-null query
 * it returns the whole list, so its only effect is to refresh or invalidate attached views.
 * getView inflates a new row on every call and requires the context to be an Activity.
 */
package app.document.list

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.lorritro.R
import com.lorritro.Utils.ValidationUtils
import com.lorritro.models.ItemDTO

class CitySearchAdapter(private val context: Context) : BaseAdapter(), Filterable {
    private val items: ArrayList<ItemDTO>
    private var textView: TextView? = null
    override fun getItem(index: Int): ItemDTO {
        return this.items[index]
    }

    override fun getItemId(position: Int): Long {
        // A blank id gives 0; otherwise toLong throws NumberFormatException if the id is not
        // numeric.
        return if (ValidationUtils.isNotBlank(this.items[position].itemId)) {
            this.items[position].itemId.toLong()
        } else {
            0
        }
    }

    fun getItems(): ArrayList<ItemDTO> {
        return items
    }

    fun setItems(items: List<ItemDTO>?) {
        // Clearing and refilling keeps the same list instance that getItems hands out, so earlier
        // callers see the new contents; a null argument throws at the !! only after the list is
        // already cleared.
        this.items.clear()
        this.items.addAll(items!!)
    }


    override fun getCount(): Int {
        return if (ValidationUtils.isNotEmpty(items)) items.size else 0
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // A positive count triggers a redraw; null results or a count of 0 (null query or
                // empty list) mark the data invalid.
                if (filterResults != null && filterResults.count > 0) notifyDataSetChanged()
                else notifyDataSetInvalidated()
            }

            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                // A null query leaves values unset and count at 0, which publishResults treats as
                // invalidation.
                if (charSequence != null) {
                    filterResults.values = items
                    filterResults.count = items.size
                }
                return filterResults
            }
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return this.inflateItemView(position, convertView, parent)!!
    }

    private fun inflateItemView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        // Throws ClassCastException if the adapter was built with a non-Activity context.
        val inflater: LayoutInflater = (this.context as Activity).layoutInflater
        // convertView is ignored, so a new row is inflated for every position.
        val view: View = inflater.inflate(
            R.layout.small_spinner_item,
            parent,
            false
        )
        // The field only ever holds the view of the most recently built row.
        textView = view.findViewById<View>(android.R.id.text1) as TextView
        textView!!.text = this.items[position].itemValue
        return view
    }

    init {
        items = ArrayList()
    }
}
