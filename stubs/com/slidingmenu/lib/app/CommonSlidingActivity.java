// Stand-in for the SlidingMenu library's activity (not served): a support FragmentActivity whose sliding menu holds the content, R.id.menu_frame and R.id.menu_frame_two.
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.slidingmenu.lib.SlidingMenu;

public class CommonSlidingActivity extends FragmentActivity {
	SlidingMenu slidingMenu;
	boolean slidingActionBarEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMenu(frame("menu_frame"));
		slidingMenu.setSecondaryMenu(frame("menu_frame_two"));
	}

	// the frames take the ids that the app's resources give these names, so fragments can be put in them
	private View frame(String idName) {
		FrameLayout frame = new FrameLayout(this);
		frame.setId(getResources().getIdentifier(idName, "id", getPackageName()));
		return frame;
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(LayoutInflater.from(this).inflate(layoutResID, slidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
		if (slidingMenu.getParent() == null)
			super.setContentView(slidingMenu);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu();
	}

	public void showContent() {
		slidingMenu.showContent();
	}

	/** whether the action bar moves with the content; nothing slides here, the choice is only kept */
	public void setSlidingActionBarEnabled(boolean enabled) {
		slidingActionBarEnabled = enabled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// back closes an open menu first
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			showContent();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
