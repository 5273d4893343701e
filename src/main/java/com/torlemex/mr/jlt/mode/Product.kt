/*
 * Immutable product line value; option elements and reorder are typed Any, so callers must cast
 * them.
 */
package com.torlemex.mr.jlt.mode

data class Product(
    val image: String,
    val name: String,
    val option: List<Any>,
    val price: String,
    val product_id: String,
    val quantity: String,
    val reorder: Any,
    val store: Store,
    val total: String
)
