/*
 * Shows user associations in a list or dropdown and narrows them by typed text. The constructor
 * copies the given items into allItems, which the filter scans on each run. publishResults then
 * swaps the adapter's shown rows for the matches. getView builds a fresh row per position from
 * whatever the adapter currently holds.
 */
package app.document.list

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.lorritro.R
import com.lorritro.Utils.ValidationUtils
import com.lorritro.models.hissab.UserAssociationDetails
import java.util.Locale

class AssociationAdapter(context: Context, private val items: List<UserAssociationDetails>) : ArrayAdapter<Any?>(context, 0, items) {
    /**
     * A separate copy of the constructor items, so clear() during publishing never shrinks the set
     * the filter searches.
     */
    val allItems: MutableList<UserAssociationDetails>
    private val filter: Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
            val filterResults = FilterResults()
            // A null constraint leaves count at 0, so publishResults keeps the current rows.
            if (constraint != null) {
                // Each run builds its own list, so a run never changes a list the main thread is reading.
                val matches = ArrayList<UserAssociationDetails>()
                for (currentItems in allItems) {
                    // Name and partyAlias are lowercased with Locale.ROOT and trimmed, the
                    // constraint is only lowercased, and mobileNo is compared as typed; for
                    // example "ram" matches a name of " Ramesh ".
                    if (currentItems.name.toLowerCase(Locale.ROOT).trim().contains(constraint.toString().toLowerCase(Locale.ROOT)) || currentItems.partyAlias.toLowerCase(Locale.ROOT).trim().contains(constraint.toString().toLowerCase(Locale.ROOT)) || currentItems.mobileNo.trim().contains(constraint.toString())) matches.add(currentItems)
                }
                filterResults.values = matches
                filterResults.count = matches.size
            }
            return filterResults
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            try {
                val temp = results.values as? ArrayList<UserAssociationDetails>
                // With no matches the previous rows stay on screen rather than the list going
                // empty.
                if (results.count > 0) {
                    clear()
                    if (temp != null) for (currentItems in temp) {
                        add(currentItems)
                    }
                    notifyDataSetChanged()
                }
            } catch (e: Exception) {
                // A failed cast or add is logged and the list is still told to refresh.
                Log.e("AssociationAdapter", "Failed to publish filter results", e)
                notifyDataSetChanged()
            }
        }
    }

    override fun getFilter(): Filter {
        return filter
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // convertView is never reused, so each row starts from the layout's own state and no
        // earlier item's alias visibility carries over.
        val rowView = inflater.inflate(R.layout.custom_item_dto_view, parent, false)
        val dto = getItem(position) as UserAssociationDetails
        val aliasName = rowView.findViewById<TextView>(R.id.textViewThree)
        val name = rowView.findViewById<TextView>(R.id.textViewOne)
        val mobileNo = rowView.findViewById<TextView>(R.id.textViewTwo)
        name.text = dto.name
        mobileNo.text = dto.mobileNo
        // The alias is shown only when mobile number and name are both non-blank and the alias
        // differs from each, ignoring case.
        if (ValidationUtils.isNotBlank(dto.mobileNo) && !dto.partyAlias.equals(dto.mobileNo, ignoreCase = true) && ValidationUtils.isNotBlank(dto.name) && !dto.partyAlias.equals(dto.name, ignoreCase = true)) {
            aliasName.visibility = View.VISIBLE
            aliasName.text = dto.partyAlias
        }
        return rowView
    }

    init {
        allItems = ArrayList(items)
    }
}
