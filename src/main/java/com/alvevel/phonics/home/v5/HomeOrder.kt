/*
 * Holds an order's deadline, route, description and button label.
 */
package com.alvevel.phonics.home.v5

data class HomeOrder(
    val deadline: Long,
    val route: String?,
    val desc: String?,
    val buttonText: String?
)
