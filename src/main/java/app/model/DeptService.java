/*
 * Gson model of a department and its services: dept_id, dept_desc and a list of ServiceItem rows.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeptService {

    @SerializedName("dept_id")
    @Expose
    private String deptId;
    @SerializedName("dept_desc")
    @Expose
    private String deptDesc;
    /**
     * Public and without a getter, so callers read it directly. It is null when the key is
     * missing.
     */
    @SerializedName("services")
    @Expose
    public List<ServiceItem> services = null;

    public String getDeptDesc() {
        return deptDesc;
    }

    public String getDeptId() {
        return deptId;
    }

    /**
     * Its cat_id and name fields are public too and read directly.
     */
    public static class ServiceItem {

        @SerializedName("cat_id")
        @Expose
        public String catId;
        @SerializedName("name")
        @Expose
        public String name;
    }
}
