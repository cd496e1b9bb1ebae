/*
 * Wraps a WebView so that a security policy, fetched once at construction, decides whether long
 * click is allowed. The rule is re-applied after inflation, each time the window becomes visible
 * and just before each long click. When the policy disables long click, a listener that consumes
 * the event is installed and long clicking is turned off; otherwise long click is restored only if
 * it is currently off.
 */
package com.solmetro.gd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import com.solmetro.gd.policy.SecurityPolicy2;

/**
 * A {@code GDWebView} is a {@link WebView} that provides additional functionality
 * expected in secured GD applications, like disabling UI long click based on security policy.
 */
public class GDWebView extends WebView {
    /**
     * Set by every constructor before any of the callbacks below read it.
     */
    private SecurityPolicy2 policy;

    public GDWebView(Context context) {
        super(context);
        initPolicy(context);
    }

    public GDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPolicy(context);
    }

    public GDWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPolicy(context);
    }

    public GDWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        initPolicy(context);
    }

    private void initPolicy(Context context) {
        policy = SecurityPolicy2.getInstance(context);
    }

    @Override
    public boolean performLongClick() {
        // Checking here lets a policy change take effect on the next long press.
        updateLongClickState();
        return super.performLongClick();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateLongClickState();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            updateLongClickState();
        }
    }

    private void updateLongClickState() {
        if (policy.isLongClickDisabled()) {
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true; // returning true means do not apply any other action but this one
                }
            });
            // Setting a listener makes the view long-clickable again, so this call must follow it.
            setLongClickable(false);
        } else {
            // This guard leaves an app-installed listener in place when long click was never
            // disabled.
            if (!isLongClickable()) {
                setOnLongClickListener(null);
                setLongClickable(true);
            }
        }
    }
}
