/*
 * Supplies the id stores use to deduplicate and remove cached logs.
 */
package com.seldefen.sdk.core.backend.data

interface CacheableLog {

    val _id: String
}
