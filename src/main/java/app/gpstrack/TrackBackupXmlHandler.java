/*
 * Restores tracks from a backup XML document into the track table through SAX callbacks.
 * startDocument opens the database and begins one transaction. startElement clears the text
 * buffer, characters fills it, and endElement copies it into the field named by the element. Each
 * closing track element inserts one row from those fields. endDocument then commits every insert
 * at once and closes the database, so all callbacks must come from a single parse in that order.
 */
package app.gpstrack;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.common.AppUtils;

public final class TrackBackupXmlHandler extends DefaultHandler {
	public final String gpxDir;
	public final String filepath;
	/**
	 * Set only between startDocument and endDocument, and endElement on a track element needs it
	 * open.
	 */
	public SQLiteDatabase database;
	/**
	 * Characters may arrive in several chunks per element, so they are appended here and cleared
	 * at every start tag.
	 */
	public final StringBuilder text = new StringBuilder();
	public final boolean saveGpx;
	/**
	 * Track fields keep their values after an insert, so a track lacking an element, say maxSpeed,
	 * reuses the previous track's value; only title is reset.
	 */
	public String vehicle;
	public String startTime;
	public String endTime;
	public String duration;
	public String description;
	public String title;
	public String distance;
	public String maxSpeed;
	public String avgSpeed;
	public String startLatitude;
	public String startLongitude;
	public String endLatitude;
	public String endLongitude;

	public TrackBackupXmlHandler(String gpxDir, String filepath) {
		this.gpxDir = gpxDir;
		this.filepath = filepath;
		saveGpx = false;
	}

	@Override
	public void characters(char[] buffer, int start, int length) {
		text.append(new String(buffer, start, length));
	}

	@Override
	public void endDocument() {
		database.setTransactionSuccessful();
		database.endTransaction();
		database = null;
		// Released with the same tag string that startDocument passed to openDatabase.
		AppHelper.getInstance().closeDatabase("TrackXmlContentHandlerTracks");
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			 {
		if (localName.equals("vehicle")) {
			vehicle = text.toString();
		} else if (localName.equals("startTime")) {
			startTime = text.toString();
		} else if (localName.equals("endTime")) {
			endTime = text.toString();
		} else if (localName.equals("duration")) {
			duration = text.toString();
		} else if (localName.equals("description")) {
			description = text.toString();
		} else if (localName.equals("title")) {
			title = text.toString();
		} else if (localName.equals("distance")) {
			distance = text.toString();
		} else if (localName.equals("maxSpeed")) {
			maxSpeed = text.toString();
		} else if (localName.equals("avgSpeed")) {
			avgSpeed = text.toString();
		} else if (localName.equals("startLatitude")) {
			startLatitude = text.toString();
		} else if (localName.equals("startLongitude")) {
			startLongitude = text.toString();
		} else if (localName.equals("endLatitude")) {
			endLatitude = text.toString();
		} else if (localName.equals("endLongitude")) {
			endLongitude = text.toString();
		} else if (localName.equals("track")) {
			// A track without its own title element is stored with its startTime as title.
			if(title==null)
				title=startTime;
			// values are bound as arguments so quotes in them cannot break the statement
			String sql = "insert or ignore into track values" + "("
					+ "(select _id from track where start_time=?)"+","
					+ "?,?,?,?,"
					+ "?,?,?,"
					+ "?,?,?"
					+ ",?," 
					+ "?,?"
					+ ",null,null)";
			// Fourteen values fill fourteen placeholders. The first feeds the subquery, which
			// yields the _id of an existing row with the same start_time, or null when there is
			// none; the rest follow the column order. String.valueOf turns a missing wrapped value
			// into the text "null", while the bare speed, distance and coordinate fields bind as
			// SQL NULL.
			Object[] args = new Object[] { String.valueOf(startTime),
					String.valueOf(vehicle), String.valueOf(startTime),
					String.valueOf(endTime), String.valueOf(duration),
					avgSpeed, maxSpeed, distance,
					startLatitude, startLongitude, endLatitude,
					endLongitude,
					String.valueOf(description), String.valueOf(title) };
			// Cleared so the next track falls back to its own startTime instead of inheriting this
			// title.
			title=null;
			System.out.println(sql);
			// execute sql
			database.execSQL(sql, args);
			if (saveGpx) {
				String year = startTime.substring(0, 4);
				String month = startTime.substring(5, 7);
				// get file gpx name
				String fileNameGPX = startTime;
				fileNameGPX = fileNameGPX.replace(" ", "_");
				fileNameGPX = fileNameGPX.replace(":", "-");
				fileNameGPX = fileNameGPX + ".gpx";
				// Path folder
				StringBuilder fileGPXFrom = new StringBuilder().append(gpxDir).append(File.separator);
				fileGPXFrom.append(year).append(File.separator).append(month).append(File.separator).append(fileNameGPX);
				System.out.println("fileGPXFrom:"+fileGPXFrom);
				// Check file existed
				if (AppUtils.fileExists(fileGPXFrom.toString())) {
					// Copy file
					StringBuilder folderGPXToYearDay = new StringBuilder().append(filepath)
							.append(File.separator);
							folderGPXToYearDay.append(year).append(File.separator).append(month).append(File.separator);
					System.out.println("folderGPXToYearDay:"+folderGPXToYearDay);
					// Check folder existed
					if (!AppUtils.fileExists(folderGPXToYearDay.toString()))
						AppUtils.makeDirectory(folderGPXToYearDay.toString());
					StringBuilder fileGPXTo = new StringBuilder().append(folderGPXToYearDay.toString()).append(File.separator).append(fileNameGPX)	;
					AppUtils.copyFile(new File(fileGPXFrom.toString()), new File(fileGPXTo.toString()), false);
				}
			}
		}
	}

	@Override
	public void startDocument() {
		database = AppHelper.getInstance().openDatabase("TrackXmlContentHandlerTracks");
		database.beginTransaction();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		text.delete(0, text.length());
	}
}
