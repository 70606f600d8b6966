/*
 * Draws a wrapped drawable at a fixed square size, centered in whatever bounds this drawable
 * receives. Alpha and color filter are forwarded to the wrapped drawable, and the fixed size is
 * reported as both intrinsic width and height.
 */
package com.volcengine.VolcApiEngine.pip;

/**
 * Custom drawable that scales icon and centers it within the button bounds
 */
class ScaledIconDrawable extends android.graphics.drawable.Drawable {
    private final android.graphics.drawable.Drawable originalDrawable;
    private final int iconSize;
    private final FloatingWindowService service;
    private android.graphics.Rect mBounds = new android.graphics.Rect();

    ScaledIconDrawable(FloatingWindowService service, int size, android.graphics.drawable.Drawable drawable) {
        this.originalDrawable = drawable;
        this.iconSize = size;
        this.service = service;
    }

    @Override
    public void draw(android.graphics.Canvas canvas) {
        int width = mBounds.width();
        int height = mBounds.height();
        // For example, bounds 100 wide with iconSize 60 give a left offset of (100-60)/2 = 20. An
        // icon larger than the bounds gets a negative offset and overhangs both sides equally.
        int left = mBounds.left + (width - iconSize) / 2;
        int top = mBounds.top + (height - iconSize) / 2;
        originalDrawable.setBounds(left, top, left + iconSize, top + iconSize);
        originalDrawable.draw(canvas);
    }


    @Override
    public void setAlpha(int alpha) {
        originalDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(android.graphics.ColorFilter colorFilter) {
        originalDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return originalDrawable.getOpacity();
    }

    @Override
    public int getIntrinsicWidth() {
        return iconSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return iconSize;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The inner drawable's bounds are set during draw.
        super.setBounds(left, top, right, bottom);
        // draw reads this copy, so until bounds are set the icon centers on an empty rect at the
        // origin.
        mBounds.set(left, top, right, bottom);
    }
}
