/*
 * Stand-in for the uni-app x host's base class of a UTS component: the host builds it from the page
 * instance, calls NVLoad for its view, then NVLoaded, and NVBeforeUnload when the page closes.
 * $emit hands an event to the host through the page instance.
 */
package io.dcloud.uts.component

import android.content.Context
import android.view.View

import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer

abstract class UTSComponent<T : View>(private val instance: UniSDKInstance, parent: AbsVContainer<*>, componentData: AbsComponentData<*>) {
	val `$androidContext`: Context?
		get() = instance.getContext()

	abstract fun NVLoad(): T

	open fun NVLoaded() {
	}

	open fun NVBeforeUnload() {
	}

	fun `$emit`(event: String, vararg detail: Any?) {
		instance.fireEvent(event, *detail)
	}
}
