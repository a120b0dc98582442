package com.lorritro.activities.insurance

import com.lorritro.models.ItemDTO
import com.google.gson.reflect.TypeToken

class ItemListTypeToken : TypeToken<List<ItemDTO>>() {
    // Subclassing keeps the generic list type available to Gson at runtime
}
