/*
 * Converts a location between fields and the XML body of a location message. toXml builds the body
 * for sending, and fromXml parses received bodies by plain string search rather than an XML
 * parser.
 */
package com.meldeza.android.welink.wechat.model;

import java.io.Serializable;

/** A location to send or a location message received: position, label (address) and POI name. */
public class LocMsgBean implements Serializable {

    private double latitude;
    private double longitude;
    private String label;
    private String poiName;
    /**
     * Written as the scale attribute by toXml; fromXml does not read it back.
     */
    private int scale = 16;

    public LocMsgBean() {
    }

    public LocMsgBean(double latitude, double longitude, String label, String poiName) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.label = label;
        this.poiName = poiName;
    }

    /** The XML body web WeChat uses for a location message (MsgType 48). */
    public String toXml() {
        // Latitude goes into x and longitude into y, so (39.9, 116.4) gives x="39.9" y="116.4". A
        // null label or POI name becomes an empty attribute.
        return "<?xml version=\"1.0\"?><msg><location x=\"" + latitude + "\" y=\"" + longitude + "\" scale=\"" + scale
                + "\" label=\"" + escape(label) + "\" maptype=\"0\" poiname=\"" + escape(poiName) + "\" /></msg>";
    }

    /** Reads the attributes of a location message body; null when it holds no location. */
    public static LocMsgBean fromXml(String xml) {
        if (xml == null || !xml.contains("<location")) {
            return null;
        }
        // Bodies may arrive entity-escaped. If no attribute quote remains after unescaping the
        // brackets, the quotes were escaped too and are restored.
        xml = xml.replace("&lt;", "<").replace("&gt;", ">");
        if (!xml.contains("=\"")) {
            xml = xml.replace("&quot;", "\"");
        }
        LocMsgBean b = new LocMsgBean();
        try {
            // A missing or non-numeric coordinate makes the whole message count as no location.
            b.latitude = Double.parseDouble(attr(xml, "x"));
            b.longitude = Double.parseDouble(attr(xml, "y"));
        } catch (Exception e) {
            return null;
        }
        b.label = attr(xml, "label");
        b.poiName = attr(xml, "poiname");
        return b;
    }

    /**
     * Finds ` name="` and returns the text up to the next quote, unescaping &quot; and &amp;. For
     * ` x="39.9"` with name "x", the index moves past 3 + 1 characters to the 3 of 39.9. A missing
     * attribute gives "" rather than null, so a parsed label is never null.
     */
    private static String attr(String xml, String name) {
        int i = xml.indexOf(" " + name + "=\"");
        if (i < 0) {
            return "";
        }
        i += name.length() + 3;
        int j = xml.indexOf('"', i);
        return j < 0 ? "" : xml.substring(i, j).replace("&quot;", "\"").replace("&amp;", "&");
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getPoiName() { return poiName; }
    public void setPoiName(String poiName) { this.poiName = poiName; }

    @Override
    public String toString() {
        return "LocMsgBean{" + latitude + "," + longitude + ", label=" + label + ", poiName=" + poiName + "}";
    }
}
