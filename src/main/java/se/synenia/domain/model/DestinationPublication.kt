package se.synenia.domain.model

// Marker for destinations that lead to a title or publication
interface DestinationPublication
