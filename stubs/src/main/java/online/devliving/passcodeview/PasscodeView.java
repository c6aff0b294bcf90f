/** Stand-in for passcodeview's PasscodeView (online.devliving.passcodeview), not served by a registry. */
package online.devliving.passcodeview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of digit boxes over a hidden field that takes the digits. Its length is android:maxLength
 * in the layout, 4 if the layout gives none; once that many digits are in, the listener gets them.
 */
public class PasscodeView extends LinearLayout {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public final EditText input;
    public final int digitCount;
    public PasscodeEntryListener listener;

    public PasscodeView(Context context) {
        this(context, null);
    }

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        digitCount = attrs != null ? attrs.getAttributeIntValue(ANDROID_NS, "maxLength", 4) : 4;
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < digitCount; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(22);
            box.setBackgroundResource(android.R.drawable.edit_text);
            LayoutParams params = new LayoutParams((int) (44 * density), (int) (48 * density));
            params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            addView(box, params);
        }
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(digitCount)});
        input.setAlpha(0f);
        input.setCursorVisible(false);
        addView(input, new LayoutParams(1, 1));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showDigits();
                if (listener != null && s.length() == digitCount) {
                    listener.onPasscodeEntered(s.toString());
                }
            }
        });
        input.setOnFocusChangeListener((v, hasFocus) -> showDigits());
        setOnClickListener(v -> {
            input.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(input, 0);
            }
        });
    }

    /**
     * Entered digits show as dots; the box for the next digit is marked while the field has focus.
     */
    private void showDigits() {
        int length = input.getText().length();
        for (int i = 0; i < digitCount; i++) {
            TextView box = (TextView) getChildAt(i);
            box.setText(i < length ? "\u25CF" : "");
            box.setSelected(input.hasFocus() && i == length);
        }
    }

    public Editable getText() {
        return input.getText();
    }

    public void setPasscodeEntryListener(PasscodeEntryListener listener) {
        this.listener = listener;
    }

    public interface PasscodeEntryListener {
        void onPasscodeEntered(String passcode);
    }
}
