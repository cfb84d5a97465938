/*
 * Gson model of one contact with three strings: emp_name, emp_mobile and desg_desc.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImportantContact {

    @SerializedName("emp_name")
    @Expose
    private String empName;
    @SerializedName("emp_mobile")
    @Expose
    private String empMobile;
    @SerializedName("desg_desc")
    @Expose
    private String desgDesc;

    public String getDesgDesc() {
        return desgDesc;
    }

    public String getEmpMobile() {
        return empMobile;
    }

    public String getEmpName() {
        return empName;
    }
}
