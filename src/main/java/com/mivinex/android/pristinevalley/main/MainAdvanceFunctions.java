/*
 * Shows the advanced-functions menu as an icon list and opens the chosen tool screen. onCreate
 * fills the static imageNumber icon table, then getData pairs each string of
 * R.array.str_advance_menu with the icon at the same index. SimpleAdapter binds the "icon" and
 * "title" keys to the row layout. onListItemClick maps the row position through the A_ constants
 * to an activity; the record viewer first loads its list on a worker thread behind the progress
 * dialog built in onCreateDialog.
 */
package com.mivinex.android.pristinevalley.main;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.mivinex.android.pristinevalley.R;
import com.mivinex.android.pristinevalley.advance.AdvanceAverageDistance;
import com.mivinex.android.pristinevalley.advance.AdvanceClubDistance;
import com.mivinex.android.pristinevalley.advance.AdvanceGPSInformation;
import com.mivinex.android.pristinevalley.advance.AdvanceMeasureDistance;
import com.mivinex.android.pristinevalley.advance.AdvanceMenuHelp;
import com.mivinex.android.pristinevalley.advance.AdvanceProgramInformation;
import com.mivinex.android.pristinevalley.advance.AdvanceViewRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainAdvanceFunctions extends ListActivity {
	/**
	 * Row positions: each value must equal the index of its entry in R.array.str_advance_menu and
	 * in imageNumber, since onListItemClick switches on the raw position.
	 */
	public static final int A_CLUB_DISTANCE		= 0;
	public static final int A_AVERAGE_DISTANCE	= 1;
	public static final int A_VIEW_RECORD		= 2;
	public static final int A_MEASURE_DISTANCE	= 3;
	public static final int A_GPS_INFORMATION	= 4;
	public static final int A_PROGRAM_INFORMATION	= 5;
	public static final int A_MENU_HELP			= 6;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setTitle(R.string.advance_functions);
		
		// Icon order must follow the A_ constants, because getData reads imageNumber[i] for menu
		// string i.
		imageNumber[0] = R.drawable.icon_myclub;
        imageNumber[1] = R.drawable.icon_average;
        imageNumber[2] = R.drawable.icon_viewrecord;
        imageNumber[3] = R.drawable.icon_measure;
        imageNumber[4] = R.drawable.icon_gpsinfo;
        imageNumber[5] = R.drawable.icon_sysinfo;
        imageNumber[6] = R.drawable.icon_help;

        String curPath = getIntent().getStringExtra("com.mivinex.android.apis.Path");
        if (curPath == null) {
            curPath = "";
       }
        // These key names must match the map keys written in getData, or the rows show no icon or
        // title.
        setListAdapter(new SimpleAdapter(this, getData(curPath),
        		R.layout.gcore_iconmenu_list, 
        		new String[] {"icon", "title"}, new int[] {R.id.menu_icon, R.id.menu_text}));
        getListView().setTextFilterEnabled(true);
    }

    /**
     * Builds one map per menu string, with the icon id boxed as an Integer for the image view. The
     * string array may hold at most 8 entries, the size of imageNumber. A null text array gives an
     * empty list.
     */
    protected List getData(String prefix) {
        List<Map> myData = new ArrayList<Map>();
        CharSequence[] list = getResources().getTextArray(R.array.str_advance_menu);
        if(list != null) {
        	int len = list.length;
        	for(int i=0;i<len;i++) {
        		Map<String, Object> temp = new HashMap<String, Object>();
        		temp.put("icon", Integer.valueOf(imageNumber[i]));
        		temp.put("title", list[i].toString());
        		
        		myData.add(temp);
        	}
        }
        
        return myData;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	switch(position) {
    	case A_CLUB_DISTANCE:
    		startActivity(new Intent(getBaseContext(), AdvanceClubDistance.class));
    		break;
    	case A_AVERAGE_DISTANCE:
    		startActivity(new Intent(getBaseContext(), AdvanceAverageDistance.class));
    		break;
    	case A_VIEW_RECORD:
    		// Shows the non-cancelable wait dialog under id 2 before the load starts, so no other
    		// row can be picked while the list is read.
    		showDialog(position);
    		new Thread(new Runnable() {	
    			public void run() {
    				try {
    					// The load runs off the UI thread. An IOException is only logged, the
    					// viewer is still started, and then the dialog with the same id is
    					// dismissed.
    					AdvanceViewRecord.LoadRecordList();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    				startActivity(new Intent(getBaseContext(), AdvanceViewRecord.class));
    				dismissDialog(position);
    			}
    		}).start();
    		
    		break;
    	case A_MEASURE_DISTANCE:
    		startActivity(new Intent(getBaseContext(), AdvanceMeasureDistance.class));
    		break;
    	case A_GPS_INFORMATION:
    		startActivity(new Intent(getBaseContext(), AdvanceGPSInformation.class));
    		break;
    	case A_PROGRAM_INFORMATION:
    		startActivity(new Intent(getBaseContext(), AdvanceProgramInformation.class));
    		break;
    	case A_MENU_HELP:
    		startActivity(new Intent(getBaseContext(), AdvanceMenuHelp.class));
    		break;
    	}
    }

	/**
	 * Builds the same indeterminate wait dialog for every id. setCancelable(false) keeps it up
	 * until dismissDialog runs after loading.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog tempProgressDialog = new ProgressDialog(this);
		tempProgressDialog.setTitle(R.string.main_wait);
		tempProgressDialog.setMessage(getString(R.string.main_list_loading));
		tempProgressDialog.setIndeterminate(true);
		tempProgressDialog.setCancelable(false);

		return tempProgressDialog;
	}

    private static int[] imageNumber = new int[8];
}
