/*
 * Keeps the generic list type so Gson can parse shopkeeper lists.
 */
package com.lorritro.activities.supplier

import com.lorritro.models.SupplierShopkeeperDTO
import com.google.gson.reflect.TypeToken

class ShopkeeperListTypeToken : TypeToken<List<SupplierShopkeeperDTO?>?>()
