/*
 * SAX handler that fills one TrackMetaData from element text. startElement clears the shared
 * buffer, characters appends to it, and endElement stores the buffer into the field chosen by the
 * element's local name. Elements not listed are ignored. A repeated element overwrites the earlier
 * value, so the last one wins.
 */
package app.gpstrack;

import app.common.AppUtils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class TrackXmlHandler extends DefaultHandler {
    public final TrackMetaData metaData = new TrackMetaData();
    /**
     * characters may be called several times for one element, so the pieces are appended here
     * until the element ends.
     */
    public final StringBuilder text = new StringBuilder();

    @Override // org.xml.sax.helpers.DefaultHandler, org.xml.sax.ContentHandler
    public final void characters(char[] chars, int start, int length) {
        this.text.append(new String(chars, start, length));
    }

    @Override // org.xml.sax.helpers.DefaultHandler, org.xml.sax.ContentHandler
    public final void endDocument() {
    }

    @Override // org.xml.sax.helpers.DefaultHandler, org.xml.sax.ContentHandler
    public final void endElement(String uri, String name, String qName) {
        // Matches the SAX local name, which parsers fill only when namespace processing is on; the
        // matches are case-sensitive, e.g. "starttime" but "startLat".
        if (name.equals("vehicle")) {
            this.metaData.vehicle = this.text.toString();
            return;
        }
        if (name.equals("starttime")) {
            this.metaData.time = this.text.toString();
            AppUtils.logDebug("TrackXmlHandler", "metaData.time = " + this.metaData.time);
            return;
        }
        if (name.equals("endtime")) {
            this.metaData.endTime = this.text.toString();
            AppUtils.logDebug("TrackXmlHandler", " metaData.endTime = " + this.metaData.endTime);
            return;
        }
        if (name.equals("distance")) {
            this.metaData.distance = this.text.toString();
            AppUtils.logDebug("TrackXmlHandler", "metaData.distance = " + this.metaData.distance);
            return;
        }
        if (name.equals("duration")) {
            this.metaData.duration = this.text.toString();
            AppUtils.logDebug("TrackXmlHandler", "metaData.duration = " + this.metaData.duration);
            return;
        }
        if (name.equals("maxspeed")) {
            this.metaData.maxSpeed = this.text.toString();
            return;
        }
        if (name.equals("avgspeed")) {
            this.metaData.avgSpeed = this.text.toString();
            return;
        }
        if (name.equals("title")) {
            this.metaData.title = this.text.toString();
            return;
        }
        if (name.equals("description")) {
            this.metaData.description = this.text.toString();
            return;
        }
        if (name.equals("startLat")) {
            this.metaData.startLat = this.text.toString();
            return;
        }
        if (name.equals("startLng")) {
            this.metaData.startLng = this.text.toString();
            return;
        }
        if (name.equals("endLat")) {
            this.metaData.endLat = this.text.toString();
        } else if (name.equals("endLng")) {
            this.metaData.endLng = this.text.toString();
        }
    }

    @Override // org.xml.sax.helpers.DefaultHandler, org.xml.sax.ContentHandler
    public final void startDocument() {
    }

    @Override // org.xml.sax.helpers.DefaultHandler, org.xml.sax.ContentHandler
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Cleared at every element start, so an enclosing element's end sees only the text that
        // follows its last child's start.
        this.text.delete(0, this.text.length());
    }
}
