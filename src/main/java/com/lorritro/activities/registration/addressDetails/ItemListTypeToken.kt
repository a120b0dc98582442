/*
 * Captures the generic type List<ItemDTO> so that Gson can deserialize item lists.
 */
package com.lorritro.activities.registration.addressDetails

import com.lorritro.models.ItemDTO
import com.google.gson.reflect.TypeToken

class ItemListTypeToken : TypeToken<List<ItemDTO>>() {

}
