package load

/**
 * A loaded result that tells whether the load succeeded.
 */
interface Loadable {
    fun isSuccess(): Boolean
}
