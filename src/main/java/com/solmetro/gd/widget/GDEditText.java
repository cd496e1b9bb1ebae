package com.solmetro.gd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;

/**
 * A {@code GDEditText} is a {@link android.widget.EditText} that provides additional functionality
 * expected in secured GD applications, like controlling UI copy/paste capability and its
 * possible action modes.
 */
public class GDEditText extends EditText implements EditActionDelegate.EditActionListener {
    private EditActionDelegate editHelper;

    public GDEditText(Context context) {
        super(context);
        init();
    }

    public GDEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GDEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The helper must exist before initialize() runs. Overrides below may run from the
        // superclass constructor before this field is set, which is why they all check for null.
        editHelper = new EditActionDelegate(this);

        // enable handling IME options by Good Dynamics
        ImeOptionsHelper.getInstance().applyImeOptions(this);

        editHelper.initialize();
    }

    public void setEditActionEnabled(EditAction a, boolean isEnabled) {
        if (editHelper != null) {
            editHelper.setEditActionEnabled(a, isEnabled);
        }
    }

    /**
     * Lets the edit helper handle the context menu item, so that GD Cut/Copy/Paste rules apply.
     * @return whether the item was handled
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        // With no helper the item is reported as unhandled and is not passed to super, so nothing
        // is cut, copied or pasted.
        return editHelper != null ? editHelper.onTextContextMenuItem(id) : false;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (editHelper != null) editHelper.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (editHelper != null) editHelper.onVisibilityChanged(visibility);
    }
    
    @Override
	public boolean onDragEvent(DragEvent event) {

    	if (editHelper != null) {
    		// REFUSE and CONSUME skip the default drop handling. Any other result falls through to
    		// super.
    		switch(editHelper.onDragEvent(event)) {
    		case EditActionDelegate.DragResult.REFUSE:
    			return false;
    		case EditActionDelegate.DragResult.CONSUME:
    			return true;
    		case EditActionDelegate.DragResult.DEFAULT:
    			return super.onDragEvent(event);
    		}
    	}

    	return super.onDragEvent(event);
	}

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        // Listeners go to the helper, not to the view. A listener set before the helper exists is
        // dropped.
        if (editHelper != null) {
            editHelper.setOnLongClickListener(l);
        }
    }

    /**
     * Part of EditActionListener. It installs the listener on the view itself, bypassing the
     * helper-routed override above.
     */
    @Override
    public void setPrivateLongClickListener(View.OnLongClickListener l) {
        super.setOnLongClickListener(l);
    }

}
