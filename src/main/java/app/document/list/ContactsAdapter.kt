/*
 * Shows contacts in a RecyclerView, reusing a transaction-row layout with the name, the phone
 * number and the amount section hidden. A click on a row passes that contact to the supplied
 * callback. The adapter keeps two lists: contacts is the full set and filteredContacts is what is
 * displayed. The filter searches contacts, and publishResults replaces filteredContacts and
 * redraws, so positions in binding and in the item count refer to the filtered list.
 */
package app.document.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewIds
import com.lorritro.R
import com.lorritro.models.hissab.ContactDetails
import java.util.Locale

class ContactsAdapter(
    val contacts: ArrayList<ContactDetails>,
    val onItemClickListener: (ContactDetails) -> Unit
) : RecyclerView.Adapter<ContactsAdapter.ContactHolder>(), Filterable {

    /**
     * This starts as the same ArrayList instance as contacts, so edits to contacts show up until a
     * filter with a non-empty query replaces it with a separate list.
     */
    var filteredContacts: ArrayList<ContactDetails> = contacts

    override fun onBindViewHolder(holder: ContactHolder, position: Int) {
        val contact = filteredContacts[position]
        holder.typeView.text = contact.name
        holder.dateView.text = contact.phoneNumber
        holder.amountLayout.visibility = View.GONE
        // The lambda captures the contact bound here, not the position, so a click reports the
        // right contact after the list is refiltered.
        holder.subTransactionLayout.setOnClickListener { onItemClickListener(contact) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactHolder {
        return ContactHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.sub_transaction_list, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return filteredContacts.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val results = FilterResults()
                // A null query becomes the text "null" through Kotlin's nullable toString and is
                // searched for literally.
                val charString = charSequence.toString()
                // An empty query returns the full list itself, not a copy, so filteredContacts
                // again becomes the same instance as contacts.
                val filteredResult = if (charString.isEmpty()) {
                    contacts
                } else {
                    val filteredList2 = ArrayList<ContactDetails>()
                    for (row in contacts) {
                        // The name match ignores case under the default locale, while the phone
                        // match is a plain case-sensitive substring test: query "ra" matches name
                        // "Rahul" (both become "RA"), and "765" matches phone "98765".
                        if (row.name.toString().uppercase(Locale.getDefault())
                                .contains(
                                    charString.uppercase(
                                        Locale.getDefault()
                                    )
                                )
                            || row.phoneNumber.contains(charString)
                        ) {
                            // contains uses equals, so any row equal to an earlier match is added
                            // only once; each check scans the whole result list so far.
                            if (!filteredList2.contains(row)) filteredList2.add(row)
                        }
                    }
                    filteredList2
                }
                results.values = filteredResult
                return results
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // The cast holds because performFiltering sets values on every path.
                filteredContacts = filterResults?.values as ArrayList<ContactDetails>
                notifyDataSetChanged()
            }
        }
    }

    inner class ContactHolder(view: View) : RecyclerView.ViewHolder(view) {
        val typeView: TextView = view.findViewById(ViewIds.transactionType)
        val dateView: TextView = view.findViewById(ViewIds.transactionDate)
        var amountLayout: LinearLayout = view.findViewById(ViewIds.amountLayout)
        var subTransactionLayout: LinearLayout = view.findViewById(ViewIds.subTransactionLayout)
    }

}
