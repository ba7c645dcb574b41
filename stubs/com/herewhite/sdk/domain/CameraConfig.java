/* Stand-in for the Herewhite SDK's camera: the whiteboard point at the view's centre and the zoom. */
package com.herewhite.sdk.domain;

public class CameraConfig {
    private final Double centerX;
    private final Double centerY;
    private final Double scale;

    public CameraConfig(double centerX, double centerY, double scale) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
    }
}
