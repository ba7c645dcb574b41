/*
 * Stand-in for the Herewhite SDK's member state: the current tool and its stroke settings. A field
 * left null is not part of a change.
 */
package com.herewhite.sdk.domain;

public class MemberState {
    private String currentApplianceName;
    private int[] strokeColor;
    private Double strokeWidth;
    private Double textSize;
    private String shapeType;

    public void setCurrentApplianceName(String currentApplianceName) {
        this.currentApplianceName = currentApplianceName;
    }

    public void setStrokeColor(int[] strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(double strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setTextSize(double textSize) {
        this.textSize = textSize;
    }

    public void setShapeType(String shapeType) {
        this.shapeType = shapeType;
    }

    /** Takes over the fields that a change sets. */
    public void apply(MemberState change) {
        if (change.currentApplianceName != null) currentApplianceName = change.currentApplianceName;
        if (change.strokeColor != null) strokeColor = change.strokeColor;
        if (change.strokeWidth != null) strokeWidth = change.strokeWidth;
        if (change.textSize != null) textSize = change.textSize;
        if (change.shapeType != null) shapeType = change.shapeType;
    }
}
