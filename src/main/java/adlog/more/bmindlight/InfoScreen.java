/*
 * Shows a page in a WebView inside a window sized smaller than the screen, lets the user switch
 * the page language with a spinner, and closes with OK or back. onCreate takes the page URL and
 * button type from the launching intent or from saved state, builds the views in setScreenObjects,
 * then calls initVars on the first pass or displayInfo on a language refresh. onResume calls
 * displayInfo to select the matching spinner entry and load the page. Picking a different spinner
 * entry rewrites the URL's language prefix, stores the new code in the shared MoRE settings and
 * runs onCreate again with savedIS and screenRefresh set. The language row shows only while
 * MoRE.InitialStart is true, and OK clears that flag.
 */
package adlog.more.bmindlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

public class InfoScreen extends Activity {
	
	/**
	 * Prefix put before each log message: the simple class name followed by ": ".
	 */
	private static final String LOG_SOURCE = InfoScreen.class.getSimpleName() + ": ";
	
	View LLMainMenu;
	Button buttonOK;
	WebView webView;
	Spinner spinnerTaal;
	TableLayout tableLayoutLanguage;
	TableLayout tableLayoutNavigate;
	
	String pageURL;
	String buttonType;
	
	/**
	 * Index 0 is the NL entry and index 1 the EN entry; arr_images, displayInfo and the spinner
	 * listener all rely on this order.
	 */
	String[] talen = {MoRE.res.getString(R.string.value_Language_NL), MoRE.res.getString(R.string.value_Language_EN)};
    int[] arr_images = {R.drawable.btn_lang_nl, R.drawable.btn_lang_uk};

    /**
     * Placeholder only: setScreenObjects reassigns it to each child's own layout params before
     * changing their heights.
     */
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
    
    /**
     * The spinner listener sets this to true just before it calls onCreate again. The second pass
     * then skips the device-language default, requestWindowFeature and initVars. Once set, it
     * stays true for the rest of this instance.
     */
    private boolean screenRefresh = false;
    /**
     * Spinner position of the language in use; the listener compares against it, so reselecting
     * the same entry does nothing.
     */
    private int itemSpinnerTaal = 0;
    
    /**
     * Bundle with pageURL and buttonType; a language refresh passes it to onCreate so the
     * saved-state branch reads the updated values.
     */
    Bundle savedIS = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);

       // The method name comes from the first stack frame of a new Exception, which is the running
       // method; it is logged with the account id and language code.
       MoRE.writeToLog(LOG_SOURCE + "method=" + new Exception().getStackTrace()[0].getMethodName() + 
				" qbid=" + MoRE.AccountInfoHolder.QuickBloxId + 
				" taalcode=" + MoRE.InstellingenInfoHolder.TaalCode.toLowerCase());
       
       savedIS = savedInstanceState;
       
       // On the first start only, the device code decides the language: "nld" or "dut" (any case)
       // give NL, anything else gives EN. The choice is then persisted through
       // updateInstellingenTaalCode.
       if (MoRE.InitialStart && !screenRefresh){
	    	if (MoRE.InstellingenInfoHolder.TaalCodeDevice.equalsIgnoreCase("nld")||
	    			MoRE.InstellingenInfoHolder.TaalCodeDevice.equalsIgnoreCase("dut")){
	    		MoRE.InstellingenInfoHolder.TaalCode = "NL";
	    	}else{
	    		MoRE.InstellingenInfoHolder.TaalCode = "EN";
	    	}
	    	MoRE.getInstance().updateInstellingenTaalCode();
       }
       
       MoRE.getInstance().applyScreenConfig(getWindow());

       // The platform requires window features to be requested before content is set, and on a
       // refresh the content already exists.
       if (!screenRefresh){
    	   requestWindowFeature(Window.FEATURE_NO_TITLE);
       }
       
        this.setFinishOnTouchOutside(false);

       // With no saved state, the launching intent must carry extras with PAGEURL and BUTTONTYPE.
       if (savedInstanceState == null){
	       Intent sender = getIntent();
	       pageURL = sender.getExtras().getString("PAGEURL");
	       buttonType = sender.getExtras().getString("BUTTONTYPE");
	       
	       // Makes the URL's language prefix match the chosen code. For example, with TaalCode NL
	       // every "en-" becomes "nl-". The spinner position is set to match.
	       if (MoRE.InitialStart && !screenRefresh){
	    	   if (MoRE.InstellingenInfoHolder.TaalCode.equalsIgnoreCase("NL")){
		    	   pageURL = pageURL.replace("en-", "nl-");
		    	   itemSpinnerTaal = 0;
	    	   }else{
	    		   pageURL = pageURL.replace("nl-", "en-");
	    		   itemSpinnerTaal = 1;
	    	   }
	       }
	       
	       // A copy is kept in savedIS so a later language switch can hand it to onCreate.
	       savedIS = new Bundle();
	       
	       savedIS.putString("pageURL", pageURL);
	       savedIS.putString("buttonType", buttonType);
	       
       }else{
    	   // On a language refresh savedInstanceState is savedIS, so these are the values the
    	   // listener just updated.
    	   pageURL = savedInstanceState.getString("pageURL");
    	   buttonType = savedInstanceState.getString("buttonType");
       }
	            
       // If inflation fails, the error is logged and swallowed, and setScreenObjects still runs
       // afterwards.
       try {
	       setContentView(R.layout.infoscreen);
       } catch(Exception ex) {
			Log.e(LOG_SOURCE, "fout bij creeren:", ex);
  	   }
		
		setScreenObjects();

		// A refresh happens while the activity is already resumed, so onResume will not load the
		// page; displayInfo is called here instead.
		if (!screenRefresh){
			initVars(savedInstanceState);
		}else{
			displayInfo();
		}
    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Same keys that onCreate reads back in its saved-state branch.
		outState.putString("pageURL", pageURL);
		outState.putString("buttonType", buttonType);
	}

    @Override
    public void onResume() {
        super.onResume();

        MoRE.writeToLog(LOG_SOURCE + "method=" + new Exception().getStackTrace()[0].getMethodName() + 
				" qbid=" + MoRE.AccountInfoHolder.QuickBloxId + 
				" taalcode=" + MoRE.InstellingenInfoHolder.TaalCode.toLowerCase());
        
        // Loads the page on every resume, including the first one after onCreate.
        displayInfo();
    }

	@Override
    protected void onPause() {
        super.onPause();

        MoRE.writeToLog(LOG_SOURCE + "method=" + new Exception().getStackTrace()[0].getMethodName() + 
				" qbid=" + MoRE.AccountInfoHolder.QuickBloxId + 
				" taalcode=" + MoRE.InstellingenInfoHolder.TaalCode.toLowerCase());

    }
	
	@Override 
	public void onDestroy() {
		super.onDestroy();

		MoRE.writeToLog(LOG_SOURCE + "method=" + new Exception().getStackTrace()[0].getMethodName() + 
				" qbid=" + MoRE.AccountInfoHolder.QuickBloxId + 
				" taalcode=" + MoRE.InstellingenInfoHolder.TaalCode.toLowerCase());

	}

    @Override
    public void onBackPressed() {

          // Back returns RESULT_CANCELED with action "CANCELED" and, unlike OK, leaves
          // MoRE.InitialStart unchanged.
          this.setResult(Activity.RESULT_CANCELED, new Intent().setAction("CANCELED"));
          this.finish();
 	}

	/**
	 * Has no steps; onCreate calls it only on the first pass.
	 */
	private void initVars(Bundle savedInstanceState) {

	}

	private void setScreenObjects() {
		
		LLMainMenu = this.findViewById(R.id.LLMainMenu);
		buttonOK = (Button)this.findViewById(R.id.buttonOK);
			
		webView=(WebView)this.findViewById(R.id.webView1);
        tableLayoutLanguage=(TableLayout)this.findViewById(R.id.tableLayoutLanguage);
		tableLayoutNavigate=(TableLayout)this.findViewById(R.id.tableLayoutNavigate);
		
		// The plain WebViewClient keeps every link inside this view; outside the initial start it
		// is replaced below.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient()); 
		webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);

        // Screen metrics are copied once into the shared holder; clearing valuesNotSet stops later
        // calls from reading them again.
        if (MoRE.DisplayMetricsInfoHolder.valuesNotSet){
	        DisplayMetrics displaymetrics = new DisplayMetrics();
	        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	        MoRE.DisplayMetricsInfoHolder.widthPixels = displaymetrics.widthPixels;
	        MoRE.DisplayMetricsInfoHolder.heightPixels = displaymetrics.heightPixels;
	        MoRE.DisplayMetricsInfoHolder.density = displaymetrics.density;
	        MoRE.DisplayMetricsInfoHolder.densityDpi = displaymetrics.densityDpi;
	        MoRE.DisplayMetricsInfoHolder.scaledDensity = displaymetrics.scaledDensity;
	        MoRE.DisplayMetricsInfoHolder.xdpi = displaymetrics.xdpi;
	        MoRE.DisplayMetricsInfoHolder.ydpi = displaymetrics.ydpi;
	        
	        MoRE.DisplayMetricsInfoHolder.valuesNotSet = false;
        }
        
        // The window takes 90% of the width and 80% of the height; a 1080x1920 screen gives
        // 972x1536.
        WindowManager.LayoutParams paramsWindow = getWindow().getAttributes();  
        paramsWindow.width = (int)(MoRE.DisplayMetricsInfoHolder.widthPixels * 0.9);
        paramsWindow.height = (int)(MoRE.DisplayMetricsInfoHolder.heightPixels * 0.8);
        getWindow().setAttributes(paramsWindow);

        // Outside the initial start, the language row is hidden and the WebView takes 83% of the
        // window height. For a 1536 px window that gives 1274 px for the WebView and 261 px for
        // the navigation row.
        if (!MoRE.InitialStart){
	        tableLayoutLanguage.setVisibility(View.GONE);
			
	        params = (LinearLayout.LayoutParams) webView.getLayoutParams();
	        params.height = (int)(paramsWindow.height * 0.83);
	        webView.setLayoutParams(params);         
	        
	        //openen van link in webview meteen in browser
	        webView.setWebViewClient(new WebViewClient() {
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            	
	                boolean result = false;
	                // URLs not starting with "file" go to an ACTION_VIEW intent, and returning
	                // true stops the WebView loading them itself. File URLs return false and load
	                // in place.
	                if (!url.startsWith("file")) {
	                	final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	                	InfoScreen.this.startActivity(intent);
	                	result = true;
	                }
	                return result;
	            }
	        });        
	        
			params = (LinearLayout.LayoutParams) tableLayoutNavigate.getLayoutParams();
	        
			params.height = (int)(paramsWindow.height * 0.17);
			tableLayoutNavigate.setLayoutParams(params);
			
	        // Each view is measured with unspecified specs after the height changes.
	        tableLayoutNavigate.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	        webView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	        tableLayoutLanguage.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	        LLMainMenu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	        
        }else{
			// During the initial start, the language, page and navigation rows split the window
			// height 13/70/17. For 1536 px that gives 199, 1075 and 261 px after truncation.
			params = (LinearLayout.LayoutParams) tableLayoutLanguage.getLayoutParams();
			
			params.height = (int)(paramsWindow.height * 0.13);
			tableLayoutLanguage.setLayoutParams(params);
			
	        params = (LinearLayout.LayoutParams) webView.getLayoutParams();
	        params.height = (int)(paramsWindow.height * 0.7);
	        webView.setLayoutParams(params);         
	        
			params = (LinearLayout.LayoutParams) tableLayoutNavigate.getLayoutParams();
	        
			params.height = (int)(paramsWindow.height * 0.17);
			tableLayoutNavigate.setLayoutParams(params);
			
	        tableLayoutNavigate.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	        webView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	        tableLayoutLanguage.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	        LLMainMenu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        }

        // Set up on every pass, so after a refresh the newly inflated spinner also gets an adapter
        // and listener.
        spinnerTaal = (Spinner)this.findViewById(R.id.spinnerTaal);
        spinnerTaal.setAdapter(new spinnerTaalAdapter(this, R.layout.spinner_row, talen));
        spinnerTaal.setOnItemSelectedListener(spinnerTaalListener);
        
		buttonOK.setOnClickListener(buttonOKListener);
	}

	/**
	 * Draws each entry as a flag image and a label, taken from arr_images and talen at the same
	 * index, in both the closed and the dropdown view.
	 */
	public class spinnerTaalAdapter extends ArrayAdapter<String> {
        
		public spinnerTaalAdapter(Context ctx, int txtViewResourceId, String[] objects) {
            super(ctx, txtViewResourceId, objects);
        }
        
       @Override
       public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
       }
        
       @Override
       public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
       }
        
       public View getCustomView(int position, View convertView, ViewGroup parent) {
           // Inflates a fresh row on every call instead of reusing convertView.
           View mySpinner = getLayoutInflater().inflate(R.layout.spinner_row, parent, false);

           TextView main_text = (TextView) mySpinner.findViewById(R.id.taal);
           main_text.setText(talen[position]);

           ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.image);
           left_icon.setImageResource(arr_images[position]);
           
           return mySpinner;
       }
    }
    
    private void displayInfo() {
        
		// Selects the entry for the stored code; any code other than NL or EN leaves the selection
		// unchanged.
		if (MoRE.InstellingenInfoHolder.TaalCode.equalsIgnoreCase("NL")) spinnerTaal.setSelection(0);
		if (MoRE.InstellingenInfoHolder.TaalCode.equalsIgnoreCase("EN")) spinnerTaal.setSelection(1);
		
        webView.loadUrl(pageURL);
    }

    private AdapterView.OnItemSelectedListener spinnerTaalListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        	// Only a position different from itemSpinnerTaal acts. The current code's prefix is
        	// swapped, e.g. TaalCode EN and position 0 turns "en-" into "nl-". The new code is
        	// then saved and onCreate is rerun with savedIS to rebuild the screen.
        	if (itemSpinnerTaal != position){
	            if (position == 0) {
	            	pageURL = pageURL.replace(MoRE.InstellingenInfoHolder.TaalCode.toLowerCase() + "-", "nl-");
	            	savedIS.putString("pageURL", pageURL);
	            	MoRE.InstellingenInfoHolder.TaalCode = "NL";
	            	MoRE.getInstance().updateInstellingenTaalCode();
	            	
	            	screenRefresh = true;
	            	itemSpinnerTaal = 0;
	            	onCreate(savedIS);
	            	
	                
	            }
	
	            // Same steps for the EN entry: the current prefix becomes "en-" and TaalCode
	            // becomes EN.
	            if (position == 1) {
	            	pageURL = pageURL.replace(MoRE.InstellingenInfoHolder.TaalCode.toLowerCase() + "-", "en-");
	            	savedIS.putString("pageURL", pageURL);
	            	MoRE.InstellingenInfoHolder.TaalCode = "EN";
	            	MoRE.getInstance().updateInstellingenTaalCode();

	            	screenRefresh = true;
	            	itemSpinnerTaal = 1;
	            	onCreate(savedIS);

	            }
        	}
            
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**EVENTS**/
    private View.OnClickListener buttonOKListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	
        	// OK ends the initial start for the app, persists the account through updateAccount,
        	// and returns RESULT_OK with action "OK".
        	MoRE.InitialStart = false; 
			MoRE.getInstance().updateAccount();

			InfoScreen.this.setResult(Activity.RESULT_OK, new Intent().setAction("OK"));
        	InfoScreen.this.finish();
    	}
    };
    
}
