/*
 * Turns the tool settings that JavaScript sends into a change of the room's member state. A key
 * that the object does not hold is not sent, so the room keeps its value.
 */
package com.brivoto.uniplugin.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.herewhite.sdk.Room;
import com.herewhite.sdk.domain.MemberState;

public class MemberStateUtil {
    public static void setMemberState(Room room, JSONObject state) {
        MemberState memberState = new MemberState();
        if (state.containsKey("currentApplianceName")) {
            memberState.setCurrentApplianceName(state.getString("currentApplianceName"));
        }
        if (state.containsKey("strokeColor")) {
            // Red, green and blue, each 0 to 255.
            JSONArray rgb = state.getJSONArray("strokeColor");
            int[] color = new int[rgb.size()];
            for (int i = 0; i < color.length; i++) {
                color[i] = rgb.getIntValue(i);
            }
            memberState.setStrokeColor(color);
        }
        if (state.containsKey("strokeWidth")) {
            memberState.setStrokeWidth(state.getDoubleValue("strokeWidth"));
        }
        if (state.containsKey("textSize")) {
            memberState.setTextSize(state.getDoubleValue("textSize"));
        }
        if (state.containsKey("shapeType")) {
            memberState.setShapeType(state.getString("shapeType"));
        }
        room.setMemberState(memberState);
    }
}
