/*
 * Stand-in for appcompat v7's ActionBar (not served by any registry): the support action bar of an
 * ActionBarActivity, passing each call on to the platform action bar it wraps.
 */
package android.support.v7.app;

public class ActionBar {

	private final android.app.ActionBar actionBar;

	ActionBar(android.app.ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	public void setDisplayOptions(int options) {
		actionBar.setDisplayOptions(options);
	}

	public void setCustomView(int resId) {
		actionBar.setCustomView(resId);
	}

	public boolean isShowing() {
		return actionBar.isShowing();
	}

	public void show() {
		actionBar.show();
	}

	public void hide() {
		actionBar.hide();
	}
}
