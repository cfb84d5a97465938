/*
 * Talks to a .NET-style SOAP tax service. It can find a property's assessment number from owner
 * name and door number, and fetch that assessment's tax bill as a TaxBill. Both public methods
 * wrap their parameters, credentials included, in a named request object inside the method element
 * and send it through callService, which returns the response body as a SoapObject or throws. The
 * long returned by getAssmntNumberByHouseNo fits the assessment argument of getTaxArrearDetails.
 * One envelope is shared by all calls on an instance, and every call blocks the calling thread on
 * network I/O.
 */
package app.soap;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import vmax.com.dundigal.taxactivities.TaxBill;

public class PropertyTaxSoapService {

    private static String wsdlUrl = "https://tax-service.example/services/TaxServices.asmx?wsdl";
    private static String namespace = "http://services.dma.com";
    /**
     * Shared by every call on this instance; each callService replaces the request and response
     * held in it.
     */
    private SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    private Context context;

    public PropertyTaxSoapService(Context context) {
        // Switches ksoap2 to the encoding that .NET SOAP services expect for the request
        // parameters.
        envelope.dotNet = true;
        this.context = context;
    }

    public SoapObject callService(SoapObject request, String soapAction) throws Exception {
        envelope.setOutputSoapObject(request);
        // Times out after 60000 ms, that is 60 seconds. A system property can replace the default
        // address.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(System.getProperty("dundigal.ptax.wsdl", wsdlUrl), 60000);
        // With debug on, ksoap2 keeps the raw request and response text on the transport object.
        androidHttpTransport.debug = true;
        try {
            androidHttpTransport.call(soapAction, envelope);
        } catch (IOException | XmlPullParserException e) {
            throw new Exception("Service not available...", e);
        }
        // Ends the same way as the central service: only a SoapObject response is returned, and
        // every other outcome throws "Service not available...".
        if (envelope.bodyIn != null) {
            Object response = envelope.getResponse();
            Log.e("Soap Core Response", response.toString());
            if (response instanceof SoapObject)
                return (SoapObject) response;
        }
        throw new Exception("Service not available...");
    }

    /**
     * Looks up the assessment number for an owner and door number within one ULB. The reply is
     * read from the searchPtaxDataRes child. Only an errorMsg of 0-success, ignoring case, yields
     * a number, which is parsed from iAssmentNo with Long.valueOf; for example "1234" returns
     * 1234L.
     */
    public long getAssmntNumberByHouseNo(String ownerName, String houseNo, String ulbid) throws Exception {

        String serviceMethodName = "searchPtaxData";
        String responseMethodName = "/searchPtaxData";
        String requestIdentifier = "searchPtaxDataReq";
        String responseIdentifier = "searchPtaxDataRes";
        SoapObject request = new SoapObject(namespace, serviceMethodName);
        SoapObject requestParams = new SoapObject(namespace, requestIdentifier);
        requestParams.addProperty("ulbid", ulbid);
        requestParams.addProperty("name", ownerName);
        requestParams.addProperty("doorno", houseNo);
        requestParams.addProperty("username", "SERVICE_CREDENTIAL");
        requestParams.addProperty("password", "SERVICE_CREDENTIAL");
        requestParams.addProperty("spcode", "SERVICE_CREDENTIAL");

        // The parameters are nested one level down in searchPtaxDataReq rather than added straight
        // to the method element.
        request.addSoapObject(requestParams);

        try {
            // The useful result sits one level below the body, in the element named
            // searchPtaxDataRes.
            Object soapObj = callService(request, namespace + responseMethodName).getProperty(responseIdentifier);
            Log.e("obj", "" + soapObj.toString());
            if (soapObj instanceof SoapObject) {
                SoapObject serviceResponse = (SoapObject) soapObj;
                Log.e("count", String.valueOf(serviceResponse.getPropertyCount()));
                Log.e("soap_res", serviceResponse.toString());
                if (serviceResponse.hasProperty("errorMsg")) {
                    if (serviceResponse.getPropertyAsString("errorMsg").equalsIgnoreCase("0-success")) {
                        String assessmentNumber = serviceResponse.getPropertyAsString("iAssmentNo");
                        Log.e("Soap service-tax", "success" + assessmentNumber);
                        return Long.valueOf(assessmentNumber);
                    } else throw new Exception(serviceResponse.getPropertyAsString("errorMsg"));
                } else throw new Exception("No data available...");
            } else throw new Exception("No data available...");
        } catch (Exception e) {
            // Every failure inside the try is replaced here by "No data available...": the
            // server's own errorMsg, a missing element, a transport error or a non-numeric
            // iAssmentNo. Callers therefore cannot tell these causes apart.
            throw new Exception("No data available...");
        }
    }

    /**
     * Sends the same bill request as the central service, wrapped in getPropertyTaxDetailsReq,
     * with penaltyFlag as the string "true". The reply differs in layout: arrear and current items
     * come in separate arrearDtls and curentDtls containers, not as top-level siblings.
     */
    public TaxBill getTaxArrearDetails(long assessmentNumber, int ulbid) throws Exception {

        String serviceMethodName = "getPropertyTaxDetails";
        String responseMethodName = "/getPropertyTaxDetails";
        String requestIdentifier = "getPropertyTaxDetailsReq";
        TaxBill taxBill = new TaxBill();
        SoapObject request = new SoapObject(namespace, serviceMethodName);
        SoapObject requestParams = new SoapObject(namespace, requestIdentifier);
        requestParams.addProperty("assessmentNo", assessmentNumber);
        requestParams.addProperty("ULBID", ulbid);
        requestParams.addProperty("penaltyFlag", "true");
        requestParams.addProperty("username", "SERVICE_CREDENTIAL");
        requestParams.addProperty("password", "SERVICE_CREDENTIAL");
        requestParams.addProperty("spcode", "SERVICE_CREDENTIAL");

        request.addSoapObject(requestParams);

        try {
            // The owner fields and status are read straight from the returned body, not from a
            // nested result element.
            SoapObject serviceResponse = callService(request, namespace + responseMethodName);
            // A null body or a missing errorMessage throws the network message; any errorMessage
            // other than 0-success throws with the server's text.
            if (null != serviceResponse && serviceResponse.hasProperty("errorMessage")) {
                if (serviceResponse.getPropertyAsString("errorMessage").equalsIgnoreCase("0-success")) {
                    Log.e("Soap service-tax", "success");
                    taxBill.setDate(new Date().toString());
                    taxBill.setOwnerName(serviceResponse.getPropertyAsString("VC_ONRNAME"));
                    taxBill.setDoorNo(serviceResponse.getPropertyAsString("VC_ONRDOORNO"));
                    taxBill.setFatherName(serviceResponse.getPropertyAsString("VC_FTHRNAME"));
                    // Boolean.valueOf gives true only for the text true in any case; any other
                    // text gives false.
                    taxBill.setHasArrear(Boolean.valueOf(serviceResponse.getPropertyAsString("arreasHave")));
                    Log.e("soapcount", String.valueOf(serviceResponse.getPropertyCount()));

                    // Both containers are fetched by name before either is checked, and each is
                    // walked only if it is a SoapObject.
                    Object arrearResp = serviceResponse.getProperty("arrearDtls");
                    Object currentResp = serviceResponse.getProperty("curentDtls");
                    Log.e("soapppp", arrearResp.toString());
                    Log.e("soapppp2", currentResp.toString());
                    if (arrearResp instanceof SoapObject) {
                        SoapObject arrears = (SoapObject) arrearResp;
                        Log.e("arearcount", String.valueOf(arrears.getPropertyCount()));
                        Log.e("soapppp3", arrears.toString());
                        if (arrears.getPropertyCount() > 0) {
                            // Each SoapObject child becomes one arrear item built from TAX and
                            // TOTAL_SUM; children of any other kind are skipped.
                            for (int i = 0; i < arrears.getPropertyCount(); i++) {
                                Object response = arrears.getProperty(i);
                                if (response instanceof SoapObject) {
                                    SoapObject property = (SoapObject) response;
                                    double pinalty = Double.valueOf(property.getPropertyAsString("PENALTY"));
                                    double totalTax = Double.valueOf(property.getPropertyAsString("TOTAL_SUM"));
                                    double tax = Double.valueOf(property.getPropertyAsString("TAX"));
                                    String demandYear = property.getPropertyAsString("VC_DMNDYEAR");
                                    // type 1 marks an arrear item
                                    TaxBill.TaxItem taxItem = new TaxBill.TaxItem(1);
                                    taxItem.setPenalty(pinalty);
                                    taxItem.setTaxAmount(tax);
                                    taxItem.setTotal(totalTax);
                                    taxItem.setDemandYear(demandYear);
                                    taxBill.addTaxDetail(taxItem);
                                }
                            }
                        }
                    }

                    // addTaxDetail is called for every arrear item before any current item,
                    // whatever order the server lists them in.
                    if (currentResp instanceof SoapObject) {
                        SoapObject pendings = (SoapObject) currentResp;
                        Log.e("curentcount", String.valueOf(pendings.getPropertyCount()));
                        Log.e("soapppp4", pendings.toString());
                        if (pendings.getPropertyCount() > 0) {
                            for (int i = 0; i < pendings.getPropertyCount(); i++) {
                                Object response = pendings.getProperty(i);
                                if (response instanceof SoapObject) {
                                    SoapObject property = (SoapObject) response;
                                    // Current items read TOTAL and d_CURRENTAMT instead; for
                                    // example PENALTY 0, d_CURRENTAMT 1200 and TOTAL 1200 give
                                    // penalty 0.0, tax 1200.0 and total 1200.0. A non-numeric
                                    // value throws NumberFormatException out of the method.
                                    double pinalty = Double.valueOf(property.getPropertyAsString("PENALTY"));
                                    double totalTax = Double.valueOf(property.getPropertyAsString("TOTAL"));
                                    double tax = Double.valueOf(property.getPropertyAsString("d_CURRENTAMT"));
                                    String demandYear = property.getPropertyAsString("VC_DMNDYEAR");
                                    // type 0 marks a current-year item
                                    TaxBill.TaxItem taxItem = new TaxBill.TaxItem(0);
                                    taxItem.setPenalty(pinalty);
                                    taxItem.setTaxAmount(tax);
                                    taxItem.setTotal(totalTax);
                                    taxItem.setDemandYear(demandYear);
                                    taxBill.addTaxDetail(taxItem);
                                }
                            }
                        }
                    }
                } else throw new Exception(serviceResponse.getPropertyAsString("errorMessage"));
            } else throw new Exception("Check your network connection...");
            return taxBill;
        } catch (Exception e) {
            // Rethrows unchanged, so unlike getAssmntNumberByHouseNo the caller sees the server's
            // errorMessage text.
            throw e;
        }
    }

}
