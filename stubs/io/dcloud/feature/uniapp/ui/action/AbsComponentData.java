/* Stand-in for uni-app's host description of a component on the page (its attributes and styles). */
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData<T> {
}
