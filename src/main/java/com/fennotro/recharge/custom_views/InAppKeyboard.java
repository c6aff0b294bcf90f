/*
 * An on-screen numeric keypad that writes into whatever InputConnection the host supplies. Digit
 * keys commit their character through the keyValues lookup, backspace removes the selection or one
 * character, and Done calls the OtpSubmitListener. Both the connection and the listener must be
 * set through the setters before any key has an effect.
 */
package com.fennotro.recharge.custom_views;

import keyboard.OtpSubmitListener;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;

import com.fennotro.recharge.R;

public class InAppKeyboard extends LinearLayout implements View.OnClickListener {
    public InputConnection inputConnection;
    public OtpSubmitListener submitListener;
    /**
     * Maps each digit button's view id to the one-character string it inserts.
     */
    public final SparseArray<String> keyValues = new SparseArray<>();

    public InAppKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Inflated with attachToRoot true, so the key views become children of this layout and
        // findViewById can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_in_app_keyboard, this, true);

        // Set click listeners on the keys
        ((AppCompatButton) findViewById(R.id.button1)).setOnClickListener(this);
        ((AppCompatButton) findViewById(R.id.button2)).setOnClickListener(this);
        ((AppCompatButton) findViewById(R.id.button3)).setOnClickListener(this);
        ((AppCompatButton) findViewById(R.id.button4)).setOnClickListener(this);
        ((AppCompatButton) findViewById(R.id.button5)).setOnClickListener(this);
        ((AppCompatButton) findViewById(R.id.button6)).setOnClickListener(this);
        ((AppCompatButton) findViewById(R.id.button7)).setOnClickListener(this);
        ((AppCompatButton) findViewById(R.id.button8)).setOnClickListener(this);
        ((AppCompatButton) findViewById(R.id.button9)).setOnClickListener(this);
        ((AppCompatButton) findViewById(R.id.button0)).setOnClickListener(this);
        ((AppCompatImageButton) findViewById(R.id.buttonBackspace)).setOnClickListener(this);
        ((AppCompatImageButton) findViewById(R.id.buttonDone)).setOnClickListener(this);

        // Map digit keys to the text they insert
        keyValues.put(R.id.button1, "1");
        keyValues.put(R.id.button2, "2");
        keyValues.put(R.id.button3, "3");
        keyValues.put(R.id.button4, "4");
        keyValues.put(R.id.button5, "5");
        keyValues.put(R.id.button6, "6");
        keyValues.put(R.id.button7, "7");
        keyValues.put(R.id.button8, "8");
        keyValues.put(R.id.button9, "9");
        keyValues.put(R.id.button0, "0");
    }

    @Override
    public final void onClick(View view) {
        // A tap before both are set is ignored, even for digit keys that never use the listener.
        if (inputConnection == null || submitListener == null) return;

        // Handle backspace
        if (view.getId() == R.id.buttonBackspace) {
            // Flag 0 asks for the selection as plain text without styling; an empty or null result
            // means there is no selection.
            CharSequence selectedText = inputConnection.getSelectedText(0);
            if (TextUtils.isEmpty(selectedText)) {
                inputConnection.deleteSurroundingText(1, 0); // Delete one character before the cursor
            } else {
                inputConnection.commitText("", 1); // Replace selected text with empty string
            }
        }
        // Handle Done action
        else if (view.getId() == R.id.buttonDone) {
            submitListener.onSubmit();
        }
        // Handle digit input
        else {
            // Only the ten digit buttons reach this branch besides backspace and Done, so the
            // lookup finds their character.
            String value = keyValues.get(view.getId());
            // A cursor position of 1 puts the cursor just after the inserted digit, so successive
            // taps append in order.
            inputConnection.commitText(value, 1); // Insert the corresponding number
        }
    }

    /**
     * Either setter can be called again later; the next tap uses the latest value.
     */
    public void setInputConnection(InputConnection ic) {
        this.inputConnection = ic; // Set the input connection for the keyboard
    }

    public void setSubmitListener(OtpSubmitListener listener) {
        this.submitListener = listener; // Set the submit listener
    }
}
