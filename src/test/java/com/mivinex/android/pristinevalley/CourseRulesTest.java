/*
 * Checks course-data rules through static GCoreUtils, GCoreParsing and GCoreCompress calls, plus
 * one case that needs the course loaded by launchPlayMode. Values are DDDMM.mmmm, so sums carry at
 * 60 minutes. Record offsets are ten-thousandths of a minute, added to the record's base point.
 */
package com.mivinex.android.pristinevalley;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.StringTokenizer;

import stubs.CoursePacker;

/** Rules of the course data: DDDMM.mmmm arithmetic, distances, the club list, the packed file, the records. */
public class CourseRulesTest extends AppTestBase {
	@Test
	public void minutesCarryAtSixtyBothWays() {
		// 59.9' + 0.2' = 60.1', which carries a degree, so 127°59.9' becomes 128°0.1'. The next
		// lines check the same step through Subtraction and through negative amounts.
		assertEquals(12800.1, GCoreUtils.Addition(12759.9, 0.2), 1e-6);
		assertEquals(12759.9, GCoreUtils.Subtraction(12800.1, 0.2), 1e-6);
		assertEquals(12759.9, GCoreUtils.Addition(12800.1, -0.2), 1e-6);
		assertEquals(12800.1, GCoreUtils.Subtraction(12759.9, -0.2), 1e-6);
		assertEquals(12727.1137, GCoreUtils.Addition(12727.1234, -97 / 10000.0), 1e-6);
		// Convert takes degrees: 0.25° × 60 = 15', so 37.25 becomes 3715.0.
		assertEquals(3715.0, GCoreUtils.Convert(37.25), 1e-9);
	}

	@Test
	public void lengthInMetres() {
		// 0.1' of latitude at 1852 m per minute is 185.2 m.
		assertEquals(185.2, GCoreUtils.GetLength(12727.1234, 3739.39, 12727.1234, 3739.49), 1e-6);
		// 0.1' east at 37 deg 39.39' N is 185.2 m * cos(37.6565 deg), also across a degree's carry
		assertEquals(146.62, GCoreUtils.GetLength(12727.1234, 3739.39, 12727.2234, 3739.39), 0.01);
		// Across the carry, 12759.95 to 12800.05 is 0.1', not the 40.1 that a plain subtraction
		// gives.
		assertEquals(146.62, GCoreUtils.GetLength(12759.95, 3739.39, 12800.05, 3739.39), 0.01);
	}

	@Test
	public void mapVersionOfTheClubsLineSkippingShortLinesOtherClubsAndClubsWithoutAMap() throws Exception {
		startServer();
		// The server started here reports 3.5. With nothing listening on the port, GetMapVersion
		// gives 0.
		assertEquals(3.5f, GCoreParsing.GetMapVersion(), 0f);
		pointAt(freePort());
		assertEquals(0f, GCoreParsing.GetMapVersion(), 0f);
	}

	@Test
	public void unZipperDecodesWhatTheStandInPacks() throws Exception {
		String course = new String(Files.readAllBytes(Paths.get("stubs/course/PristineValley.txt")), StandardCharsets.UTF_8);
		// The Korean suffix adds multi-byte EUC-KR bytes, so the round trip covers non-ASCII data.
		byte[] text = (course + "프리스틴밸리").getBytes("EUC-KR");
		File packed = File.createTempFile("PristineValleyDD", ".dat");
		packed.deleteOnExit();
		Files.write(packed.toPath(), CoursePacker.pack(text));
		// InitUnZipper takes a ProgressDialog, which needs an Activity context.
		GCoreCompress.InitUnZipper(new ProgressDialog(Robolectric.buildActivity(Activity.class).setup().get()));
		// 1024 spare bytes of room. UnZipper returns the decoded length, and the bytes up to the
		// buffer's position must match the input.
		ByteBuffer out = ByteBuffer.allocate(text.length + 1024);
		try (FileInputStream fis = new FileInputStream(packed)) {
			assertEquals(text.length, GCoreCompress.UnZipper(fis, out));
		}
		assertArrayEquals(text, Arrays.copyOf(out.array(), out.position()));
	}

	@Test
	public void parsingRefusesAnUnknownRecordTitle() {
		GCoreMain._course_ cp = new GCoreMain._course_();
		cp.hole[0] = new GCoreMain._hole_();
		String tee = "T 1 1 12727.1234 3739.3900 0 54 ";
		assertTrue(GCoreParsing.ParsingCourseData(new StringTokenizer(tee + "EOF 0 0"), cp, 0, false));
		// The trailing "0 54" adds 54/10000' north: 3739.3900 + 0.0054 = 3739.3954.
		assertEquals(3739.3954, cp.hole[0].teebox.data[0].y, 1e-9);
		// The same coordinates under the title Q make parsing return false.
		assertFalse(GCoreParsing.ParsingCourseData(new StringTokenizer(tee + "Q 1 1 12727.1234 3739.3900 0 0"), cp, 0, false));
	}

	@Test
	public void greenCentreOfAClockwiseOrWideGreen() {
		GCoreMain._course_ cp = new GCoreMain._course_();
		cp.hole[0] = new GCoreMain._hole_();
		// hole 1's green listed clockwise, then a square of 6' listed anticlockwise
		String green = "G 1 12 12727.1234 3739.3900 102 1890 89 1849 51 1820 0 1809 -51 1820 -89 1849 -102 1890 -89 1930 -51 1960 0 1971 51 1960 89 1930 ";
		assertTrue(GCoreParsing.ParsingCourseData(new StringTokenizer(green + "G 2 4 12727.1234 3739.3900 0 0 60000 0 60000 60000 0 60000 EOF 0 0"), cp, 0, false));
		// Green 1's offsets are symmetric about x 0 and centre on 1890 north, giving 3739.3900 +
		// 0.1890 = 3739.5790. The square spans 60000 units (6'), so its centre lies 3' from the
		// base on each axis.
		assertEquals(12727.1234, cp.hole[0].center[0].x, 2e-4);
		assertEquals(3739.5790, cp.hole[0].center[0].y, 2e-4);
		assertEquals(12730.1234, cp.hole[0].center[1].x, 2e-4);
		assertEquals(3742.3900, cp.hole[0].center[1].y, 2e-4);
	}

	@Test
	public void searchHoleFindsTheTeeWithin30Metres() throws Exception {
		launchPlayMode();
		GCoreMain._course_ cp = GCoreMain.CourseData;
		// Uses the loaded course. 3739.3765 is 0.0135' × 1852 ≈ 25 m south, still within 30 m.
		// 3739.3711 is 0.0189' ≈ 35 m, so that point no longer counts as at the tee.
		assertEquals(0x8002, GCoreParsing.SearchHole(cp, 12727.1934, 3739.3900));
		assertEquals(0x8002, GCoreParsing.SearchHole(cp, 12727.1934, 3739.3765)); // 25 m short of it
		assertEquals(0x8101, GCoreParsing.SearchHole(cp, 12727.1234, 3739.7900)); // course 1, hole 1
		// not at a tee: 35 m short of hole 2's tee is 17 m from its outline; inside hole 3; far away
		assertEquals(0x0002, GCoreParsing.SearchHole(cp, 12727.1934, 3739.3711));
		assertEquals(0x0003, GCoreParsing.SearchHole(cp, 12727.2634, 3739.4900));
		assertEquals(0, GCoreParsing.SearchHole(cp, 12730.0, 3745.0));
	}
}
