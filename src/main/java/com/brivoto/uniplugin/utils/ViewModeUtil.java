/* Turns the view mode name that JavaScript sends into a ViewMode; an unknown name is Freedom. */
package com.brivoto.uniplugin.utils;

import com.herewhite.sdk.domain.ViewMode;

public class ViewModeUtil {
    public static ViewMode getViewMode(String name) {
        if ("follower".equalsIgnoreCase(name)) {
            return ViewMode.Follower;
        }
        if ("broadcaster".equalsIgnoreCase(name)) {
            return ViewMode.Broadcaster;
        }
        return ViewMode.Freedom;
    }
}
