package com.telnenex;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host runs the platform's own TabHost: Robolectric's built-in shadow adds tab indicators to the TabHost instead of
 * its TabWidget, which the app's tab screens read back through getTabWidget().
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** The platform's own TabSpec, which builds the indicator views. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
