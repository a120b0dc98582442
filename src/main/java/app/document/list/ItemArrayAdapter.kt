/*
 * Shows ItemDTO entries as rows with the name and value side by side, with a divider under every
 * row except the last.
 */
package app.document.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.lorritro.R
import com.lorritro.models.ItemDTO

/**
 * Resource 0 is passed because getView inflates its own layout, so the base class never builds a
 * default row.
 */
class ItemArrayAdapter(context: Context, private val items: List<ItemDTO>) : ArrayAdapter<ItemDTO>(context, 0, items) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A new row is inflated each time and convertView is not used, so a divider hidden on one
        // row cannot carry over to another position.
        val rowView = layoutInflater.inflate(R.layout.custom_item_dto_view, parent, false)
        val item = getItem(position)
        val textViewOne = rowView.findViewById<TextView>(R.id.textViewOne)
        textViewOne.text = item?.itemName
        val textViewTwo = rowView.findViewById<TextView>(R.id.textViewTwo)
        textViewTwo.text = item?.itemValue
        val divider = rowView.findViewById<View>(R.id.viewDivider)
        // Compares against the constructor list; with 3 items only position 2 hides its divider.
        if (position == items.size - 1) {
            divider.visibility = View.GONE
        }
        return rowView
    }
}
