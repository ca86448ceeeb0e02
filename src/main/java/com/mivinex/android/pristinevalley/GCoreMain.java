/*
 * Runs the start screen of a single-course golf app. It also holds the course, hole and map data
 * classes and the GPS state that other screens read through static members. onCreate reads screen
 * size and saved preferences, then gets a map version from GCoreParsing and compares it with the
 * stored one. Based on that, it either downloads the course files or goes straight to parsing the
 * stored course. The download, load and failure paths pass control through Handlers and background
 * threads, with progress dialogs shown while they run. A finished, uncanceled load opens play
 * mode. Other screens call startListening and stopListening, and a single listener instance feeds
 * fixes into the shared location fields.
 */
package com.mivinex.android.pristinevalley;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinex.android.pristinevalley.advance.AdvanceGPSInformation;
import com.mivinex.android.pristinevalley.advance.AdvanceMeasureDistance;
import com.mivinex.android.pristinevalley.play.PlayPlayMode;
import com.mivinex.android.pristinevalley.play.PlayScoreCard;

import java.io.IOException;
import java.util.Calendar;

/**
 * Most state here is static, so another activity instance created later sees and overwrites the
 * same course, GPS and version values.
 */
public class GCoreMain extends Activity {
	/**
	 * Upper bound of the horizontal bar in the loading dialog; that dialog is passed to
	 * GCoreCompress.InitUnZipper, which drives the bar.
	 */
	public final static int MAX_PROGRESS 		= 100;
	public final static int NETWORK_FAIL 		= 0xFFFF;
	public final static int MAX_DATA_BUFFER		= 128;
	/**
	 * Capacities for the fixed arrays the data classes allocate. For example, each _hole_ gets
	 * MAX_GREEN_PER_HOLE = 2 green slots and MAX_GREEN_SLOPE_HOLE * 2 = 20 greenslope slots.
	 */
	public final static int MAX_COURSE_NUMBERS  = 8;
	public final static int MAX_HOLE_NUMBERS    = 72;
	public final static int MAX_CLUB_LIST		= 1500;
	public final static int MAX_CLUB_NOTICE     = 1024;
	public final static int MAX_CLUB_PUB      	= 100;
	public final static int MAX_TEEBOX_PER_HOLE = 8;
	public final static int MAX_FAIRWAY_PER_HOLE= 4;
	public final static int MAX_GREEN_PER_HOLE  = 2;
	public final static int MAX_BUNKER_PER_HOLE = 24;
	public final static int MAX_GRASS_PER_HOLE  = 8;
	public final static int MAX_IP_PER_HOLE		= 8;
	public final static int MAX_WATER_PER_HOLE	= 8;
	public final static int MAX_OBLINE_PER_HOLE	= 4;
	public final static int MAX_GREEN_SLOPE_HOLE= 10;
	
    /**
     * In-memory copies of the "map_downed" and "map_version" preferences; mapVersion defaults to
     * 3.0f when the key is absent.
     */
    private static boolean mapDowned= false;
    private static float mapVersion;
    /**
     * Set from GCoreParsing.GetMapVersion in onCreate. If that call throws, the value from any
     * earlier start is kept (0 on the first start), so mapVersion is never exceeded and the stored
     * course is loaded.
     */
    private static float newVersion;
    
    /**
     * GetClubBitmap and GetDeviceID both read this; neither works until it is assigned.
     */
    public static Context appContext;
    
    public static final class tSYSTEMTIME {
    	public int wYear;			// year
    	public int wMonth;			// month (1 to 12)
    	public int wDayOfWeek;	// day of week (1 is sunday)
    	public int wDay;			// day (1 - 31)
    	public int wHour;			// hour (0 - 23)
    	public int wMinute;		// minute (0 - 59)
    	public int wSecond;		// second (0 - 59)
    	public int wMilliseconds;	// millisecond (0 - 999)
    }
    
    /**
     * A plain x/y pair of doubles used as the point type throughout the map and course structures.
     */
    public static final class  _data_ {
    	public double x;
    	public double y;
    }
    
    public static final class _border_ {
    	public int left;
    	public int right;
    	public int top;
    	public int bottom;
    	public int l_ind;
    	public int r_ind;
    	public int t_ind;
    	public int b_ind;
    }
    
    /**
     * A non-static inner class, so an instance can only be created through a GCoreMain instance.
     * Its constructor allocates 1500 member slots and 100 public slots, all null until filled.
     */
    public final class _tClubList {
    	public boolean down;
    	public int memCnt;
    	public int pubCnt;
    	public int zone;
    	public _clublist_[] memList;
    	public _clublist_[] pubList;
    	
    	public _tClubList() {
        	this.memList = new _clublist_[MAX_CLUB_LIST]; 
        	this.pubList = new _clublist_[MAX_CLUB_PUB]; 
    	}    	
    }
    
    public static final class _clublist_ {
    	public int		   updated;    	
    	public String	   nameKor;   	
    	public String      nameEng;    
    	public int		   area;
    	public _data_      center;
    	public _data_	   lefttop;     	
    	public _data_	   rightbot;
    	public double      ver;
    	
    	/**
    	 * The three points are allocated here so callers can write center.x and similar fields
    	 * directly without null checks.
    	 */
    	public _clublist_() {
    		this.center = new _data_();
    		this.lefttop = new _data_();
    		this.rightbot = new _data_();
    	}    	 	
    }
    
    public static final class _download_ {
    	public boolean areafree;
    	public boolean ninehole;
    	public _clublist_ club;
    	
    	/**
    	 * Every download record owns its own _clublist_ with its three points already allocated.
    	 */
    	public _download_() {
    		this.club = new _clublist_();
    	}
    }
    
    public static final class _green_ {
    	public int count;
    	public int pin_x;
    	public int pin_y;
    	public int pg_cnt;
    	public _border_ border;
    	public Point[] points;
    	public _mapdata_[] p_green;
    	
    	public _green_() {
    		this.border = new _border_();
    		// 128 Point slots and 8 p_green slots, all null until filled; p_green uses a literal 8
    		// rather than a named constant.
    		this.points = new Point[MAX_DATA_BUFFER];
    		this.p_green = new _mapdata_[8];
    	}
    }
    
    public static final class _advice_ {
    	public String  	comment;  
    	public int 		par_cnt; 
    	int				dog_leg;
    	public int 		handicap;
    	public double 	dog_x;
    	public double 	dog_y;
    }
    
    public static final class _hole_ {
    	public _advice_ advice;
	    public _result_[] result;
	    public _data_[] center;
	    public int[] pin_x;
	    public int[] pin_y;
	    public _data_[] pin_center;
	    public _mapdata_ outline; // for outline
	    public _mapdata_ teebox; // for teebox area
	    public _mapdata_ trees;
	    public _mapdata_ IP;
	    public _mapdata_[] OBlines;
	    public _mapdata_[] fairway;
	    public _mapdata_[] green;
	    public _mapdata_[] bunker;
	    public _mapdata_[] gbunker;
	    public _mapdata_[] water;
	    public _mapdata_[] greenslope;
	    public int fw_cnt;
	    public int wt_cnt;
	    public int ob_cnt;
	    public int bk_cnt;
	    public int gb_cnt;
	    public int gs1_cnt;
	    public int gs2_cnt;
	    public int	gr_cnt;
    	
    	/**
    	 * Only advice and the four single _mapdata_ fields get objects here; every array field
    	 * only gets its slots allocated.
    	 */
    	public _hole_() {
    		this.advice = new _advice_();
    		// The per-green arrays below have MAX_GREEN_PER_HOLE slots. The array elements stay
    		// null until filled elsewhere.
    		this.result = new _result_ [6];
    		this.center = new _data_[MAX_GREEN_PER_HOLE];
    		this.pin_x	= new int [MAX_GREEN_PER_HOLE];
    		this.pin_y	= new int [MAX_GREEN_PER_HOLE];
    		this.pin_center = new _data_[MAX_GREEN_PER_HOLE];
    		// Each of these four _mapdata_ objects allocates its own 128-slot data buffer.
    		this.outline = new _mapdata_();
    		this.teebox  = new _mapdata_();
    		this.IP 	 = new _mapdata_();
    		this.trees 	 = new _mapdata_();
    		this.OBlines = new _mapdata_[MAX_OBLINE_PER_HOLE];
    		this.fairway = new _mapdata_[MAX_FAIRWAY_PER_HOLE];
    		this.green   = new _mapdata_[MAX_GREEN_PER_HOLE];
    		this.bunker = new _mapdata_[MAX_BUNKER_PER_HOLE];
    		this.gbunker = new _mapdata_[MAX_GRASS_PER_HOLE];
    		this.water = new _mapdata_[MAX_WATER_PER_HOLE];
    		// Twice MAX_GREEN_SLOPE_HOLE, so 20 slots.
    		this.greenslope = new _mapdata_[MAX_GREEN_SLOPE_HOLE*2];
    	}
    }
    
    public static final class _mapdata_ {
    	int number;
    	public int count;
    	public _data_ data[];
    	/**
    	 * data holds at most MAX_DATA_BUFFER (128) points; the slots are null until filled.
    	 */
    	public _mapdata_() {
    		this.data  = new _data_[MAX_DATA_BUFFER];
    	}
    }
    
    public static final class _adjust_ {
    	public double map_ver;
    	public int 	  all_f;
    	public int    one_f;
    	public _data_ all;
    	public _adjdata_[] one;
    	
    	/**
    	 * The 72 entries of one are created in onCreate with hole = -1, so an index is valid here
    	 * but the entry is null until then.
    	 */
    	public _adjust_() {
    		this.all = new _data_();
    		this.one = new _adjdata_[MAX_HOLE_NUMBERS];
    	}
    }
    
    public static final class _adjdata_ {
    	public int      hole;
    	public int      course;
    	public _data_   data;
    	
    	public _adjdata_() {
    		this.data = new _data_();
    	}
    }
    
    public static final class _result_ {
    	public int  score;
    	public int 	putting;
    	public int 	out_bound;
    	public int  hazard;
    }
    
    /**
     * Per-course working state shared as the static CourseData. The constructor creates adjust and
     * green but leaves all 72 hole slots null.
     */
    public static final class _course_ {
        public int course_cnt;
        public int max_holes;
        public boolean f_cancel;
        public int curr_course;
        public int curr_hole;
        public int f_second;
        public int h_offset;
        public double map_ver;
        public double east;
        public double north;
        public _adjust_ adjust;
        public _green_ green;
        public _hole_[] hole;
        public boolean valid;
        public String[] coursename;
        public String[] course_cap;
        public String   clubname_en;
        public String   clubname_kr;
        public int index;
        public int course_unit;
        public int	out_in;
        public boolean f_mycc;
        
        public _course_() {
        	this.coursename = new String[MAX_COURSE_NUMBERS];
        	this.course_cap = new String[MAX_COURSE_NUMBERS];
            this.adjust = new _adjust_();
            this.green = new _green_();
            this.hole = new _hole_[MAX_HOLE_NUMBERS];
        }
    }
    
    /**
     * Ids passed to showDialog and handled in onCreateDialog. mFailHandler also receives them as
     * Message.what values.
     */
    private static final int MDIALOG_QUIT 		= 1;
    private static final int MDIALOG_DOWNLOAD 	= 2;
    private static final int MDIALOG_NETFAIL    = 3;
    private static final int MDIALOG_LOADING    = 5;
    private static final int MDIALOG_NODEVICEID = 6;
    private static final int MDIALOG_WAITING		= 8;
    
    // for Advanced Function    
    private static 		 double locLongitude = 12704.51;
    private static		 double locLatitude  = 3715.00;
    public  static		 float  locBearing;
    public  static		 int    displayWidth;
    public  static		 int    displayHeight;
    public  static       float  dispDensity;     
    /**
     * Indexed by club number 1..21, matching GCoreUserData.userClubLength; slot 0 stays 0 and is
     * never filled.
     */
    public  static       int[]  drawableClub = new int[22];
    private static       boolean isDownloadCourse;
    /**
     * Raised by the cancel and OK handlers of several dialogs. The loader thread in mStartRunnable
     * reads it after parsing and clears it when finished.
     */
    static				 boolean actCanceled;
    
    public static		 String  menuTitle;
    
    /**
     * Replaced by a fresh instance on every onCreate, then filled by GCoreParsing.InitCourse.
     */
    public static _course_   CourseData;
    
    /**
     * Created during construction on the main thread, so its delayed runnables run there and can
     * change view visibility.
     */
    private Handler menuHandler = new Handler();
    private Runnable menuRunnable;
    public  static LocationManager locatManager;
    private static GCoreLocationListener locationListener;
    private static boolean gpsUpdated;
    private static View gpsActiveView;
    private TextView advanceCaption;
    public  static TextView playCaption;
    
    public	static int    downTotal = 0;
    public	static int    downDowned = 0;
    private LinearLayout  selectTitle;
    public	static Button buttonPlayMode;
    
    
    /**
     * The back key does not finish directly. It stops GPS updates and asks for confirmation, and
     * returning true keeps the default back handling from running.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result;
        
        if(keyCode == KeyEvent.KEYCODE_BACK) {                
        	stopListening();
        	showDialog(MDIALOG_QUIT);
        	result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        
    	return result;
    }    
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        setTitle(R.string.main_title);
        setContentView(R.layout.gcore_main);
        Display disp = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        disp.getMetrics(metrics);
        dispDensity  = metrics.density;
        displayWidth  = disp.getWidth();
        // Reserves 50 dp of height, converted to pixels; for example, at density 2.0 that removes
        // 100 px.
        displayHeight = disp.getHeight() - (int) (50.0 * dispDensity);
        
        advanceCaption = findViewById(R.id.main_advance);
        playCaption = findViewById(R.id.main_play);
        
        Button button = this.findViewById(R.id.MainMenu);
        button.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	SetMenuString(View.VISIBLE);
            	menuRunnable = new Runnable() {
            		public void run() {
            			SetMenuString(View.INVISIBLE);
                    }
                };
                
                // Hides the two captions again 2000 ms after the click. A second click posts
                // another runnable without removing the first.
                menuHandler.postDelayed(menuRunnable, 2000);
            }
        });
        // Returning true consumes the long press, so the short-click caption toggle does not also
        // fire.
        button.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				menuTitle = getString(R.string.main_menu_help);				
				startActivity(new Intent(getBaseContext(), com.mivinex.android.pristinevalley.main.MainMenuHelp.class));
				return true;
			}
        	
        });
        
        // ----------------------------------------
        // Advance Menu definition
        button = this.findViewById(R.id.MainMenu_Advance);
        button.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	SetMenuString(View.INVISIBLE);
            	menuTitle = getString(R.string.advance_functions);
            	startActivity(new Intent(getBaseContext(), com.mivinex.android.pristinevalley.main.MainAdvanceFunctions.class));
            }
        });
        
        // ----------------------------------------
        // Play Menu definition
        buttonPlayMode = this.findViewById(R.id.MainMenu_Play);
        buttonPlayMode.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	SetMenuString(View.INVISIBLE);
            	// valid is cleared when a load is canceled. Until a successful load sets it, the
            	// Play button opens the help screen instead of play mode.
            	if(CourseData.valid) {
            		menuTitle = getString(R.string.play_mode);
            		startActivity(new Intent(getBaseContext(), com.mivinex.android.pristinevalley.play.PlayPlayMode.class));
            	} else {
            		menuTitle = getString(R.string.main_menu_help);
					startActivity(new Intent(getBaseContext(), com.mivinex.android.pristinevalley.main.MainMenuHelp.class));
            	}
            }
        });
        
        // Course Initialization
        GCoreMapDisplay.InitMapDisplay();
        PlayScoreCard.InitScoreCard();
        GCoreUserData.InitUserData();
        drawableClub[ 1] = R.drawable.icon_d1;
        drawableClub[ 2] = R.drawable.icon_w3;
        drawableClub[ 3] = R.drawable.icon_w5;
        drawableClub[ 4] = R.drawable.icon_w7;
        drawableClub[ 5] = R.drawable.icon_w9;
        drawableClub[ 6] = R.drawable.icon_u3;
        drawableClub[ 7] = R.drawable.icon_u4;
        drawableClub[ 8] = R.drawable.icon_u5;
        drawableClub[ 9] = R.drawable.icon_i2;
        drawableClub[10] = R.drawable.icon_i3;
        drawableClub[11] = R.drawable.icon_i4;
        drawableClub[12] = R.drawable.icon_i5;
        drawableClub[13] = R.drawable.icon_i6;
        drawableClub[14] = R.drawable.icon_i7;
        drawableClub[15] = R.drawable.icon_i8;
        drawableClub[16] = R.drawable.icon_i9;
        drawableClub[17] = R.drawable.icon_pw;
        drawableClub[18] = R.drawable.icon_aw;
        drawableClub[19] = R.drawable.icon_sw;
        drawableClub[20] = R.drawable.icon_58;
        drawableClub[21] = R.drawable.icon_60;
        
        // get user information
        SharedPreferences settings = getSharedPreferences("GCore_Pref", 0);
        GCoreUserData.userClubLength[1] = settings.getInt("key_c_d1", 230);
        GCoreUserData.userClubLength[2] = settings.getInt("key_c_w3", 210);
        GCoreUserData.userClubLength[3] = settings.getInt("key_c_w5", 190);
        GCoreUserData.userClubLength[4] = settings.getInt("key_c_w7", 0);
        GCoreUserData.userClubLength[5] = settings.getInt("key_c_w9", 0);
        GCoreUserData.userClubLength[6] = settings.getInt("key_c_u3", 0);
        GCoreUserData.userClubLength[7] = settings.getInt("key_c_u4", 0);
        GCoreUserData.userClubLength[8] = settings.getInt("key_c_u5", 0);
        GCoreUserData.userClubLength[9] = settings.getInt("key_c_i2", 0);
        GCoreUserData.userClubLength[10]= settings.getInt("key_c_i3", 170);
        GCoreUserData.userClubLength[11]= settings.getInt("key_c_i4", 160);
        GCoreUserData.userClubLength[12]= settings.getInt("key_c_i5", 150);
        GCoreUserData.userClubLength[13]= settings.getInt("key_c_i6", 140);
        GCoreUserData.userClubLength[14]= settings.getInt("key_c_i7", 130);
        GCoreUserData.userClubLength[15]= settings.getInt("key_c_i8", 120);
        GCoreUserData.userClubLength[16]= settings.getInt("key_c_i9", 110);
        GCoreUserData.userClubLength[17]= settings.getInt("key_c_pw", 100);
        GCoreUserData.userClubLength[18]= settings.getInt("key_c_aw", 90);
        GCoreUserData.userClubLength[19]= settings.getInt("key_c_sw", 70);
        GCoreUserData.userClubLength[20]= settings.getInt("key_c_58", 0);
        GCoreUserData.userClubLength[21]= settings.getInt("key_c_60", 0);
        // Both unit fields get the same stored choice, with 0 when unset.
        GCoreUtils.meterYard = GCoreUtils.unitYard = settings.getInt("key_unit", 0);
       	PlayPlayMode.resultManual = settings.getBoolean("key_resultmode", false);
       	mapDowned = settings.getBoolean("map_downed", false);
       	mapVersion = settings.getFloat("map_version", 3.0f);
       	// The preference keys come from resource arrays, with index i naming the key for club i.
       	// Entry 0 of each array is skipped, matching the 1..21 club numbering.
       	CharSequence[] list = getResources().getTextArray(R.array.str_average_length);
       	for(int i = 1; i < 22; i++) {
       		GCoreUserData.userAverageLength[i] = settings.getInt(list[i].toString(), 0);
       	}
       	list = getResources().getTextArray(R.array.str_average_count);
       	for(int i = 1; i < 22; i++) {
       		GCoreUserData.userAverageCount[i] = settings.getInt(list[i].toString(), 0);
       	}
       	
       	menuTitle = "";
       	
       	// Advanced Function Variables
       	selectTitle = new LinearLayout(this);
       	selectTitle.setOrientation(LinearLayout.VERTICAL);
       	// One listener instance is kept statically so stopListening can remove exactly the
       	// listener that startListening registered.
       	locationListener = new GCoreLocationListener();
        locatManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        gpsUpdated = false;
        gpsActiveView = null;
                
        // Course Data Initialization
        CourseData = new _course_();
        // hole = -1 marks each per-hole adjustment slot as unused until adjustment data fills it.
        for(int index = 0; index < MAX_HOLE_NUMBERS; index++) {
            CourseData.adjust.one[index] = new _adjdata_();
            CourseData.adjust.one[index].hole = -1; // init the one_hole_adjust
        }
        
        // --------------------------------------------------------------------------------
        // Some definition for ThreadEvent...
        mFailHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	showDialog(msg.what);
            }
        };
        
        mDownloadEvent = new Handler() {
        	@Override
        	public void handleMessage(Message msg) {
        		// The network work runs off the main thread. The handler only starts it, so
        		// sending this message from either thread is allowed.
        		new Thread(new Runnable() {
        			public void run() {
        				try {
        					String address = "Course_V20/501000/01/PristineValleyCC";
        					String savname = "Course\\PristineValleyCC";
        					GCoreUtils.DownloadTextFile(address, "PristineValleyCC.dat", savname, "PristineValleyCC.dat");
        					GCoreUtils.DownloadBinaryFile(address, "PristineValleyDD.dat", savname, "PristineValleyDD.dat");
        					// The flag and version are committed before mapVersion is updated and
        					// loading begins. The next start therefore sees the downloaded version
        					// even if this load is canceled.
        					SharedPreferences sp = getSharedPreferences("GCore_Pref", 0);
        					SharedPreferences.Editor ed = sp.edit();
        					ed.putBoolean("map_downed", true);
        					ed.putFloat("map_version", newVersion);
        					ed.commit(); // start write
        					mapVersion = newVersion;
        					
        					// mStartHandler belongs to the main thread, so the loader starts there
        					// about 100 ms later.
        					mStartHandler.postDelayed(mStartRunnable, 100);
        				} catch (IOException e) {
        					e.printStackTrace();
        					dismissDialog(MDIALOG_WAITING);
        					mFailHandler.sendEmptyMessage(MDIALOG_NETFAIL);
        				} catch (NullPointerException npe) {
        					dismissDialog(MDIALOG_WAITING);
        					mFailHandler.sendEmptyMessage(MDIALOG_NETFAIL);
        				}
        			}
        		}).start();
        	}
        };
        
        mProgressEvent = new Handler() {
            @Override
            public void handleMessage(Message msg) {
    			// Runs on the main thread after a successful load; it prepares hole 0 of course 0
    			// before play mode opens.
    			GCoreMapDisplay.InitHole(CourseData, 0, 0);
    			
    			startActivity(new Intent(getBaseContext(), com.mivinex.android.pristinevalley.play.PlayPlayMode.class));
            }
        };
        
        mStartRunnable = new Runnable() {
        	public void run() {
        		// Runs on the main thread. showDialog calls onCreateDialog the first time, which
        		// assigns mProgressDialog, so the thread started below gets a non-null dialog.
        		dismissDialog(MDIALOG_WAITING);
        		showDialog(MDIALOG_LOADING);
        		
        		new Thread(new Runnable() {
        			public void run() {
        				boolean isOK = true;
        				GCoreCompress.InitUnZipper(mProgressDialog); // Initializing Zipper!		        						
        				CourseData.map_ver = mapVersion;
        				// false here means the stored course could not be parsed. That case falls
        				// through to a fresh download rather than an error.
        				isOK = GCoreParsing.InitCourse(CourseData, false);        				
        				if(isOK) {
        					// A cancel pressed during parsing only takes effect here, after
        					// InitCourse returns. The course is then marked invalid and play mode
        					// is not opened.
        					if(actCanceled) {
        						CourseData.valid = false;
        					} else {
        						CourseData.east = 12727.1234;
        						CourseData.north = 3739.39;
                				mProgressEvent.sendEmptyMessage(0);        						
        					}
        				} else {
        					// Shows the waiting dialog again through the main thread, then starts
        					// the download. On success, the download runs this loader again.
        					mFailHandler.sendEmptyMessage(MDIALOG_WAITING);
        					mDownloadEvent.sendEmptyMessage(0);
        				}
        				dismissDialog(MDIALOG_LOADING);
        				// Cleared after every attempt, whether it succeeded, was canceled or
        				// failed, so the next attempt starts uncanceled.
        				actCanceled = false;
        			}
        		}).start();
        	}
        };
        
        // A cancel or a network-failure dialog of an earlier start must not cancel this start's load.
        actCanceled = false;
        showDialog(MDIALOG_WAITING);
        try {
        	newVersion = GCoreParsing.GetMapVersion();
        } catch (IOException e) {
        	e.printStackTrace();
        }
        // Three cases: never downloaded means download; a stored copy with a higher reported
        // version means download; otherwise the stored files are loaded. For example, a stored 3.0
        // and a reported 3.1 trigger a download.
        if(mapDowned) {
			if(newVersion > mapVersion) {
// Download Course from the WEB !!!
				mDownloadEvent.sendEmptyMessage(0);
			} else {
				// The thread only posts the start runnable; the runnable itself runs on the main
				// thread, because mStartHandler was created there.
				new Thread(new Runnable(){
					public void run() {
			        	mStartHandler.postDelayed(mStartRunnable, 100);
					}
        		}).start();
        	}
        } else {
        	mDownloadEvent.sendEmptyMessage(0);
        }
    }
    
    /**
     * Removes the listener so GPS updates stop when this activity is destroyed, even without the
     * back key path.
     */
    protected void onDestroy() {
    	stopListening();
    	super.onDestroy();
    }
    
    protected void onPause() {
    	super.onPause();
    	
    }
    
    protected void onResume() {
    	super.onResume();
    }
    
    private class GCoreLocationListener implements LocationListener {

		/**
		 * Stores the converted coordinates for the static getters. Then it notifies only the view
		 * registered by startListening, if one is set.
		 */
		public void onLocationChanged(Location loc) {
			locLatitude = GCoreUtils.Convert(loc.getLatitude());
			locLongitude = GCoreUtils.Convert(loc.getLongitude());
			// The bearing is kept only for fixes that report a speed; otherwise the previous
			// bearing stays.
			if(loc.hasSpeed()) {
				locBearing = loc.getBearing();
			}
			
			gpsUpdated = true;
			if(gpsActiveView != null) {
				// The GPS information view gets the raw Location as well as a redraw, so it can
				// show fields beyond the converted coordinates.
				if(gpsActiveView == AdvanceGPSInformation.viewGPSInformation) {
					gpsActiveView.invalidate();
					AdvanceGPSInformation.location = loc;
				} else if(gpsActiveView == AdvanceMeasureDistance.viewMeasureDistance) {
					// The distance screen is notified through its handler. The flag is cleared at
					// once, so gpsGetStatus reports true there only between a fix and this line.
					AdvanceMeasureDistance.mGpsHandler.sendEmptyMessage(0);
					gpsUpdated = false;
				} else {
					gpsActiveView.invalidate();
				}
			}
		}
		
		public void onProviderDisabled(String provider) { }
		
		public void onProviderEnabled(String provider) { }

		public void onStatusChanged(String provider, int status, Bundle extras) { }
    }
    
    /**
     * onCreate must have run first, since it sets locatManager and the listener. With zero minimum
     * time and distance, every fix is delivered. The returned last-known location can be null, and
     * the cleared flag means gpsGetStatus turns true only after a new fix arrives.
     */
    public static Location startListening(View view) {
    	gpsUpdated = false;
    	gpsActiveView = view;
    	locatManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
    	return locatManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }
    
    /**
     * Clearing the view first stops dispatch to it at once. The null check lets this run even if
     * onCreate never set the manager.
     */
    public static void stopListening() {
    	gpsActiveView = null;
    	if(locatManager != null) {
        	locatManager.removeUpdates(locationListener);
    	}
    }
    
    public static double getLatitude() { return locLatitude; }
    public static double getLongitude(){ return locLongitude;}
    
    /**
     * Callers poll this after startListening and call gpsClearStatus to wait for the next fix.
     */
    public static boolean gpsGetStatus() {return gpsUpdated;}
    public static void gpsClearStatus() {gpsUpdated = false; }
    
    public static boolean IsDownloadCourse() { return isDownloadCourse; }
    
    private void SetMenuString(int set) {
    	advanceCaption.setVisibility(set);
    	playCaption.setVisibility(set);
    }
    
    /**
     * drawableId is a drawable resource id, such as a drawableClub entry, not a club number. A new
     * Bitmap is decoded on every call, and appContext must already be set.
     */
    public static Bitmap GetClubBitmap(int drawableId) {
    	Resources res = appContext.getResources();
    	return BitmapFactory.decodeResource(res, drawableId);
    }
    
    /**
     * Managed dialogs are built here once per id and reused by later showDialog calls.
     * mProgressDialog therefore stays the same instance across loads.
     */
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog;
    	switch(id) {
    	case MDIALOG_QUIT:
    		dialog = new AlertDialog.Builder(GCoreMain.this)
    			.setIcon(R.drawable.alert_dialog_icon)
    			.setTitle(R.string.main_quitq)
    			.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
    				// OK stops GPS and finishes the activity. Cancel and back only close the
    				// dialog, because the back key already stopped listening.
    				public void onClick(DialogInterface dialog, int whichButton) {
    					stopListening();
    					finish();
    				}
    			})
    			.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int whichButton) {   					
    				}
    			})
    			.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
    			})
    			.create();
    		break;
    	case MDIALOG_DOWNLOAD:
    		dialog = new AlertDialog.Builder(GCoreMain.this)
	    		.setIcon(R.drawable.alert_dialog_icon)
	    		.setTitle(R.string.main_wait)
	    		.setMessage(getString(R.string.main_check_download))
	    		.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int whichButton) {   					
	    				// Only sets the flag; any running work checks it later.
	    				actCanceled = true;
	    			}
	    		})
	    		.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    			public void onCancel(DialogInterface dialog) {
	    				actCanceled = true;
	    			}
	    		})
	    		.create();
    		break;
    	case MDIALOG_NETFAIL:
    		dialog = new AlertDialog.Builder(GCoreMain.this)
	    		.setIcon(R.drawable.alert_dialog_icon)
	    		.setTitle(R.string.main_network_fail)
	    		.setMessage(getString(R.string.main_check_internet))
	    		.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int whichButton) {
	    				// Dismissing the failure dialog in any way counts as a cancel. That flag
	    				// stays set until a loader run or the next onCreate clears it.
	    				actCanceled = true;
	    			}
	    		})
	    		.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    			public void onCancel(DialogInterface dialog) {
	    				actCanceled = true;
	    			}
	    		})
	    		.create();
    		break;
    	case MDIALOG_NODEVICEID:
    		dialog = new AlertDialog.Builder(GCoreMain.this)
	    		.setIcon(R.drawable.alert_dialog_icon)
	    		.setTitle(R.string.main_fail)
	    		.setMessage(getString(R.string.main_no_deviceid))
	    		.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int whichButton) {   					
	    				actCanceled = true;
	    			}
	    		})
	    		.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    			public void onCancel(DialogInterface dialog) {
	    				actCanceled = true;
	    			}
	    		})
	    		.create();
    		break;
    		
    	case MDIALOG_LOADING:
    		mProgressDialog = new ProgressDialog(GCoreMain.this);
    		mProgressDialog.setIcon(R.drawable.alert_dialog_icon);
    		mProgressDialog.setTitle("하늘숲 컨트리클럽");
    		mProgressDialog.setMessage(getString(R.string.main_loading));
    		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		// With a maximum of MAX_PROGRESS, a value of 50 fills half the bar.
    		mProgressDialog.setMax(MAX_PROGRESS);
			mProgressDialog.setButton2(getText(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {	           
		           public void onClick(DialogInterface dialog, int whichButton) {
		        	   // Cancel is signaled two ways: to the unzipper, which can stop its work,
		        	   // and through actCanceled, which the loader thread checks after parsing
		        	   // returns.
		        	   GCoreCompress.UnZipperCancel();
		        	   actCanceled = true;
		           }
		    });
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
		        	   GCoreCompress.UnZipperCancel();
		        	   actCanceled = true;
				}				
			});
    		dialog = mProgressDialog;
    		break;
    		
    	case MDIALOG_WAITING:
    		// A plain spinner with a title only. It has no cancel handler, so it does not set
    		// actCanceled.
    		dialog = new ProgressDialog(GCoreMain.this);
            dialog.setTitle(R.string.main_wait);
    		break;
    	// Unknown ids fall back to the Activity default.
    	default:
    		dialog = super.onCreateDialog(id);
    	}
    	return dialog;
    }   
    

    // ----------
    
    private Handler mDownloadEvent;
    private Handler mStartHandler = new Handler();
    private Handler mFailHandler = new Handler();
    private Handler mProgressEvent;
    
    private ProgressDialog mProgressDialog;
    private Runnable mStartRunnable;
    
    /**
     * Fills a caller-supplied struct from the device's current local time; wMilliseconds is not
     * written.
     */
    public static void GetSystemTime(tSYSTEMTIME st) {
    	Calendar cal = Calendar.getInstance();
    	st.wYear = cal.get(Calendar.YEAR);
    	// Calendar.MONTH is zero-based, so adding 1 gives 1 for January through 12 for December.
    	st.wMonth = cal.get(Calendar.MONTH) + 1;
    	st.wDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
    	st.wDay = cal.get(Calendar.DATE);
    	// HOUR runs 0..11 and AM_PM is 0 or 1, so 3 PM gives 3 + 1 * 12 = 15 and midnight gives 0.
    	st.wHour = cal.get(Calendar.HOUR) + (cal.get(Calendar.AM_PM) * 12);
    	st.wMinute = cal.get(Calendar.MINUTE);
    	st.wSecond = cal.get(Calendar.SECOND);
    }
    
    /**
     * Throws NullPointerException if appContext is null or the telephony service is unavailable.
     */
    public static String GetDeviceID() throws NullPointerException {
    	String device_id = null;
    	String settid = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    	TelephonyManager mTelephonyMgr = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE); 
    	String imei = mTelephonyMgr.getDeviceId();
    	
    	// Returns null only when both sources are null. Otherwise a fixed string replaces the
    	// missing part, and the result is always the secure id followed by the device id.
    	if(settid != null || imei != null) {
    		if(settid == null) settid = "123456789012345";
    		if(imei == null) imei = "000000000000000";
    		device_id = String.format("%s%s", settid, imei);
    	}
    	return device_id;
    }
}
// End of File GCoreMain.java
