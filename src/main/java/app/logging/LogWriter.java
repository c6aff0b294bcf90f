/*
 * Writes one line per call to the output given at construction, with kind deciding how that output
 * is treated.
 */
package app.logging;

import java.io.PrintStream;
import java.io.PrintWriter;

public final class LogWriter extends app.network.RdServiceReplies {
    public LogWriter(Object output, int kind) {
        super();
        this.kind = kind;
        this.output = output;
    }

    public final int kind;
    public final Object output;

    public final void writeLine(String line) {
        // Kind 0 expects a PrintStream and every other kind a PrintWriter; an output of the wrong
        // type throws ClassCastException on the first write.
        int kind = this.kind;
        Object output = this.output;
        switch (kind) {
            case 0:
                ((PrintStream) output).println(line);
                return;
            default:
                ((PrintWriter) output).println(line);
                return;
        }
    }
}
