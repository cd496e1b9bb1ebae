package com.solmetro.android.goodagent.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.solmetro.android.gdagent.R;

/**
 * Field for the enrollment PIN. Digits are masked, and every change of the text is passed to the
 * registered {@link ITextChangeListener}.
 */
public class PinInputView extends EditText {

    /**
     * Told the whole PIN after each change of the field.
     */
    public interface ITextChangeListener {
        void onPinTextChanged(String pin);
    }

    private ITextChangeListener mPinTextChangeListener;

    public PinInputView(Context context) {
        super(context);
        init();
    }

    public PinInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setHint(R.string.layout_enroll_pin);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No listener yet means the change is simply not reported.
                if (mPinTextChangeListener != null) {
                    mPinTextChangeListener.onPinTextChanged(s.toString());
                }
            }
        });
    }

    public void setPinTextChangeListener(ITextChangeListener listener) {
        mPinTextChangeListener = listener;
    }

    /**
     * True once at least one digit has been entered.
     */
    public boolean isPinProvided() {
        return getText().length() > 0;
    }
}
