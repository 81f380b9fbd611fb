/*
 * Represents having no consent platform: every purpose list is empty.
 */
package se.synenia.domain.consentmanagement

class NoCmp : Cmp(
    featureByPurpose =
    FeatureByPurpose(
        necessary = emptyList(),
        functional = emptyList(),
        analytical = emptyList(),
        marketing = emptyList()
    ),
    versionHash = ""
)
