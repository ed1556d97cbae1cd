package com.lorlevex;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting: lets TabHost run Android's own code under Robolectric, whose default TabHost
 * and TabSpec shadows keep the tabs in a list and never builds the tab widget. Named in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * With no shadow methods here, Robolectric runs TabSpec's own framework code.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
