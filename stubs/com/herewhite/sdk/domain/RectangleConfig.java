/* Stand-in for the Herewhite SDK's rectangle on the whiteboard that the camera is to show whole. */
package com.herewhite.sdk.domain;

public class RectangleConfig {
    private final double width;
    private final double height;
    private AnimationMode animationMode = AnimationMode.Continuous;

    /** A rectangle centred on the whiteboard's origin. */
    public RectangleConfig(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setAnimationMode(AnimationMode animationMode) {
        this.animationMode = animationMode;
    }
}
