/*
 * The whiteboard's uni-app component. Its host view is the WhiteboardView that the module's init
 * binds the SDK to, so creating it hands that view and the page's context to WhiteboardSingleton.
 */
package com.brivoto.uniplugin;

import android.content.Context;

import com.brivoto.uniplugin.common.WhiteboardSingleton;
import com.herewhite.sdk.WhiteboardView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class WYWhiteboardComponent extends UniComponent<WhiteboardView> {
    public WYWhiteboardComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData componentData) {
        super(instance, parent, componentData);
    }

    @Override
    protected WhiteboardView initComponentHostView(Context context) {
        WhiteboardView view = new WhiteboardView(context);
        WhiteboardSingleton.getInstance().setWhiteboardView(view);
        WhiteboardSingleton.getInstance().setContext(context);
        return view;
    }
}
