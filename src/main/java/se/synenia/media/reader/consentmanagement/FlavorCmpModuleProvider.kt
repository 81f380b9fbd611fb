/*
 * Lets each implementation build a module for configurations it supports, or return null.
 */
package se.synenia.media.reader.consentmanagement

import se.synenia.domain.consentmanagement.Cmp

interface FlavorCmpModuleProvider {
    fun tryCreateModule(configuration: Cmp?): ConsentManagementModule?
}
