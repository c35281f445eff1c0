/*
 * Stand-in for appcompat v7's ActionBarActivity (not served by any registry): a support-v4
 * FragmentActivity whose support action bar wraps the platform action bar, so the activity's theme
 * must have one.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	public ActionBar getSupportActionBar() {
		return new ActionBar(getActionBar());
	}
}
