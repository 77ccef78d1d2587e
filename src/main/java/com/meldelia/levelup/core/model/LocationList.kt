package com.meldelia.levelup.core.model

/** Locations, e.g. the app's locations nearest first. */
class LocationList(locations: Collection<Location>) : ArrayList<Location>(locations)
