/*
 * Pairs a network error code with a message that may be null.
 */
package network.error

data class NetworkErrorBean(
    val errorCode: Int,
    val errorMsg: String?
)
