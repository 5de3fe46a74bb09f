// Stand-in for Google Places' Place (com.google.android.gms.location.places): the picked place's position.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    LatLng getLatLng();
}
