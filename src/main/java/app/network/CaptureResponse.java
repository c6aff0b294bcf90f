/*
 * Plain data holder for the result of a capture call. It has twenty-two public String fields, each
 * null until assigned, and does no parsing or checking of its own.
 */
package app.network;

public final class CaptureResponse {
    public String errCode;
    public String errInfo;
    public String fCount;
    public String fType;
    public String iCount;
    public String pCount;
    public String pType;
    public String nmPoints;

    public String qScore;
    public String ci;
    public String dc;
    public String iType;
    public String mc;
    public String mi;

    public String sessionKey;
    public String hmac;

    public String pidDatatype;
    public String pidData;
    public String srno;
    public String dpId;
    public String rdsId;
    public String rdsVer;

    @Override
    public String toString() {
        // Prints all twenty-two fields on one line, but not in declaration order: mc, mi, dc and
        // iType come before nmPoints. Unset fields print as 'null', and pidDatatype and pidData
        // appear under the labels PidDatatype and Piddata.
        return "CaptureResponse{" +
                "errCode='" + errCode + '\'' +
                ", errInfo='" + errInfo + '\'' +
                ", fCount='" + fCount + '\'' +
                ", fType='" + fType + '\'' +
                ", iCount='" + iCount + '\'' +
                ", pCount='" + pCount + '\'' +
                ", pType='" + pType + '\'' +
                ", mc='" + mc + '\'' +
                ", mi='" + mi + '\'' +
                ", dc='" + dc + '\'' +
                ", iType='" + iType + '\'' +
                ", nmPoints='" + nmPoints + '\'' +
                ", qScore='" + qScore + '\'' +
                ", ci='" + ci + '\'' +
                ", sessionKey='" + sessionKey + '\'' +
                ", hmac='" + hmac + '\'' +
                ", PidDatatype='" + pidDatatype + '\'' +
                ", Piddata='" + pidData + '\'' +
                ", srno='" + srno + '\'' +
                ", dpId='" + dpId + '\'' +
                ", rdsId='" + rdsId + '\'' +
                ", rdsVer='" + rdsVer + '\'' +
                '}';
    }
}
