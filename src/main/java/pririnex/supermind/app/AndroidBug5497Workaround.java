/*
 * Keeps the first child of an activity's content frame sized to the window's visible area. A
 * global layout listener, added by the private constructor through assistActivity, compares the
 * visible frame's bottom with the last value seen and, when it changes, sets the child's layout
 * height and requests a new layout.
 */
package pririnex.supermind.app;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {
	private View mChildOfContent;
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;
	Window win;

	public AndroidBug5497Workaround() {
	}

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
		win = activity.getWindow();
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		// usableHeightPrevious starts at 0, so the first layout with a non-zero bottom always
		// resizes.
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// A gap above a quarter of the root height shrinks the child to the visible bottom.
			// Root 2000 and bottom 1200 give a gap of 800 > 500, so the height is 1200; bottom
			// 1900 gives a gap of 100, so the height is 2000.
			if (heightDifference > (usableHeightSansKeyboard / 4)) {
				frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + 0;
			} else {
				frameLayoutParams.height = usableHeightSansKeyboard + 0;
			}
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		return r.bottom;
	}
}
