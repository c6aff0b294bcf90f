package app.util;

import android.content.Intent;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import app.model.AppUtils;

/**
 * Reads the trimmed text of a field: to compare it, measure it, send it or pass it on.
 */
public final class FieldUtils {

    public static boolean textEquals(TextView view, String text) {
        return view.getText().toString().trim().equals(text);
    }

    public static int inputLength(TextView view) {
        return view.getText().toString().trim().length();
    }

    /**
     * Request values go in encrypted: the request path decrypts every value it sends.
     */
    public static void putFieldValue(TextView view, Map<String, String> params, String key) {
        params.put(key, AppUtils.encryptAes(view.getText().toString().trim()));
    }

    public static void putTextExtra(TextView view, Intent intent, String key) {
        intent.putExtra(key, view.getText().toString().trim());
    }

    public static void setAmount(BigDecimal value, int scale, RoundingMode mode, TextView view) {
        view.setText(value.setScale(scale, mode).toPlainString());
    }
}
