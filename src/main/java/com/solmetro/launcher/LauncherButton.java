/*
 * Lays a draggable floating launcher button over an application's activities. initForApplication
 * registers an ActivityTracker. On each resumed target activity the tracker moves the window's
 * decor-view children into a ContentWrapper inside a new container, and it moves them back when
 * that activity stops. placeButton creates the button or re-parents it, schedules a delayed layout
 * refresh and shows coach mark 1 while that mark is pending. Visibility combines the static
 * launcherVisible flag, the pending coach mark and whether LayoutHelper has positioned the button.
 * Listeners registered in the constructor receive the visibility, update and authorization events.
 */
package com.solmetro.launcher;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.solmetro.gd.GDIccReceivingActivity;
import com.solmetro.gd.ui.GDInternalActivity;
import com.solmetro.launcher.utils.DisplayUtils;
import com.solmetro.launcher.utils.EventBus;
import com.solmetro.launcher.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LauncherButton {

    /**
     * Decides how ActivityTracker reads targetActivities; under Exclusive, initForApplication also
     * appends the library's own activities to the list.
     */
    public enum ActivitiesTargetingMethod {
        Exclusive,  // button is shown in all activities except the given ones
        Inclusive   // button is shown only in the given activities
    }
    
	/**
	 * Pixel sizes read from dimension resources in setActivity; they keep their last values after
	 * setActivity(null) and are handed to LayoutHelper only when it is first created.
	 */
	int buttonPadding;
    int buttonSize;
    
    /**
     * Alpha given to a new button in createButton and to an existing one by setTransparency.
     */
    private float transparency = 0.9f;
    /**
     * One clip shared by every drag; onDrag tells its own drags apart by local state, not by this
     * data.
     */
    private static final ClipData dragData = new ClipData ("", new String[] {"com.solmetro.launcher/launcher-data"}, new ClipData.Item(""));

    Activity activity;
    private Application application;
    ViewGroup container;
    ViewGroup coachMarkContainer;
    private ViewGroup wrapper;
    private LayoutHelper layoutHelper;
    /**
     * Delayed coach-mark task posted on container, or null; kept so it can be removed before a new
     * one is posted and on detach.
     */
    Runnable pendingCoachMarkTask;
    /**
     * Raw list of Class objects matched with isAssignableFrom, so a subclass of a listed activity
     * also matches.
     */
    private List targetActivities = new ArrayList();
    /**
     * While this is null, isExcludedActivity returns false for every activity, since neither
     * comparison can be true.
     */
    private ActivitiesTargetingMethod targetingMethod = null;
    /**
     * Static, so it holds the package of the last application passed to setApplication;
     * getPackageName returns null before any.
     */
    private static String packageName;
    /**
     * Static and shared by every instance; it is cleared when any activity pauses and set again by
     * onResume.
     */
    private static boolean launcherVisible = true;

    /**
     * The listeners are kept in final fields so that the same instances are passed to
     * EventBus.register in the private constructor.
     */
    private final EventBus.Listener visibilityListener = new VisibilityChangeListener(this);

    private final EventBus.Listener updateListener = new LaunchButtonUpdateListener(this);
    private final EventBus.Listener authorizedListener = new AuthorizedStateListener(this);
    
	/**
	 * Posted on the container by onResume, so it runs on the UI thread after the container's
	 * pending work.
	 */
	private final Runnable resumeTask = new ResumeRunnable(this);
    
    public static String getPackageName() {
        return packageName;
    }
    
    /**
     * Acts as the touch listener on the button and the drag listener on the container. A move
     * farther than DisplayUtils.toPixels(25, activity) pixels from the press point starts a
     * platform drag that carries this listener's token. Each later location event moves the button
     * through LayoutHelper.
     */
    private class DragTouchListener implements View.OnDragListener, View.OnTouchListener {
        private final View targetView;
        /**
         * Identity object passed as the drag's local state; onDrag compares by reference, so drags
         * started with any other local state are ignored.
         */
        private final Object dragToken = new Object();
        private float touchStartX, touchStartY;

        public DragTouchListener(View target) {
            targetView = target;
        }

        @Override
        public boolean onDrag(View view, DragEvent event) {
            // Returning false for a drag that is not ours also declines the later events of that
            // drag.
            if (event.getLocalState() != dragToken) return false;
            
            switch (event.getAction()) {
            // Accepting the start is what makes the platform keep sending location events for this
            // drag to the container.
            case DragEvent.ACTION_DRAG_STARTED: {
                return true;
            }
            case DragEvent.ACTION_DRAG_LOCATION: {
                // Coordinates are relative to the container, which gets the drag events;
                // subtracting half the button size centres the button on the finger, e.g. x=300
                // with a 100-pixel-wide button gives left 250.
                layoutHelper.dragTo((int)event.getX() - targetView.getWidth()/2,
                               (int)event.getY() - targetView.getHeight()/2);
                return true;
            }
            }
            
            // Drop, end and the other actions are declined.
            return false;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            
            switch (action) {
            // Records the press point for the distance check and returns false, so the button's
            // own handling, its click listener included, still receives the press.
            case MotionEvent.ACTION_DOWN: {
                touchStartX = event.getX();
                touchStartY = event.getY();
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - touchStartX;
                float dy = event.getY() - touchStartY;
                // Squared distance, so no square root is taken: dx=3, dy=4 gives 25, which is
                // compared with the square of DisplayUtils.toPixels(25, activity).
                float dragDistanceSquare = dx*dx + dy*dy;
                float dragThreshold = DisplayUtils.toPixels(25.0f, activity);
                // Past the threshold the drag starts and the move is consumed; a shorter move
                // falls out of the switch and returns false, so a tap can still end as a click.
                if (dragDistanceSquare > dragThreshold * dragThreshold) {
                    // Passes dragToken as local state so onDrag accepts this drag; the shadow
                    // builder draws the touched view.
                    view.startDrag(dragData, new View.DragShadowBuilder(), dragToken, 0);
                    return true;
                }
            }
            }
            
            return false;
        }
    }
    
    /**
     * Application-wide lifecycle callbacks that move the single LauncherButton between activities.
     * A resume attaches the button to a matching activity and calls onResume. A stop detaches the
     * button if it is still attached there. A pause of any activity hides it.
     */
    private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        private final LauncherButton owner;

        public ActivityTracker(LauncherButton owner) {
            this.owner = owner;
        }

        /**
         * Returns true when the activity should not get the button. A class match gives true under
         * Exclusive and false under Inclusive; no match gives true only under Inclusive. Example:
         * Inclusive with [A], resuming A gives false and attaches the button, while resuming B
         * gives true.
         */
        private boolean isExcludedActivity(Activity activity) {
            for (Class excludedActivity: (List<Class>) owner.targetActivities)
            {
                if (excludedActivity.isAssignableFrom(activity.getClass()))
                    return owner.targetingMethod == ActivitiesTargetingMethod.Exclusive;
            }
            return owner.targetingMethod == ActivitiesTargetingMethod.Inclusive;
        }
        
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Runs for every activity, excluded or not, and clears the static visibility flag
            // until the next onResume sets it.
            if (owner != null)
                owner.setLauncherVisible(false);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (!isExcludedActivity(activity)) {
                // The button is re-attached only when a different activity resumes; resuming the
                // same activity again just calls onResume.
                if (owner.activity != activity) {
                    owner.attachToActivity(activity);
                }
                owner.onResume();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity,
                Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (!isExcludedActivity(activity)) {
                // The identity check means a stop of the previous activity that comes after the
                // next one has resumed leaves the new attachment in place.
                if (owner.activity == activity) {
                    owner.detachFromActivity();
                }
            }
        }
    }
    
    /**
     * Returns the alpha level of the Launcher button.
     */
    public float getTransparency() {
    	return transparency;
    }
    
    /**
     * Sets the alpha level of the Launcher button. A value of 0 resets it to 0.9.
     */
    public void setTransparency(float transparency) {
        this.transparency = transparency;
        
        View button = findButton();
        if (button != null) {
            // A value of 0 is replaced by the default 0.9 and stored before it is applied; when no
            // button exists the value is stored as given.
            if (this.transparency == 0)
                this.transparency = 0.9f;
            button.setAlpha(this.transparency);
        }
    }

    /**
     * Registers the Launcher button for the activities of the application.
     * With Exclusive targeting the given activities are left out, with Inclusive
     * targeting only the given activities show the button.
     */
    public static void initForApplication(Application application, Collection targetActivityClasses, ActivitiesTargetingMethod activitiesTargetingMethod) {
    	// HostingApp is initialized with the application before the button is created and its
    	// listeners registered.
    	HostingApp.getInstance().initialize(application);

    	LauncherButton lb = new LauncherButton();
        lb.setApplication(application);

        // A null collection leaves the list empty; under Inclusive no activity then matches, so
        // the button is attached nowhere.
        if (targetActivityClasses != null)
            lb.targetActivities.addAll(targetActivityClasses);
        // Under Exclusive the library's own activities are added to the list, so the button is
        // never placed over them, the LaunchPadActivity it opens included.
        if (activitiesTargetingMethod == ActivitiesTargetingMethod.Exclusive) {
            lb.targetActivities.add(GDInternalActivity.class);
            lb.targetActivities.add(GDIccReceivingActivity.class);
            lb.targetActivities.add(LaunchPadActivity.class);
        }
        lb.targetingMethod = activitiesTargetingMethod;

        // The registered tracker holds the only reference to lb that this method keeps.
        application.registerActivityLifecycleCallbacks(new ActivityTracker(lb));
    }
    
    private LauncherButton() {
        // Each instance registers its own three listeners, keyed by event class and event name.
        EventBus.register(visibilityListener, Boolean.class, "launcher_visibility_change");
        EventBus.register(updateListener, EventBus.LaunchButtonUpdate.class, "update_launch_button");
        EventBus.register(authorizedListener, Boolean.class, "gd_authorized_state_changed");
    }
    
    @Deprecated
    public LauncherButton(Activity activity) {
        this();
    	// setActivity runs first because the application is taken from this.activity; a null
    	// activity fails at that call.
    	setActivity(activity);
        setApplication(this.activity.getApplication());
    }
    
    private void setActivity(Activity activity) {
        this.activity = activity;
        if (this.activity != null) {
        	Resources res = this.activity.getResources();
            // The sizes are read only when an activity is set, so they follow that activity's
            // resources and configuration.
            buttonSize = res.getDimensionPixelSize(R.dimen.launcher_button_size);
            buttonPadding = res.getDimensionPixelSize(R.dimen.launcher_button_padding);
        }
    }
    
    private void setApplication(Application application) {
        this.application = application;
        // Static field, so the last application set here wins for every instance.
        packageName = application.getPackageName();
        Logger.init(application);
    }
    
    final void moveButtonTo(int left, int top) {
        View button = findButton();
        if (button != null) {
            // The cast holds for both the CoordinatorLayout and the RelativeLayout params built in
            // createButton. Translation is reset so that the margins alone decide the position.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
            params.setMargins(left, top, 0, 0);
            button.setTranslationY(0);
            button.setLayoutParams(params);
        }
    }
    
    void setLauncherVisible(boolean visible) {
        // The flag is static, but applyVisibility updates only this instance's button.
        launcherVisible = visible;
        applyVisibility();
    }

    private void attachToActivity(Activity activity) {
        Logger.info(LauncherButton.class, "LAUNCHER_LIB", "Add Launcher button to activity " + activity);
        // Detaching first moves the previous activity's content back into its own decor view.
        if (this.activity != null) {
            detachFromActivity();
        }
        setActivity(activity);
        ViewGroup decorView = (ViewGroup) this.activity.getWindow().getDecorView();

        // The children are copied to a list before removeAllViews so they can be re-added to the
        // wrapper afterwards.
        List oldChildren = new ArrayList();
        for (int i = 0; i < decorView.getChildCount(); i++) {
            oldChildren.add(decorView.getChildAt(i));
        }

        decorView.removeAllViews();
        
        // A CoordinatorLayout is used for AppCompat activities so that createButton can attach a
        // Behavior to the button; other activities get a RelativeLayout.
        if (this.activity instanceof AppCompatActivity) {
            container = new CoordinatorLayout(this.activity);
        } else {
            container = new RelativeLayout(this.activity);
        }

        // Both sizes are -1 (MATCH_PARENT), so the container and the wrapper fill the window, and
        // views added to the container later draw over the activity's content.
        decorView.addView(container, -1, -1);

        wrapper = new ContentWrapper(this, this.activity);
        container.addView(wrapper, -1, -1);

        for (int i = 0; i < oldChildren.size(); i++) {
            View child = (View)oldChildren.get(i);
            // Each child keeps its own layout params, so it lays out in the wrapper as it did in
            // the decor view.
            wrapper.addView(child, child.getLayoutParams());
        }
        
        // The same listener instance is removed in detachFromActivity.
        container.addOnLayoutChangeListener(layoutChangeListener);
    }
    
    final void placeButton() {
        // Does nothing until an activity is attached.
        if (this.activity == null) return;
        
        View buttonView = findButton();
        if (buttonView != null) {
            ViewGroup oldContainer = (ViewGroup)buttonView.getParent();
            // findViewById searches all descendants, so the button may sit under another parent;
            // it is moved back to be a direct child of the container.
            if (oldContainer != container) {
                oldContainer.removeView(buttonView);
                container.addView(buttonView, buttonView.getLayoutParams());
            }
            else {
                // Already a direct child: it is raised above views added later. Before KitKat,
                // bringToFront needs explicit requestLayout and invalidate calls to take effect.
                buttonView.bringToFront();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                	buttonView.requestLayout();
                	buttonView.invalidate();
                }
            }
        }
        else {
            createButton();
        }
        
        // The position is computed in a refresh after layout, not here.
        scheduleRefresh();
        
        // While mark 1 is pending, computeVisibility also keeps the button invisible.
        if (CoachMarks.isMarkPending(1)) {
            showCoachMark();
        }
    }
    
    private void detachFromActivity() {
        // Does nothing when no activity is attached or its window is already gone.
        if (this.activity == null || this.activity.getWindow() == null) return;

        Logger.info(LauncherButton.class, "LAUNCHER_LIB", "Remove Launcher button from activity " + this.activity);
        // Runs before container is cleared, because cancelling removes the task from the
        // container.
        cancelPendingCoachMark();
        
        ViewGroup decorView = (ViewGroup)this.activity.getWindow().getDecorView();

        List oldContent = new ArrayList();
        // The reverse of attachToActivity: the wrapper's children go back to the decor view with
        // their own layout params.
        for (int i = 0; i < wrapper.getChildCount(); i++) {
            oldContent.add(wrapper.getChildAt(i));
        }
        wrapper.removeAllViews();
        
        container.removeAllViews();
        container.removeOnLayoutChangeListener(layoutChangeListener);
        decorView.removeView(container);

        for (int i = 0; i < oldContent.size(); i++) {
            decorView.addView((View)oldContent.get(i), ((View)oldContent.get(i)).getLayoutParams());
        }

        // Cleared so that findButton returns null and the next attach builds a new container; a
        // null coachMarkContainer lets showCoachMark build the hint again.
        container = null;
        wrapper = null;
        coachMarkContainer = null;
        setActivity(null);
    }

    /**
     * A stand-in counterpart to <code>Activity.setContentView(int layoutResID)</code>
     * that inflates the given layout, wraps it in the container of the Launcher Button
     * and sets it as the content of the activity.
     */
    @Deprecated
    public void setContentView(int layoutResID) {
        // The layout is inflated without a parent so it can be added to the new container.
        container = wrapInContainer(LayoutInflater.from(activity).inflate(layoutResID, null));
        activity.setContentView(container);
    }
    
    /**
     * A stand-in counterpart to <code>Activity.setContentView(View view)</code>
     * that wraps the view in the container of the Launcher Button
     * and sets it as the content of the activity.
     */
    @Deprecated
    public void setContentView(View view) {
        container = wrapInContainer(view);
    	activity.setContentView(container);
    }

    /**
     * Wraps the view in the container of the Launcher Button and returns the container.
     */
    @Deprecated
    public ViewGroup addButtonToView(View view) {
        container = wrapInContainer(view);
    	return container;
    }
    
    public void onResume () {
    	// When the app is not authorized, the method returns before the static visibility flag is
    	// changed.
    	if (!HostingApp.getInstance().isAuthorized())
    	{
            Logger.info(LauncherButton.class, "LAUNCHER_LIB", "Launcher Button: hosting app is not authorized to show launcher button");
    		return;
    	}

        // The flag is set before the container check, so it becomes true even when there is no
        // container yet.
        setLauncherVisible(true);
    	if (container == null)
        {
            Logger.error(LauncherButton.class, "LAUNCHER_LIB", "Launcher Button: onResume: views container is not ready");
    		return;
        }
    	
    	container.post(resumeTask);
    }
	
	private View findButton() {
        // Returns null while detached; otherwise it searches the whole container tree.
        return container == null ? null : container.findViewById(R.id.launchpad_button);
    }
	
    private View createButton() {
        // Inflated with no root, so its layout params come from buttonLayout below.
        View ball = LayoutInflater.from(activity).inflate(R.layout.launchpad_button, null); 
        ball.setAlpha(transparency);
        // Starts invisible; applyVisibility shows it once LayoutHelper reports a position.
        ball.setVisibility(View.INVISIBLE);
        
        android.view.ViewGroup.LayoutParams buttonLayout;
        if (activity instanceof AppCompatActivity) {
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT,
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.NO_GRAVITY;
            // A Behavior can only be attached to CoordinatorLayout params, so RelativeLayout
            // containers get none.
            params.setBehavior(createBehavior());
            buttonLayout = params;
        } else {
            buttonLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        container.addView(ball, buttonLayout);
        
        DragTouchListener dragNDrop = new DragTouchListener(ball);
        ball.setOnTouchListener(dragNDrop);
        // The drag listener is set on the container, which fills the window, so location events
        // keep arriving while the finger is over it, not only over the button.
        container.setOnDragListener(dragNDrop);
        ball.setOnClickListener(new ButtonClickListener(this));
        return ball;
    }
    
    final void launchPad() {
        Intent intent = new Intent(activity, LaunchPadActivity.class);
        // The launch pad opens without an animation and reports back to the activity with
        // HostingApp's request code.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(intent, HostingApp.getInstance().getLaunchPadRequestCode());
        // The activity's window stops taking touches; LaunchPadDelayedRunnable is posted on its
        // decor view to run 300 ms later.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        activity.getWindow().getDecorView().postDelayed(new LaunchPadDelayedRunnable(this), 300);
    }

    private void showCoachMark() {
        // The hint is built once per attachment; detachFromActivity clears coachMarkContainer so
        // the next attachment builds it again.
        if (coachMarkContainer == null) {
            coachMarkContainer = new RelativeLayout(activity);

            final View hint = LayoutInflater.from(activity).inflate(R.layout.launchpad_coachmark, null);
            hint.setOnClickListener(new CoachMarkClickListener(this, hint));
            coachMarkContainer.addView(hint, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // The hint is not added to any window here; CoachMarkRunnable runs it 200 ms later on
            // the container.
            scheduleCoachMark();
        }
    }
    
    private void scheduleCoachMark() {
        // Cancelling first keeps at most one coach-mark task pending.
        cancelPendingCoachMark();
        pendingCoachMarkTask = new CoachMarkRunnable(this);
        container.postDelayed(pendingCoachMarkTask, 200);
    }
    
    private void cancelPendingCoachMark() {
        // Nothing is pending; when a task is pending, container must still be set, since the task
        // was posted on it.
        if (pendingCoachMarkTask == null) return;
        
        container.removeCallbacks(pendingCoachMarkTask);
        pendingCoachMarkTask = null;
    }
    
    /**
     * Wraps `view` in a top-most container.
     */
    private ViewGroup wrapInContainer(View view) {
        // The same params object serves as the container's own layout params and as the view's
        // params inside it; both fill the parent.
        final ViewGroup.MarginLayoutParams params;
        final ViewGroup container;
        if (activity instanceof AppCompatActivity) {
            params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
            container = new CoordinatorLayout(activity);
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            container = new RelativeLayout(activity);
        }
        container.setLayoutParams(params);
        container.addView(view, params);
        // Same listener as in attachToActivity, so layout changes of this container also refresh
        // the button's position.
        container.addOnLayoutChangeListener(layoutChangeListener);
        return container;
    }

    final void scheduleRefresh() {
        // Removing first merges repeated calls: calls at 0 ms and 50 ms give a single refresh at
        // 150 ms.
        container.removeCallbacks(refreshTask);
        container.postDelayed(refreshTask, 100);
    }
    
    final void updateLayout() {
        if (container == null) return;
        
    	int layoutWidth = container.getWidth();
    	int layoutHeight = container.getHeight();
    	// Both sizes 0 means the container has not been laid out yet, so the refresh is retried
    	// 100 ms later; one zero dimension alone passes.
    	if (layoutWidth == 0 && layoutHeight == 0)
    	{
    		scheduleRefresh ();
    		return;
    	}
    	
        // Created once, on the first layout where the container has a non-zero size, with the
        // sizes read from the activity then attached.
        if (layoutHelper == null) {
            createLayoutHelper();
        }
        
        layoutHelper.setContainerSize(layoutWidth, layoutHeight);
    }
    
    private void createLayoutHelper() {
        layoutHelper = new LayoutHelper();
        layoutHelper.setPadding(buttonPadding);
        layoutHelper.setButtonSize(buttonSize);
        // LayoutHelperListener gives LayoutHelper a way to call back into this button.
        layoutHelper.setListener(new LayoutHelperListener(this));
    }

    private CoordinatorLayout.Behavior createBehavior() {
        return new ButtonBehavior(this);
    }

    /**
     * The button is hidden while a coach mark is pending, while the launcher is hidden
     * or while its position is not known yet.
     */
    private int computeVisibility() {
        // Example: with the launcher visible, the button positioned and mark 1 already shown, the
        // result is VISIBLE; any one of these failing gives INVISIBLE.
        boolean coachMarkActive = CoachMarks.isMarkPending(1);
        boolean readyAtLayoutCorner = layoutHelper != null && layoutHelper.isPositioned();
        return (coachMarkActive || !launcherVisible || !readyAtLayoutCorner)
                ? View.INVISIBLE
                : View.VISIBLE;
    }

    final void applyVisibility() {
        View button = findButton();
        if (button != null) {
            int visibility = computeVisibility();
            // The button is changed and the change logged only when the visibility differs from
            // the current one.
            if (button.getVisibility() != visibility) {
                Logger.info(LauncherButton.class, "LAUNCHER_LIB", "Launcher Button: set visible to " + (visibility == View.VISIBLE));
                button.setVisibility(visibility);
            }
        }
    }
    
    /**
     * A non-static inner class, so its listener receives both the transition and the enclosing
     * LauncherButton.
     */
    class LayoutChangeTransition extends LayoutTransition {
        public LayoutChangeTransition() {
            addTransitionListener(new ButtonTransitionListener(this, LauncherButton.this));
        }
    }

    /**
     * Field initializers run in textual order before any constructor body, so this listener and
     * refreshTask are set before any method can use them, though they are declared last.
     */
    private final View.OnLayoutChangeListener layoutChangeListener =
            new ContainerLayoutChangeListener(this);
    private final Runnable refreshTask =
            new RefreshRunnable(this);
}
