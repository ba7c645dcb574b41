/* Stand-in for uni-app's host container that a component is placed in. */
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer<T> {
}
