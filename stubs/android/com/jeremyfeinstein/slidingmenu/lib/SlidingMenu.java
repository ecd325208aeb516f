// Stand-in for the SlidingMenu library: a small working replacement with only the members this app calls.
// The activity's content fills the view; the left ("behind") and right ("secondary") menus are overlaid
// on it at 80% of the width and are shown or hidden by changing their visibility.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Opens and closes the menus at once by switching their visibility, where the library slides the
 * content aside with an animation; a swipe acts only when the finger lifts, where the library
 * drags the content along with the finger.
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private static final float MENU_WIDTH_FRACTION = 0.8f;
    private static final int MARGIN_DP = 32;
    private static final int SHADOW_DP = 8;

    private View above;
    private final FrameLayout behindFrame;
    private final FrameLayout secondaryFrame;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true;
    private Drawable secondaryShadow;

    private final int touchSlop;
    private float downX;
    private float downY;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behindFrame = newMenuFrame(context, Gravity.LEFT);
        secondaryFrame = newMenuFrame(context, Gravity.RIGHT);
        addView(behindFrame);
        addView(secondaryFrame);
        setWillNotDraw(false);
    }

    private static FrameLayout newMenuFrame(Context context, int gravity) {
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                gravity | Gravity.TOP));
        frame.setBackgroundColor(0xFF1A1A1A);
        // Touches on an open menu stay in the menu instead of reaching the content below it.
        frame.setClickable(true);
        frame.setVisibility(View.GONE);
        return frame;
    }

    // ---- configuration ----

    /** LEFT_RIGHT adds the right ("secondary") menu to the left one. */
    public void setMode(int mode) {
        // Any value is stored here, unlike the library, which throws IllegalStateException for a
        // mode other than LEFT, RIGHT or LEFT_RIGHT. RIGHT also leaves the main menu on the left
        // in this stub, whereas the library places it on the right.
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    /** When false, toggle() and the show methods (and swipes) no longer open a menu. */
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    /** The activity's content, filling the whole view. */
    public void setContent(View view) {
        if (above != null) {
            removeView(above);
        }
        above = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The left ("behind") menu. */
    public void setMenu(View view) {
        behindFrame.removeAllViews();
        behindFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Inflates the layout into the right ("secondary") menu. */
    public void setSecondaryMenu(int layoutResId) {
        secondaryFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, secondaryFrame, true);
    }

    /** Drawn as a strip along the inner edge of the open right menu. */
    public void setSecondaryShadowDrawable(int resId) {
        secondaryShadow = getContext().getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    // ---- showing and hiding ----

    public void toggle() {
        if (isMenuShowing() || isSecondaryMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        if (!slidingEnabled) {
            return;
        }
        secondaryFrame.setVisibility(View.GONE);
        behindFrame.setVisibility(View.VISIBLE);
        behindFrame.bringToFront();
    }

    public void showSecondaryMenu() {
        if (!slidingEnabled || mode != LEFT_RIGHT) {
            return;
        }
        behindFrame.setVisibility(View.GONE);
        secondaryFrame.setVisibility(View.VISIBLE);
        secondaryFrame.bringToFront();
    }

    public void showContent() {
        behindFrame.setVisibility(View.GONE);
        secondaryFrame.setVisibility(View.GONE);
    }

    public boolean isMenuShowing() {
        return behindFrame.getVisibility() == View.VISIBLE;
    }

    public boolean isSecondaryMenuShowing() {
        return secondaryFrame.getVisibility() == View.VISIBLE;
    }

    private View openMenu() {
        if (isMenuShowing()) {
            return behindFrame;
        }
        if (isSecondaryMenuShowing()) {
            return secondaryFrame;
        }
        return null;
    }

    // ---- layout and drawing ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int menuWidth = (int) (getMeasuredWidth() * MENU_WIDTH_FRACTION);
        int w = MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        behindFrame.measure(w, h);
        secondaryFrame.measure(w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (secondaryShadow != null && isSecondaryMenuShowing()) {
            int shadowWidth = (int) (SHADOW_DP * getResources().getDisplayMetrics().density);
            int right = secondaryFrame.getLeft();
            secondaryShadow.setBounds(right - shadowWidth, 0, right, getHeight());
            secondaryShadow.draw(canvas);
        }
    }

    // ---- touch: a tap beside an open menu closes it; a horizontal swipe opens one ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                View open = openMenu();
                return open != null && !isInside(open, downX, downY);
            case MotionEvent.ACTION_MOVE:
                return openMenu() == null && canSwipeFrom(downX) && isHorizontalSwipe(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (openMenu() != null) {
                    showContent();
                } else if (canSwipeFrom(downX) && isHorizontalSwipe(ev)) {
                    if (ev.getX() > downX) {
                        showMenu();
                    } else {
                        showSecondaryMenu();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private boolean canSwipeFrom(float x) {
        if (!slidingEnabled || touchModeAbove == TOUCHMODE_NONE) {
            return false;
        }
        if (touchModeAbove == TOUCHMODE_MARGIN) {
            float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
            return x <= margin || x >= getWidth() - margin;
        }
        return true;
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        return dx > touchSlop && dx > 2 * dy;
    }

    private static boolean isInside(View v, float x, float y) {
        return x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom();
    }
}
