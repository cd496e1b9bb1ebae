package com.solmetro.launcher;

/**
 * Keeps the button inside its container, padding away from the edges. The button starts in the
 * bottom right corner; a drag moves it, limited to the container, and a new container size keeps
 * it inside. Each new position goes to the listener.
 */
class LayoutHelper {

    /**
     * Told the button's new top left corner in the container.
     */
    interface Listener {
        void onButtonMoved(int left, int top);
    }

    private int padding;
    private int buttonSize;
    private int containerWidth;
    private int containerHeight;
    private boolean positioned;
    private int left;
    private int top;
    private Listener listener;

    void setPadding(int padding) {
        this.padding = padding;
    }

    void setButtonSize(int buttonSize) {
        this.buttonSize = buttonSize;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    void setContainerSize(int width, int height) {
        containerWidth = width;
        containerHeight = height;
        if (positioned) {
            moveTo(left, top);
        } else {
            positioned = true;
            moveTo(maxLeft(), maxTop());
        }
    }

    void dragTo(int left, int top) {
        if (positioned) {
            moveTo(left, top);
        }
    }

    boolean isPositioned() {
        return positioned;
    }

    private void moveTo(int left, int top) {
        this.left = Math.max(padding, Math.min(left, maxLeft()));
        this.top = Math.max(padding, Math.min(top, maxTop()));
        if (listener != null) {
            listener.onButtonMoved(this.left, this.top);
        }
    }

    private int maxLeft() {
        return Math.max(padding, containerWidth - buttonSize - padding);
    }

    private int maxTop() {
        return Math.max(padding, containerHeight - buttonSize - padding);
    }
}
