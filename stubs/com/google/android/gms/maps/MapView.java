package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Maps' MapView (needs Play services, not served here): the called members only. It
 * shows a plain area where the map would be; the lifecycle calls do nothing.
 */
public class MapView extends FrameLayout {

    public MapView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(final Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
