/*
 * Registers or signs in a user with QuickBlox from a name-and-email form, and records the account
 * in the shared MoRE.AccountInfoHolder. The radio group sets aanmeldwijzeRegisteren, the main
 * button runs saveData, and saveData validates, stores the fields, creates account records and
 * then either calls QBUsers with this activity as callback or, when offline, lets the user finish
 * without it. The result comes back in onComplete(Result), which shows an error dialog or stores
 * the QuickBlox id and finishes with RESULT_OK. The field user is written in saveData and read in
 * onComplete, and progressDialog is shown before the network call and dismissed in onComplete.
 * Back presses and outside touches are ignored, so the screen ends only through these dialogs or a
 * successful result.
 */
package adlog.more.bmindlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.quickblox.core.QBCallback;
import com.quickblox.core.result.Result;
import com.quickblox.module.users.QBUsers;
import com.quickblox.module.users.model.QBUser;

import java.util.List;

/**
 * Implements QBCallback so the QBUsers calls in saveData deliver their outcome to onComplete on
 * this instance.
 */
public class Aanmelden extends Activity implements QBCallback {

	private static final String LOG_SOURCE = Aanmelden.class.getSimpleName()
			+ ": ";
	private ProgressDialog progressDialog;
	/**
	 * Null until saveData builds it just before the QuickBlox call; the success branch of
	 * onComplete reads its id.
	 */
	private QBUser user;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature must run before setContentView, because Android rejects window features
		// once content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		MoRE.getInstance().applyScreenConfig(getWindow());
		// Together with the empty onBackPressed, this keeps the user from leaving except through
		// the cancel confirmation or a finished registration.
		setFinishOnTouchOutside(false);

		setContentView(R.layout.aanmelden);

		initVars(savedInstanceState);

		setScreenObjects();
		
		// Gives the field a non-null dialog from the start; saveData replaces it with the instance
		// it actually shows, which onComplete later dismisses.
		progressDialog = new ProgressDialog(this);
		
		// Kept so onComplete and the progress runnable can build dialogs without a View to take a
		// context from.
		UIContext = this;

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so any text typed into the fields is replaced by the holder's
		// stored name and email when the screen comes back.
		displayInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Initialization and button handling
	// ////////////////////////////////////////////////////////////////////////////
	View LLMainMenu;
	Button buttonRegistreren;
	Button buttonAnnuleren;
	String Naam = "";
	EditText editTextNaam;
	String Email = "";
	EditText editTextEmail;
	RadioGroup radioGroupAanmeldWijze;
	RadioButton radioRegistreren;
	RadioButton radioInloggen;
	
	private SharedPreferences Prefs;

	/**
	 * Holds the button's original padding, captured in setScreenObjects and reapplied whenever the
	 * radio listener changes the button text.
	 */
	int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;
	
	boolean isConnected = false;
	Context UIContext = null;
		
	private void initVars(Bundle savedInstanceState) {
	}

	private void setScreenObjects() {
		LLMainMenu = findViewById(R.id.LLMainMenu);
		buttonRegistreren = (Button) findViewById(R.id.buttonRegistreer);
		buttonAnnuleren = (Button) findViewById(R.id.buttonAnnuleren);
		editTextNaam = (EditText) findViewById(R.id.editTextNaam);
		editTextEmail = (EditText) findViewById(R.id.editTextEmail);
		
		// Read after findViewById so the listener can restore exactly these values later.
		paddingLeft = buttonRegistreren.getPaddingLeft();
		paddingTop = buttonRegistreren.getPaddingTop();
		paddingRight = buttonRegistreren.getPaddingRight();
		paddingBottom = buttonRegistreren.getPaddingBottom();

		radioGroupAanmeldWijze = (RadioGroup) findViewById(R.id.radioGroupAanmeldWijze);
		radioRegistreren = (RadioButton) findViewById(R.id.radioRegistreren);
		radioInloggen = (RadioButton) findViewById(R.id.radioInloggen);

		radioGroupAanmeldWijze
				.setOnCheckedChangeListener(radioAanmeldWijzeListener);
		buttonRegistreren.setOnClickListener(buttonRegistrerenListener);
		buttonAnnuleren.setOnClickListener(buttonAnnulerenListener);

	}

	@Override
	public void onBackPressed() {
		// Swallows the back key; the activity never finishes from it.
		return;
	}

	private void displayInfo() {
		// Without a holder there is nothing to prefill, so the fields keep their layout defaults.
		if (MoRE.AccountInfoHolder == null) {
			return;
		}

		editTextNaam.setText(MoRE.AccountInfoHolder.Naam);
		editTextEmail.setText(MoRE.AccountInfoHolder.Email);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts as true, matching sign-up mode; the radio listener flips it and saveData reads it to
	 * choose between signUpSignInTask and signIn.
	 */
	boolean aanmeldwijzeRegisteren = true;
	private OnCheckedChangeListener radioAanmeldWijzeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Both the id and isChecked are tested, so only the button that just became checked
			// changes the mode and label.
			if (checkedId == R.id.radioRegistreren) {
				if (radioRegistreren.isChecked()) {
					aanmeldwijzeRegisteren = true;
					buttonRegistreren.setText(MoRE.res
							.getString(R.string.field_Registreren));
					// Reapplies the captured padding after the label change.
					buttonRegistreren.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
				}
			}

			if (checkedId == R.id.radioInloggen) {
				if (radioInloggen.isChecked()) {
					aanmeldwijzeRegisteren = false;
					buttonRegistreren.setText(MoRE.res
							.getString(R.string.field_Inloggen));
					buttonRegistreren.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
				}
			}
		}
	};

	private OnClickListener buttonRegistrerenListener = new OnClickListener() {
		public void onClick(View v) {
			saveData(v);
		}
	};

	private OnClickListener buttonAnnulerenListener = new OnClickListener() {
		public void onClick(View v) {
			// Confirms cancellation; only OK clears the holder and still creates account records
			// before returning RESULT_CANCELED.
			Dialog mQuestion = new AlertDialog.Builder(v.getContext())
					.setIcon(R.drawable.alert_warning)
					.setTitle(R.string.dialog_title_LoginControleAanmelden)
					.setMessage(R.string.dialog_text_LoginControleAanmelden)
					.setPositiveButton(R.string.dialog_button_OK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// aanmelding annuleren, account records worden toch aangemaakt
									MoRE.getInstance().clearAccountInfoHolder();
									MoRE.AccountInfoHolder.AccountCreated = true;
									MoRE.getInstance().createAccountRecords();
									// The "CANCELED" action lets the caller tell this exit apart
									// from one with no intent.
									setResult(RESULT_CANCELED, new Intent().setAction("CANCELED"));
									finish();
								}
							})
					.setNegativeButton(R.string.dialog_button_Cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							})
					.create();
			// The dialog is shown first because AlertDialog buttons do not exist until show has
			// built them, so getButton would return null earlier.
			mQuestion.show();
			((AlertDialog) mQuestion).getButton(Dialog.BUTTON_POSITIVE)
					.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							MoRE.res.getDimension(R.dimen.field_lbl_text));
			((AlertDialog) mQuestion).getButton(Dialog.BUTTON_NEGATIVE)
					.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							MoRE.res.getDimension(R.dimen.field_lbl_text));
		}
	};

	@Override
	public void onComplete(Result result) {
		// 0 means no known message matched, 1 login taken, 2 email taken, 3 Unauthorized; each
		// message can overwrite it, so the last match wins. Example: errors ["email has already
		// been taken", "login has already been taken"] give 2, then 1, so the name-duplicate text
		// is shown.
		int customError = 0;

		if (!result.isSuccess()) {
			List<String> errorList = result.getErrors();
			String errorString = "";
			int i = 0;
			for (String errorMsg : errorList) {
				i++;
				// Joins messages with newlines and no leading separator: ["a", "b"] yields "a\nb".
				errorString += (i==1?"":"\n") + errorMsg;

				if (errorMsg.contains("login has already been taken"))
					customError = 1;
				if (errorMsg.contains("email has already been taken"))
					customError = 2;
				if (errorMsg.contains("Unauthorized"))
					customError = 3;
				
				MoRE.writeToLog(LOG_SOURCE + "Registratie NIET gecreeerd, result["+i+"]="
						+ errorMsg);
			}
			
			String Text = MoRE.res.getString(R.string.dialog_text_LoginControleAanmelden2);
			switch (customError) {
				case 0 : // totaallijst
					// Only the fallback case inserts the joined list into the template's
					// __ERRORLIST__ placeholder; cases 1 to 3 replace the whole text.
					Text = Text.replaceAll("__ERRORLIST__", errorString);
					break;
				case 1 : // naam duplicate
					Text = MoRE.res.getString(R.string.dialog_text_NaamBestaatAl);
					break;
				case 2 : // email duplicate
					Text = MoRE.res.getString(R.string.dialog_text_EmailBestaatAl);
					break;					
				case 3 : // naam/email onbekend
					Text = MoRE.res.getString(R.string.dialog_text_NaamEmailOnbekend);
					break;					
			}

			CharSequence cs = new String(Text);
			Dialog mQuestion = new AlertDialog.Builder(UIContext)
					.setIcon(R.drawable.alert_warning)
					.setTitle(R.string.dialog_title_LoginControleAanmelden2)
					.setMessage(cs)
					.setPositiveButton(R.string.dialog_button_OK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			mQuestion.show();
			((AlertDialog) mQuestion).getButton(Dialog.BUTTON_POSITIVE)
					.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							MoRE.res.getDimension(R.dimen.field_lbl_text));

		} else {
			// The id is read from the user object built in saveData, then the account is updated
			// with it and the screen closes with RESULT_OK.
			MoRE.AccountInfoHolder.QuickBloxId = user.getId();
			MoRE.getInstance().setQbUser(user);
			MoRE.writeToLog(LOG_SOURCE + "Registratie succesvol uitgevoerd, id="
					+ MoRE.AccountInfoHolder.QuickBloxId + " result=" + result.getRawBody());
			MoRE.getInstance().updateAccountWithQBId();
			Intent i = new Intent();
			setResult(RESULT_OK, i);
			finish();
		}
		
		// Runs on both branches and is posted to the UI thread, so the progress dialog is
		// dismissed even after finish on success.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MoRE.writeToLog(LOG_SOURCE + "progress dialog stoppen");
				progressDialog.dismiss();
				
			}
		});
		
	}

	@Override
	public void onComplete(Result result, Object context) {


	}
	
	
	// haal aanmelding op
	// valideer
	// roep QuickBlox aan, resultaat komt binnen in onComplete
	public void saveData(View v) {
		// haal inloggegevens en andere info op van formulier
		Naam = editTextNaam.getText().toString();
		// Validation stops at the first failure: empty name, then empty email, then a space in the
		// name, then email validity. Example: name "  " trims to empty and shows the name message;
		// name "a b" reaches the space check. None of these failures touches the holder.
		Email = editTextEmail.getText().toString();

		// validaties
		// naam en email zijn verplicht
		// naam mag geen spaties bevatten
		// email moet geldig lijken
		boolean EmptyField = false;
		String Text = "";

		if (Naam.trim().equalsIgnoreCase("")) {
			EmptyField = true;
			Text = MoRE.res.getString(R.string.dialog_title_LoginControleNaam2);
		} else if (Email.trim().equalsIgnoreCase("")) {
			EmptyField = true;
			Text = MoRE.res.getString(R.string.dialog_title_LoginControleEmail2);
		}

		if (EmptyField) {
			CharSequence cs = new String(Text);
			Dialog mQuestion = new AlertDialog.Builder(v.getContext())
					.setIcon(R.drawable.alert_error)
					.setTitle(cs)
					.setPositiveButton(R.string.dialog_button_OK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			mQuestion.show();
			((AlertDialog) mQuestion).getButton(Dialog.BUTTON_POSITIVE)
					.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							MoRE.res.getDimension(R.dimen.field_lbl_text));

		} else if (Naam.contains(" ")) {
			// The name is not trimmed here, so a leading or trailing space such as " ab" is also
			// rejected.
			Dialog mQuestion = new AlertDialog.Builder(v.getContext())
					.setIcon(R.drawable.alert_error)
					.setTitle(R.string.dialog_title_LoginControleNaam)
					.setPositiveButton(R.string.dialog_button_OK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			mQuestion.show();
			((AlertDialog) mQuestion).getButton(Dialog.BUTTON_POSITIVE)
					.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							MoRE.res.getDimension(R.dimen.field_lbl_text));

		} else if (!MoRE.getInstance().isEmailValid(Email)) {
			Dialog mQuestion = new AlertDialog.Builder(v.getContext())
					.setIcon(R.drawable.alert_error)
					.setTitle(R.string.dialog_title_LoginControleEmail)
					.setPositiveButton(R.string.dialog_button_OK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			mQuestion.show();
			((AlertDialog) mQuestion).getButton(Dialog.BUTTON_POSITIVE)
					.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							MoRE.res.getDimension(R.dimen.field_lbl_text));

		} else {
			// alles is ok, ga door naar next step
			MoRE.AccountInfoHolder.Naam = Naam;
			// The form values reach the holder only after every check passes.
			MoRE.AccountInfoHolder.Email = Email;
			
			// Account records are created before the connectivity check, so the offline path still
			// leaves local records behind.
			MoRE.getInstance().createAccountRecords();

			// Offline, OK finishes with RESULT_OK and no QuickBlox id is stored; Cancel only
			// closes the dialog so the user can retry.
			if (!MoRE.getInstance().isConnectedToInternet()) {
				//niet verbonden, geef optie om toch door te gaan zonder verdere actie
				// ga door naar next screen
				Dialog mQuestion = new AlertDialog.Builder(v.getContext())
						.setIcon(R.drawable.alert_warning)
						.setTitle(R.string.dialog_title_LoginControleVerbinding)
						.setMessage(R.string.dialog_text_LoginControleVerbinding)
						.setPositiveButton(R.string.dialog_button_OK,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// ga door naar next screen
										Intent i = new Intent();
										setResult(RESULT_OK, i);
										finish();
									}
								})
						.setNegativeButton(R.string.dialog_button_Cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								})
						.create();
				mQuestion.show();
				((AlertDialog) mQuestion).getButton(Dialog.BUTTON_POSITIVE)
						.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								MoRE.res.getDimension(R.dimen.field_lbl_text));
				((AlertDialog) mQuestion).getButton(Dialog.BUTTON_NEGATIVE)
						.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								MoRE.res.getDimension(R.dimen.field_lbl_text));
				
			} else {
				// wel internet, doe registratie of inlog bij QuickBlox
				user = new QBUser(Naam, MoRE.AccountInfoHolder.Wachtwoord);
				user.setEmail(Email);

				// The progress dialog stays up until onComplete dismisses it.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressDialog = ProgressDialog.show(UIContext, "", MoRE.res.getString(R.string.dialog_text_ProgressRegisteren));
						
					}
				});

				
				// Sign-up mode uses signUpSignInTask, login mode uses signIn; both report back to
				// this activity through QBCallback.
				if (aanmeldwijzeRegisteren)
					QBUsers.signUpSignInTask(user, this);
				else
					QBUsers.signIn(user, this);
			}

		}
	}

}
