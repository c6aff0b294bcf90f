package app.network;

/**
 * Capture options for the fingerprint device (RD service): set the fields, then build() writes the
 * PidOptions XML into xml. The timeout is in ms; environment P is production.
 */
public final class PidOptions {
    public static String xml = "";
    public static String fingerCount = "1";
    public static String fingerType = "0";
    public static String irisCount = "0";
    public static String photoCount = "0";
    public static String timeout = "10000";
    public static String wadh = "";
    public static String environment = "P";

    public static void build() {
        xml = "<?xml version=\"1.0\"?><PidOptions ver=\"1.0\"><Opts fCount=\"" + fingerCount
                + "\" fType=\"" + fingerType + "\" iCount=\"" + irisCount + "\" pCount=\"" + photoCount
                + "\" format=\"0\" pidVer=\"2.0\" timeout=\"" + timeout + "\" posh=\"UNKNOWN\" env=\"" + environment
                + "\" wadh=\"" + wadh + "\"/></PidOptions>";
    }
}
