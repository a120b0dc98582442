/*
 * Gson type token that gives the List<ItemDTO?> type when parsing city lists.
 */
package com.lorritro.activities

import com.lorritro.models.ItemDTO

import com.google.gson.reflect.TypeToken

internal class CityListTypeToken : TypeToken<List<ItemDTO?>?>()
