/*
 * Sizes an image view to its drawable's intrinsic aspect ratio, optionally capping the available
 * space at a fraction of a chosen ancestor's size. The constructor reads the styled attributes
 * once into final fields, and onMeasure uses them on every pass. It starts from the spec sizes
 * minus padding, shrinks that box to the ratio-scaled size of the first ancestor whose id matches
 * target_view, fits the drawable into the box, and hands exact specs back to ImageView's own
 * measurement.
 */
package com.zenvedor.Game;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final boolean adjust_width;
    private final boolean adjust_height;
    /**
     * Resource id of the ancestor used as a size cap, or -1 when the attribute is absent, which
     * turns the ancestor search off.
     */
    private final int target_view_id;
    /**
     * Fraction of the ancestor's width (and, below, height) offered to this view; both default to
     * 1.0.
     */
    private final double width_ratio;
    private final double height_ratio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // The adjust attribute is a bit set: bit 1 turns on adjust_width, bit 2 adjust_height, and
        // both may be set.
        adjust_width = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 1) == 1;
        adjust_height = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 2) == 2;
        target_view_id = a.getResourceId(R.styleable.AspectRatioImageView_target_view, -1);
        width_ratio = a.getFloat(R.styleable.AspectRatioImageView_width_ratio,1.0f);
        height_ratio = a.getFloat(R.styleable.AspectRatioImageView_height_ratio,1.0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        final int padding_width = getPaddingLeft() + getPaddingRight();
        final int padding_height = getPaddingTop() + getPaddingBottom();

        // The box starts from the spec size whatever the spec mode, so an UNSPECIFIED spec of 0
        // gives a box of zero or less.
        double target_width = MeasureSpec.getSize(widthMeasureSpec) - padding_width;
        double target_height = MeasureSpec.getSize(heightMeasureSpec) - padding_height;

        // Currently if is constrained by a specific view we only to validate it width and height
        if (target_view_id != -1 && (width_ratio != 1.0 || height_ratio != 1.0)) {
            ViewParent pp = getParent();

            while (pp != null) {
                View p = (View) pp;

                // Stops at the nearest matching ancestor; the break below ends the search even
                // when that ancestor has no layout params.
                if (p.getId() == target_view_id) {

                    ViewGroup.LayoutParams lp = p.getLayoutParams();

                    if (lp != null) {

                        double p_width;

                        // A positive lp.width is a fixed pixel size; MATCH_PARENT and WRAP_CONTENT
                        // are negative and fall back to the width from the ancestor's latest
                        // measurement. For example, 400 wide with width_ratio 0.5 and 20 padding
                        // gives 180.
                        if (lp.width > 0) {
                            p_width = lp.width;
                        } else {
                            p_width = p.getMeasuredWidth();
                        }

                        p_width *= width_ratio;
                        double p_height;

                        if (lp.height > 0) {
                            p_height = lp.height;
                        } else {
                            p_height = p.getMeasuredHeight();
                        }

                        p_height *= height_ratio;

                        p_width -= padding_width;
                        p_height -= padding_height;
                        // The cap applies only when it is positive and smaller than the spec-based
                        // size, so it can shrink the box but never grow it.
                        if (p_width > 0 && target_width > p_width) {
                            target_width = p_width;
                        }
                        if (p_height > 0 && target_height > p_height) {
                            target_height = p_height;
                        }
                    }
                    break;
                }

                pp = p.getParent();
            }
        }

        Drawable d = getDrawable();

        if (d != null) {
            // Ensure we get the maximum size that fits
            if (adjust_width && adjust_height) {
                final double d_width = d.getIntrinsicWidth();
                final double d_height = d.getIntrinsicHeight();
                // A drawable without intrinsic size, such as a plain color, reports -1 and is
                // measured normally.
                if (d_width > 0 && d_height > 0) {
                    // The smaller of the two scale factors keeps both sides inside the box. A
                    // 300x200 box and a 100x50 drawable give scale min(3, 4) = 3, so the result is
                    // 300x150 plus padding.
                    final double scale = Math.min(Math.abs(target_width / d_width), Math.abs(target_height / d_height));

                    target_width = d_width * scale;
                    target_height = d_height * scale;
                    // Adding 0.5 before the int cast rounds to the nearest pixel, and padding is
                    // added back because the spec covers the whole view.
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec((int) (target_width + 0.5) + padding_width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec((int) (target_height + 0.5) + padding_height, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                // So one dimension has already been calculated
                if (adjust_width) {
                    final double d_width = d.getIntrinsicWidth();
                    if (d_width > 0) {
                        final double d_height = d.getIntrinsicHeight();
                        // Width is taken as given and height follows the ratio: a 300 width and a
                        // 100x50 drawable give 150.
                        target_height = target_width * d_height / d_width;
                        super.onMeasure(widthMeasureSpec,
                                MeasureSpec.makeMeasureSpec((int) (target_height + 0.5) + padding_height, MeasureSpec.EXACTLY));
                    } else {
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    }

                } else if (adjust_height) {
                    final double d_height = d.getIntrinsicHeight();
                    if (d_height > 0) {
                        final double d_width = d.getIntrinsicWidth();
                        // Height is taken as given and width follows the ratio: a 200 height and a
                        // 100x50 drawable give 400.
                        target_width = target_height * d_width / d_height;
                        super.onMeasure(MeasureSpec.makeMeasureSpec((int) (target_width + 0.5) + padding_width, MeasureSpec.EXACTLY),
                                heightMeasureSpec);
                    } else {
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    }
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
