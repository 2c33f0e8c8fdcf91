/*
 * Parses GPX track XML through SAX callbacks into two parallel lists: for each trkpt, a LatLng
 * converted from GPS coordinates by the Baidu CoordinateConverter, and a TrackPoint filled from
 * its child elements. startElement creates the point and records its position, characters collects
 * element text into a shared buffer, and endElement parses that buffer into the current point's
 * fields, appending the point when trkpt closes. The buffer is cleared at each element start, so
 * when a leaf element closes it holds only that element's text. endDocument drops the buffer, so
 * one instance serves a single parse.
 */
package app.track;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class BaiduGpxHandler extends DefaultHandler {

    /**
     * Set once to take GPS input; each trkpt gives it a new coordinate before convert() is called.
     */
    public final CoordinateConverter converter ;

    public TrackPoint point;
    public StringBuilder text;
    public ArrayList<TrackPoint> points;
    public ArrayList<LatLng> latLngs;

    public String lonText, latText;

    /**
     * Starts true and becomes false when a currentdistance element closes; nothing here sets it
     * back to true.
     */
    public boolean pendingTime = true;

    public BaiduGpxHandler() {

        converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);

        text = new StringBuilder();

        points = new ArrayList<>();

        latLngs = new ArrayList<>();
    }

    @Override
    public final  void characters(char[] ch, final int start, final int length) {


        // SAX may deliver one element's text in several chunks, so the chunks are appended rather
        // than assigned.
        text.append(new String(ch, start, length));
    }

    @Override
    public final void endDocument() {

        lonText = null;
        latText = null;
        text = null;

        point = null;

        System.out.println("````````end````````");
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {



        // 地势高度
        if (localName.equals("ele")) {
            // Tags are matched on localName, which SAX fills only when the parser is
            // namespace-aware; otherwise it can be empty and no branch matches. Text that is not a
            // number throws NumberFormatException and stops the parse.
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
            // The matching LatLng was added at the start tag, so both lists keep the same index
            // for each point as long as every trkpt closes.
            points.add(point);
        }
    }

    @Override
    public final void startDocument() {

        System.out.println("````````begin````````");
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {

        if(localName.equals("trkpt")){
            point = new TrackPoint();

            // A missing lat or lon attribute gives null, and Double.parseDouble then throws.
            latText = attributes.getValue("lat");
            lonText = attributes.getValue("lon");

            // Correction for Mars coord with Baidu method.
            LatLng latLng = new LatLng(Double.parseDouble(latText), Double.parseDouble(lonText));
            converter.coord(latLng);

            latLngs.add(converter.convert());
        }

        // Runs for every opening tag, so the buffer restarts there and each leaf element's value
        // is read alone.
        text.delete(0,text.length());
    }
}
