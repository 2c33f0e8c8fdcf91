/*
 * Parses GPX XML through SAX callbacks into two parallel lists: the raw lat and lon of each trkpt
 * as Google Maps LatLng values, and a GmsTrackPoint filled from that trkpt's child elements.
 * startElement opens a point and clears the shared text buffer, characters appends to it, and
 * endElement parses it into the current point's fields, adding the point when trkpt closes. Every
 * start and end tag is also printed to standard output. endDocument nulls the buffer, so an
 * instance handles one parse.
 */
package app.track;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class GoogleGpxHandler extends DefaultHandler {

    public GmsTrackPoint point;
    public StringBuilder text;
    public ArrayList<GmsTrackPoint> points;
    public ArrayList<LatLng> latLngs;

    public String lonText, latText;

    /**
     * Becomes false when a currentdistance element closes; nothing here sets it back.
     */
    public boolean pendingTime = true;

    public GoogleGpxHandler() {


        text = new StringBuilder();

        points = new ArrayList<>();

        latLngs = new ArrayList<>();
    }

    @Override
    public final  void characters(char[] ch, final int start, final int length) {

        // SAX may split one element's text across several calls, so chunks are appended.
        text.append(new String(ch, start, length));
    }

    @Override
    public final void endDocument() {

        lonText = null;
        latText = null;

        point = null;

        text = null;

        System.out.println("````````end````````");
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {

        // Prints the uri, local name and qualified name of every closing tag, so each element adds
        // four lines of output here.
        System.out.println("endElement");
        System.out.println(uri);
        System.out.println(localName);
        System.out.println(qName);


        // Tags are matched on localName, which SAX fills only for a namespace-aware parser.
        // Non-numeric text throws NumberFormatException and stops the parse.
        if (localName.equals("ele")) {
            // 地势高度
            point.elevation = Float.parseFloat(text.toString());
        } else if (localName.equals("speed")) {
            // 移动速度
            point.speed = Float.parseFloat(text.toString());
        } else if (localName.equals("currentdistance")) {
            // 当前距离
            point.distance = Float.parseFloat(text.toString());

            pendingTime = false;
        } else if (localName.equals("timeelapased")) {
            // 耗时
            point.elapsed = text.toString();
        } else if (localName.equals("timeelapsed")) {
            // 耗时
            point.elapsed = text.toString();
        } else if (localName.equals("currenttime")) {
            // 当前时间
            point.time = text.toString().replace('Z',' ').replace('T', ' ').trim();
        } else if (localName.equals("time") && point != null) {
            // 当前时间
            point.time = text.toString().replace('Z',' ').replace('T', ' ').trim();
        } else if (localName.equals("trkpt")) { // 增加了一个TrackPoint节点，就添加进去
            // The LatLng for this point was added at its start tag, so the two lists share indices
            // while every trkpt closes.
            points.add(point);
        }
    }

    @Override
    public final void startDocument() {

        System.out.println("````````begin````````");
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {

        System.out.println("startElement");
        System.out.println(uri);
        System.out.println(localName);
        System.out.println(qName);


        if(localName.equals("trkpt")){

            point = new GmsTrackPoint();

            latText = attributes.getValue("lat");
            lonText = attributes.getValue("lon");

            // Coordinates are kept as written, with no conversion; a missing attribute makes
            // parseDouble throw.
            latLngs.add(new LatLng(Double.parseDouble(latText), Double.parseDouble(lonText)));
        }

        // Runs on every opening tag, so each leaf element's text is read without what came before
        // it.
        text.delete(0,text.length());
    }
}
