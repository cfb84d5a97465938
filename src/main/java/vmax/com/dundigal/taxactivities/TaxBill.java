/*
 * Models one property tax bill: owner details, a ULB id, an arrear flag and a list of per-year
 * TaxItem rows. Rows are appended through addTaxDetail to the list created in the constructor, and
 * getTaxDetails hands out that same list, so callers can sort or iterate it in place. TaxItem
 * orders rows by demand year, newest first, and maps its numeric tax type to a display label.
 */
package vmax.com.dundigal.taxactivities;

import java.util.ArrayList;

public class TaxBill {
    private int ulbId;
    private String ownerName;
    private String doorNo;
    private String fatherName;
    private ArrayList<TaxItem> taxDetails;
    private boolean arrear;
    private String date;

    public TaxBill() {
        // Creating the list here means addTaxDetail and getTaxDetails never see null, even when no
        // rows are ever added.
        this.taxDetails = new ArrayList<>();
    }
    public void addTaxDetail(TaxItem taxDetail) {
        this.taxDetails.add(taxDetail);
    }
    public String getDoorNo() {
        return doorNo;
    }
    public String getOwnerName() {
        return ownerName;
    }
    /**
     * Returns the live list rather than a copy, so sorting it (as the details screen does)
     * reorders the bill itself.
     */
    public ArrayList<TaxItem> getTaxDetails() {
        return taxDetails;
    }
    public int getUlbId() {
        return ulbId;
    }
    public boolean hasArrear() {
        return this.arrear;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public void setDoorNo(String doorNo) {
        this.doorNo = doorNo;
    }
    public void setFatherName(String fname) {
        this.fatherName = fname;
    }
    public void setHasArrear(boolean arrear) {
        this.arrear = arrear;
    }
    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }
    public void setUlbId(int ulbId) {
        this.ulbId = ulbId;
    }
    public static class TaxItem implements Comparable<TaxItem> {
        private String demandYear;
        private double penalty;
        private double taxAmount;
        private double total;
        private int taxType; // 0 = current tax, otherwise arrear

        public TaxItem(int taxType) {
            this.taxType = taxType;
        }

        @Override
        public int compareTo(TaxItem other) {
            return  other.demandYear.compareTo(this.demandYear);
        }
        public String getDemandYear() {
            return demandYear;
        }
        public double getPenalty() {
            return penalty;
        }
        public double getTaxAmount() {
            return taxAmount;
        }
        public String getTaxTypeName() {
            // Only type 0 reads "Current Tax"; any other value, for example 2, reads "Arrear Tax".
            return ((taxType == 0) ? "Current" : "Arrear") + " Tax";
        }
        public double getTotal() {
            return total;
        }
        public void setDemandYear(String demandYear) {
            this.demandYear = demandYear;
        }
        public void setPenalty(double penalty) {
            this.penalty = penalty;
        }
        public void setTaxAmount(double taxAmount) {
            this.taxAmount = taxAmount;
        }
        public void setTotal(double total) {
            this.total = total;
        }
    }
}
