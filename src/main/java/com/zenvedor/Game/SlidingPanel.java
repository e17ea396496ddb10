/*
 * A LinearLayout that shows or hides itself by sliding vertically by its own height, with a
 * duration taken from a styled attribute. slide() tracks the requested state in shown and returns
 * early when nothing changes. Showing replaces the layout params with RelativeLayout params pinned
 * to the parent's bottom, so it expects a RelativeLayout parent. An animated hide combines the
 * slide with a fade and sets GONE only when the animation ends, through hideListener.
 */
package com.zenvedor.Game;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Provides a container-like facility that appear on the bottom of the activity
 * be default.
 */
public class SlidingPanel extends LinearLayout
{
	/**
	 * Milliseconds applied to the whole animation set; the constructor replaces it with the
	 * duration attribute, which also defaults to 300.
	 */
	private int duration = 300;
	/**
	 * Last requested state, not measured visibility; it starts false even if the XML makes the
	 * panel visible.
	 */
	private boolean shown = false;
	private Animation fadeAnimation = null;
		
	/**
	 * Sets GONE only after the slide-out ends, so the panel stays drawn while it moves away.
	 */
	Animation.AnimationListener hideListener = new Animation.AnimationListener()
	{
		@Override
		public void onAnimationEnd(Animation animation)
		{
			setVisibility(View.GONE);
		}
		
		@Override
		public void onAnimationRepeat(Animation animation)
		{
			
		}
		
		@Override
		public void onAnimationStart(Animation animation)
		{
			
		}
	};
	
	public SlidingPanel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
				
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
		duration = a.getInt(R.styleable.SlidingPanel_duration, 300);
		// The TypedArray must be recycled once the value is read.
		a.recycle();
		
		// Loaded once and reused for every animated hide.
		fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
	}
		
	/**
	 * Displays or hides the view
	 * 
	 * @param	show				Parameter indicating whether to show or hide
	 * 								the view
	 * @param	animate				Indicates whether the change should
	 * 								be animated
	 */
	public final void slide(boolean show, boolean animate)
	{
		// A repeated request for the current state neither restarts the animation nor resets the
		// layout params.
		if (show == shown)
		{
			return;
		}
		
		Animation anim = null;
		// True when any part of the panel is on screen; an animated hide is skipped when nothing
		// would be seen.
		boolean isVisible = getLocalVisibleRect(new Rect());
		
		// The set's shared interpolator and duration apply to every child, fade included.
		AnimationSet set = new AnimationSet(true);
		shown = show;
				
		if (shown)
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			setLayoutParams(params);
			
			setVisibility(View.VISIBLE);
			
			if (animate)
			{
				// Starts one panel height below its final place and rises to 0; with height 120 it
				// moves from +120 to 0, and before layout getHeight() is 0, so nothing visibly
				// moves.
				anim = new TranslateAnimation(0, 0, getHeight(), 0);
			}
		}
		else if (animate && isVisible)
		{
			anim = new TranslateAnimation(0, 0, 0, getHeight());
			anim.setAnimationListener(hideListener);
	
			set.addAnimation(fadeAnimation);
		}
		else
		{
			// Un-animated hides, and hides of a panel not on screen, take effect at once.
			setVisibility(View.GONE);
		}
		
		if (animate && anim != null)
		{					
			set.addAnimation(anim);

			set.setDuration(duration);			
			set.setInterpolator(new AccelerateInterpolator(1.0f));
			startAnimation(set);
		}		
	}
	
	/**
	 * Parcels one int after the superclass state; readInt and writeInt must keep the same order.
	 */
	static class SavedState extends BaseSavedState
	{
		int savedValue;
		
		private SavedState(Parcel in)
		{
			super(in);
			this.savedValue = in.readInt();
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			super.writeToParcel(out, flags);
			out.writeInt(savedValue);
		}
		
		public static final Parcelable.Creator<SavedState> CREATOR =
				new Parcelable.Creator<SavedState>()
		{
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
