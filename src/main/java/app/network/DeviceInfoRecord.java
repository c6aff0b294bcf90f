/*
 * Serializable plain holder of twelve public String fields for device details, with no methods and
 * no checks.
 */
package app.network;

import java.io.Serializable;

public final class DeviceInfoRecord implements Serializable {
    public String dpId;
    public String rdsId;
    public String rdsVer;
    public String dc;
    public String mi;
    public String mc;
    public String deviceCode;
    public String deviceModel;
    public String serialNumber;
    public String firmwareVersion;
    public String apiKey;
    public String authToken;
}
