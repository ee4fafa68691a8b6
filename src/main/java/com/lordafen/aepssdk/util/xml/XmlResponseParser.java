/*
 * Turns XML strings into DeviceInfo, RDServiceInfo and CaptureResponse objects by copying
 * attributes and text from the first element of each wanted tag. Each parse method prepends an XML
 * declaration when it is missing, builds a fresh DOM parser through disableExternalEntities, and
 * parses the whole string in memory. Absent attributes read as empty strings under the DOM API.
 * The first two methods return null on parser errors. parseCaptureResponse catches every exception
 * and returns null for any failure.
 */
package com.lordafen.aepssdk.util.xml;

import com.lordafen.aepssdk.data.CaptureResponse;
import com.lordafen.aepssdk.data.DeviceInfo;
import com.lordafen.aepssdk.data.RDServiceInfo;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlResponseParser {
    public DeviceInfo parseDeviceInfo(String xmlData) {
        // Add XML declaration if not present
        if(xmlData != null && !xmlData.isEmpty() && !xmlData.startsWith("<?xml")) {
            xmlData = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>" + xmlData;
        }

        Document doc = null;

        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Must run before newDocumentBuilder, because the builder takes its features from the
            // factory when it is created.
            disableExternalEntities(dbFactory);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(xmlData));
            doc = dBuilder.parse(is);

        } catch (IOException | SAXException | ParserConfigurationException e) {
            e.printStackTrace();
            return null;
        }


        DeviceInfo deviceInfo = new DeviceInfo();
        doc.getDocumentElement().normalize();

        NodeList deviceInfoList = doc.getElementsByTagName("DeviceInfo");
        Element element = (Element) deviceInfoList.item(0);

        deviceInfo.dpId = element.getAttribute("dpId");
        deviceInfo.rdsId = element.getAttribute("rdsId");
        deviceInfo.rdsVer = element.getAttribute("rdsVer");
        deviceInfo.dc = element.getAttribute("dc");
        deviceInfo.mi = element.getAttribute("mi");
        deviceInfo.mc = element.getAttribute("mc");

        return deviceInfo;
    }

    public RDServiceInfo parseRDServiceInfo(String xmlData) {
        try {
            // Add XML declaration if not present
            if(xmlData != null && !xmlData.isEmpty() && !xmlData.startsWith("<?xml")) {
                xmlData = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>" + xmlData;
            }

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            disableExternalEntities(dbFactory);
            DocumentBuilder dBuilder;
            dBuilder = dbFactory.newDocumentBuilder();

            InputSource src = new InputSource(new StringReader(xmlData));
            Document doc = dBuilder.parse(src);


            RDServiceInfo rdServiceInfo = new RDServiceInfo();
            doc.getDocumentElement().normalize();

            NodeList elements = doc.getElementsByTagName("RDService");
            Element rdService = (Element) elements.item(0);
            // status and info come from the first RDService element. The interface paths below are
            // filled only for matching ids and stay unset otherwise.
            rdServiceInfo.status = rdService.getAttribute("status");
            rdServiceInfo.info = rdService.getAttribute("info");
            elements = doc.getElementsByTagName("Interface");
            // Scans every Interface element. Ids match case-insensitively, so "Capture" and
            // "CAPTURE" both set CapturePath. A later match overwrites an earlier one, and other
            // ids are ignored.
            for (int i = 0; i < elements.getLength(); i++) {
                Element anInterface = (Element) elements.item(i);
                if (anInterface.getAttribute("id").equalsIgnoreCase("CAPTURE")) {
                    rdServiceInfo.CapturePath = anInterface.getAttribute("path");
                } else if (anInterface.getAttribute("id").equalsIgnoreCase("DEVICEINFO")) {
                    rdServiceInfo.DeviceInfopath = anInterface.getAttribute("path");
                }
            }

            return rdServiceInfo;

        } catch (IOException | SAXException | ParserConfigurationException e) {
            e.printStackTrace();
            return null;
        }
    }

    public CaptureResponse parseCaptureResponse(String xmlData) {
        try {
            // The response is created before parsing but returned only once filled. Any exception
            // along the way, from a null input to a missing Skey, Hmac or Data element, is caught
            // below and yields null.
            CaptureResponse response = new CaptureResponse();

            // Add XML declaration if not present
            if(xmlData != null && !xmlData.isEmpty() && !xmlData.startsWith("<?xml")) {
                xmlData = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>" + xmlData;
            }

            Document doc = null;

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            disableExternalEntities(dbFactory);

            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(xmlData));
            doc = dBuilder.parse(is);

            doc.getDocumentElement().normalize();
            NodeList respList = doc.getElementsByTagName("Resp");
            Element resp = (Element) respList.item(0);
            // Header attributes are copied for every response, success or error, so callers can
            // read errCode and errInfo even when capture failed.
            response.errCode = resp.getAttribute("errCode");
            response.errInfo = resp.getAttribute("errInfo");
            response.fCount = resp.getAttribute("fCount");
            response.fType = resp.getAttribute("fType");
            response.iCount = resp.getAttribute("iCount");
            response.pCount = resp.getAttribute("pCount");
            response.pType = resp.getAttribute("pType");
            response.mc = resp.getAttribute("mc");
            response.mi = resp.getAttribute("mi");
            response.dc = resp.getAttribute("dc");
            response.iType = resp.getAttribute("iType");

            // Any errCode other than "0" returns early, leaving nmPoints, qScore, the session key,
            // HMAC, data and serial number unset. For example, errCode "1" skips the rest, and so
            // does an empty errCode when the attribute is missing.
            if (!response.errCode.equalsIgnoreCase("0")) {
                return response;
            }

            response.nmPoints = resp.getAttribute("nmPoints");
            response.qScore = resp.getAttribute("qScore");

            NodeList skeyList = doc.getElementsByTagName("Skey");
            Element skey = (Element) skeyList.item(0);
            response.ci = skey.getAttribute("ci");
            // The element's text is stored as the session key, and ci is read from an attribute on
            // the same element.
            response.sessionKey = skey.getTextContent();

            NodeList hmacList = doc.getElementsByTagName("Hmac");
            response.hmac = ((Element) hmacList.item(0)).getTextContent();

            NodeList piddataList = doc.getElementsByTagName("Data");
            Element piddata = (Element) piddataList.item(0);
            response.pidDatatype = piddata.getAttribute("type");
            response.piddata = piddata.getTextContent();

            NodeList additionalInfoList = doc.getElementsByTagName("additional_info");
            Element additionalInfo = (Element) additionalInfoList.item(0);

            // additional_info is optional. Without it, the response is returned with srno unset,
            // which differs from the "false" string set when the block exists but holds no Param.
            if (additionalInfo == null) {
                return response;
            }

            NodeList paramList = additionalInfo.getElementsByTagName("Param");
            // Only the first Param inside additional_info is treated as the serial number. Its
            // value attribute is read through the attribute map, so a Param with no value
            // attribute throws, and the catch returns null.
            Element serialNo = (Element) paramList.item(0);

            if (serialNo != null) {
                response.srno = serialNo.getAttributes().getNamedItem("value").getNodeValue();
            } else {
                response.srno = "false";
            }

            return response;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns off external general entities, external parameter entities and external DTD loading.
     * Each feature is set in its own try, so an unsupported one does not stop the others from
     * being applied.
     */
    private static void disableExternalEntities(DocumentBuilderFactory dbFactory) {
        String[] features = {
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd"
        };
        for (String feature : features) {
            try {
                dbFactory.setFeature(feature, false);
            } catch (ParserConfigurationException | RuntimeException ignored) {
                // Feature not recognised by this parser implementation
            }
        }
    }
}
