/*
 * Holds a payment record: author image, payment method, username and total, all as strings.
 */
package com.torlemex.mr.jlt.mode

data class MoneyGoData(
    val author_image: String,
    val payment_method: String,
    val total: String,
    val username: String
)
