package com.lorritro.models.hissab

import android.widget.CheckBox

/**
 * The views of one filter row, kept in the row's tag.
 */
class ItemViewHolder(val checkBox: CheckBox)
