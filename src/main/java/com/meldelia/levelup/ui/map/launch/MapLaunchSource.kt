package com.meldelia.levelup.ui.map.launch

/** The screen that opened the map (MapLaunchSourceParameter carries it to the map's view model). */
enum class MapLaunchSource
