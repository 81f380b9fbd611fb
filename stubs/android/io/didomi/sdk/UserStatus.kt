// Stand-in for the Didomi consent SDK's io.didomi.sdk.UserStatus (not served by any registry): the
// enabled purpose and vendor ids the app reads.
package io.didomi.sdk

data class UserStatus(
    val purposes: Purposes = Purposes(),
    val vendors: Vendors = Vendors(),
) {
    data class Purposes(val global: Ids = Ids())

    data class Vendors(val global: Ids = Ids())

    data class Ids(val enabled: Set<String> = emptySet())
}
