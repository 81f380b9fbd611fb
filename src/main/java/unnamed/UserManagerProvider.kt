/*
 * Interface for a component that logs the user out on the device only.
 */
package unnamed

interface UserManagerProvider {
    fun logoutLocally()
}
