/*
 * Plain holder for one operator's commission or surcharge row. Every field is a String, even the
 * flag-like isSurcharge and isFlat, and toString prints all seven fields.
 */
package app.data;

public final class Commission {

    public String operatorName;

    public String serviceType;

    public String commissionSurcharge;

    public String isSurcharge;

    public String isFlat;

    public String operatorId;

    public String operatorImage;

    @Override
    public final String toString() {
        return "Commission{OperatorName='" + this.operatorName + "', ServiceType='" + this.serviceType + "', CommissionSurcharge='" + this.commissionSurcharge + "', IsSurcharge='" + this.isSurcharge + "', IsFlat='" + this.isFlat + "', OperatorID='" + this.operatorId + "', operator_image='" + this.operatorImage + "'}";
    }
}
