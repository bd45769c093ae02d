/*
 * Shows screen-time statistics as three list rows (day, week, month) for a chosen reference date,
 * with a wheel to set the daily goal in minutes. onCreate builds the views through
 * setScreenObjects, asks MoRE to fill its shared statistics holders, and copies them into
 * dataStatistics, which the list adapter shows. Scrolling any of the day, month or year wheels
 * rebuilds a date and refills the rows, while scrolling the goal wheel writes the new goal into
 * MoRE.InstellingenInfoHolder and recomputes targets in updateDoel. saveData runs on every way out
 * of the screen, and a language change seen in onActivityResult reruns onCreate with screenRefresh
 * set.
 */
package adlog.more.bmindlight;

import adlog.more.bmindlight.model.statisticsinfo;
import adlog.moreframework.MoREFrameWork;
import adlog.moreframework.StatisticsInfoListAdapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class Statistieken extends ActionBarActivity {
	/**
	 * Prefix for log lines, for example "Statistieken: ".
	 */
	private final static String LOG_SOURCE = Statistieken.class.getSimpleName() + ": ";
	
	private Menu menu;
	View LLMainMenu;
	TextView textViewSubTitel;
	CheckBox cbAllesAan;
	CheckBox cbAllesUit;
	
	// Doel
	WheelView wheelDoel;
	/**
	 * Allowed daily goals in minutes; the goal wheel shows these strings and updateDoel parses the
	 * selected one back to an int.
	 */
	String [] DoelStappen = {"5","10","15","20","25","30","45","60","90","120"};
	TextView eenheidDoel = null; 
	TextView waardeDoel = null;
	/**
	 * Both values are read from the shared settings when the activity object is built, so the goal
	 * wheel starts on the stored goal; a stored value not in DoelStappen falls back to index 0.
	 */
	int currentValueDoel = MoRE.InstellingenInfoHolder.StatistiekenDoel;
	int currentIndexDoel = value2StringArrayIndex(currentValueDoel, DoelStappen);
	
	// Peildatum
 	WheelView wheelPeilMaand;
 	WheelView wheelPeilJaar;
 	WheelView wheelPeilDag;
	Calendar calPeildatum;
	Calendar calRefreshDate;
	
	// Diagram
    private ListView mListView;
    ArrayAdapter<statisticsinfo> adapter;
	
	ActionBar actionbar = null;	
	Context UIContext = null;
	/**
	 * Set only when onActivityResult reruns onCreate after a language change, so the second pass
	 * skips super.onCreate and the fullscreen flags but rebuilds the layout and menu.
	 */
	private boolean screenRefresh = false;
	/**
	 * Language code at start, compared in onActivityResult to detect a language change made in
	 * Settings.
	 */
	String orgTaalCode = MoRE.InstellingenInfoHolder.TaalCode;
	/**
	 * Kept so a language-change rerun of onCreate can pass the same bundle again.
	 */
	Bundle savedIS = null;
	
    private List<statisticsinfo> dataStatistics = null;
    /**
     * True while the goal wheel is being dragged, reset when scrolling stops.
     */
    private boolean scrollingDoel = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Pas het scherm aan op basis van schermgrootte
		MoRE.getInstance().applyScreenConfig(getWindow());
		
		// On a refresh pass the activity is already created, so only the content view, data and
		// menu are rebuilt.
		if (!screenRefresh) super.onCreate(savedInstanceState);
		savedIS = savedInstanceState;
		
		if (!screenRefresh) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Forces onCreateOptionsMenu to run again, which reinflates the menu and re-adds the title
		// in the new language.
		if (screenRefresh) supportInvalidateOptionsMenu();
		// diagram
    	UIContext = this;
    	try {
	    	// Huidige datum bepalen
			calPeildatum = Calendar.getInstance();

			// GUI opzetten
			setContentView(R.layout.statistieken);
			// Views must be found before fillDataStatistieken, because the adapter is attached to
			// mListView right after.
			setScreenObjects();
			
			// Data opzetten
	    	dataStatistics = new ArrayList<statisticsinfo>();
	    	fillDataStatistieken(calPeildatum.getTimeInMillis());
	        // The adapter wraps the same list instance that fillDataStatistieken clears and
	        // refills, so later refreshes only need notifyDataSetChanged.
	        adapter = new StatisticsInfoListAdapter(this, dataStatistics);
	        mListView.setAdapter(adapter);
			
    	} catch (Exception ex) {
    		Log.e(LOG_SOURCE,"fout bij creeren:", ex);
    	}

		// Runs even if the try block failed, so the flight-mode flag is always read from the
		// system setting.
		initVars(savedInstanceState);
		displayInfo();
	}
	
	/**
	 * Puts a custom title view in the action bar and shifts it right with a left margin so it sits
	 * roughly centred next to the up button and back text.
	 */
	protected void addTextToActionBar(String Titel) {
		// Add customLayout with Title to center of ActionBar
	    actionbar = getSupportActionBar();
	    actionbar.setIcon(R.drawable.leeg);
	    actionbar.setDisplayShowCustomEnabled(true);
	    actionbar.setDisplayHomeAsUpEnabled(true);
	    actionbar.setTitle(MoRE.res.getText(R.string.button_Terug));
	
	    LayoutInflater inflator = LayoutInflater.from(this);
	    View customView = inflator.inflate(R.layout.customtitle, null);
	    TextView view = (TextView)customView.findViewById(R.id.schermtitel);
	    view.setText(Titel);
	
	    // get Actionbar-width and Titlewidth
	    view.measure(0, 0);
	    DisplayMetrics displaymetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    int actionBarwidth = displaymetrics.widthPixels;
	    int tvSize = view.getMeasuredWidth();
	    int uptitleWidth = 0;
		
		// If the platform's own action-bar title view is found, its width replaces the home-button
		// width as the space already used on the left.
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if (titleId > 0 && findViewById(titleId) != null) {
		    TextView title = (TextView)findViewById(titleId);
		    title.measure(0, 0);
		    uptitleWidth = title.getMeasuredWidth();
		}
		
	    actionbar.setCustomView(customView);
	
	    //get Width of home-view
	    View homeButton = findViewById(android.R.id.home);
	    if (homeButton != null) homeButton.measure(0, 0);
	    int upwidth = homeButton == null ? 0 : homeButton.getMeasuredWidth();
	    if (uptitleWidth != 0) upwidth = uptitleWidth;
	    // calculate left Margin for centered title
	    if(customView != null) {
	        android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) customView.getLayoutParams();
	        if(lp != null) {
	            //set Layout
	            int leftMargin = (actionBarwidth/2) - (tvSize/2) - (MoRE.getInstance().DP2PX(25) + upwidth);
	            lp.leftMargin = (leftMargin > 0) ? leftMargin:0;
	        }
	    }	
	}	
	
	private void fillDataStatistieken(long peilDatum) {
		// MoRE fills its Day, Week and Month holders for the date with its time part stripped; the
		// rows below copy those holders, so this call must come first.
		MoRE.getInstance().fillStatistieken(MoREFrameWork.stripTime(peilDatum));
		dataStatistics.clear();
    	// Rows are added in the order day, week, month. updateDoel reads them by index 0, 1 and 2.
    	// Targets are the daily goal, the goal ×7 and the goal ×365/12.
    	dataStatistics.add(new statisticsinfo(System.currentTimeMillis(), 0, MoRE.res.getString(R.string.field_StatistiekDag), 
    			MoRE.DayStatisticsInfoHolder.ValueTimerDay,
    			MoRE.DayStatisticsInfoHolder.ValueBegeleidDay, 
    			MoRE.DayStatisticsInfoHolder.ValueTotalDay,
    			MoRE.DayStatisticsInfoHolder.LabelDay,
    			1, 
    			MoRE.InstellingenInfoHolder.StatistiekenDoel,
    			MoRE.DayStatisticsInfoHolder.MaxValueDay
    			));
    	dataStatistics.add(new statisticsinfo(System.currentTimeMillis(), 1, MoRE.res.getString(R.string.field_StatistiekWeek), 
    			MoRE.WeekStatisticsInfoHolder.ValueTimerWeek,
    			MoRE.WeekStatisticsInfoHolder.ValueBegeleidWeek, 
    			MoRE.WeekStatisticsInfoHolder.ValueTotalWeek,
    			MoRE.WeekStatisticsInfoHolder.LabelWeek,
    			2, 
    			(MoRE.InstellingenInfoHolder.StatistiekenDoel * 7),
    			MoRE.WeekStatisticsInfoHolder.MaxValueWeek
    			));
    	dataStatistics.add(new statisticsinfo(System.currentTimeMillis(), 0, MoRE.res.getString(R.string.field_StatistiekMaand), 
    			MoRE.MonthStatisticsInfoHolder.ValueTimerMonth,
    			MoRE.MonthStatisticsInfoHolder.ValueBegeleidMonth, 
    			MoRE.MonthStatisticsInfoHolder.ValueTotalMonth,
    			MoRE.MonthStatisticsInfoHolder.LabelMonth,
    			3, 
    			((MoRE.InstellingenInfoHolder.StatistiekenDoel * 365) / 12),
    			MoRE.MonthStatisticsInfoHolder.MaxValueMonth
    			));
    	// adapter is still null during the first call from onCreate, because it is built after the
    	// list is filled.
    	if (adapter != null) adapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.statistieken_actions, menu);
		// When the inflated menu has more items than the action bar may show as icons, the
		// flight-mode item is hidden, which also turns the flight-mode methods below into no-ops.
		if (menu.size() > MoRE.DisplayMetricsInfoHolder.maxNumOfActionbarIcons) menu.findItem(R.id.action_flightmode).setVisible(false);

		// Add Titel to ActionBar
		addTextToActionBar(MoRE.res.getString(R.string.button_Statistieken));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		// Request codes used by this screen: 8 Settings, 9 sign-in, 12 chat, 22 airplane-mode
		// settings; onActivityResult branches on 9 and 22.
		switch (item.getItemId()) {
			case android.R.id.home:
				saveData();
				setResult(RESULT_CANCELED, (new Intent()).setAction("CANCELED"));
				finish();
				break;
			case R.id.action_home:
	           	// goHome tells the calling screens to finish too, as onActivityResult does here
	           	// when a child returns with it set.
	           	MoRE.goHome = true;
	            saveData();
	            setResult(RESULT_CANCELED, (new Intent()).setAction("CANCELED"));
	            finish();
				break;
			case R.id.action_flightmode:
		        setFlightModeOnOff();
				break;
			case R.id.action_settings:
				{
					saveData();
					Intent intent = new Intent();
					intent.setClass(this, Settings.class);
					startActivityForResult(intent, 8);
				}
				break;
		    default:
		        result = super.onOptionsItemSelected(item);     
		}
		return result;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setFlightModeOnOff() {
		if (menu.findItem(R.id.action_flightmode).isVisible()) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
					Intent callAIRPLANESettingIntent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
					if (MoRE.isAvailable(this, callAIRPLANESettingIntent)) {
						startActivityForResult(callAIRPLANESettingIntent, 22);
	            }else {
	    	        // Falls back to the general settings screen when no activity handles the
	    	        // airplane-mode action.
	    	        Intent callSettingIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
	    	        startActivityForResult(callSettingIntent, 22);
	            }			
			} else {
				if (MoRE.airplaneMode) {
					MoRE.airplaneMode = false;
					menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_off));
					android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0);
					Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
					intent.putExtra("state", false);
					sendBroadcast(intent);
				} else {
					MoRE.airplaneMode = true;
					menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_on));
					android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 1);
					Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
					intent.putExtra("state", true);
					sendBroadcast(intent);
				}
			}
		}
	}

	/**
	 * Only updates the icon to match MoRE.airplaneMode; it never changes the setting.
	 */
	private void showFlightModeOnOff() {
		if (menu.findItem(R.id.action_flightmode).isVisible()) {
			if (MoRE.airplaneMode) {
				menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_on));
			} else {
				menu.findItem(R.id.action_flightmode).setIcon(getResources().getDrawable(R.drawable.action_flightmode_off));
			}
		}
	}
	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		// menu is null until onCreateOptionsMenu has run, so early focus changes are ignored.
		if (menu != null) {
			// Fetch Flight-mode info
			MoRE.writeToLog(LOG_SOURCE + "focus changed");
			// Re-read on every focus change so the icon follows changes made outside the app.
			MoRE.airplaneMode = (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0);
			showFlightModeOnOff();
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		displayInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Same exit path as the up button: save the goal, report RESULT_CANCELED and close.
		saveData();
		setResult(RESULT_CANCELED, (new Intent()).setAction("CANCELED"));
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void displayInfo() {
	}
	
	private void initVars(Bundle savedInstanceState) {
		// Fetch Flight-mode info
		MoRE.airplaneMode = (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0);
	}

	@SuppressLint("InlinedApi")
	private void setScreenObjects() {

		LLMainMenu = findViewById(R.id.LLMainMenu);

        // The list uses the platform list id, so the layout must declare its ListView with
        // android.R.id.list.
        mListView = (ListView) findViewById(android.R.id.list);
 		wheelDoel = (WheelView)findViewById(R.id.wheelDoel);
 		wheelPeilMaand = (WheelView)findViewById(R.id.month);
 		wheelPeilJaar = (WheelView)findViewById(R.id.year);
 		wheelPeilDag = (WheelView)findViewById(R.id.day);
 		
 		// Doel
 		wheelDoel.setVisibleItems(3);
 		wheelDoel.setViewAdapter(new WheelDoelAdapter(this));
 		// Only records the index during scrolling; the goal itself is applied when scrolling
 		// finishes.
 		wheelDoel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				currentIndexDoel = newValue;
			}
		});
 		wheelDoel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrollingDoel = true;
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrollingDoel = false;
	    		// Rebuilds the rows so WheelDoelAdapter moves the highlight and the "min" label to
	    		// the new centre item before the targets are updated.
	    		wheelDoel.invalidateWheel(true);
	    		updateDoel();
			}       	
		}); 		
 		wheelDoel.setCurrentItem(currentIndexDoel);
		
		// Peildatum
		int curMonth = calPeildatum.get(Calendar.MONTH);
        String months[] = MoRE.res.getStringArray(R.array.maanden);
        // The current month index is passed so its row is highlighted.
        wheelPeilMaand.setViewAdapter(new DateArrayAdapter(this, months, curMonth));
        wheelPeilMaand.setCurrentItem(curMonth);
        wheelPeilMaand.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changing month can change the number of days, so the day wheel is rebuilt.
				updateDays(wheelPeilJaar, wheelPeilMaand, wheelPeilDag);
			}
        });
        wheelPeilMaand.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				calRefreshDate = Calendar.getInstance();
				// Year index 10 is the current year, so index 7 gives the current year minus 3;
				// the day is the index plus 1.
				calRefreshDate.set(Calendar.YEAR, calRefreshDate.get(Calendar.YEAR) - (10 - wheelPeilJaar.getCurrentItem()));
				calRefreshDate.set(Calendar.MONTH, wheelPeilMaand.getCurrentItem());
				calRefreshDate.set(Calendar.DAY_OF_MONTH, (wheelPeilDag.getCurrentItem() + 1));
				fillDataStatistieken(calRefreshDate.getTimeInMillis());
			}       	
		});
 		
 
        int curYear = calPeildatum.get(Calendar.YEAR);
        // Year wheel spans the last 10 years up to the current one (index 10)
        wheelPeilJaar.setViewAdapter(new DateNumericAdapter(this, curYear - 10, curYear, 10));
        wheelPeilJaar.setCurrentItem(10, false);
		wheelPeilJaar.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(wheelPeilJaar, wheelPeilMaand, wheelPeilDag);
			}
        });
        wheelPeilJaar.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				calRefreshDate = Calendar.getInstance();
				calRefreshDate.set(Calendar.YEAR, calRefreshDate.get(Calendar.YEAR) - (10 - wheelPeilJaar.getCurrentItem()));
				calRefreshDate.set(Calendar.MONTH, wheelPeilMaand.getCurrentItem());
				calRefreshDate.set(Calendar.DAY_OF_MONTH, (wheelPeilDag.getCurrentItem() + 1));
				fillDataStatistieken(calRefreshDate.getTimeInMillis());
			}       	
		});
		
        // Must run before setting the day item, because it gives the day wheel its adapter with
        // the right number of days.
        updateDays(wheelPeilJaar, wheelPeilMaand, wheelPeilDag);
        wheelPeilDag.setCurrentItem(calPeildatum.get(Calendar.DAY_OF_MONTH) - 1);
        wheelPeilDag.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				calRefreshDate = Calendar.getInstance();
				calRefreshDate.set(Calendar.YEAR, calRefreshDate.get(Calendar.YEAR) - (10 - wheelPeilJaar.getCurrentItem()));
				calRefreshDate.set(Calendar.MONTH, wheelPeilMaand.getCurrentItem());
				calRefreshDate.set(Calendar.DAY_OF_MONTH, (wheelPeilDag.getCurrentItem() + 1));
				fillDataStatistieken(calRefreshDate.getTimeInMillis());
			}       	
		});
	}
	
	
	/**
	 * Rebuilds the day wheel for the selected year and month and clamps the chosen day to that
	 * month's length.
	 */
	void updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        // Day 1 is set before the year and month so a date like the 31st cannot roll into the next
        // month when a shorter month is chosen.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - (10 - year.getCurrentItem()));
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // today - 1 highlights today's day number whatever month is shown.
        day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, today - 1));
        // For example, day 31 selected and February of a non-leap year chosen gives min(28, 31) =
        // 28, index 27.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }
	
	/**
	 * Stores the goal selected on the wheel and sets the target and bar maximum for each row,
	 * where each maximum is the larger of the row's highest total and its target.
	 */
	public void updateDoel() {
		int NumOfRecords = dataStatistics.size();
		// currentIndexDoel comes from the wheel, so it stays within DoelStappen.
		int valueDoelPerDag = Integer.parseInt(DoelStappen[currentIndexDoel]);
		MoRE.InstellingenInfoHolder.StatistiekenDoel = valueDoelPerDag;
    	
    	// The targets are only set when all three rows are present, since rows are read by
    	// position.
    	if (NumOfRecords == 3) {
			int currMaxDag = 		MoRE.determineMaxValue(dataStatistics.get(0).getseriesNumbersTotaal());
			int currMaxWeek = 		MoRE.determineMaxValue(dataStatistics.get(1).getseriesNumbersTotaal());
			int currMaxMaand = 		MoRE.determineMaxValue(dataStatistics.get(2).getseriesNumbersTotaal());
    		
			dataStatistics.get(0).setTarget(valueDoelPerDag);								// Dag
			if (currMaxDag < valueDoelPerDag) {
				dataStatistics.get(0).setmaxValue(valueDoelPerDag);
			} else {
				dataStatistics.get(0).setmaxValue(currMaxDag);
			}

			// For example, a goal of 30 gives a week target of 210, so a highest weekly total of
			// 180 is raised to 210 and one of 250 stays 250.
			dataStatistics.get(1).setTarget(valueDoelPerDag * 7);							// Week
			if (currMaxWeek < (valueDoelPerDag * 7)) {
				dataStatistics.get(1).setmaxValue((valueDoelPerDag * 7));
			} else {
				dataStatistics.get(1).setmaxValue(currMaxWeek);
			}

			// The monthly target is the daily goal × 365 / 12 with integer division. For
			// example, 30 gives 10950 / 12 = 912.
			dataStatistics.get(2).setTarget((valueDoelPerDag * 365) / 12);					// Maand
			if (currMaxMaand < (valueDoelPerDag * 365) / 12) {
				dataStatistics.get(2).setmaxValue((valueDoelPerDag * 365) / 12);
			} else {
				dataStatistics.get(2).setmaxValue(currMaxMaand);
			}
        	adapter.notifyDataSetChanged();
    	}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen that requested going home makes this screen finish as well.
		if (MoRE.goHome) {
			setResult(RESULT_CANCELED, (new Intent()).setAction("CANCELED"));
			finish();
		}
		
		// The language differs after Settings, so the screen reruns onCreate to rebuild text in
		// the new language.
		if (! orgTaalCode.equalsIgnoreCase(MoRE.InstellingenInfoHolder.TaalCode)) {
			orgTaalCode = MoRE.InstellingenInfoHolder.TaalCode;
			screenRefresh  = true;
			onCreate(savedIS);
		}
		
		if (requestCode == 9) {			// Aanmelden (vanuit StartChat)
			// RESULT_CANCELED means sign-in was abandoned and the chat is
			// not opened.
			if (resultCode == RESULT_CANCELED) return;
			
			Intent intentChat = new Intent();
			intentChat.setClass(this, BMindChatRoom.class);
			startActivityForResult(intentChat, 12);
		}
			
		// The system airplane settings return here, so the state is read back the same way as on a
		// focus change.
		if (requestCode == 22) {			// simuleer dat focus van scherm verandert is
			MoRE.airplaneMode = (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0);
			showFlightModeOnOff();
		}
		
	}
	
	/**
	 * Stores the current goal through MoRE; it runs on every exit path before the result is set.
	 */
	private void saveData() {
		// Bewaar eventuele wijzigingen in instellingen (m.b.t. Statistieken)
		MoRE.getInstance().updateInstellingenStatistiekDoel();
	}

	/**
	 * Searches from the end down to index 1 and returns the first match; index 0 is never tested
	 * but is also the default, so 5 or an unmatched value both give 0.
	 */
	private int value2StringArrayIndex(int value, String[] items) {
		int retVal = 0;
    	for (int i=items.length-1; i>0; i--) {
    		if (Integer.parseInt(items[i])==value) {
    			retVal = i;
    			break;
    		}
		}
    	return retVal;
	}
	
	/**
	 * Without internet a dialog is shown; otherwise an account with QuickBloxId -1 first goes
	 * through sign-in (request 9), whose successful result opens the chat in onActivityResult.
	 */
	public void startChat() {
		if (! MoRE.getInstance().isConnectedToInternet()) {
	    	Dialog mQuestion = new AlertDialog.Builder(UIContext)
	        	.setIcon(R.drawable.alert_error)
	        	.setTitle(R.string.dialog_title_LoginControleVerbinding)
	        	.setMessage(R.string.dialog_text_LoginControleVerbinding3)
	    		.setPositiveButton(R.string.dialog_button_OK, new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int whichButton) {
	        		}
	        	})
	        	.create();
	        mQuestion.show();
	        ((AlertDialog)mQuestion).getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, MoRE.res.getDimension(R.dimen.field_lbl_text));
		} else {
			if (MoRE.AccountInfoHolder.QuickBloxId == -1) {
				MoRE.getInstance().checkAndStartQBSession();
				Intent intent = new Intent();
				intent.setClass(this, Aanmelden.class);
				startActivityForResult(intent, 9);

			} else {
				Intent intentChat = new Intent();
				intentChat.setClass(this, BMindChatRoom.class);
				startActivityForResult(intentChat, 12);
			}
		}
	}	
	
	/**
	 * Adapter for string based wheel. Highlights the current value.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
	    // Index of current item
	    int currentItem;
	    // Index of item to be highlighted
	    int currentValue;

	    /**
	     * Constructor
	     */
	    public DateArrayAdapter(Context context, String[] items, int current) {
	        super(context, items);
	        this.currentValue = current;
	        setTextSize(16);
	    }

	    @Override
	    protected void configureTextView(TextView view) {
	        super.configureTextView(view);
	        // currentItem is set in getItem before the superclass builds the view, so this check
	        // compares the row being configured with the highlighted index.
	        if (currentItem == currentValue) {
	            // Highlight colour, shared with the other wheel adapters.
	            view.setTextColor(0xFFC0BDAB);
	        }
	        view.setTypeface(Typeface.SANS_SERIF);
	    }

	    @Override
	    public View getItem(int index, View cachedView, ViewGroup parent) {
	        // Stored first so configureTextView, used while building this row, knows its index.
	        currentItem = index;
	        return super.getItem(index, cachedView, parent);
	    }
	}

	/**
	 * Adapter for numeric wheels. Highlights the current value.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
	    // Index of current item
	    int currentItem;
	    // Index of item to be highlighted
	    int currentValue;

	    /**
	     * Constructor
	     */
	    public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
	        super(context, minValue, maxValue);
	        this.currentValue = current;
	        setTextSize(16);
	    }

	    @Override
	    protected void configureTextView(TextView view) {
	        super.configureTextView(view);
	        // Same highlight rule as DateArrayAdapter, with indices counted from minValue.
	        if (currentItem == currentValue) {
	            view.setTextColor(0xFFC0BDAB);
	        }
	        view.setTypeface(Typeface.SANS_SERIF);
	    }

	    @Override
	    public View getItem(int index, View cachedView, ViewGroup parent) {
	        currentItem = index;
	        return super.getItem(index, cachedView, parent);
	    }
	}
	
	/**
	 * Shows each goal value with the selected row highlighted and labelled "min", using a layout
	 * with a value and a unit text field.
	 */
	private class WheelDoelAdapter extends AbstractWheelTextAdapter {
		/**
		 * Constructor
		 */
		protected WheelDoelAdapter(Context context) {
			super(context, R.layout.wheelwaarden_layout, NO_RESOURCE);

			setItemTextResource(R.id.waarde);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			// These activity fields are overwritten for every row built, so they refer to the last
			// row the wheel asked for.
			waardeDoel = (TextView) view.findViewById(R.id.waarde);
			eenheidDoel = (TextView) view.findViewById(R.id.eenheid);
			// Compares with the wheel's current item, which is why invalidateWheel(true) is needed
			// after scrolling to update the highlight.
			if (wheelDoel.getCurrentItem() == index) {
				eenheidDoel.setTextColor(0xFFC0BDAB);
				waardeDoel.setTextColor(0xFFC0BDAB);
				eenheidDoel.setText("min");
			} else {
				eenheidDoel.setTextColor(0xFF000000);
				waardeDoel.setTextColor(0xFF000000);
				eenheidDoel.setText("");
			}
			return view;
		}

		@Override
		public int getItemsCount() {
			// One wheel row per entry in DoelStappen.
			return DoelStappen.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return DoelStappen[index];
		}
	}	
	

}
