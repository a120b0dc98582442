/*
 * Shows a count as a badge: the view draws its own background in badgeColor with a soft drop
 * shadow. The background is a circle when the text is one character and a rounded rectangle when
 * it is longer. init sets the shadow sizes and padding from the display density and text size, and
 * the inner GlowShape and BadgeDrawable read those fields when they paint. The background is
 * rebuilt from onSizeChanged and setBackgroundColor. updateCount turns numbers into the text
 * shown, and setHighLightMode makes the view a small empty dot until non-blank text is next set.
 */
package com.lorritro.badgetextview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

public class MaterialBadgeTextView extends TextView {

    /**
     * Blur radius of the badge shadow in pixels; it also sets the padding, BadgeDrawable's
     * vertical inset and the width of the glow ring around GlowShape's circle.
     */
    private int shadowRadius;
    private int shadowOffsetX;
    private int shadowOffsetY;
    private float density;
    private int padding;
    private int horizontalInset;
    private int badgeColor;
    /**
     * Set by setHighLightMode and cleared by onTextChanged on the first non-blank text, which also
     * restores wrap_content sizing.
     */
    private boolean highLightMode;

    public MaterialBadgeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 3dp at density 1.5 is 4.5 and
     * becomes 5. If the resources lookup throws, density 1 is used.
     */
    public static int dpToPx(Context context, float dp) {
        float density = 1.0f;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            // do nothing
        }
        return (int) (dp * density + 0.5f);
    }

    public MaterialBadgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        Resources resources = getContext().getResources();
        density = resources.getDisplayMetrics().density;
        // Sizes are truncated, not rounded: at density 2 the radius is 7, the Y offset 3.5 becomes
        // 3, and the padding is 14 on each side.
        shadowRadius = (int) (3.5f * density);
        shadowOffsetY = (int) (1.75f * density);
        shadowOffsetX = (int) (0 * density);
        padding = shadowRadius * 2;

        float textSize = getTextSize();
        // The text size minus a quarter, halved, is three eighths of it: a 32px text size gives
        // (32 - 8) / 2 = 12, so the left and right padding become 14 + 12 = 26.
        int twoDpInPixels = (int) (Math.abs(textSize - textSize / 4) / 2);
        horizontalInset = twoDpInPixels;
        setPadding(padding + horizontalInset, padding, padding + twoDpInPixels, padding);

        // Only the badge color is used; the other attributes are read and discarded
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialBadgeTextView);
        badgeColor = a.getColor(0, Color.WHITE);
        int shadowColor = a.getColor(2, Color.TRANSPARENT);
        float shadowRadius = a
                .getDimension(3,
                        0f);
        float shadowAlpha = a
                .getFloat(1, 1f);
        int shadowDrawableRes = a.getInt(4, 0);

        a.recycle();
    }

    private void updateBackground(int w, int h) {
        // Nothing is drawn before the view has a size. Empty text passes both checks yet matches
        // neither branch, so the current background, such as the highlight dot, stays.
        if (w > 0 && h > 0) {
            CharSequence text = getText();
            if (text == null)
                return;

            if (text.length() == 1) {
                // The circle is sized to the larger side minus room for the shadow: a 40x36 view
                // with shadowRadius 7 gets a 26px circle.
                int size = Math.max(w, h);
                size = size - (shadowRadius * 2);
                GlowShape gs = new GlowShape(shadowRadius, size);
                ShapeDrawable drawable = new ShapeDrawable(gs);
                // The shadow is set on the drawable's paint, and the view is put on a software
                // layer with that paint so the shadow layer is rendered.
                ViewCompat.setLayerType(this, LAYER_TYPE_SOFTWARE, drawable.getPaint());
                drawable.getPaint().setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, 0x55000000);
                drawable.getPaint().setColor(badgeColor);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    setBackgroundDrawable(drawable);
                } else {
                    setBackground(drawable);
                }
            } else if (text.length() > 1) {
                BadgeDrawable drawable = new BadgeDrawable();
                ViewCompat.setLayerType(this, LAYER_TYPE_SOFTWARE, drawable.getPaint());
                drawable.getPaint().setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, 0x55000000);
                drawable.getPaint().setColor(badgeColor);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    setBackgroundDrawable(drawable);
                } else {
                    setBackground(drawable);
                }
            }
        }
    }

    public void setBadgeCount(int count) {
        updateCount(count, true);
    }

    /**
     * Counts 1 to 99 show as digits and anything above as "99+", and both make the view visible.
     * Zero and negatives show "0", and the view is set to GONE only when hideWhenZero is true.
     */
    public void updateCount(int count, boolean hideWhenZero) {
        if (count > 0 && count <= 99) {
            setText(String.valueOf(count));
            setVisibility(View.VISIBLE);
        } else if (count > 99) {
            setText("99+");
            setVisibility(View.VISIBLE);
        } else if (count <= 0) {
            setText("0");
            if (hideWhenZero)
                setVisibility(View.GONE);
            else
                setVisibility(View.VISIBLE);
        }
    }

    public void setBadgeCount(String count) {
        parseAndSetCount(count, false);
    }

    /**
     * -1 is the not-parsed sentinel, so unparsable strings and the literal "-1" change nothing,
     * while other negative numbers fall through to "0".
     */
    public void parseAndSetCount(String count, boolean hideWhenZero) {
        int i = -1;
        try {
            i = Integer.parseInt(count);
        } catch (Exception e) {
            //Ignore
        }
        if (i != -1)
            updateCount(i, hideWhenZero);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBackground(w, h);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Trimmed first, so whitespace-only text counts as empty and keeps the view in highlight
        // mode.
        text = text == null ? "" : text.toString().trim();
        if (highLightMode && !"".equals(text)) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(layoutParams);
            highLightMode = false;
        }
    }

    /**
     * Background for multi-character text: a rounded rectangle filled with its own anti-aliased
     * paint, which updateBackground gives the colour and shadow.
     */
    class BadgeDrawable extends Drawable {
        private RectF bounds;
        private final Paint paint = new Paint();

        public BadgeDrawable() {
            paint.setAntiAlias(true);
        }

        public Paint getPaint() {
            return paint;
        }

        @Override
        public void draw(Canvas canvas) {
            float rx = 0;
            float ry = 0;
            // The corner radius is 40% of the smaller of bounds.right and bounds.bottom, which are
            // coordinates, not width and height: right 50 and bottom 29 give 11.6.
            rx = (float) (bounds.bottom * 0.4);
            ry = rx;
            if (bounds.right < bounds.bottom) {
                rx = (float) (bounds.right * 0.4);
                ry = rx;
            }
            canvas.drawRoundRect(bounds, rx, ry, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSPARENT;
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            if (bounds == null) {
                bounds = new RectF(left + horizontalInset, top + shadowRadius + 4, right - horizontalInset, bottom - shadowRadius - 4);
            } else {
                bounds.set(left + horizontalInset, top + shadowRadius + 4, right - horizontalInset, bottom - shadowRadius - 4);
            }
        }
    }


    @Override
    public void setBackgroundColor(int color) {
        badgeColor = color;
        updateBackground(getWidth(), getHeight());
    }

    /**
     * Circle background for one-character text, centred on the view, with a radial gradient ring
     * of width shadowRadius around it.
     */
    private class GlowShape extends OvalShape {
        private Paint glowPaint = new Paint();
        private int diameter;
        private RadialGradient gradient;

        public GlowShape(int shadowRadius, int diameter) {
            // Writes into the view's shadowRadius field, which draw reads; updateBackground passes
            // that same field in, so the value stays the same.
            MaterialBadgeTextView.this.shadowRadius = shadowRadius;
            this.diameter = diameter;
            gradient = new RadialGradient(this.diameter / 2, this.diameter / 2, shadowRadius, new int[]{0x55000000, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
            glowPaint.setShader(gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            int viewWidth = MaterialBadgeTextView.this.getWidth();
            int viewHeight = MaterialBadgeTextView.this.getHeight();
            int radius = diameter;
            // The glow ring is drawn first, then the body with the drawable's paint on top: with a
            // 26px diameter the ring radius is 13 + 7 = 20 and the body radius is 13.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (radius / 2) + shadowRadius, glowPaint);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius / 2, paint);
        }
    }

    /**
     * Turns the badge into an 8dp coloured dot with no text. The 8dp top and right margins are
     * added only when useRightMargin is true and the parent uses FrameLayout params.
     */
    public void setHighLightMode(boolean useRightMargin) {

        highLightMode = true;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int sizeInPx = dpToPx(getContext(), 8);
        layoutParams.height = sizeInPx;
        layoutParams.width = sizeInPx;
        if (useRightMargin && layoutParams instanceof FrameLayout.LayoutParams) {
            int marginRightAndTop = dpToPx(getContext(), 8);
            ((FrameLayout.LayoutParams) layoutParams).topMargin = marginRightAndTop;
            ((FrameLayout.LayoutParams) layoutParams).rightMargin = marginRightAndTop;
        }
        setLayoutParams(layoutParams);
        ShapeDrawable background = new ShapeDrawable(new OvalShape());
        ViewCompat.setLayerType(this, LAYER_TYPE_SOFTWARE, background.getPaint());
        background.getPaint().setColor(badgeColor);
        background.getPaint().setAntiAlias(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(background);
        } else {
            setBackgroundDrawable(background);
        }
        // Empty text leaves highLightMode set, and updateBackground ignores empty text, so the
        // oval stays until non-blank text arrives.
        setText("");
        setVisibility(View.VISIBLE);
    }
}
