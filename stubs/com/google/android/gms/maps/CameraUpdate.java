// Stand-in for Google Play services' CameraUpdate: a move of the map's camera, made by CameraUpdateFactory.
package com.google.android.gms.maps;

public final class CameraUpdate {

    interface Move {
        void applyTo(GoogleMap map);
    }

    private final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    void applyTo(GoogleMap map) {
        move.applyTo(map);
    }
}
