/*
 * Two immutable flags: article sharing and spread sharing, each on or off.
 */
package se.synenia.domain.model

data class TitleSharing(val articleSharingEnabled: Boolean, val spreadSharingEnabled: Boolean)
