/*
 * Builds a TaxBill by hand, with four items in mixed year order and amounts in paise, and hands it
 * to TaxDetailsActivity through its static taxBill field. The screen is then checked with
 * PropertyTaxTest.assertBill, the same check that the SOAP look-ups use.
 */
package vmax.com.dundigal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vmax.com.dundigal.taxactivities.TaxBill;
import vmax.com.dundigal.taxactivities.TaxDetailsActivity;

/** Issue 12: how TaxDetailsActivity orders a bill's items and adds up the total due. */
@RunWith(RobolectricTestRunner.class)
public class TaxBillTest extends AppTestSupport {

    @Test
    public void itemsShowNewestDemandYearFirstAndTheTotalDueIsTheSumOfTheirTotalsInRupeesAndPaise() {
        TaxBill bill = new TaxBill();
        bill.setOwnerName("Arjun Mehta");
        bill.setDoorNo("1-2-101");
        bill.setUlbId(1102);
        // Type 1 items show as Arrear Tax and type 0 as Current Tax; the totals add up to 1375.10
        // + 1350.00 + 1380.55 + 1300.20 = 5405.85, which shows only if the paise are kept.
        bill.addTaxDetail(item(1, "2022-23", 1250.10, 125.00, 1375.10));
        bill.addTaxDetail(item(0, "2024-25", 1350.00, 0, 1350.00));
        bill.addTaxDetail(item(1, "2021-22", 1200.55, 180.00, 1380.55));
        bill.addTaxDetail(item(0, "2023-24", 1300.20, 0, 1300.20));
        // Set before the activity is built, since the bill is handed over through this static
        // field rather than an intent.
        TaxDetailsActivity.taxBill = bill;
        TaxDetailsActivity details = Robolectric.buildActivity(TaxDetailsActivity.class).setup().get();
        // ulbId 1102 is expected to show as Riverside in North District.
        PropertyTaxTest.assertBill(details, "Arjun Mehta", "1-2-101", "Riverside", "North District", "Total Due - 5405.85",
                "2024-25 Current Tax 1350.0+0.0=1350.0; 2023-24 Current Tax 1300.2+0.0=1300.2; "
                        + "2022-23 Arrear Tax 1250.1+125.0=1375.1; 2021-22 Arrear Tax 1200.55+180.0=1380.55");
    }

    private static TaxBill.TaxItem item(int type, String year, double tax, double penalty, double total) {
        TaxBill.TaxItem item = new TaxBill.TaxItem(type);
        item.setDemandYear(year);
        item.setTaxAmount(tax);
        item.setPenalty(penalty);
        item.setTotal(total);
        return item;
    }
}
