// Stand-in for Google Play services' Projection: Web Mercator between the stand-in map's pixels and LatLng (256 px world at zoom 0).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final LatLng target;
    private final double scale;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, int width, int height) {
        this.target = target;
        this.scale = Math.pow(2, zoom);
        this.width = width;
        this.height = height;
    }

    static double worldX(double longitude) {
        return 256 * (longitude + 180) / 360;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 256 * (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI));
    }

    public Point toScreenLocation(LatLng latLng) {
        double x = (worldX(latLng.longitude) - worldX(target.longitude)) * scale + width / 2.0;
        double y = (worldY(latLng.latitude) - worldY(target.latitude)) * scale + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double wx = worldX(target.longitude) + (point.x - width / 2.0) / scale;
        double wy = worldY(target.latitude) + (point.y - height / 2.0) / scale;
        double longitude = wx * 360 / 256 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / 256))));
        return new LatLng(latitude, longitude);
    }
}
