/*
 * Turns the XML strings that a fingerprint RD service app returns in its result Intent into plain
 * Java objects. deviceInfo reads the INFO reply into a ViewResourceHelper used only as a holder of
 * six fields. capture reads the CAPTURE reply into a CaptureResponse and can borrow the device
 * fields from that holder. Both parse each extra with a new DOM builder, find tags anywhere in the
 * document by name, and return null instead of throwing when the input is missing or malformed.
 */
package app.network;

import android.app.Activity;
import android.content.Intent;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the replies of the fingerprint device's RD service app. The INFO reply carries
 * RD_SERVICE_INFO (&lt;RDService status="READY"&gt;) and DEVICE_INFO (&lt;DeviceInfo dpId rdsId rdsVer
 * dc mi mc&gt;); the CAPTURE reply carries PID_DATA (&lt;PidData&gt; with Resp, DeviceInfo, Skey, Hmac and
 * Data).
 */
public class RdServiceReplies {

    /**
     * The device the INFO reply describes, as a kind-0 ViewResourceHelper (target dpId, storage
     * rdsId, requests rdsVer, holder dc, callback mi, flag mc), or null when there is no reply, no
     * DEVICE_INFO or the service is not READY.
     */
    public static ViewResourceHelper deviceInfo(Activity activity, Intent data) {
        if (data == null || data.getStringExtra("DEVICE_INFO") == null) {
            return null;
        }
        try {
            String serviceInfo = data.getStringExtra("RD_SERVICE_INFO");
            // A missing RD_SERVICE_INFO, or one with no RDService element, skips the status check.
            // Only a status that is present and is not READY, compared ignoring case, rejects the
            // device.
            if (serviceInfo != null) {
                Element service = firstElement(parse(serviceInfo), "RDService");
                if (service != null && !service.getAttribute("status").equalsIgnoreCase("READY")) {
                    return null;
                }
            }
            Element device = firstElement(parse(data.getStringExtra("DEVICE_INFO")), "DeviceInfo");
            if (device == null) {
                return null;
            }
            // Kind 0 is used only to get an empty holder. Each field takes one DeviceInfo
            // attribute, and an absent attribute is stored as "" because DOM getAttribute returns
            // empty text for it.
            ViewResourceHelper info = new ViewResourceHelper(0);
            info.target = device.getAttribute("dpId");
            info.storage = device.getAttribute("rdsId");
            info.requests = device.getAttribute("rdsVer");
            info.holder = device.getAttribute("dc");
            info.callback = device.getAttribute("mi");
            info.flag = device.getAttribute("mc");
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The capture in the CAPTURE reply, or null when there is none. Missing attributes read as "".
     * A successful capture (errCode 0) without its own DeviceInfo takes the device from info.
     */
    public static CaptureResponse capture(Activity activity, Intent data, ViewResourceHelper info) {
        if (data == null || data.getStringExtra("PID_DATA") == null) {
            return null;
        }
        try {
            Document pidData = parse(data.getStringExtra("PID_DATA"));
            CaptureResponse response = new CaptureResponse();
            Element resp = firstElement(pidData, "Resp");
            // When there is no Resp element every value read here becomes "", so errCode is not
            // "0" and the fallback below is skipped.
            response.errCode = attribute(resp, "errCode");
            response.errInfo = attribute(resp, "errInfo");
            response.fCount = attribute(resp, "fCount");
            response.fType = attribute(resp, "fType");
            response.iCount = attribute(resp, "iCount");
            response.iType = attribute(resp, "iType");
            response.pCount = attribute(resp, "pCount");
            response.pType = attribute(resp, "pType");
            response.nmPoints = attribute(resp, "nmPoints");
            response.qScore = attribute(resp, "qScore");

            Element device = firstElement(pidData, "DeviceInfo");
            if (device != null) {
                response.dpId = device.getAttribute("dpId");
                response.rdsId = device.getAttribute("rdsId");
                response.rdsVer = device.getAttribute("rdsVer");
                response.dc = device.getAttribute("dc");
                response.mi = device.getAttribute("mi");
                response.mc = device.getAttribute("mc");
            } else if (info != null && response.errCode.equals("0")) {
                response.dpId = (String) info.target;
                response.rdsId = (String) info.storage;
                response.rdsVer = (String) info.requests;
                response.dc = (String) info.holder;
                response.mi = (String) info.callback;
                response.mc = (String) info.flag;
            } else {
                // Here only dc is set, to empty text; the other device fields keep whatever
                // CaptureResponse starts with.
                response.dc = "";
            }
            response.srno = "";
            NodeList params = pidData.getElementsByTagName("Param");
            // If several Param elements are named srno, the last one read wins; if there are none,
            // srno stays empty.
            for (int j = 0; j < params.getLength(); j++) {
                Element param = (Element) params.item(j);
                if (param.getAttribute("name").equals("srno")) {
                    response.srno = param.getAttribute("value");
                }
            }

            Element skey = firstElement(pidData, "Skey");
            response.ci = attribute(skey, "ci");
            // Element text is trimmed, so line breaks and indentation around the session key, the
            // HMAC and the data are dropped.
            response.sessionKey = skey == null ? "" : skey.getTextContent().trim();
            Element hmac = firstElement(pidData, "Hmac");
            response.hmac = hmac == null ? "" : hmac.getTextContent().trim();
            Element pid = firstElement(pidData, "Data");
            response.pidDatatype = attribute(pid, "type");
            response.pidData = pid == null ? "" : pid.getTextContent().trim();
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Document parse(String xml) throws Exception {
        // The string is encoded as UTF-8 bytes before parsing. A parse error passes up to the
        // caller's catch, which turns it into null.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static Element firstElement(Document document, String tag) {
        NodeList nodes = document.getElementsByTagName(tag);
        // Returns the first match in document order, or null when the tag does not occur.
        return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
    }

    private static String attribute(Element element, String name) {
        return element == null ? "" : element.getAttribute(name);
    }
}
