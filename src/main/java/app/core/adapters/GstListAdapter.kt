package app.core.adapters

import android.content.Context
import android.widget.ArrayAdapter
import com.lorritro.R
import com.lorritro.models.ItemDTO

/**
 * The supplier GST numbers offered for picking, in the order of the list given; each row shows
 * the item's value.
 */
class GstListAdapter(context: Context, items: List<ItemDTO>) : ArrayAdapter<ItemDTO>(context, R.layout.spinner_item, items)
