// Stand-in for Google Play services' CameraUpdateFactory: centres (and zooms) the stand-in map's camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(new CameraUpdate.Move() {
            public void applyTo(GoogleMap map) {
                map.target = latLng;
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            public void applyTo(GoogleMap map) {
                map.target = latLng;
                map.zoom = zoom;
            }
        });
    }

    /** Centres on the bounds and, once the map has a size, zooms so that they fit inside the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            public void applyTo(GoogleMap map) {
                map.target = bounds.getCenter();
                int width = map.width() - 2 * padding, height = map.height() - 2 * padding;
                if (width > 0 && height > 0) {
                    double spanX = Projection.worldX(bounds.northeast.longitude) - Projection.worldX(bounds.southwest.longitude);
                    double spanY = Projection.worldY(bounds.southwest.latitude) - Projection.worldY(bounds.northeast.latitude);
                    double scale = Math.min(width / Math.max(spanX, 1e-9), height / Math.max(spanY, 1e-9));
                    map.zoom = (float) Math.max(0, Math.min(21, Math.log(scale) / Math.log(2)));
                }
            }
        });
    }
}
