/*
 * Generic contract that turns a CMP configuration of type T into a consent management module.
 */
package se.synenia.media.reader.consentmanagement

import se.synenia.domain.consentmanagement.Cmp

interface CmpModuleFactory<T : Cmp?> {
    fun createModule(configuration: T): ConsentManagementModule
}
