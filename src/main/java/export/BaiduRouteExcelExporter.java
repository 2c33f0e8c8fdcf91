/*
 * Writes a recorded route to an .xls spreadsheet in an app cache subfolder and returns the file's
 * path, or an error string after showing a toast. The workbook opens with a merged title row and
 * three merged link rows, then a header row, then one row per track point. Each data row pairs the
 * track point at index j with the coordinate at index j of the second list. From each of those
 * coordinates it writes a converted WGS84 pair and the raw BD09 pair.
 */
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

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import app.track.CoordTransform;
import app.track.TrackPoint;
import app.common.AppUtils;

public final class BaiduRouteExcelExporter {
    static {
        Environment.getExternalStorageDirectory().getPath();
    }

    public static String exportRoute(Context context,
                              List<TrackPoint> trackPoint, List<LatLng> bd09Pionts,
                              ExportUnitSettings units, String fileName) throws IOException, WriteException {
        String status = Environment.getExternalStorageState();
        // The export runs only when external storage is mounted and at least 10*1024*1024 =
        // 10,485,760 bytes are free; otherwise nothing is written.
        if (status.equals(Environment.MEDIA_MOUNTED)&& AppUtils.getAvailableStorageBytes()>=(10*1024*1024)) {
            int count = 0;

            // The ten titles map to columns 0 through 9 of header row 4, in the same order that
            // each data row fills its cells. The unit labels come from the caller's settings, so
            // they should match the factors applied below.
            final String[] titles = {
                    context.getResources().getString(R.string.point),
                    context.getResources().getString(R.string.current_time),
                    context.getResources().getString(R.string.label_duration),
                    context.getResources().getString(R.string.current_speed) + "(" + units.speedUnit + ")",
                    context.getResources().getString(R.string.current_distance) + "(" + units.distanceUnit + ")",
                    context.getResources().getString(R.string.current_altitude) + "(" + units.altitudeUnit + ")",
                    context.getResources().getString(R.string.lat) + "(WGS84)",
                    context.getResources().getString(R.string.lon) + "(WGS84)",
                    context.getResources().getString(R.string.lat) + "(BD09)",
                    context.getResources().getString(R.string.lon) + "(BD09)",
            };

            // The target is the GPX2EXCEL folder under the external cache directory, named
            // "<fileName>.xls".
            StringBuilder strBuilder = new StringBuilder(AppUtils.getExternalCacheDirPath(context));
            strBuilder.append(File.separator);
            strBuilder.append("GPX2EXCEL");
            File rfile = new File(strBuilder.toString());
            File xlsFile = new File(rfile, fileName + ".xls");
            // The folder has to exist before the stream is opened, or FileOutputStream cannot
            // create the file.
            if (!rfile.exists()) {
                rfile.mkdirs();
            }
            // An existing file with the same name is truncated and overwritten.
            FileOutputStream os = new FileOutputStream(xlsFile);
            WorkbookSettings workbookSettings = new WorkbookSettings();
            WritableWorkbook wwb = Workbook.createWorkbook(os, workbookSettings);
            WritableSheet sheet = wwb.createSheet(fileName, 0);

            // Rows 0 to 3 each merge columns 0 to 9 so their text is centred across the whole
            // table width.
            sheet.mergeCells(0, 0, 9, 0);
            WritableFont headingSpec = new WritableFont(WritableFont.ARIAL, 10);
            WritableCellFormat heading = new WritableCellFormat(headingSpec);
            heading.setAlignment(Alignment.CENTRE);
            heading.setVerticalAlignment(VerticalAlignment.CENTRE);
            Label headingCell = new Label(count++, 0,
                    fileName + " (" + context.getResources().getString(R.string.app_name) + ")", heading);
            // Row 0 is set to height 1000 and the link rows below to 500, so the title row stands
            // out.
            sheet.setRowView(0, 1000);
            sheet.addCell(headingCell);

            sheet.mergeCells(0, 1, 9, 1);
            // The three link rows share this smaller 8-point centred format.
            headingSpec = new WritableFont(WritableFont.ARIAL, 8);
            heading = new WritableCellFormat(headingSpec);
            heading.setAlignment(Alignment.CENTRE);
            heading.setVerticalAlignment(VerticalAlignment.CENTRE);
            headingCell=new Label(0, 1, "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID", heading);
            sheet.setRowView(1, 500);
            sheet.addCell(headingCell);

            sheet.mergeCells(0, 2, 9, 2);
            headingCell=new Label(0, 2, "http://a.vmall.com/app/YOUR_APP_ID", heading);
            sheet.setRowView(2, 500);
            sheet.addCell(headingCell);

            sheet.mergeCells(0, 3, 9, 3);
            headingCell=new Label(0, 3, "http://www.app-site.example", heading);
            sheet.setRowView(3, 500);
            sheet.addCell(headingCell);

            String tag;
            // Column 0 holds only the point number, so it gets width 10 while the other nine
            // columns get 20.
            for (int j = 0; j < titles.length; j++) {
                if (j==0) {
                    sheet.setColumnView(j, 10);
                }else {
                    sheet.setColumnView(j, 20);
                }
                tag = titles[j];
                // Each header cell gets its own font, so the colour is set before any cell format
                // uses it.
                WritableFont contentSpec = new WritableFont(WritableFont.TIMES, 10);
                try {
                    // set the font colour; not allowed once the font is in use
                    contentSpec.setColour(Colour.BLACK);
                } catch (WriteException ex) {
                    ex.printStackTrace();
                }
                WritableCellFormat content = new WritableCellFormat(contentSpec);
                try {
                    content.setAlignment(Alignment.CENTRE);
                    content.setVerticalAlignment(VerticalAlignment.CENTRE);
                } catch (WriteException ex) {
                    ex.printStackTrace();
                }
                Label contentCell = new Label(j, 4, tag, content);
                sheet.addCell(contentCell);
            }


            // Data starts at row 5, right under the header row. bd09Pionts is read at the same
            // index j, so it must have at least as many entries as trackPoint.
            int neadNum = trackPoint.size();
            for (int j = 0; j < neadNum; j++) {
                count = 0;
                sheet.addCell(new Label(count++, j + 5, j + 1 + ""));//序号
                sheet.addCell(new Label(count++, j + 5, trackPoint.get(j).time));//时间
                sheet.addCell(new Label(count++, j + 5, trackPoint.get(j).elapsed));//时长
                // Speed is multiplied by 3.6 and then by the unit factor. For example, 10 becomes
                // 36 with factor 1, matching the default "km/h" label.
                sheet.addCell(new Label(count++, j + 5, trackPoint.get(j).speed * 3.6f * units.speedFactor + ""));//速度
                // Distance is scaled by 0.001 before the factor, so 2500 becomes 2.5 with the
                // default "km" label.
                sheet.addCell(new Label(count++, j + 5, trackPoint.get(j).distance * 0.001f * units.distanceFactor + ""));//当前距离
                sheet.addCell(new Label(count++, j + 5, trackPoint.get(j).elevation * units.altitudeFactor + ""));//当前高度

                // Indices 6 and 7 take the bd09ToWgs84 result of the same entry whose raw values
                // fill 8 and 9.
                double[] pt = CoordTransform.bd09ToWgs84(bd09Pionts.get(j).latitude,bd09Pionts.get(j).longitude);
                sheet.addCell(new Label(count++, j + 5, pt[0] + ""));//当前latitude 纬度
                sheet.addCell(new Label(count++, j + 5, pt[1] + ""));//当前longitude 经度
                sheet.addCell(new Label(count++, j + 5, bd09Pionts.get(j).latitude + ""));//当前latitude 纬度
                sheet.addCell(new Label(count++, j + 5, bd09Pionts.get(j).longitude + ""));//当前longitude 经度
            }
            // The workbook must be written and closed before the stream is closed, or the file
            // stays incomplete.
            wwb.write();
            wwb.close();
            os.close();
            return xlsFile.getPath();
        } else {
            // The failure result is this plain message string rather than a path, so callers must
            // tell the two apart.
            Toast.makeText(context, "SD Error!", Toast.LENGTH_LONG).show();
            return "SD Error!";
        }
    }
}
