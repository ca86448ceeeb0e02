/*
 * Loads one golf club's course map into a caller-supplied _course_ record, restores scores and
 * shot markers saved earlier in the day, finds which hole a position belongs to, and reads the
 * club's published map version from a downloaded list. InitCourse drives loading. It reads the
 * header through GetCourseInfo and the optional offsets through GetAdjustData. It then decodes the
 * geometry file, either as a masked binary stream inline or as compressed text handed hole by hole
 * to ParsingCourseData, and finishes with CheckUserData. Results flow through shared static state
 * in GCoreMain, GCoreUserData, PlaySetScore, PlayScoreCard and GCoreCompress. SearchHole reads the
 * hole geometry that InitCourse fills.
 */
package com.mivinex.android.pristinevalley;

import static android.content.Context.MODE_PRIVATE;

import com.mivinex.android.pristinevalley.GCoreMain._adjdata_;
import com.mivinex.android.pristinevalley.GCoreMain._course_;
import com.mivinex.android.pristinevalley.GCoreMain._data_;
import com.mivinex.android.pristinevalley.GCoreMain._hole_;
import com.mivinex.android.pristinevalley.GCoreMain._mapdata_;
import com.mivinex.android.pristinevalley.GCoreMain._result_;
import com.mivinex.android.pristinevalley.GCoreMain.tSYSTEMTIME;
import com.mivinex.android.pristinevalley.advance.AdvanceViewRecord;
import com.mivinex.android.pristinevalley.advance.AdvanceViewRecord._record_;
import com.mivinex.android.pristinevalley.play.PlayScoreCard;
import com.mivinex.android.pristinevalley.play.PlaySetScore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * All members are static and keep no fields of their own; each works on the _course_ instance
 * passed in or on the shared static state of other classes.
 */
public class GCoreParsing
{
	/**
	 * Restores today's saved round for this club, if one exists. It loads the record file, pushes
	 * it to both score screens, copies each player's scores and player 0's shot markers into the
	 * course, and returns true. It returns false when no file is found or the record cannot be
	 * read.
	 */
	static boolean CheckUserData(_course_ cp)
	{
		tSYSTEMTIME time = new tSYSTEMTIME();
		_record_ rec_data = new AdvanceViewRecord._record_();
		int	i,j,k;
		boolean	exist = false;
		String	fileName = null;

		File dir= GCoreMain.appContext.getDir("UserData", MODE_PRIVATE);
		GCoreMain.GetSystemTime(time);
		
		// Tries the current hour and the five hours before it, newest first; for example, at 14:xx
		// it tries hours 14, 13, 12, 11, 10 and 9, and stops at the first file that exists,
		// leaving fileName set to that name.
		for( i=time.wHour; i>time.wHour-6; i-- )
		{
    		fileName = String.format("%04d%02d%02d_%02d_%s.dat", time.wYear, time.wMonth, time.wDay, i, cp.clubname_en);
			File file = new File(dir,fileName);
			
			exist = file.exists();
			if( exist )	break;
		}
		if ( exist )
		{
			try
			{
				// Any IOException from reading the record is reported and treated like a missing
				// record.
				if( !AdvanceViewRecord.GetRecordData(fileName,rec_data) )	return false;
			} catch (IOException e) {
				e.printStackTrace(); return false;
			}
			// Both score screens receive the record before the course copy is updated.
			PlaySetScore.SetScoreCard( rec_data );
			PlayScoreCard.SetScoreCard( rec_data );
			
			// A record with more holes than the course (for example 18 against 9) is a second pass
			// over the same holes, so f_second becomes the course size and shifts the second pass
			// into the extra hole slots that InitCourse allocates.
			if( rec_data.max_holes > cp.max_holes )	cp.f_second = cp.max_holes;
			//현재 게이머 점수와 기존 게이머 점수 등록
			for( j=0; j<rec_data.max_holes/rec_data.courseUnit; j++ )
			{
				for( i=0; i<rec_data.players; i++ )
				{
					for( k=0; k<rec_data.courseUnit; k++ )
					{
						// rhole indexes the record sequentially, while hole maps into the course.
						// For courseUnit 9, j 1, k 2, courseNumber[1] 0 and f_second 9, rhole is
						// 11 and hole is 0*9+2+1*9 = 11.
						int rhole = rec_data.courseUnit*j+k;
						int hole = rec_data.courseNumber[j]*rec_data.courseUnit + k +j*cp.f_second;

						// 20560 equals the 0x5050 that InitCourse stores as a fresh score, so
						// holes never scored in the record leave the course's values untouched.
						if( rec_data.record[rhole].result[i].score != 20560 )
						{
							cp.hole[hole].result[i].score = rec_data.record[rhole].result[i].score;
						
							cp.hole[hole].result[i].putting = rec_data.record[rhole].result[i].putting;
							cp.hole[hole].result[i].out_bound = rec_data.record[rhole].result[i].out_bound;
							cp.hole[hole].result[i].hazard = rec_data.record[rhole].result[i].hazard;
						}
						
						// Markers are kept once per hole, so only player 0's pass copies them.
						// m_count - 1 points are copied, and the same value becomes the hole's
						// marker index.
						if( i==0 && rec_data.record[rhole].m_count!=0 )
						{
							GCoreUserData.mark_idx[hole] = rec_data.record[rhole].m_count - 1;
							for( int m=0; m<GCoreUserData.mark_idx[hole]; m++ )
							{
								GCoreUserData.marker[hole].x[m] = rec_data.record[rhole].mark.x[m];
								GCoreUserData.marker[hole].y[m] = rec_data.record[rhole].mark.y[m];
								GCoreUserData.marker[hole].club[m] = rec_data.record[rhole].mark.club[m];
							}
						}
					}
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Reads the offset file in this layout. The first line is a global flag, followed by x and y
	 * when the flag is nonzero. Then come zero or more per-hole lines of "flag course hole x y",
	 * ended by a line whose first field is 0 or by an empty line. The last line holds the map
	 * version the offsets were made for. It returns false when a required line is missing or a
	 * hole index falls outside adjust.one.
	 */
	static boolean GetAdjustData( File fileName, _course_ courseData ) throws IOException
	{
		String line = null;
		int hole = 0;
		
		BufferedReader f = new BufferedReader(new FileReader(fileName));

		line = f.readLine();
		if(line == null)	return(false);
		StringTokenizer token = new StringTokenizer(line);

		// Get Adjustment Data Information
		courseData.adjust.all_f = Integer.parseInt(token.nextToken());
		// The global offset values are present only when the flag is nonzero.
		if( courseData.adjust.all_f != 0 )
		{
			courseData.adjust.all.x = Double.parseDouble(token.nextToken());
			courseData.adjust.all.y = Double.parseDouble(token.nextToken());
		}

		// one adjust Flag=0
		courseData.adjust.one_f = 0;
		line = f.readLine();
		if( line == null )	return(false);
		token = new StringTokenizer(line);
		
		// The first field of each per-hole line only controls the loop; it is overwritten with the
		// computed index before use.
		hole = Integer.parseInt(token.nextToken());
		while( hole != 0 )
		{
			int course = Integer.parseInt(token.nextToken());
			int hole_no = Integer.parseInt(token.nextToken());
			// Converts the 1-based hole within a course to a global slot. For course_unit 9,
			// course 1 and hole 3, the slot is 9+3-1 = 11, and the stored hole is 2, which
			// ParsingCourseData later matches as 9*1+2.
			hole = course*courseData.course_unit + hole_no - 1;
			if( hole < 0 || hole >= courseData.adjust.one.length || courseData.adjust.one[hole] == null )	return(false);
			courseData.adjust.one[hole].course = course;
			courseData.adjust.one[hole].hole = hole_no-1;
			
			courseData.adjust.one[hole].data.x = Double.parseDouble(token.nextToken());
			courseData.adjust.one[hole].data.y = Double.parseDouble(token.nextToken());
			courseData.adjust.one_f++;
			line = f.readLine();
			// An empty line or end of file ends the list early; the version read below then still
			// needs one more line.
			if( line == null || line.length() < 1 )	break;
			token = new StringTokenizer(line);
			
	        hole = Integer.parseInt(token.nextToken());
		}
		// Only a successful read reaches close; the early returns above leave the reader open.
		line = f.readLine();
		if( line == null )	return(false);
		token = new StringTokenizer(line);
		courseData.adjust.map_ver = Double.parseDouble(token.nextToken());
		
		f.close();
		
		return(true);
	}
	
	/**
	 * Reads the plain-text header. The first line holds the English and local club names as single
	 * whitespace-free tokens. The second line holds course_unit, course_cnt and out_in. Each
	 * following line holds one course's name and caption. It returns false if any of these lines
	 * is missing.
	 */
	static boolean GetCourseInfo( File fileName, _course_ courseData ) throws IOException
	{
		String line = null;
		
		BufferedReader f = new BufferedReader(new FileReader(fileName));

		line = f.readLine();
		if(line == null)	return(false);
		StringTokenizer token = new StringTokenizer(line);

		// Get Course Information
		courseData.clubname_en = token.nextToken();
		courseData.clubname_kr = token.nextToken();

		line = f.readLine();
		if( line == null )	return(false);
		token = new StringTokenizer(line);
		courseData.course_unit = Integer.parseInt(token.nextToken());
		courseData.course_cnt = Integer.parseInt(token.nextToken());
		courseData.out_in = Integer.parseInt(token.nextToken());
		// For example, 9 holes per course and 3 courses give max_holes 27.
		courseData.max_holes = courseData.course_unit * courseData.course_cnt;
		
		for( int i=0; i<courseData.course_cnt; i++ )
		{
			line = f.readLine();
			if(line == null)	return(false);
			token = new StringTokenizer(line);
			courseData.coursename[i] = token.nextToken();
			courseData.course_cap[i] = token.nextToken();
		}
		
		f.close();
		
		return(true);
	}
	
	/**
	 * Parses one hole's text records from the shared tokenizer until an "EOF" title or an "A"
	 * advice record, which ends the hole. Each record is "title num count" followed by a base
	 * east/north pair and count integer x/y pairs. When adjustment is set, a per-hole or global
	 * offset is added to every point. It returns false on unknown titles or bad indexes, and lets
	 * tokenizer and number errors propagate to the caller.
	 */
	static boolean ParsingCourseData( StringTokenizer token, _course_ courseData, int ho_num, boolean adjustment ) throws NoSuchElementException, NumberFormatException
	{
		_hole_ hp;
		_data_[] data;
		
		// Hole numbers past the maximum are accepted without consuming any tokens.
		if( ho_num > GCoreMain.MAX_HOLE_NUMBERS )	return(true);

		_data_ adjust = new _data_();
		
		if( adjustment )
		{
			// A per-hole offset wins only if its stored course and hole point back at this hole.
			// Slots that InitCourse left at hole -1 never match, so such holes fall back to the
			// global offset when that is enabled.
			if( courseData.adjust.one_f>0
					&& ho_num==(courseData.course_unit*courseData.adjust.one[ho_num].course+courseData.adjust.one[ho_num].hole) )
				adjust = courseData.adjust.one[ho_num].data;
			else if( courseData.adjust.all_f != 0 )
				adjust = courseData.adjust.all;
		}
		else
		{
			adjust.x = 0;
			adjust.y = 0;
		}

		hp = courseData.hole[ho_num];

		String szTitle = token.nextToken();
		int num = Integer.parseInt(token.nextToken());
		int count = Integer.parseInt(token.nextToken());
		
		// The title, number and count are always read together, so the file must put two values
		// after every title, including the final "EOF".
		while( !szTitle.equals("EOF") )
		{
			// A negative count is refused everywhere except in advice records, where the same
			// field carries the handicap.
			if( count < 0 && !szTitle.equals("A") )	return(false);
			if( szTitle.equals("O") )
			{
				hp.outline.count = count;
				hp.outline.data = new _data_[count];
				for( int i=0; i<count; i++ )	hp.outline.data[i] = new _data_();
				data = hp.outline.data;
			}
			else if( szTitle.equals("T") )
			{
				hp.teebox.count = count;
				hp.teebox.data = new _data_[count];
				for( int i=0; i<count; i++ )	hp.teebox.data[i] = new _data_();
				data = hp.teebox.data;
			}
			else if( szTitle.equals("I") )
			{
				hp.IP.count = count;
				hp.IP.data = new _data_[count];
				for( int i=0; i<count; i++ )	hp.IP.data[i] = new _data_();
				data = hp.IP.data;
			}
			else if( szTitle.equals("F") ) 
			{
				// The counter grows per record but is forced to the maximum when num is clamped.
				// For example, with a maximum of 3, a record numbered 5 lands in slot 2 and sets
				// fw_cnt to 3.
				hp.fw_cnt++;
				if( num > GCoreMain.MAX_FAIRWAY_PER_HOLE )
				{
					num = GCoreMain.MAX_FAIRWAY_PER_HOLE;
					hp.fw_cnt = num;
				}
				if( num < 1 )	return(false);
				hp.fairway[num-1] = new _mapdata_();
				hp.fairway[num-1].count = count;
				hp.fairway[num-1].data = new _data_[count];
				for( int i=0; i<count; i++ )	hp.fairway[num-1].data[i] = new _data_();
				data = hp.fairway[num-1].data;
			}
			else if( szTitle.equals("G") ) 
			{
				hp.gr_cnt++;
				if( num > GCoreMain.MAX_GREEN_PER_HOLE )
				{
					num = GCoreMain.MAX_GREEN_PER_HOLE;
					hp.gr_cnt = num;
				}
				if( num < 1 )	return(false);
				hp.green[num-1] = new _mapdata_();
				hp.green[num-1].count = count;
				hp.green[num-1].number = num;
				hp.green[num-1].data = new _data_[count];
				for( int i=0; i<count; i++ )	hp.green[num-1].data[i] = new _data_();
				data = hp.green[num-1].data;
			}
			else if( szTitle.equals("GC") )
			{
				if( num > GCoreMain.MAX_GREEN_PER_HOLE )	num = GCoreMain.MAX_GREEN_PER_HOLE;
				data = new _data_[1];
				data[0] = new _data_();
			}
			else if( szTitle.equals("B") ) 
			{
				hp.bk_cnt++;
				if( num > GCoreMain.MAX_BUNKER_PER_HOLE )
				{
					num = GCoreMain.MAX_BUNKER_PER_HOLE;
					hp.bk_cnt = num;
				}
				if( num < 1 )	return(false);
				hp.bunker[num-1] = new _mapdata_();
				hp.bunker[num-1].count = count;
				hp.bunker[num-1].number = num;
				hp.bunker[num-1].data = new _data_[count];
				for( int i=0; i<count; i++ )	hp.bunker[num-1].data[i] = new _data_();
				data = hp.bunker[num-1].data;
			}
			else if( szTitle.equals("U") ) 
			{
				hp.gb_cnt++;
				if( num > GCoreMain.MAX_GRASS_PER_HOLE )
				{
					num = GCoreMain.MAX_GRASS_PER_HOLE;
					hp.gb_cnt = num;
				}
				if( num < 1 )	return(false);
				hp.gbunker[num-1] = new _mapdata_();
				hp.gbunker[num-1].count = count;
				hp.gbunker[num-1].data = new _data_[count];
				for( int i=0; i<count; i++ )	hp.gbunker[num-1].data[i] = new _data_();
				data = hp.gbunker[num-1].data;
			}
			else if( szTitle.equals("W") ) 
			{
				hp.wt_cnt++;
				if( num > GCoreMain.MAX_WATER_PER_HOLE )
				{
					num = GCoreMain.MAX_WATER_PER_HOLE;
					hp.wt_cnt = num;
				}
				if( num < 1 )	return(false);
				hp.water[num-1] = new _mapdata_();
				hp.water[num-1].count = count;
				hp.water[num-1].number = num;
				hp.water[num-1].data = new _data_[count];
				for( int i=0; i<count; i++ )	hp.water[num-1].data[i] = new _data_();
				data = hp.water[num-1].data;
			}
			else if( szTitle.equals("P") ) 
			{
				if( num > 8 )	num = 8;
				// Practice-green polygons are collected course-wide in courseData.green rather
				// than per hole, so pg_cnt keeps growing across holes until the array is full.
				if( courseData.green.pg_cnt >= courseData.green.p_green.length )	return(false);
				courseData.green.p_green[courseData.green.pg_cnt] = new _mapdata_();
				courseData.green.p_green[courseData.green.pg_cnt].count = count;
				courseData.green.p_green[courseData.green.pg_cnt].data = new _data_[count];
				for( int i=0; i<count; i++ )
					courseData.green.p_green[courseData.green.pg_cnt].data[i] = new _data_();
				data = courseData.green.p_green[courseData.green.pg_cnt].data;
				courseData.green.pg_cnt++;
			}
			else if( szTitle.equals("A") )
			{
				// In advice records, the num and count fields hold par and handicap. A dog-leg
				// flag of 1 adds an extra coordinate pair that is shifted by the offset.
				hp.advice.par_cnt = num;
				hp.advice.handicap = count;
				hp.advice.dog_leg = Integer.parseInt(token.nextToken());
				if( hp.advice.dog_leg == 1 )
				{
					double dog_e = Double.parseDouble(token.nextToken());
					double dog_n = Double.parseDouble(token.nextToken());
					hp.advice.dog_x = GCoreUtils.Addition( adjust.x, dog_e );
					hp.advice.dog_y = GCoreUtils.Addition( adjust.y, dog_n );
				}
				// Switching the delimiter to a double quote makes the first call return the text
				// before the opening quote and the second return the quoted comment. The
				// whitespace-delimited call then consumes the closing quote.
				token.nextToken("\"");
				String plannedStrategy = token.nextToken("\"");
				plannedStrategy = plannedStrategy.replaceAll("\r", "");
				plannedStrategy = plannedStrategy.replaceAll("\n", "");
				hp.advice.comment = plannedStrategy;
				token.nextToken(" \t\n\r\f");
				
				// remaining fields of the advice record are skipped
				token.nextToken();
				Integer.parseInt(token.nextToken());
				Integer.parseInt(token.nextToken());
				// An advice record ends this hole's parse; its remaining fields are read only to
				// move the tokenizer to the next hole.
				return(true);
			}
			else if( szTitle.equals("TR") ) 
			{
				hp.trees.count = count;
				hp.trees.data = new _data_[count];
				for( int i=0; i<count; i++ )	hp.trees.data[i] = new _data_();
				data = hp.trees.data;
			}
			else if( szTitle.equals("OB") ) 
			{
				hp.ob_cnt++;
				if( num > GCoreMain.MAX_OBLINE_PER_HOLE )
				{
					num = GCoreMain.MAX_OBLINE_PER_HOLE;
					hp.ob_cnt = num;
				}
				if( num < 1 )	return(false);
				hp.OBlines[num-1] = new _mapdata_();
				hp.OBlines[num-1].count = count;
				hp.OBlines[num-1].number = num;
				hp.OBlines[num-1].data = new _data_[count];
				for( int i=0; i<count; i++ )	hp.OBlines[num-1].data[i] = new _data_();
				data = hp.OBlines[num-1].data;
			}
			else if( szTitle.equals("GS") )
			{
				int idx;
				// Slope numbers from 100 to 199 fill the first half of greenslope, and all others
				// fill the second half, which starts at MAX_GREEN_SLOPE_HOLE. A full half keeps
				// overwriting its last slot.
				if( num/100 == 1 )
				{
					if( hp.gs1_cnt >= GCoreMain.MAX_GREEN_SLOPE_HOLE )	hp.gs1_cnt = GCoreMain.MAX_GREEN_SLOPE_HOLE - 1;
					idx = hp.gs1_cnt;
					hp.gs1_cnt++;
				}
				else
				{
					if( hp.gs2_cnt >= GCoreMain.MAX_GREEN_SLOPE_HOLE )	hp.gs2_cnt = GCoreMain.MAX_GREEN_SLOPE_HOLE - 1;
					idx= GCoreMain.MAX_GREEN_SLOPE_HOLE + hp.gs2_cnt;
					hp.gs2_cnt++;
				}
				
				hp.greenslope[idx] = new _mapdata_();
				hp.greenslope[idx].count = count;
				hp.greenslope[idx].number= num;
				hp.greenslope[idx].data = new _data_[count];
				for( int i=0; i<count; i++ )	hp.greenslope[idx].data[i] = new _data_();
				data = hp.greenslope[idx].data;
			}
			else
			{
				return(false);
			}
			// Defensive stop, since every accepted title above assigns data.
			if( data == null )	return(false);
			
			// Points are stored as integer offsets in ten-thousandths from this base. With east
			// 127.0 and x 12345, the point's x becomes 127.0 + 1.2345 = 128.2345, plus adjust.x
			// when adjustment is on.
			double east = Double.parseDouble(token.nextToken());
			double north = Double.parseDouble(token.nextToken());

			for( int i=0; i<count; i++ )
			{
				int x = Integer.parseInt(token.nextToken());
				int y = Integer.parseInt(token.nextToken());
				
				// Indexes past MAX_DATA_BUFFER still consume their two tokens but are not stored.
				if( i <= GCoreMain.MAX_DATA_BUFFER )
				{
					data[i].x = GCoreUtils.Addition( east, (x)/10000.0 );
					data[i].y = GCoreUtils.Addition( north, (y)/10000.0 );
					if( adjustment )
					{
						data[i].x = GCoreUtils.Addition( adjust.x, data[i].x );
						data[i].y = GCoreUtils.Addition( adjust.y, data[i].y );
					}
				}
			}
			//Green Center Data
			if( szTitle.equals("G") )
			{
				// Each green's center is computed right after its polygon is filled, because
				// SearchHole and later code read hp.center.
				hp.center[num-1] = GCorePolygon.MapPolygonCenter( hp.green[num-1] );
			}

			szTitle = token.nextToken();
			num = Integer.parseInt(token.nextToken());
			count = Integer.parseInt(token.nextToken());
		}

		return(true);
	}
	
	/**
	 * Reads up to the first three bytes as characters and parses them as a number, leaving the
	 * stream positioned after them so the caller can continue with the body.
	 */
	static double GetVersion( FileInputStream fis ) throws IOException
	{
		char[] temp_map_ver = new char[10];
		int incomingByte;
		int i = 0;
		boolean done;
		
		done = false;
		while( !done )
		{
			incomingByte = fis.read();
			if( incomingByte == -1 || i >= 3 )	done = true;
			else
			{
				temp_map_ver[i] = (char) incomingByte;
				i++;
			}
		}
		// The unused trailing '\0' characters fall under Double.parseDouble's whitespace trimming,
		// so only the three read characters count.
		return( Double.parseDouble( new String(temp_map_ver)) );
	}
	
	/**
	 * Loads the course geometry, then resets and restores the round state. With record set and the
	 * course already valid, it returns at once. With record set otherwise, it loads geometry but
	 * skips the score and marker reset. Any read failure or cancellation returns false, and valid
	 * is set only on success.
	 */
	public static boolean InitCourse(_course_ courseData, boolean record)
	{
		StringTokenizer token;
		String fileName = null;
		
		if( courseData.valid == true && record == true)	return (true);

		FileInputStream fis = null, fis_EE = null;
		try
		{
			File file;
			int i, j, k, hh;
			_hole_ hp;
			_mapdata_ data_map;
			boolean adjustment = false;

			fileName = "Course\\PristineValleyCC";
			File dir= GCoreMain.appContext.getDir(fileName, MODE_PRIVATE);
			
			//----------------------------------- Read Course Information --------------------------------------------------

			file = new File(dir, "PristineValleyCC.dat");
			GetCourseInfo(file, courseData);
			if (record == false)
				courseData.clubname_kr = "프리스틴 밸리";

			int holes = courseData.max_holes;
			// Courses shorter than 18 holes get twice their slots, so a second pass over the same
			// holes (see CheckUserData's f_second) has its own hole entries. For example, 9 holes
			// get 18 slots.
			if( holes < 18 )	holes *= 2;
			for( i=0; i<holes; i++ )
			{
				courseData.hole[i] = new _hole_();
				
				for( k=0; k<GCoreMain.MAX_GREEN_PER_HOLE; k++ )	courseData.hole[i].pin_center[k] = new _data_();
				for( j=0; j<6; j++ )
				{
					courseData.hole[i].result[j] = new _result_();
					// Six result slots per hole start with score 0x5050, which CheckUserData
					// treats as unscored, and putting 2.
					courseData.hole[i].result[j].score = 0x5050;
					courseData.hole[i].result[j].putting = 2;
				}
			}

			file = new File(dir, "PristineValleyCC.ini");
			if (true == file.exists())
			{
				// Every per-hole offset slot is created with hole -1 before parsing, so holes
				// missing from the file never match in ParsingCourseData.
				for( i=0; i<courseData.max_holes; i++ )	{ courseData.adjust.one[i] = new _adjdata_(); courseData.adjust.one[i].hole = -1; }
				GetAdjustData(file, courseData);
				// Offsets are applied only when the offset file names the same map version as the
				// course data.
				if( courseData.adjust.map_ver == courseData.map_ver )	adjustment = true;
			}

			ByteBuffer buffer = ByteBuffer.allocate( GCoreCompress.MAX_STRING_LENGTH );

			file = new File(dir, "PristineValleyDD.dat");
			fis = new FileInputStream(file);
			double zipVer = GetVersion(fis);
			
			// Versions from 2.0 up to, but not including, 3.0 use the masked binary layout decoded
			// inline here; any other version is a compressed text file.
			if( 2.0<=zipVer && zipVer < 3.0 )
			{
				double west, south;
				char[] temp = new char[16];
				char[] pss = { 'x', 'x', 'x', 'x' };
				char[] SS0 = new char[6];
				int byte_cnt;
				int point_bytes;
				
				// the per-file masks are stored masked with the base masks
				for( i=0; i<6; i++ )
				{
					SS0[i] = (char)fis.read();
				}
				// The first four mask bytes are unmasked with the fixed key combined with mask
				// byte 4 or 5, chosen by the byte's own value. All later reads use the unmasked
				// SS0.
				for( i=0; i<4; i++ )
				{
					if( SS0[i] < 103 )	SS0[i] ^= (pss[i] ^ SS0[4]);
					else				SS0[i] ^= (pss[i] ^ SS0[5]);
				}
				// Versions above 2.0 carry their own header, which replaces course_unit,
				// course_cnt and out_in from the text header. Two bits hold out_in and four hold
				// the course count; for example, an unmasked 0x29 gives out_in 2 and course_cnt 9.
				if( zipVer > 2.0 )
				{
					temp[0] = (char)fis.read();
					temp[0] ^= pss[0];
					courseData.course_unit = (0x000003f)&temp[0];
					
					temp[1] = (char)fis.read();
					temp[1] ^= pss[1];
					courseData.out_in     = (temp[1]&0x30)>>4;
					courseData.course_cnt = (temp[1]&0x0f);
					
					courseData.max_holes = courseData.course_unit * courseData.course_cnt;
				}
				for( i=0; i<4+4; i++ ) temp[i] = (char)fis.read();

				// The eight bytes interleave two fields. The even bytes form the signed 16-bit
				// base values, and the odd bytes form the 32-bit bitmap.
				west  = (short)((temp[0]^pss[0])<<8 | (temp[2]^pss[1]) );
				south = (short)((temp[4]^pss[0])<<8 | (temp[6]^pss[1]) );

				// The bitmap holds two bits each for point size (bits 31-30) and origin size (bits
				// 29-28), then 14-bit offsets px (bits 27-14) and py (bits 13-0).
				long bitmap =  (temp[1]^pss[2])<<24 | (temp[3]^pss[3])<<16 | (temp[5]^pss[2])<<8 | (temp[7]^pss[3]);
				// 14-bit offsets with the sign in bit 13
				char px = (char)((bitmap>>14L) & 0x00003fffL);
				double dx;
				// Bit 13 is a sign flag over a 13-bit magnitude, so px 0x2005 gives dx -5, moving
				// west by -0.0005.
				if( (px&0x2000)==0x2000 )	dx = -(px&0x1fff);
				else						dx =   px;
				char py = (char)(bitmap&0x00003fff);
				double dy;
				if( (py&0x2000)==0x2000 )	dy = -(py&0x1fff);
				else						dy =   py;
				
				west  += dx / 10000.0;
				// The stored south value is doubled, so 75 becomes 37.5 before the fine offset is
				// added.
				south = south / 2.0 + dy / 10000.0;
				
				int point_size = (int)((bitmap>>30L)&0x00000003);
				if( point_size == 1 )
					point_bytes = 3;
				else
					point_bytes = 4;
				int origin_bytes = (int)((bitmap>>28L)&0x00000003);
				if( origin_bytes == 1 )
					origin_bytes = 4;
				else
					origin_bytes = 6;
				for( i=0; i<courseData.max_holes; i++ )
				{
					// Fewer than 8 remaining bytes, or running out of allocated slots, ends the
					// file early; max_holes is cut to the holes actually read.
					if( fis.available() < 8 || i >= holes )
					{
						courseData.max_holes = i;
						break;
					}

					for( k=0; k<origin_bytes; k++ ) temp[k] = (char)fis.read();
					double temp_n, temp_e;
					// Each hole's origin is either two 16-bit values or two 24-bit values,
					// unmasked with SS0 and scaled by ten-thousandths onto the base.
					if( origin_bytes == 4 )
					{
						temp_e = (temp[0]^SS0[0])<<8 | (temp[1]^SS0[1]);
						temp_n = (temp[2]^SS0[2])<<8 | (temp[3]^SS0[3]);
					}
					else
					{
						temp_e = (temp[0]^SS0[0])<<16 | (temp[1]^SS0[1])<<8 | (temp[2]^SS0[2]);
						temp_n = (temp[3]^SS0[0])<<16 | (temp[4]^SS0[1])<<8 | (temp[5]^SS0[2]);
					}

					temp_e = GCoreUtils.Addition(west, temp_e/10000.0);
					temp_n = GCoreUtils.Addition(south,temp_n/10000.0);
					hp = courseData.hole[i];
					// The per-hole counters are reset before the records are read, because the G,
					// B, W and F branches below increment them.
					hp.outline.count = 0;
					hp.teebox.count = 0;
					hp.fw_cnt = 0;
					hp.gr_cnt = 0;
					hp.bk_cnt = 0;
					hp.gb_cnt = 0;
					hp.wt_cnt = 0;
					hp.gs1_cnt = 0;
					hp.gs2_cnt = 0;
					int allInOne;
					
					// Reads tagged records until the stream ends, an advice record arrives, or an
					// unknown tag appears. Each tag is unmasked with SS0[0] and compared with a
					// letter.
					while( fis.available() > 0 )
					{
						allInOne = fis.read();
						allInOne ^= SS0[0];
						if( allInOne == 'T' )
						{
							byte_cnt = (char)fis.read();
							byte_cnt ^= SS0[1];
							hp.teebox.count = byte_cnt&0x000000ff;
							data_map = hp.teebox;
						}
						else if( allInOne == 'O' )
						{
							byte_cnt = (char)fis.read();
							byte_cnt ^= SS0[1];
							hp.outline.count = byte_cnt&0x000000ff;
							data_map = hp.outline;
						}
						else if( allInOne == 'I' )
						{
							byte_cnt = (char)fis.read();
							byte_cnt ^= SS0[1];
							hp.IP.count = byte_cnt&0x000000ff;
							data_map = hp.IP;
						}
						else if( allInOne == 'G' )
						{
							hp.gr_cnt++;
							byte_cnt = (char)fis.read();
							byte_cnt ^= SS0[1];
							temp[0] = (char)byte_cnt;
							// The number must name a green slot, and the running green count must
							// fit in center, because the center is stored at gr_cnt-1 below.
							if( temp[0] < 1 || temp[0] > hp.green.length || hp.gr_cnt > hp.center.length )	return( false );
							hp.green[temp[0]-1] = new _mapdata_();
							data_map = hp.green[temp[0]-1];
							data_map.number = temp[0];

							byte_cnt = (char)fis.read();
							byte_cnt ^= SS0[2];
							data_map.count = byte_cnt&0x000000ff;
						}
						else if( allInOne == 'B' )
						{
							hp.bk_cnt++;
							byte_cnt = (char)fis.read();
							byte_cnt ^= SS0[1];
							temp[0] = (char)byte_cnt;
							if( temp[0] < 1 || temp[0] > hp.bunker.length )	return( false );
							hp.bunker[temp[0]-1] = new _mapdata_();
							data_map = hp.bunker[temp[0]-1];
							data_map.number = temp[0];

							byte_cnt = (char)fis.read();
							byte_cnt ^= SS0[2];
							data_map.count = byte_cnt&0x000000ff;
						}
						else if( allInOne == 'W' )
						{
							hp.wt_cnt++;
							byte_cnt = (char)fis.read();
							byte_cnt ^= SS0[1];
							temp[0] = (char)byte_cnt;
							if( temp[0] < 1 || temp[0] > hp.water.length )	return( false );
							hp.water[temp[0]-1] = new _mapdata_();
							data_map = hp.water[temp[0]-1];
							data_map.number = temp[0];

							byte_cnt = (char)fis.read();
							byte_cnt ^= SS0[2];
							data_map.count = byte_cnt&0x000000ff;
						}
						else if( allInOne == 'F' )
						{
							hp.fw_cnt++;
							byte_cnt = (char)fis.read();
							byte_cnt ^= SS0[1];
							temp[0] = (char)byte_cnt;
							if( temp[0] < 1 || temp[0] > hp.fairway.length )	return( false );
							hp.fairway[temp[0]-1] = new _mapdata_();
							data_map = hp.fairway[temp[0]-1];
							data_map.number = temp[0];

							byte_cnt = (char)fis.read();
							byte_cnt ^= SS0[2];
							data_map.count = byte_cnt&0x000000ff;
						}
						else if( allInOne == 'S' )
						{
							byte_cnt = (char)fis.read();
							byte_cnt ^= SS0[1];
							// Adding 100 makes the stored slope number follow ParsingCourseData's
							// rule: a raw value 0-99 lands in the first half and larger values in
							// the second. allInOne is reused as the slot index here.
							byte_cnt += 100;
							if( byte_cnt/100 == 1 )
							{
								if( hp.gs1_cnt >= GCoreMain.MAX_GREEN_SLOPE_HOLE )	hp.gs1_cnt = GCoreMain.MAX_GREEN_SLOPE_HOLE - 1;
								allInOne = hp.gs1_cnt;
								hp.gs1_cnt++;
							}
							else
							{
								if( hp.gs2_cnt >= GCoreMain.MAX_GREEN_SLOPE_HOLE )	hp.gs2_cnt = GCoreMain.MAX_GREEN_SLOPE_HOLE - 1;
								allInOne = GCoreMain.MAX_GREEN_SLOPE_HOLE + hp.gs2_cnt;
								hp.gs2_cnt++;
							}
							hp.greenslope[allInOne] = new _mapdata_();
							data_map = hp.greenslope[allInOne];
							data_map.number = byte_cnt;
							
							byte_cnt = (char)fis.read();
							byte_cnt ^= SS0[2];
							data_map.count = byte_cnt&0x000000ff;
						}
						else if( allInOne == 'A' )
						{
							byte_cnt = (char)fis.read();
							byte_cnt ^= SS0[1];
							// One byte holds par in its top three bits and handicap in its low
							// five, so 0x89 gives par 4 and handicap 9.
							hp.advice.par_cnt = ((byte_cnt>>5)&0x0007);
							hp.advice.handicap = (byte_cnt&0x001f);
							
							temp[0] = (char)fis.read();
							temp[0] ^= SS0[2];
							temp[1] = (char)fis.read();
							temp[1] ^= SS0[3];
		
							// A 16-bit big-endian length follows, and each comment byte is
							// unmasked with SS0 cycling through indexes 0 to 3.
							byte_cnt = (temp[0]<<8)|temp[1];
							allInOne = 0;
							byte[] comment = new byte[byte_cnt];
							while( byte_cnt > 0 )
							{
								int comm = fis.read(); 
								comm = comm ^ SS0[(allInOne%4)];
								comment[allInOne++] = (byte) comm;
								byte_cnt--;
							}
							hp.advice.comment = new String(comment,"EUC-KR");
							// the advice record ends the hole
							break;
						}
						else
						{
							// An unknown tag ends this hole's records; that byte has already been
							// consumed.
							break;
						}

						// Point arrays are allocated from the count set in the branch above, and
						// every branch that reaches here has set data_map.
						data_map.data = new _data_[data_map.count];
						for( int c=0; c<data_map.count; c++ )	data_map.data[c] = new _data_();

						// each point is masked using the last byte of the previous point
						char mask = (char)data_map.count;
						for( int c=0; c<data_map.count; c++ )
						{
							for( k=0; k<point_bytes; k++ )
							{
								temp[k] = (char)fis.read();
							}
							if( point_bytes == 3 )
							{
								// The mask index for each byte comes from the raw byte before it,
								// starting from the point count. Three-byte points split 24 bits
								// into two 12-bit offsets, and four-byte points use two 16-bit
								// offsets.
								bitmap = (temp[0]^SS0[mask&0x00000003])<<16 | (temp[1]^SS0[temp[0]&0x00000003])<<8 | (temp[2]^SS0[temp[1]&0x00000003]);
								px = (char)((bitmap>>12L)&0x00000fff);
								py = (char)(bitmap&0x00000fff);
								mask = temp[2];
							}
							else
							{
								px = (char)((temp[0]^SS0[mask&0x00000003])<<8 | (temp[1]^SS0[temp[0]&0x00000003]));
								py = (char)((temp[2]^SS0[temp[1]&0x00000003])<<8 | (temp[3]^SS0[temp[2]&0x00000003]));
								mask = temp[3];
							}
							// Offsets are in ten-thousandths of the hole origin; for example, px
							// 2500 adds 0.25 to temp_e.
							data_map.data[c].x = GCoreUtils.Addition( temp_e, px/10000.0 );
							data_map.data[c].y = GCoreUtils.Addition( temp_n, py/10000.0 );
						}
						
						// allInOne still holds the unmasked tag here, except in the slope branch,
						// where it was replaced by a slot index.
						if( allInOne == 'G' )
						{
							hp.center[hp.gr_cnt-1] = GCorePolygon.MapPolygonCenter( data_map );
						}
					}
					
					// Progress is a percentage of the holes handled; after hole index 8 of 18 it
					// reports 50.
					GCoreCompress.mUnzipperProgress.setProgress( 100*(i+1)/courseData.max_holes );
				}
			}
			else
			{
				// A result of 0 from the unzip step aborts loading.
				if( GCoreCompress.UnZipper(fis, buffer) == 0 )	return( false );
				
				token = new StringTokenizer(new String (buffer.array(), "KSC5601"));
				for( i=0; i<courseData.course_cnt; i++ )
				{
					for( j=0; j<courseData.course_unit; j++ )
					{
						// Holes are parsed course by course from one shared token stream, so hh
						// for course 1, hole 2 with 9 holes per course is 11. Any failure or
						// cancellation aborts the whole load.
						hh = courseData.course_unit*i + j;

						courseData.hole[hh].outline.count = 0;
						courseData.hole[hh].teebox.count = 0;
						courseData.hole[hh].fw_cnt = 0;
						courseData.hole[hh].gr_cnt = 0;
						courseData.hole[hh].bk_cnt = 0;
						courseData.hole[hh].gb_cnt = 0;
						courseData.hole[hh].wt_cnt = 0;
						courseData.hole[hh].gs1_cnt = 0;
						courseData.hole[hh].gs2_cnt = 0;
						
						try
						{
							if( !ParsingCourseData( token, courseData, hh, adjustment ) )	return( false );
						} catch(NoSuchElementException e ) {
							return( false );
						} catch (NumberFormatException e) {
							return( false );
						}
						if( GCoreCompress.CheckCanceled() )	return(false);
					}
				}
				
				// For fresh loads of map version 4.0 and later, a second compressed text file is
				// parsed with the same routine. Only the slope counters are reset first, so its
				// records add to each hole's existing data.
				if( record == false && courseData.map_ver >= 4.0 )
				{
					buffer.rewind();
					GCoreCompress.mUnzipperProgress.setProgress(0);
					file = new File(dir, "PristineValleyEE.dat");
					fis_EE = new FileInputStream(file);
					zipVer = GetVersion(fis_EE);
					// A binary-format second file, or a failed unzip, is skipped without failing
					// the load.
					if( !(2.0<=zipVer && zipVer < 3.0) && GCoreCompress.UnZipper(fis_EE, buffer) != 0 )
					{
						token = new StringTokenizer(new String (buffer.array(), "KSC5601"));
						for( i=0; i<courseData.course_cnt; i++ )
						{
							for( j=0; j<courseData.course_unit; j++ )
							{
								hh = courseData.course_unit*i + j;
								courseData.hole[hh].gs1_cnt = 0;
								courseData.hole[hh].gs2_cnt = 0;
								try
								{
									if( !ParsingCourseData( token, courseData, hh, adjustment ) )	return( false );
								}catch(NoSuchElementException e ) {
									return( false );
								} catch (NumberFormatException e) {
									return( false );
								}
								if( GCoreCompress.CheckCanceled() )	return(false);
							}
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Both streams are closed on every path, including the early returns above.
			try {
				if( fis != null )	fis.close();
				if( fis_EE != null )	fis_EE.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Maps below version 1.0 set f_mycc, which selects the route-based search in SearchHole.
		if( courseData.map_ver < 1.0 )	courseData.f_mycc = true;
		else							courseData.f_mycc = false;
		courseData.f_second = 0;
		courseData.valid = true;

		// Record loads end here and leave markers and score cards alone.
		if( record == true )	return (true);
		
		GCoreUserData.ClearAllMarkIndex();
		PlayScoreCard.InitPlayedCourse();
		// When no saved round is restored, a zero year in the start time marks that no round is in
		// progress.
		if( CheckUserData(courseData) == false )	PlaySetScore.startTime.wYear = 0;
		
		return (true);
	}

	/**
	 * Finds the hole for a position and returns the course index in bits 8 and up and the 1-based
	 * hole in the low byte, or 0 when none is close. Bit 15 is set only when a tee point lies
	 * within 30 units. Otherwise, f_mycc maps use distance to each hole's tee-IP-green route, and
	 * other maps use the current hole's outline, containment in another outline, and then the
	 * nearest outline point.
	 */
	public static int SearchHole( _course_ courseData, double x, double y )
	{
		int		i, j, k, course=0, hole=0;
		_hole_ hp;
		_data_ start, end, xy = new _data_();
		double len;
		double length;
		double min_len = 100000;

		xy.x = x;
		xy.y = y;
		for( j=0; j<courseData.course_cnt; j++ )
		{
			for( i=0; i<courseData.course_unit; i++ )
			{
				hp = courseData.hole[(courseData.course_unit*j+i)];
				for( k=0; k<hp.teebox.count; k++ )
				{
					length = GCoreUtils.GetLength( xy, hp.teebox.data[k] );
					if( length < min_len )
					{
						min_len = length;
						course = j;
						hole = i;
					}
				}
			}
		}
		// For example, course 1 and hole index 4 give 0x8000|0x100|5 = 0x8105.
		if( min_len <= 30 )
			return (0x8000|(course<<8)|((hole+1)&0x000000ff));
		
		if( courseData.f_mycc == true )
		{
			min_len = 100000;
			for( j=0; j<courseData.course_cnt; j++ )
			{
				for( i=0; i<courseData.course_unit; i++ )
				{
					hp = courseData.hole[(courseData.course_unit*j+i)];
					if( hp.teebox.count != 0 )
					{
						// The route starts at the hole's last tee point and runs through each IP
						// in turn.
						start = hp.teebox.data[hp.teebox.count-1];

						for( k=0; k<hp.IP.count; k++ )
						{
							end = hp.IP.data[k];
							len = GCoreUtils.GetLength( start, end );
							double a = GCoreUtils.GetLength( start, xy );
							double b = GCoreUtils.GetLength( end, xy );
							
							// distance from the segment when the point projects onto it
							if( len*len+a*a>b*b && len*len+b*b>a*a )
							{
								// With segment length len and distances a and b from its two ends,
								// this is the perpendicular distance from the point to the
								// segment's line. Both inequalities hold only when the angles at
								// both ends are acute, so the foot lies on the segment.
								length = Math.sqrt( b*b-Math.pow(((b*b-a*a+len*len)/(2*len)),2) );
								// Being within 10 of the route, or within 20 of a segment's far
								// end, returns that hole at once.
								if( length < 10.0 || b < 20.0 )
									return ((j<<8)|((i+1)&0x000000ff));
								if( length < min_len )
								{
									min_len = length;
									course = j;
									hole = i;
								}
							}
							start = end;
						}
						// start is not advanced here, so every green center is measured from the
						// last IP, or from the last tee point when the hole has no IP.
						for( k=0; k<hp.gr_cnt; k++ )
						{
							end = hp.center[k];
							len = GCoreUtils.GetLength( start, end );
							double a = GCoreUtils.GetLength( start, xy );
							double b = GCoreUtils.GetLength( end, xy );
							
							if( len*len+a*a>b*b && len*len+b*b>a*a )
							{
								length = Math.sqrt( b*b-Math.pow(((b*b-a*a+len*len)/(2*len)),2) );
								if( length < 10.0 || b < 20.0 )
									return ((j<<8)|((i+1)&0x000000ff));
								if( length < min_len )
								{
									min_len = length;
									course = j;
									hole = i;
								}
							}
						}
					}
				}
			}
			if( min_len < 60 )
				return ((course<<8)|((hole+1)&0x000000ff));
			return (0);
		}
		else
		{
			min_len = 100000;
			// h_offset selects the current hole, whose outline is checked first so that staying
			// near it keeps the current course and hole.
			hp = courseData.hole[courseData.h_offset];
			for( i=0; i<hp.outline.count; i++ )
			{
				length = GCoreUtils.GetLength( xy, hp.outline.data[i] );
				if( length < min_len )	min_len = length;
			}
			if( min_len < 30 )
				return ((courseData.curr_course<<8)|((courseData.curr_hole+1)&0x000000ff));
			
			for( j=0; j<courseData.course_cnt; j++ )
			{
				for( i=0; i<courseData.course_unit; i++ )
				{
					if( GCorePolygon.CheckInsidePosition( courseData.hole[(courseData.course_unit*j+i)].outline, x, y ) == true )
					{
						// Containment in the current hole's outline is skipped, because the
						// distance check above already covers the current hole.
						if( j==courseData.curr_course && i==courseData.curr_hole )	continue;
						return ((j<<8)|((i+1)&0x000000ff));
					}
				}
			}
			min_len = 100000;
			for( j=0; j<courseData.course_cnt; j++ )
			{
				for( i=0; i<courseData.course_unit; i++ )
				{
					hp = courseData.hole[(courseData.course_unit*j+i)];
					for( k=0; k<hp.outline.count; k++ )
					{
						length = GCoreUtils.GetLength( xy, hp.outline.data[k] );
						if( length < min_len )
						{
							min_len = length;
							course = j;
							hole = i;
						}
					}
				}
			}
			// The final fallback accepts the nearest outline point of any hole within 60 units.
			if( min_len < 60 )
				return ((course<<8)|((hole+1)&0x000000ff));
			return (0);
		}
	}
	
	/**
	 * Downloads the club list, scans it for the hard-coded club key, and returns that entry's map
	 * version as a float. It returns 0 when the download or open fails, or when no line matches.
	 */
	public static float GetMapVersion() throws IOException
	{
		String fileName = null;
		String line = null;
		String delims = " \t\n\r\f";
		BufferedReader f = null;
		float no_version = 0.0f;
		File file;

		File dir= GCoreMain.appContext.getDir("Course", MODE_PRIVATE);
		try
		{
			// The list is saved as temp.dat in the Course directory, and the reader opens that
			// copy.
			GCoreUtils.DownloadTextFile("Course_V20", "ClubListKorea.dat","Course","temp.dat");
			
	    	file = new File(dir, "temp.dat");
			try {
				f = new BufferedReader(new FileReader(file),128*1024);
			} catch (FileNotFoundException e) {
				
				e.printStackTrace();
				return no_version;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return no_version;
		}
		// The file is deleted once the reader has been opened, so the temporary copy is not kept.
		file.delete();
			
		line = f.readLine();
		while(line != null )
		{
			// Lines shorter than 36 characters are skipped.
			if( line.length() < 36 )	//생성된 Data 에 대한 크기를 최소 36Byte
			{
				line = f.readLine();
				continue;
			}
			
			StringTokenizer token = new StringTokenizer(line);
			double map_ver;
			//-------------------------------- Read Course List --------------------------
			try 
			{
				fileName = token.nextToken();

				// Each entry is read as the name, a quoted field, five more tokens and then the
				// version. The quote-delimited calls consume the text before the quote and the
				// quoted field, and the whitespace call consumes the closing quote.
				token.nextToken("\"");
				token.nextToken("\"");
				token.nextToken(delims);
				token.nextToken();
				token.nextToken();
				token.nextToken();
				token.nextToken();
				token.nextToken();
				map_ver = Double.parseDouble(token.nextToken());
			} 	catch (NoSuchElementException e) {
				e.printStackTrace();
				line = f.readLine();
				continue;
			}
			
			// Versions outside 0.3 to 9.99 are ignored, so a matching name with such a value keeps
			// the scan going.
			if( map_ver < 0.3 || map_ver > 9.99 )
			{
				line = f.readLine();
				continue;
			}
			else if( fileName.equals("PristineValley") )
			{
				// The first entry that matches the club key and has a version in range wins.
				f.close();
				return (float)map_ver;
			}
			line = f.readLine();
		}
		f.close();
		return no_version;
	}
}
