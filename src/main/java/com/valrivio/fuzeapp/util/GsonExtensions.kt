package com.valrivio.fuzeapp.util

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

/**
 * Parses a JSON array into a list of clazz; a null or "null" json gives null.
 */
fun <T> Gson.fromJsonList(json: String?, clazz: Class<T>): List<T>? {
    return fromJson(json, TypeToken.getParameterized(List::class.java, clazz).type)
}

/**
 * The same for a JSON array already parsed into a tree; a null json gives null.
 */
fun <T> Gson.fromJsonList(json: JsonElement?, clazz: Class<T>): List<T>? {
    return fromJson(json, TypeToken.getParameterized(List::class.java, clazz).type)
}
