/*
 * Slides a single view in from one side of its parent and back out again. addView must come before
 * either animation, because both animations read the stored view and use the stored side to index
 * OUT_X and OUT_Y. startAnimation shows the view and moves it from its offset outside the parent
 * to its rest position. revertAnimation runs the reverse move and hides the view when the move
 * ends.
 */
package id.dalrolix.kuistebaklagu;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides one view in from a side of its parent, and back out the same way.
 */
public class AnimationHelper {
	/**
	 * These values index OUT_X and OUT_Y, so any value outside 0 to 3 throws
	 * ArrayIndexOutOfBoundsException at the first animation.
	 */
	public static final int FROM_TOP = 0;
	public static final int FROM_BOTTOM = 1;
	public static final int FROM_LEFT = 2;
	public static final int FROM_RIGHT = 3;
	// Where the view stands when out, in parent widths and heights, for each side above.
	private static final float[] OUT_X = { 0, 0, -1, 1 };
	/**
	 * For FROM_LEFT (2) the offsets are x -1 and y 0, so the view starts one full parent width to
	 * the left.
	 */
	private static final float[] OUT_Y = { -1, 1, 0, 0 };
	private static final long DURATION = 500;

	private View view;
	private int from;

	/**
	 * The context is never used.
	 */
	public AnimationHelper(Context context) {
	}

	public void addView(View view, int from) {
		this.view = view;
		this.from = from;
	}

	/**
	 * Shows the view and slides it in.
	 */
	public void startAnimation() {
		view.setVisibility(View.VISIBLE);
		view.startAnimation(slide(OUT_X[from], 0, OUT_Y[from], 0));
	}

	public void revertAnimation() {
		revertAnimation(null);
	}

	/**
	 * Slides the view out, leaves it invisible, then calls the listener if there is one.
	 */
	public void revertAnimation(final onAnimationEndListener listener) {
		Animation animation = slide(0, OUT_X[from], 0, OUT_Y[from]);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is hidden here because a TranslateAnimation without fillAfter puts the
				// view back in place when it ends.
				view.setVisibility(View.INVISIBLE);
				if (listener != null) {
					listener.onAnimationEnd();
				}
			}
		});
		view.startAnimation(animation);
	}

	private Animation slide(float fromX, float toX, float fromY, float toY) {
		// RELATIVE_TO_PARENT reads each value as a fraction of the parent's size, so 1 is one full
		// width or height.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, fromY,
				Animation.RELATIVE_TO_PARENT, toY);
		animation.setDuration(DURATION);
		return animation;
	}
}
