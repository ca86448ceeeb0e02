package com.mivinex.android.pristinevalley;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PointF;

import com.mivinex.android.pristinevalley.GCoreMain._data_;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Coordinate arithmetic, distances, the distance unit and the downloads from the course server.
 * Course coordinates are DDDMM.mmmm values: degrees * 100 plus minutes.
 */
public class GCoreUtils {
	/** Unit of the distances shown: 0 metre, 1 yard (preference key_unit). */
	public static int meterYard;
	public static int unitYard;

	/** Metres in one minute of latitude (one nautical mile). */
	private static final double METRES_PER_MINUTE = 1852.0;

	/** GPS degrees to DDDMM.mmmm: 37.25 gives 3715.0. */
	public static double Convert(double degrees) {
		double deg = Math.floor(Math.abs(degrees));
		double value = deg * 100 + (Math.abs(degrees) - deg) * 60;
		return degrees < 0 ? -value : value;
	}

	/** DDDMM.mmmm value to minutes: 12759.9 gives 127 * 60 + 59.9. */
	static double ToMinutes(double value) {
		double v = Math.abs(value);
		double deg = Math.floor(v / 100);
		double minutes = deg * 60 + (v - deg * 100);
		return value < 0 ? -minutes : minutes;
	}

	/** Minutes back to DDDMM.mmmm. */
	static double FromMinutes(double minutes) {
		double m = Math.abs(minutes);
		double deg = Math.floor(m / 60);
		double value = deg * 100 + (m - deg * 60);
		return minutes < 0 ? -value : value;
	}

	/** Sum of two DDDMM.mmmm values, minutes carrying at 60: 12759.9 + 0.2 gives 12800.1. */
	public static double Addition(double a, double b) {
		return FromMinutes(ToMinutes(a) + ToMinutes(b));
	}

	/** Difference of two DDDMM.mmmm values: 12800.1 - 0.2 gives 12759.9. */
	public static double Subtraction(double a, double b) {
		return FromMinutes(ToMinutes(a) - ToMinutes(b));
	}

	/** Ground distance in metres between two (east, north) points. */
	public static double GetLength(double x1, double y1, double x2, double y2) {
		double north = (ToMinutes(y2) - ToMinutes(y1)) * METRES_PER_MINUTE;
		double latitude = Math.toRadians(ToMinutes((y1 + y2) / 2) / 60);
		double east = (ToMinutes(x2) - ToMinutes(x1)) * METRES_PER_MINUTE * Math.cos(latitude);
		return Math.sqrt(north * north + east * east);
	}

	public static double GetLength(_data_ a, _data_ b) {
		return GetLength(a.x, a.y, b.x, b.y);
	}

	public static Point SetPoint(int x, int y) {
		return new Point(x, y);
	}

	public static PointF SetPointF(float x, float y) {
		return new PointF(x, y);
	}

	public static int GetUnit() {
		return unitYard;
	}

	/** Toggles metre and yard and stores the choice under key_unit. */
	public static void SetUnit() {
		meterYard = unitYard = (unitYard == 1) ? 0 : 1;
		SharedPreferences.Editor ed = GCoreMain.appContext.getSharedPreferences("GCore_Pref", 0).edit();
		ed.putInt("key_unit", unitYard);
		ed.commit();
	}

	/** The course server's address: preference server_address, else the string resource. */
	static String GetServerAddress() {
		return GCoreMain.appContext.getSharedPreferences("GCore_Pref", 0)
				.getString("server_address", GCoreMain.appContext.getString(R.string.server_address));
	}

	/** GETs <server>/<address>/<name>; a failed request throws IOException. */
	static byte[] Download(String address, String name) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(GetServerAddress() + "/" + address + "/" + name).openConnection();
		con.setConnectTimeout(5000);
		con.setReadTimeout(10000);
		try {
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + con.getResponseCode() + " for " + name);
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			con.disconnect();
		}
	}

	static void Save(byte[] data, String saveDir, String saveName) throws IOException {
		File dir = GCoreMain.appContext.getDir(saveDir, 0);
		FileOutputStream fos = new FileOutputStream(new File(dir, saveName));
		try {
			fos.write(data);
		} finally {
			fos.close();
		}
	}

	/** Text files come in EUC-KR and are stored in the charset that FileReader reads. */
	public static void DownloadTextFile(String address, String fileName, String saveDir, String saveName) throws IOException {
		String text = new String(Download(address, fileName), "EUC-KR");
		Save(text.getBytes(Charset.defaultCharset()), saveDir, saveName);
	}

	public static void DownloadBinaryFile(String address, String fileName, String saveDir, String saveName) throws IOException {
		Save(Download(address, fileName), saveDir, saveName);
	}

	public static void DownloadPhpStream(String address, String query, String saveDir, String saveName) throws IOException {
		DownloadTextFile(address, query, saveDir, saveName);
	}
}
