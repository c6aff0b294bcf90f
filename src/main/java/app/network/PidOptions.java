package app.network;

/**
 * Capture options for the fingerprint device (RD service): set the fields, then m() builds the
 * PidOptions XML into a. b finger count, c finger type, d iris count, e photo count, f timeout in
 * ms, g wadh, h environment (P = production).
 */
public final class PidOptions {
    public static String a = "";
    public static String b = "1";
    public static String c = "0";
    public static String d = "0";
    public static String e = "0";
    public static String f = "10000";
    public static String g = "";
    public static String h = "P";

    public static void m() {
        a = "<?xml version=\"1.0\"?><PidOptions ver=\"1.0\"><Opts fCount=\"" + b + "\" fType=\"" + c + "\" iCount=\"" + d
                + "\" pCount=\"" + e + "\" format=\"0\" pidVer=\"2.0\" timeout=\"" + f + "\" posh=\"UNKNOWN\" env=\"" + h
                + "\" wadh=\"" + g + "\"/></PidOptions>";
    }
}
