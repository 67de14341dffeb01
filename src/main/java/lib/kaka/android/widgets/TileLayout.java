/*
 * Lays children out left to right in rows as each one is added, measuring it at once and placing
 * it by top and left margins inside the FrameLayout. The row width comes from setTilingWidth, the
 * view's own bounds or the display width. A child that would overflow the row starts a new row,
 * and totalHeight grows by that child's height. removeAllViews resets the running position, height
 * and selection so tiling restarts at the top-left. setSingleSelect keeps at most one child
 * selected by index.
 */
package lib.kaka.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A specified layout class tiling the child components and allows single selection.
 */
@Deprecated
public class TileLayout extends FrameLayout {

    /**
     * Set once the view's own bounds have supplied tilingWidth; after that the bounds are not read
     * again.
     */
    private boolean hasWidth;
    /**
     * Row width in pixels; zero means not known yet, which makes addView fall back to the display
     * width.
     */
    private int tilingWidth;
    /**
     * Zero until the first child is added; then the first child's height plus the height of each
     * child that started a new row.
     */
    private int totalHeight;
    /**
     * Index of the selected child, or -1 when none is selected.
     */
    private int singleSelectedChild = -1;
    /**
     * Left and top margins at which the next added child is placed.
     */
    private int lastX = 0, lastY = 0;

    public TileLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TileLayout(Context context) {
        super(context);
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public void setTilingWidth(int tilingWidth) {
        this.tilingWidth = tilingWidth;
    }

    /**
     * True once a child with a nonzero measured height has been added, until removeAllViews clears
     * it.
     */
    public boolean isTilingCompleted() {
        return totalHeight > 0;
    }

    @Override
    public void removeAllViews() {
        // Position, height and selection all refer to the removed children, so they restart with
        // the next addView.
        super.removeAllViews();
        totalHeight = 0;
        lastX = 0;
        lastY = 0;
        singleSelectedChild = -1;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // Bounds are only known after layout; before that getRight() is 0 and the width falls
        // through to the checks below.
        if (!hasWidth && getLeft() >= 0 && getRight() > 0) {
            tilingWidth = getRight() - getLeft();
            hasWidth = true;
        }

        // Neither setTilingWidth nor the view's bounds gave a width, so the full display width is
        // used.
        if (tilingWidth == 0) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            tilingWidth = display.getWidth();
        }

        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // A child without layout params is measured as WRAP_CONTENT in both directions.
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        int measureWidth = lp.width;
        int measureHeight = lp.height;

        // Pixel sizes are exact. MATCH_PARENT and WRAP_CONTENT are taken against the tiling width,
        // and heights against no limit.
        measureWidth = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(tilingWidth, MeasureSpec.EXACTLY), 0, measureWidth);
        measureHeight = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, measureHeight);

        child.measure(measureWidth, measureHeight);
        measureWidth = child.getMeasuredWidth();
        measureHeight = child.getMeasuredHeight();

        // The first child fixes the height of the first row.
        if (totalHeight == 0) {
            totalHeight = measureHeight;
        }

        // Example: with tilingWidth 300 and children 120 wide and 50 tall, the first two sit at x
        // 0 and 120; for the third, 240 + 120 = 360 > 300, so it goes to (0, 50) and totalHeight
        // becomes 100.
        if (lastX + measureWidth > tilingWidth) {
            lastX = 0;
            lastY += measureHeight;
            totalHeight += measureHeight;
        }

        // Top-left gravity makes the margins act as absolute offsets inside the frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(measureWidth, measureHeight, Gravity.TOP | Gravity.LEFT);
        params.setMargins(lastX, lastY, 0, 0);
        child.setLayoutParams(params);

        lastX += measureWidth;
    }

    /**
     * Set a view as deselected or selected. Handle selection automatically. Just call this method in click event handler.
     */
    public void setSingleSelect(int index) {
        // A negative index changes nothing.
        if (index >= 0) {
            View child;
            // Nothing selected yet: select the tapped child.
            if (singleSelectedChild == -1) {
                child = getChildAt(index);
                child.setSelected(true);
                singleSelectedChild = index;
            } else {
                // Tapping the selected child again clears the selection.
                if (singleSelectedChild == index) {
                    child = getChildAt(index);
                    child.setSelected(false);
                    singleSelectedChild = -1;
                } else {
                    // Another child was selected: clear it, then select the tapped one.
                    child = getChildAt(singleSelectedChild);
                    child.setSelected(false);
                    child = getChildAt(index);
                    child.setSelected(true);
                    singleSelectedChild = index;
                }
            }
        }

    }

    public int getSingleSelection() {
        return singleSelectedChild;
    }
}
