/*
 * Fetches a property tax bill over SOAP 1.1 and turns it into a TaxBill. getTaxArrearDetails
 * builds a getPropertyTaxDetails request from the assessment number, ULB id, a penalty flag and
 * service credentials. callService sends it through ksoap2 and either returns the response body as
 * a SoapObject or throws. The envelope is one instance field reused by every call, so each call
 * overwrites the previous request and response in it. Calls block on network I/O, which Android
 * forbids on the main thread.
 */
package app.soap;

import android.util.Log;

import java.io.IOException;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import vmax.com.dundigal.taxactivities.TaxBill;

public class CentralTaxSoapService {

    /**
     * The default address; callService uses a system property instead when one is set.
     */
    private static String wsdlUrl = "http://central-tax.example:8080/services/PropertyWaterServices?wsdl";
    private static String namespace = "http://services.dma.com";
    /**
     * Shared by all calls on this object; callService sets its outgoing request and reads its
     * response.
     */
    private SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

    /**
     * Returns the response object only when it is a SoapObject. A transport or parse error, an
     * empty body or a primitive response all end in the same "Service not available..." exception,
     * and the cause is kept only for transport and parse errors.
     */
    public SoapObject callService(SoapObject request,String soapAction) throws Exception{
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(System.getProperty("dundigal.central.wsdl", wsdlUrl));
        try
        {
            androidHttpTransport.call(soapAction,envelope);
        }
        catch (IOException | XmlPullParserException e) { throw new Exception("Service not available...", e); }
        if(envelope.bodyIn!=null) {
            Object response = envelope.getResponse();
            Log.e("Soap Core Response",response.toString());
            if(response instanceof SoapObject)
                return (SoapObject)response;
        }
        throw new Exception("Service not available...");
    }

    /**
     * Fills the bill only when errorMessage equals 0-success, ignoring case. Any other
     * errorMessage text becomes the exception message, and a missing errorMessage gives the
     * network message.
     */
    public TaxBill getTaxArrearDetails(long assessmentNumber, int ulbid) throws Exception {

        String serviceMethodName = "getPropertyTaxDetails";
        String responseMethodName = "/getPropertyTaxDetails";
        TaxBill taxBill = new TaxBill();
        SoapObject request = new SoapObject(namespace,serviceMethodName);
        request.addProperty("assessmentNo", assessmentNumber);
        request.addProperty("ULBID", ulbid);
        // Sent as a boolean here, whereas PropertyTaxSoapService sends the string "true".
        request.addProperty("penaltyFlag", true);
        request.addProperty("username", "SERVICE_CREDENTIAL");
        request.addProperty("password", "SERVICE_CREDENTIAL");
        request.addProperty("spcode", "SERVICE_CREDENTIAL");

        try
        {
            // The SOAP action is the namespace followed by /getPropertyTaxDetails.
            SoapObject serviceResponse = callService(request,namespace + responseMethodName);
            if(null != serviceResponse && serviceResponse.hasProperty("errorMessage")) {
                if (serviceResponse.getPropertyAsString("errorMessage").equalsIgnoreCase("0-success")) {
                    Log.e("Soap service-tax", "success");
                    // The bill date is the device's clock at parse time, not a value from the
                    // server.
                    taxBill.setDate(new Date().toString());
                    taxBill.setOwnerName(serviceResponse.getPropertyAsString("VC_ONRNAME"));
                    taxBill.setDoorNo(serviceResponse.getPropertyAsString("VC_ONRDOORNO"));
                    taxBill.setFatherName(serviceResponse.getPropertyAsString("VC_FTHRNAME"));
                    // Boolean.valueOf gives true only for the text true in any case; any other
                    // text gives false.
                    taxBill.setHasArrear(Boolean.valueOf(serviceResponse.getPropertyAsString("arreasHave")));

                    // Tax items come back as sibling properties, told apart by their element name
                    int totalProps = serviceResponse.getPropertyCount();
                    // Walks every top-level property; plain values such as the owner fields are
                    // not SoapObjects and are skipped.
                    for (int index = 0; index < totalProps; index++) {
                        Object propResponse = serviceResponse.getProperty(index);
                        if(propResponse instanceof SoapObject) {
                            SoapObject property = (SoapObject) propResponse;

                            // Elements named CurrantTaxDtlsBean become type 0 items that read
                            // TOTAL and d_CURRENTAMT. ArrearTaxDtlsBean elements become type 1
                            // items that read TOTAL_SUM and TAX. For example, PENALTY 10,
                            // d_CURRENTAMT 500 and TOTAL 510 give penalty 10.0, tax 500.0 and
                            // total 510.0; the total is copied, never computed.
                            if (property.getName().equals("CurrantTaxDtlsBean")) {
                                // Double.valueOf throws NumberFormatException on non-numeric text,
                                // and that exception leaves the method unchanged.
                                double pinalty = Double.valueOf(property.getPropertyAsString("PENALTY"));
                                double totalTax = Double.valueOf(property.getPropertyAsString("TOTAL"));
                                double tax = Double.valueOf(property.getPropertyAsString("d_CURRENTAMT"));
                                String demandYear = property.getPropertyAsString("VC_DMNDYEAR");
                                TaxBill.TaxItem taxItem = new TaxBill.TaxItem(0);
                                taxItem.setPenalty(pinalty);
                                taxItem.setTaxAmount(tax);
                                taxItem.setTotal(totalTax);
                                taxItem.setDemandYear(demandYear);
                                taxBill.addTaxDetail(taxItem);
                            } else if (property.getName().equals("ArrearTaxDtlsBean")) {
                                double pinalty = Double.valueOf(property.getPropertyAsString("PENALTY"));
                                double totalTax = Double.valueOf(property.getPropertyAsString("TOTAL_SUM"));
                                double tax = Double.valueOf(property.getPropertyAsString("TAX"));
                                String demandYear = property.getPropertyAsString("VC_DMNDYEAR");
                                TaxBill.TaxItem taxItem = new TaxBill.TaxItem(1);
                                taxItem.setPenalty(pinalty);
                                taxItem.setTaxAmount(tax);
                                taxItem.setTotal(totalTax);
                                taxItem.setDemandYear(demandYear);
                                taxBill.addTaxDetail(taxItem);
                            }
                            Log.e("Property Name", property.getName());
                        }
                    }
                } else throw new Exception(serviceResponse.getPropertyAsString("errorMessage"));
            }else throw new Exception("Check your network connection...");
            return taxBill;
        }
        catch (Exception e) {
            // Rethrows as is, so callers see the original exception type and message.
            throw e;
        }
    }

}
