/*
 * Gson model whose only key, services, holds a list of ServiceDetail rows. The list is null when
 * the key is missing.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ComplaintDetailsResponse {

    @SerializedName("services")
    @Expose
    private List<ServiceDetail> services = null;

    public List<ServiceDetail> getServices() {
        return services;
    }

    /**
     * Seven String fields per row, among them emp_name, designation, mobile, ward, street and
     * service_name. Each is null when its key is absent.
     */
    public static class ServiceDetail {

        @SerializedName("emp_name")
        @Expose
        private String empName;
        @SerializedName("designation")
        @Expose
        private String designation;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("ward")
        @Expose
        private String ward;
        @SerializedName("street")
        @Expose
        private String street;
        @SerializedName("service_name")
        @Expose
        private String serviceName;
        /**
         * The JSON key and the Java name both read devision. Renaming the field must keep the
         * annotation value, or Gson stops filling it.
         */
        @SerializedName("devision")
        @Expose
        private String devision;

        public String getDesignation() {
            return designation;
        }

        public String getDevision() {
            return devision;
        }

        public String getEmpName() {
            return empName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getStreet() {
            return street;
        }

        public String getWard() {
            return ward;
        }
    }
}
