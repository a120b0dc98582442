/*
 * Gson type token for reading a list of ItemDTO.
 */
package com.lorritro.activities.hissab

import com.lorritro.models.ItemDTO

import com.google.gson.reflect.TypeToken

internal class ItemListTypeToken : TypeToken<List<ItemDTO?>?>()
