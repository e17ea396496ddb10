/*
 * An ImageView that tints its image with a color filter picked from a ColorStateList for the
 * current drawable state. The list and a SRC_IN mode are set up at construction from the tint
 * attribute, can be replaced through setTint, and are reapplied from drawableStateChanged when the
 * list is stateful.
 */
package com.zenvedor.Game;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Extends ImageView and tints its image with a color state list
 * read from a custom attribute.
 */

public class TintableImageView extends ImageView
{
    private ColorStateList tintList;
    /**
     * Default mode until setTint supplies another; SRC_IN keeps the image's alpha and replaces its
     * color.
     */
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        readTintAttributes(context, attrs, defStyleAttr);
    }

    public TintableImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readTintAttributes(context, attrs, 0);
    }

    private void readTintAttributes(Context context, AttributeSet attrs, int defStyleAttr)
    {
        if (context != null)
        {
            try
            {
                final TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TintableImageView, defStyleAttr, 0);
                // A resource id is preferred so AppCompatResources can resolve color-state-list
                // resources; otherwise the attribute is read as an inline color or list.
                int resId = a.getResourceId(R.styleable.TintableImageView_tint, 0);
                tintList = (resId != 0) ? AppCompatResources.getColorStateList(context, resId) : a.getColorStateList(R.styleable.TintableImageView_tint);
                // Recycled before applyTint, which no longer needs the array.
                a.recycle();
                applyTint();
            }
            catch (Resources.NotFoundException ignored)
            {
                // A missing tint resource leaves the image untinted
            }
        }
    }

    private void applyTint()
    {
        if (tintList != null)
        {
            // Transparent is the fallback when no state matches; with SRC_IN that hides the image
            // entirely.
            final int color = tintList.getColorForState(getDrawableState(), Color.TRANSPARENT);
            setColorFilter(color, tintMode);
        }
    }

    /**
     * A null tint clears the filter, yet the mode is still stored for later calls.
     */
    public final void setTint(ColorStateList tint, PorterDuff.Mode mode)
    {
        tintList = tint;
        tintMode = mode;
        if (tintList != null)
        {
            final int color = tintList.getColorForState(getDrawableState(), Color.TRANSPARENT);
            super.setColorFilter(color, mode);
            invalidate();
        }
        else
        {
            super.clearColorFilter();
        }
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        // Only a stateful list can yield a new color, so plain colors are not reapplied on every
        // state change.
        if (tintList != null && tintList.isStateful())
        {
            applyTint();
        }
    }
}
