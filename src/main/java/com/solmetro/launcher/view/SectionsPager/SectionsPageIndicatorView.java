/*
 * Draws a row of page dots for a bound ViewPager and lets touches on the row move that pager.
 * setViewPager registers the view as the pager's page-change listener, and the pager must already
 * have an adapter. onPageScrolled and onPageSelected store the page index and the scroll fraction,
 * redraw, and pass each callback on to an optional listener. onDraw spreads the dots along the
 * width or the height, chosen by orientation, and places one filled circle either at the snapped
 * selected page or between pages by the scroll fraction. onTouchEvent turns taps in the outer
 * thirds into page steps and horizontal drags into fake drags on the pager.
 */
package com.solmetro.launcher.view.SectionsPager;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.solmetro.launcher.R;

public class SectionsPageIndicatorView extends View implements
        ViewPagerIndicator {

    /**
     * Saved view state that carries the current page index across recreation; writeToParcel and
     * the Parcel constructor handle the parent state first and the int second, and the two orders
     * must match.
     */
    static class SavedState extends BaseSavedState {
        /**
         * Lets the framework rebuild a SavedState from a Parcel; Parcelable lookup needs the field
         * to be named CREATOR.
         */
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();

        int currentPage;

        private SavedState(final Parcel in) {
            super(in);
            this.currentPage = in.readInt();
        }

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.currentPage);
        }

        static class SavedStateCreator implements Parcelable.Creator<SavedState> {
            @Override
            public SavedState createFromParcel(final Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        }
    }

    /**
     * Marks that no pointer is being tracked; activePointerId goes back to it when a gesture ends.
     */
    private static final int INVALID_POINTER = -1;
    /**
     * Orientation values accepted by setOrientation; HORIZONTAL lays the dots along the width,
     * VERTICAL along the height.
     */
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    private boolean centered;
    private int orientation;
    private ViewPager viewPager;
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paints the full-radius circle behind every page; the constructor gives it FILL style, so its
     * stroke width only decides whether those circles are drawn.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paints the circle that marks the current page.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels; it also sets the spacing, since each gap between dots is six radii.
     */
    private float radius;
    /**
     * Optional listener that receives every page-change callback after this view has handled it.
     */
    private ViewPager.OnPageChangeListener listener;
    /**
     * Page index reported by the pager; during a scroll it is the first of the pages being shown.
     */
    private int currentPage;
    /**
     * Fraction of the way from currentPage to the next page, as given by onPageScrolled; it slides
     * the filled circle when snap is off.
     */
    private float positionOffset;
    /**
     * Last scroll state from the pager; onPageSelected applies a new index by itself only when
     * this is idle, unless snap is on.
     */
    private int scrollState;
    /**
     * Distance in pixels a move must exceed before a touch counts as a drag.
     */
    private int touchSlop;
    /**
     * X of the touch point that drag deltas are measured from; it only moves forward once a drag
     * has begun.
     */
    private float lastMotionX = -1;
    private int activePointerId = INVALID_POINTER;
    private boolean isDragging;
    /**
     * Radius in pixels of the filled current-page circle, read from resources and not from styled
     * attributes.
     */
    private int currentPageWidth = 0;
    /**
     * When true, the filled circle jumps to selectedPage and ignores the scroll fraction.
     */
    private boolean snap;
    /**
     * Page last reported through onPageSelected or restored from saved state; drawn when snap is
     * on.
     */
    private int selectedPage;

    public SectionsPageIndicatorView(final Context context) {
        this(context, null);
    }

    public SectionsPageIndicatorView(final Context context,
            final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionsPageIndicatorView(final Context context,
            final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor construction stops here, leaving the paints, radius and slop at
        // their field defaults.
        if (isInEditMode()) {
            return;
        }

        // These resource values are only defaults; any attribute set in the layout or style
        // overrides them below.
        final Resources res = getResources();

        final int defaultPageColor = res
                .getColor(R.color.launcher_indicator_page_color);
        final int defaultFillColor = res
                .getColor(R.color.launcher_indicator_fill_color);
        final int defaultOrientation = res.getInteger(R.integer.indicator_orientation);
        final int defaultStrokeColor = res
                .getColor(R.color.launcher_indicator_stroke_color);
        final float defaultStrokeWidth = res
                .getDimension(R.dimen.launcher_indicator_stroke_width);
        final float defaultRadius = res
                .getDimension(R.dimen.launcher_indicator_radius);
        final boolean defaultCentered = res.getBoolean(R.bool.indicator_centered);
        final boolean defaultSnap = res.getBoolean(R.bool.indicator_snap);
        this.currentPageWidth = (int) res.getDimension(R.dimen.launcher_indicator_current_page_width);

        // Retrieve styles attributes
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SectionsPageIndicatorView, defStyle, 0);

        this.centered = a.getBoolean(
                R.styleable.SectionsPageIndicatorView_centered,
                defaultCentered
        );

        this.orientation = a.getInt(R.styleable.SectionsPageIndicatorView_android_orientation, defaultOrientation);

        this.pagePaint.setStyle(Paint.Style.FILL);
        this.pagePaint.setColor(a.getColor(
                R.styleable.SectionsPageIndicatorView_pageColor,
                defaultPageColor));

        // The stroke paint also uses FILL style; onDraw draws with it only when its stroke width
        // is positive.
        this.strokePaint.setStyle(Paint.Style.FILL);
        this.strokePaint.setColor(a.getColor(
                R.styleable.SectionsPageIndicatorView_strokeColor,
                defaultStrokeColor));
        this.strokePaint.setStrokeWidth(a.getDimension(
                R.styleable.SectionsPageIndicatorView_strokeWidth,
                defaultStrokeWidth));

        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(a.getColor(
                R.styleable.SectionsPageIndicatorView_fillColor,
                defaultFillColor));

        this.radius = a.getDimension(
                R.styleable.SectionsPageIndicatorView_spiViewRadius,
                defaultRadius);

        this.snap = a.getBoolean(R.styleable.SectionsPageIndicatorView_snap,
                defaultSnap);

        // A background from the styled attributes replaces the view's background only when one is
        // given.
        final Drawable background = a
                .getDrawable(R.styleable.SectionsPageIndicatorView_android_background);
        if (background != null) {
            setBackgroundDrawable(background);
        }

        // Releases the TypedArray; no attribute can be read from it after this.
        a.recycle();

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Uses the scaled paging touch slop, which onTouchEvent compares with horizontal movement
        // to start a drag.
        this.touchSlop = ViewConfigurationCompat
                .getScaledPagingTouchSlop(configuration);
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(final int measureSpec) {
        int result = 0;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        // Without a bound pager there is no page count, so the spec size is used whatever its
        // mode.
        if (specMode == MeasureSpec.EXACTLY || this.viewPager == null) {
            // We were told how big to be
            result = specSize;
        } else {
            // Calculate the width according the views count
            final int count = this.viewPager.getAdapter().getCount();
            // The result is dot diameters plus six radii per gap, plus 1 px. For example, 4 pages
            // at radius 5 with no padding give 40 + 90 + 1 = 131.
            result = (int) (getPaddingLeft() + getPaddingRight()
                    + (count * 2 * this.radius) + (count - 1) * 6 * this.radius + 1);
            // Respect AT_MOST value if that was what is called for by
            // measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(final int measureSpec) {
        int result = 0;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        // The wanted size is one dot diameter plus padding plus 1 px, for example 11 for radius 5
        // and no padding; UNSPECIFIED keeps it and AT_MOST caps it at the spec size.
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Measure the height
            result = (int) (2 * this.radius + getPaddingTop()
                    + getPaddingBottom() + 1);
            // Respect AT_MOST value if that was what is called for by
            // measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @SuppressWarnings("javadoc")
    public int getFillColor() {
        return this.fillPaint.getColor();
    }

    @SuppressWarnings("javadoc")
    public int getOrientation() {
        return this.orientation;
    }

    @SuppressWarnings("javadoc")
    public int getPageColor() {
        return this.pagePaint.getColor();
    }

    @SuppressWarnings("javadoc")
    public float getRadius() {
        return this.radius;
    }

    @SuppressWarnings("javadoc")
    public int getStrokeColor() {
        return this.strokePaint.getColor();
    }

    @SuppressWarnings("javadoc")
    public float getStrokeWidth() {
        return this.strokePaint.getStrokeWidth();
    }

    /**
     * On draw
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn without a pager or with fewer than two pages.
        if (this.viewPager == null || this.viewPager.getAdapter().getCount() <= 1) {
            return;
        }

        final int count = this.viewPager.getAdapter().getCount();

        if (count == 0) {
            return;
        }

        // An index past the end is moved to the last page through setCurrentItem, which
        // invalidates, so drawing resumes on the next frame.
        if (this.currentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }

        int longSize;
        int longPaddingBefore;
        int longPaddingAfter;
        int shortPaddingBefore;
        // The long axis is the one the dots are spread along; on the short axis only the leading
        // padding is used, so the dots sit against the top or left edge.
        if (this.orientation == HORIZONTAL) {
            longSize = getWidth();
            longPaddingBefore = getPaddingLeft();
            longPaddingAfter = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            longPaddingBefore = getPaddingTop();
            longPaddingAfter = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }

        final float pageFillRadius = this.radius;
        final float pageFillDiameter = pageFillRadius * 2;
        // Dots are one diameter wide and six radii apart, so each step along the long axis is
        // eight radii.
        final float spaceBetweenPages = this.radius * 6;

        final float shortOffset = shortPaddingBefore + this.radius;
        // Centres start one radius in from the leading padding.
        float longOffset = longPaddingBefore + this.radius;
        // Centering shifts the start by half the free length minus half of count steps: for width
        // 200, no padding, radius 5 and 4 dots, 5 + 100 - 80 = 25, so the centres fall at 25, 65,
        // 105 and 145.
        if (this.centered) {
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f)
                    - ((count * (pageFillDiameter + spaceBetweenPages)) / 2.0f);
        }

        float dX;
        float dY;

        // The reduced radius only serves as a test: it differs from the full radius exactly when
        // the stroke width is positive, and only then is every page dot drawn, at the full radius.
        float pageFillRadius2 = pageFillRadius;
        if (this.strokePaint.getStrokeWidth() > 0) {
            pageFillRadius2 -= this.strokePaint.getStrokeWidth() / 2.0f;
        }

        // Draw stroked circles
        for (int iLoop = 0; iLoop < count; iLoop++) {
            final float drawLong = longOffset + iLoop
                    * (pageFillDiameter + spaceBetweenPages);
            if (this.orientation == HORIZONTAL) {
                dX = drawLong;
                dY = shortOffset;
            } else {
                dX = shortOffset;
                dY = drawLong;
            }

            if (pageFillRadius2 != pageFillRadius) {
                canvas.drawCircle(dX, dY, pageFillRadius, this.strokePaint);
            }
        }

        // Draw the filled circle according to the current scroll
        final float cx = (this.snap ? this.selectedPage : this.currentPage)
                * (pageFillDiameter + spaceBetweenPages);
        // Without snap the scroll fraction slides the circle toward the next page: with radius 5,
        // currentPage 1 and offset 0.5 it sits 40 + 20 = 60 past the first centre.
        if (!this.snap) {
            longOffset += this.positionOffset * (pageFillDiameter + spaceBetweenPages);
        }

        if (this.orientation == HORIZONTAL) {
            dX = longOffset + cx;
            dY = shortOffset;
        } else {
            dX = shortOffset;
            dY = longOffset + cx;
        }

        // The filled circle uses currentPageWidth as its radius, not the dot radius.
        canvas.drawCircle(dX, dY, this.currentPageWidth, this.fillPaint);
    }

    /**
     * Measure the view and its content to determine the measured width and the
     * measured height.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec,
            final int heightMeasureSpec) {
        // Vertical layouts swap the roles: the length of the dot row is measured against the
        // height spec and the dot thickness against the width spec.
        if (this.orientation == HORIZONTAL) {
            setMeasuredDimension(measureWidth(widthMeasureSpec),
                    measureHeight(heightMeasureSpec));
        } else {
            // Measure height and width however the other way around
            setMeasuredDimension(measureHeight(widthMeasureSpec),
                    measureWidth(heightMeasureSpec));
        }
    }

    /**
     * Page scroll state changed
     */
    @Override
    public void onPageScrollStateChanged(final int state) {
        // Recorded so onPageSelected can tell whether a scroll is under way.
        this.scrollState = state;

        if (this.listener != null) {
            this.listener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Page scrolled
     */
    @Override
    public void onPageScrolled(final int position,
            final float positionOffset, final int positionOffsetPixels) {
        // Each scroll frame moves the dot; selectedPage is left unchanged here, so with snap on
        // the drawn position does not follow the scroll.
        this.currentPage = position;
        this.positionOffset = positionOffset;
        invalidate();

        if (this.listener != null) {
            this.listener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }
    }

    /**
     * Page selected
     */
    @Override
    public void onPageSelected(final int position) {
        // While the pager scrolls without snap, onPageScrolled already tracks the page, so the
        // index is applied here only when snap is on or the pager is idle.
        if (this.snap || this.scrollState == ViewPager.SCROLL_STATE_IDLE) {
            this.currentPage = position;
            this.selectedPage = position;
            invalidate();
        }

        if (this.listener != null) {
            this.listener.onPageSelected(position);
        }
    }

    /**
     * Restore instance state
     */
    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // The cast expects the SavedState produced by onSaveInstanceState; both page fields are
        // set from the one saved index.
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.currentPage = savedState.currentPage;
        this.selectedPage = savedState.currentPage;
        requestLayout();
    }

    /**
     * Save instance state
     */
    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(superState);
        // Only currentPage is saved; selectedPage is rebuilt from it on restore.
        savedState.currentPage = this.currentPage;
        return savedState;
    }

    /**
     * Touch event
     */
    @Override
    public boolean onTouchEvent(final android.view.MotionEvent ev) {
        // Touches the base View consumes are not treated as paging gestures.
        if (super.onTouchEvent(ev)) {
            return true;
        }
        if (this.viewPager == null || this.viewPager.getAdapter().getCount() == 0) {
            return false;
        }

        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // A new gesture tracks its first pointer, and its x becomes the drag origin.
            this.activePointerId = MotionEventCompat.getPointerId(ev, 0);
            this.lastMotionX = ev.getX();
            break;

        case MotionEvent.ACTION_MOVE: {
            final int activePointerIndex = MotionEventCompat.findPointerIndex(ev,
                    this.activePointerId);
            final float x = MotionEventCompat.getX(ev, activePointerIndex);
            final float deltaX = x - this.lastMotionX;

            // Until the slop is crossed lastMotionX stays at the down point, so the delta grows
            // from there; once dragging, each move passes on only the change since the last move.
            if (!this.isDragging) {
                if (Math.abs(deltaX) > this.touchSlop) {
                    this.isDragging = true;
                }
            }

            if (this.isDragging) {
                this.lastMotionX = x;
                // A fake drag is started on the first dragging move and reused after that; if the
                // pager will not start one, the move is dropped.
                if (this.viewPager.isFakeDragging()
                        || this.viewPager.beginFakeDrag()) {
                    this.viewPager.fakeDragBy(deltaX);
                }
            }

            break;
        }

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // A release that never became a drag is a tap: with width 300, x below 100 goes back a
            // page and x above 200 goes forward, within the page range; a cancel in those zones
            // returns true without paging, and either early return skips the reset below.
            if (!this.isDragging) {
                final int count = this.viewPager.getAdapter().getCount();
                final int width = getWidth();
                final float halfWidth = width / 2f;
                final float sixthWidth = width / 6f;

                if ((this.currentPage > 0)
                        && (ev.getX() < halfWidth - sixthWidth)) {
                    if (action != MotionEvent.ACTION_CANCEL) {
                        this.viewPager.setCurrentItem(this.currentPage - 1);
                    }
                    return true;
                } else if ((this.currentPage < count - 1)
                        && (ev.getX() > halfWidth + sixthWidth)) {
                    if (action != MotionEvent.ACTION_CANCEL) {
                        this.viewPager.setCurrentItem(this.currentPage + 1);
                    }
                    return true;
                }
            }

            // Other gesture ends clear the drag state and end any fake drag on the pager.
            this.isDragging = false;
            this.activePointerId = INVALID_POINTER;
            if (this.viewPager.isFakeDragging()) {
                this.viewPager.endFakeDrag();
            }
            break;

        case MotionEvent.ACTION_POINTER_DOWN: {
            // A new finger takes over tracking, and its x becomes the delta origin so the drag
            // does not jump.
            final int index = MotionEventCompat.getActionIndex(ev);
            this.lastMotionX = MotionEventCompat.getX(ev, index);
            this.activePointerId = MotionEventCompat.getPointerId(ev, index);
            break;
        }

        case MotionEvent.ACTION_POINTER_UP:
            final int pointerIndex = MotionEventCompat.getActionIndex(ev);
            final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
            // If the tracked finger lifts, tracking moves to pointer index 1 or 0, whichever is
            // not leaving; x is then read again from the tracked pointer.
            if (pointerId == this.activePointerId) {
                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                this.activePointerId = MotionEventCompat.getPointerId(ev,
                        newPointerIndex);
            }
            this.lastMotionX = MotionEventCompat.getX(
                    ev,
                    MotionEventCompat.findPointerIndex(ev,
                            this.activePointerId));
            break;
        }

        return true;
    }

    @SuppressWarnings("javadoc")
    public void setCentered(final boolean centered) {
        this.centered = centered;
        invalidate();
    }

    @SuppressWarnings("javadoc")
    public void setCurrentItem(final int item) {
        // Moves the pager first, then records the index and redraws; calling this before
        // setViewPager throws.
        if (this.viewPager == null) {
            throw new IllegalStateException(
                    "ViewPager has not been bound.");
        }
        this.viewPager.setCurrentItem(item);
        this.currentPage = item;
        invalidate();
    }

    @SuppressWarnings("javadoc")
    public void setFillColor(final int fillColor) {
        this.fillPaint.setColor(fillColor);
        invalidate();
    }

    @SuppressWarnings("javadoc")
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        // The pager keeps this view as its own listener; the listener given here is called from
        // this view's callbacks.
        this.listener = listener;
    }

    @SuppressWarnings("javadoc")
    public void setOrientation(final int orientation) {
        // Only HORIZONTAL and VERTICAL are accepted, and a change needs a new layout because
        // onMeasure swaps the specs.
        switch (orientation) {
        case HORIZONTAL:
        case VERTICAL:
            this.orientation = orientation;
            requestLayout();
            break;

        default:
            throw new IllegalArgumentException(
                    "Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    @SuppressWarnings("javadoc")
    public void setPageColor(final int pageColor) {
        this.pagePaint.setColor(pageColor);
        invalidate();
    }

    @SuppressWarnings("javadoc")
    public void setRadius(final float radius) {
        this.radius = radius;
        invalidate();
    }

    @SuppressWarnings("javadoc")
    public void setSnap(final boolean snap) {
        this.snap = snap;
        invalidate();
    }

    @SuppressWarnings("javadoc")
    public void setStrokeColor(final int strokeColor) {
        this.strokePaint.setColor(strokeColor);
        invalidate();
    }

    @SuppressWarnings("javadoc")
    public void setStrokeWidth(final float strokeWidth) {
        this.strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    @SuppressWarnings("javadoc")
    @Override
    public void setViewPager(final ViewPager view) {
        // Binding the same pager again does nothing; a different pager first clears the old
        // pager's listener, and the new one must already have an adapter, since measuring and
        // drawing read its count.
        if (this.viewPager == view) {
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.setOnPageChangeListener(null);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException(
                    "ViewPager does not have adapter instance.");
        }

        this.viewPager = view;
        this.viewPager.setOnPageChangeListener(this);
        invalidate();
    }
}
