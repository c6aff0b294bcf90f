package scanner;

import com.google.zxing.Result;

/**
 * Receives the code the scanner view decoded.
 */
public interface ScanResultHandler {
    void handleResult(Result result);
}
