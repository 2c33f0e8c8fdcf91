package export;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import luo.speedviewgps.R;

import m2.h_2;

import app.text.style.d_2;
import app.text.style.j_2;
import app.text.style.m_2;

import t2.n0_2;
import t2.x1_2;
import t2.y1_2;

import app.track.CoordTransform;
import app.track.TrackPoint;
import app.common.AppUtils;

/**
 * Writes one route to an .xls sheet with four heading lines, a title line and one line per track
 * point.
 */
public final class BaiduRouteExcelExporter {
    static {
        Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Returns the file path on success. Otherwise it shows a toast and returns "SD Error!", so
     * callers must compare the result against that text. bd09Pionts needs at least
     * trackPoint.size() entries. An empty trackPoint gives a sheet with headings and titles only.
     */
    public static String exportRoute(Context context,
                              List<TrackPoint> trackPoint, List<LatLng> bd09Pionts,
                              ExportUnitSettings layout, String fileName) throws IOException, n0_2 {
        String status = Environment.getExternalStorageState();
        // Needs mounted storage and at least 10 * 1024 * 1024 = 10,485,760 free bytes.
        if (status.equals(Environment.MEDIA_MOUNTED)&& AppUtils.getAvailableStorageBytes()>=(10*1024*1024)) {
            int count = 0;

            final String[] titles = {
                    context.getResources().getString(R.string.point),
                    context.getResources().getString(R.string.current_time),
                    context.getResources().getString(R.string.label_duration),
                    context.getResources().getString(R.string.current_speed) + "(" + layout.speedUnit + ")",
                    context.getResources().getString(R.string.current_distance) + "(" + layout.distanceUnit + ")",
                    context.getResources().getString(R.string.current_altitude) + "(" + layout.altitudeUnit + ")",
                    context.getResources().getString(R.string.lat) + "(WGS84)",
                    context.getResources().getString(R.string.lon) + "(WGS84)",
                    context.getResources().getString(R.string.lat) + "(BD09)",
                    context.getResources().getString(R.string.lon) + "(BD09)",
            };

            // The output is <external cache dir>/GPX2EXCEL/<fileName>.xls, and an existing file
            // with that name is overwritten.
            StringBuilder strBuilder = new StringBuilder(AppUtils.getExternalCacheDirPath(context));
            strBuilder.append(File.separator);
            strBuilder.append("GPX2EXCEL");
            File rfile = new File(strBuilder.toString());
            File xlsFile = new File(rfile, fileName + ".xls");
            if (!rfile.exists()) {
                rfile.mkdirs();
            }
            FileOutputStream os = new FileOutputStream(xlsFile);
            h_2 workbookSettings = new h_2();
            y1_2 wwb = new y1_2(os, workbookSettings);
            x1_2 sheet = wwb.b(fileName);

            sheet.d(0, 0);
            j_2 headingSpec = new j_2(j_2.l, 10);
            s2.h_2 heading = new s2.h_2(headingSpec);
            heading.q(r2.a_2.d);
            heading.r(r2.j_2.c);
            // count ends at 1 here but is reset to 0 for every point, so only this cell sees it.
            d_2 headingCell = new d_2(count++, 0,
                    fileName + " (" + context.getResources().getString(R.string.app_name) + ")", heading);
            sheet.f(1000);
            sheet.a(headingCell);

            sheet.d(1,1);
            headingSpec = new j_2(j_2.l, 8);
            heading = new s2.h_2(headingSpec);
            heading.q(r2.a_2.d);
            heading.r(r2.j_2.c);
            headingCell=new d_2(0, 1, "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID", heading);
            sheet.f(500);
            sheet.a(headingCell);

            sheet.d(2,2);
            headingCell=new d_2(0, 2, "http://a.vmall.com/app/YOUR_APP_ID", heading);
            sheet.f(500);
            sheet.a(headingCell);

            sheet.d(3,3);
            headingCell=new d_2(0, 3, "http://www.app-site.example", heading);
            sheet.f(500);
            sheet.a(headingCell);

            String tag;
            // The title at index 0 gets 10 and every other title gets 20.
            for (int j = 0; j < titles.length; j++) {
                if (j==0) {
                    sheet.e(j, 10);
                }else {
                    sheet.e(j, 20);
                }
                tag = titles[j];
                j_2 contentSpec = new j_2(j_2.m, 10);
                try {
                    // set the font colour; not allowed once the font is in use
                    int colourValue = r2.d_2.g.a;
                    boolean initialized = contentSpec.j;
                    if (initialized) {
                        throw new n0_2(n0_2.a);
                    }
                    AppUtils.verify(!initialized);
                    // contentSpec is new in each pass and not yet handed to s2.h_2, so the colour
                    // must be assigned here, before the line below.
                    contentSpec.c = colourValue;
                } catch (m_2 ex) {
                    ex.printStackTrace();
                }
                s2.h_2 content = new s2.h_2(contentSpec);
                try {
                    content.q(r2.a_2.d);
                    content.r(r2.j_2.c);
                } catch (m_2 ex) {
                    ex.printStackTrace();
                }
                // Titles sit at second index 4, just after the heading lines at 0 to 3, so point
                // data starts at 5.
                d_2 contentCell = new d_2(j, 4, tag, content);
                sheet.a(contentCell);
            }


            int neadNum = trackPoint.size();
            // get(j) on bd09Pionts throws IndexOutOfBoundsException if it is shorter than
            // trackPoint.
            for (int j = 0; j < neadNum; j++) {
                count = 0;
                // Ten cells per point in title order; resetting count gives indices 0 to 9.
                sheet.a(new d_2(count++, j + 5, j + 1 + ""));//序号
                sheet.a(new d_2(count++, j + 5, trackPoint.get(j).time));//时间
                sheet.a(new d_2(count++, j + 5, trackPoint.get(j).duration));//时长
                // 3.6 turns m/s into km/h before speedFactor, so 10 m/s gives 36 at the default
                // factor of 1.
                sheet.a(new d_2(count++, j + 5, trackPoint.get(j).speed * 3.6f * layout.speedFactor + ""));//速度
                // 0.001 turns metres into km before distanceFactor, so 2500 m gives 2.5.
                sheet.a(new d_2(count++, j + 5, trackPoint.get(j).distance * 0.001f * layout.distanceFactor + ""));//当前距离
                sheet.a(new d_2(count++, j + 5, trackPoint.get(j).altitude * layout.altitudeFactor + ""));//当前高度

                // Indices 6 and 7 take the wgs84ToGcj02 result of the same entry whose raw values
                // fill 8 and 9.
                double[] pt = CoordTransform.wgs84ToGcj02(bd09Pionts.get(j).latitude,bd09Pionts.get(j).longitude);
                sheet.a(new d_2(count++, j + 5, pt[0] + ""));//当前latitude 纬度
                sheet.a(new d_2(count++, j + 5, pt[1] + ""));//当前longitude 经度
                sheet.a(new d_2(count++, j + 5, bd09Pionts.get(j).latitude + ""));//当前latitude 纬度
                sheet.a(new d_2(count++, j + 5, bd09Pionts.get(j).longitude + ""));//当前longitude 经度
            }
            wwb.f();
            wwb.a();
            os.close();
            return xlsFile.getPath();
        } else {
            // Toast.makeText needs a thread with a Looper, so this branch expects to run on one.
            Toast.makeText(context, "SD Error!", Toast.LENGTH_LONG).show();
            return "SD Error!";
        }
    }
}
