/*
 * Stand-in for the Herewhite SDK's whiteboard surface: a plain Android view. A finger that is
 * lifted from it ends a stroke in the room it shows, which draws it only if the room lets it.
 */
package com.herewhite.sdk;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class WhiteboardView extends View {
    private Room mRoom;

    public WhiteboardView(Context context) {
        super(context);
    }

    void setRoom(Room room) {
        mRoom = room;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mRoom != null) {
            mRoom.drawStroke();
        }
        return true;
    }
}
