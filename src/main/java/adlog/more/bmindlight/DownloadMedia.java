/*
 * Dialog-style activity that shows progress while MoRE downloads the media file described by
 * MoRE.MediafileInfoHolder. onCreate sizes the window to its content and starts the download,
 * passing this activity along. setProgression moves the bar and percentage text and closes with
 * RESULT_OK once progress reaches the file size, showError shows a failure dialog that also closes
 * with RESULT_OK, and Annuleren stops the download and closes with RESULT_CANCELED. Back is
 * disabled and outside touches do not close the window, so those three paths are the only ways
 * out.
 */
package adlog.more.bmindlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TableRow;

public class DownloadMedia  extends Activity {

    private static final String LOG_SOURCE = DownloadMedia.class.getSimpleName() + ": " ;
	
	// Layout ---->
	View LLMainMenu;

	Button buttonAnnuleren;
	EditText editTextNaam;   
	ProgressBar pbDuurTimer;   
	EditText editTextPercentage;   
	TableRow tableRowNavigate; 
	Context UIContext = null;
	
	
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, or Android refuses it once content is
		// added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		MoRE.getInstance().applyScreenConfig(getWindow());
		setFinishOnTouchOutside(false);
		
		UIContext = this; 
		
		setContentView(R.layout.downloadmedia); 
		initVars(savedInstanceState);
		setScreenObjects();

		// Size and ID are passed as strings; this activity is passed both as the activity and as
		// the UI context.
		MoRE.getInstance().startDownloadMediaContent(this, MoRE.MediafileInfoHolder.BestandsQBUID, MoRE.MediafileInfoHolder.BestandsNaam, 
				                                     Integer.toString(MoRE.MediafileInfoHolder.BestandsGrootte),UIContext,Long.toString(MoRE.MediafileInfoHolder.ID)); 
		
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void onResume() {
		super.onResume();
		displayInfo();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Left empty so back cannot close the screen while the download runs; Annuleren is the way to
	 * cancel.
	 */
	public void onBackPressed() {
		// uitschakelen backkey  
	}

	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }

	
	private void displayInfo() {
	}

	private void initVars(Bundle savedInstanceState) {
	}

	
	private void setScreenObjects() {

		LLMainMenu = findViewById(R.id.LLMainMenu);	

		buttonAnnuleren = (Button) findViewById(R.id.buttonAnnuleren);
		editTextNaam = (EditText) findViewById(R.id.editTextNaam);
		pbDuurTimer = (ProgressBar) findViewById(R.id.progressBarDuur);
		editTextPercentage = (EditText) findViewById(R.id.editTextPercentage);
		tableRowNavigate = (TableRow) findViewById(R.id.tableRowNavigate);
		
		editTextNaam.setText(MoRE.MediafileInfoHolder.Naam);
		
		
		// The bar's maximum is the file size, so setProgression has to report progress in the same
		// unit.
		pbDuurTimer.setMax(MoRE.MediafileInfoHolder.BestandsGrootte);
		editTextPercentage.setText("0%");
		pbDuurTimer.setProgress(0);
		
		// Display metrics are cached in MoRE once; later screens reuse them while valuesNotSet
		// stays false.
		if (MoRE.DisplayMetricsInfoHolder.valuesNotSet) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			MoRE.DisplayMetricsInfoHolder.widthPixels        = displaymetrics.widthPixels;
			MoRE.DisplayMetricsInfoHolder.heightPixels       = displaymetrics.heightPixels;
			MoRE.DisplayMetricsInfoHolder.density            = displaymetrics.density;
			MoRE.DisplayMetricsInfoHolder.densityDpi         = displaymetrics.densityDpi;
			MoRE.DisplayMetricsInfoHolder.scaledDensity      = displaymetrics.scaledDensity;
			MoRE.DisplayMetricsInfoHolder.xdpi               = displaymetrics.xdpi;
			MoRE.DisplayMetricsInfoHolder.ydpi               = displaymetrics.ydpi;
			
			MoRE.DisplayMetricsInfoHolder.valuesNotSet = false; 
		}
		
		int size = 0;
		switch (MoRE.DisplayMetricsInfoHolder.densityDpi ) {
		case DisplayMetrics.DENSITY_LOW: 
			size = MoRE.dpToPx(3*8);
            break;
		case DisplayMetrics.DENSITY_MEDIUM:
			size = MoRE.dpToPx(4*8);
            break;
		case DisplayMetrics.DENSITY_HIGH :
			size = MoRE.dpToPx(6*8);
            break;
		case DisplayMetrics.DENSITY_XHIGH :
			size = MoRE.dpToPx(8*8);
            break;
		case DisplayMetrics.DENSITY_XXHIGH :
			size = MoRE.dpToPx(9*8);
            break;
		}		
		
		// Measuring with 0, 0 (unspecified) gives the content's natural size before layout, used
		// to fit the window.
		LLMainMenu.measure(0, 0);
		int vSizeWidthMainMenu = LLMainMenu.getMeasuredWidth();
		int vSizeHeightMainMenu = LLMainMenu.getMeasuredHeight();
		
		editTextNaam.measure(0, 0);
		int vSizeHeightTextNaam	  = editTextNaam.getMeasuredHeight();
 		int vSizeWidthTextNaam =  editTextNaam.getMeasuredWidth();
		
		// size the dialog window to its content
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = vSizeHeightMainMenu;
		// Window width is the wider of the name field and the main layout plus 40 px; for example
		// 600 and 450 give 640.
		params.width = ( (vSizeWidthTextNaam > vSizeWidthMainMenu ? vSizeWidthTextNaam : vSizeWidthMainMenu) +  40 );
		
		getWindow().setAttributes(params);

		buttonAnnuleren.setOnClickListener(buttonAnnulerenListener); 
	}

	/**
	 * Percentage is progress over file size times 100, cut to an int: 512 of 2048 shows "25%".
	 * Completion needs progress to equal the size exactly; it then clears
	 * MoRE.downloadMediaContent and closes with RESULT_OK.
	 */
	public void setProgression(int progression){
		
		pbDuurTimer.setProgress(progression);
		double doubleProgression = (double) progression; 
		double doubleSize = (double) MoRE.MediafileInfoHolder.BestandsGrootte; 
		double percentage = (doubleProgression / doubleSize) * 100;
		editTextPercentage.setText(Integer.toString( (int) percentage)  + "%");
		if (progression == MoRE.MediafileInfoHolder.BestandsGrootte) {
			MoRE.downloadMediaContent = null;
			Intent i = new Intent();
			setResult(RESULT_OK, i);
			finish();
		}		
	}	
	
	/**
	 * After the user confirms, the download reference in MoRE is cleared and the screen closes
	 * with RESULT_OK, the same code as a completed download.
	 */
	public void showError() {

		Dialog mQuestion = new AlertDialog.Builder(UIContext)
		.setIcon(R.drawable.alert_error)
		.setTitle(R.string.dialog_title_DownloadControle)
		.setMessage(R.string.dialog_text_DownloadMislukt)
		.setPositiveButton(R.string.dialog_button_OK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				MoRE.downloadMediaContent = null; 
				Intent i = new Intent();
				setResult(RESULT_OK, i);
				finish();
			}
		})
		.create();	
		mQuestion.show();

		((AlertDialog) mQuestion).getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX,MoRE.res.getDimension(R.dimen.field_lbl_text));

	}
	
	private View.OnClickListener buttonAnnulerenListener = new View.OnClickListener() {
		public void onClick(View v) {
			MoRE.getInstance().stopDownloadMediaContent(); 	
			setResult(android.app.Activity.RESULT_CANCELED, new Intent().setAction("CANCELED"));			
			finish();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent Data) {
		super.onActivityResult(requestCode,resultCode,Data);
		
	}

}
