/*
 * Builds slide and fade animations for views. Each factory creates either a TranslateAnimation
 * measured in fractions of the parent's size or an AlphaAnimation, then passes it to
 * setProperties. setProperties applies the caller's duration in milliseconds and an accelerating
 * interpolator.
 */
package frameworks.base.vendors.utility;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class MyAnimation {

	public static Animation outToRightAnimation(long AnimationTime) {
		// The arguments are from-X, to-X, from-Y and to-Y, each relative to the parent. A value of
		// 1.0 is the parent's full width, so the view ends one parent-width to the right, fully
		// off screen.
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		return setProperties(outtoRight, AnimationTime);
	}

	/**
	 * X goes from 0 to -1, so the view leaves by one parent-width to the left.
	 */
	public static Animation outToLeftAnimation(long AnimationTime) {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		return setProperties(outtoLeft, AnimationTime);
	}

	/**
	 * Only Y changes: going from 0 to -1 moves the view up by the parent's full height.
	 */
	public static Animation outToTopAnimation(long AnimationTime) {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f);
		return setProperties(outtoLeft, AnimationTime);
	}

	public static Animation outToBottomAnimation(long AnimationTime) {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f);
		return setProperties(outtoLeft, AnimationTime);
	}

	/**
	 * Starts one parent-width to the left (-1.0) and ends at its laid-out position (0.0). Each
	 * "in" animation mirrors the matching "out" one.
	 */
	public static Animation inFromLeftAnimation(long AnimationTime) {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		return setProperties(inFromLeft, AnimationTime);
	}

	public static Animation inFromRightAnimation(long AnimationTime) {
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		return setProperties(inFromRight, AnimationTime);
	}

	/**
	 * Y goes from -1 to 0, so the view enters from above the parent's top edge.
	 */
	public static Animation inFromTopAnimation(long AnimationTime) {
		Animation inFromTop = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		return setProperties(inFromTop, AnimationTime);
	}

	public static Animation inFromBottomAnimation(long AnimationTime) {
		Animation inFromTop = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		return setProperties(inFromTop, AnimationTime);
	}

	/**
	 * Fades from fully transparent (0) to opaque (1).
	 */
	public static Animation inFromAlphaAnimation(long AnimationTime) {
		Animation inFromAlpha = new AlphaAnimation(0,1);
		inFromAlpha.setDuration(AnimationTime);
		return setProperties(inFromAlpha, AnimationTime);
	}

	public static Animation outToAlphaAnimation(long AnimationTime) {
		Animation outToAlpha = new AlphaAnimation(1,0);
		outToAlpha.setDuration(AnimationTime);
		return setProperties(outToAlpha, AnimationTime);
	}
	
	/**
	 * AccelerateInterpolator starts slow and speeds up, so slides and fades end at full speed.
	 */
	private static Animation setProperties(Animation animation, long AnimationTime) {
		animation.setDuration(AnimationTime);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}
	
}
