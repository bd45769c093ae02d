/*
 * Runs in the background and, on a fixed timer, decides whether a scheduled message is due, then
 * plays the chosen sound, refreshes an ongoing status notification showing a running count, and
 * shows an overlay with the message. A java.util.Timer fires every TimerProcessNotificationsSec
 * seconds on its own thread and posts to a Handler, so processNotifications runs on the thread
 * that built the service, the main thread for an Android service. The shown count and the time of
 * the last message are kept in the SharedPreferences file "MoREbmind" so they survive restarts.
 * Sound uses the static MoRE.MediaPlayerNotification: a prepare call resets it and starts
 * prepareAsync, and onPrepared marks status 2 and plays if a message was already waiting for it.
 */
package adlog.more.bmindlight.services;

import adlog.more.bmindlight.BerichtOverlayView;
import adlog.more.bmindlight.BerichtShowPopup;
import adlog.more.bmindlight.MoRE;
import adlog.more.bmindlight.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class BerichtOverlayService
	extends OverlayService
	implements MediaPlayer.OnPreparedListener
	{

	private static final String LOG_SOURCE = BerichtOverlayService.class.getSimpleName() + ": ";
	private BerichtOverlayView overlayView;
	private SharedPreferences Prefs;
	private String textBericht = "";
	public static BerichtOverlayService instance;
	/**
	 * Read only once, when onCreate schedules the timer; changing it later does not change the
	 * period of a timer that is already running.
	 */
	public static Integer TimerProcessNotificationsSec = 30;
	/**
	 * Set for the whole of processNotifications; the posted runnable checks it and skips a run
	 * while one is still in progress.
	 */
	private boolean ProcessingNotificationsStarted = false;
	private final Handler handlerNotification = new Handler();
	/**
	 * Reused twice per check: first it holds the current time, then it is overwritten with
	 * lastMessageDTT to take that time apart.
	 */
	Calendar calCurrentDTT = null;
	private IBinder mBinder = new BerichtOverlayServiceBinder();
	/**
	 * The string resource id doubles as the notification id, so notify and cancel address the same
	 * status notification.
	 */
	private int NOTIFICATION = R.string.local_service_started;
	private NotificationManager mNM;
	private int numberOfMessagesShown = 0;
	/**
	 * Epoch milliseconds of the last message that was due; 0 means no message has been recorded
	 * yet, which makes the next check due straight away.
	 */
	private long lastMessageDTT = 0;
	private PowerManager.WakeLock wakeLock;
	private boolean playSound = false; // true als het geluid na het voorbereiden nog afgespeeld moet worden

	@Override
	public void onCreate()
		{
		super.onCreate();
		MoRE.writeToLog(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: " + "method=" + new Exception().getStackTrace()[0].getMethodName() + " qbid=" + MoRE.AccountInfoHolder.QuickBloxId);
		// mNM has to be set before showSchemaNotification, which uses it on the next lines.
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Runs before the first showSchemaNotification so the notification shows the persisted
		// count and not 0.
		readPrefs();
		showSchemaNotification();
		BerichtOverlayService.instance = this;
		MoRE.writeToLog(LOG_SOURCE + "Start berichten service");
		// The delay of 0 makes the first check run at once, but because the task posts to the
		// Handler, processNotifications only runs after onCreate has returned and its settings
		// have been loaded.
		timerProcessNotifications.schedule(checkForNotificationsTask, 0, TimerProcessNotificationsSec * 1000);
		acquireWakeLock();
		MoRE.getInstance().getInstellingenInfo();
		// Status 0 means no sound is prepared; the old shared player is released and cleared so
		// prepareSelectedSound builds a new one.
		MoRE.NotificationSoundStatus = 0;
		if (MoRE.MediaPlayerNotification != null)
			MoRE.MediaPlayerNotification.release();
		MoRE.MediaPlayerNotification = null;
		prepareSelectedSound();
		}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
		{
		MoRE.writeToLog(LOG_SOURCE + "method=" + new Exception().getStackTrace()[0].getMethodName() + " qbid=" + MoRE.AccountInfoHolder.QuickBloxId);
		readPrefs();
		showSchemaNotification();
        MoRE.getInstance().setSelectedMFBerichtenFromDB();
		// START_STICKY asks the system to recreate the service if its process is killed; onCreate
		// then reloads state from the preferences.
		return START_STICKY;
		}

	private void showSchemaNotification()
		{
		// The text ends with numberOfMessagesShown, so each call shows the current count.
		Notification notificationSchema = new NotificationCompat.Builder(this) // Set required fields, including the small icon, title and text
		    .setContentTitle(getString(R.string.title_SchemaNotification))
		    .setContentText(getString(R.string.message_SchemaNotification) + " " + numberOfMessagesShown)
		    .setSmallIcon(R.drawable.schema)
		    .setAutoCancel(true).setOngoing(true).build();
		// Because the id is the same each time, this replaces the earlier status notification
		// instead of adding another one.
		mNM.notify(NOTIFICATION, notificationSchema);
		}

	private void readPrefs()
		{
		// Re-reading here with MODE_MULTI_PROCESS picks up values
		// written by another process.
		Prefs = getSharedPreferences("MoREbmind", MODE_MULTI_PROCESS);

		numberOfMessagesShown = Prefs.getInt("numberOfMessagesShown", 0);
		lastMessageDTT = Prefs.getLong("lastMessageDTT", 0);
		}

	private void savePrefs()
		{
		SharedPreferences.Editor ed = Prefs.edit();
		ed.putInt("numberOfMessagesShown", numberOfMessagesShown);
		ed.putLong("lastMessageDTT", lastMessageDTT);
		// commit writes synchronously, so the saved count and time are on disk before the message
		// is shown.
		ed.commit();
		}


	@Override
	public void onDestroy()
		{
		MoRE.writeToLog(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: " + "method=" + new Exception().getStackTrace()[0].getMethodName() + " qbid=" + MoRE.AccountInfoHolder.QuickBloxId);
			mNM.cancel(NOTIFICATION);
		releaseWakeLock();
		checkForNotificationsTask = null;
		// cancel stops the scheduled task; purge then drops cancelled tasks from the timer's
		// queue.
		timerProcessNotifications.cancel();
		timerProcessNotifications.purge();
		if (overlayView != null)
			overlayView.destory();
		if (MoRE.MediaPlayerNotification != null)
			MoRE.MediaPlayerNotification.release();
		// Cleared so the next onCreate starts with no player and builds a fresh one.
		MoRE.MediaPlayerNotification = null;
		super.onDestroy();
		}

	public void cancelNotification()
		{
		MoRE.writeToLog(LOG_SOURCE + "cancelNotification");
		mNM.cancel(NOTIFICATION);
		// Stops the service through the static instance, which onCreate set.
		if (instance != null)
			instance.stopSelf();
		}

	public static void stop()
		{
		MoRE.writeToLog(LOG_SOURCE + "method=" + new Exception().getStackTrace()[0].getMethodName() + " qbid=" + MoRE.AccountInfoHolder.QuickBloxId);
		if (instance != null)
			{
			instance.stopSelf();
			}
		}


	@Override
	protected Notification foregroundNotification(int notificationId)
		{
		// Stays all zeros when vibration is off; when on, all 9 entries are 500 ms, which Android
		// reads as wait, vibrate, wait and so on, 4.5 s in total.
		long pattern[] = new long[9];
		if (MoRE.InstellingenInfoHolder.MeldingTrillen)
			for (int nx = 0; nx < 9; nx++)
				pattern[nx] = 500; // trillen in stappen van 0.5 sec
		// Setting values 1 to 6 choose a colour, with 6 a fixed ARGB value; 0 or any other value
		// leaves the LED transparent.
		int colorLED = Color.TRANSPARENT;
		if (MoRE.InstellingenInfoHolder.MeldingLEDKleur != 0)
			{
			switch (MoRE.InstellingenInfoHolder.MeldingLEDKleur)
				{
				case 1:
					colorLED = Color.WHITE;
					break;
				case 2:
					colorLED = Color.RED;
					break;
				case 3:
					colorLED = Color.YELLOW;
					break;
				case 4:
					colorLED = Color.GREEN;
					break;
				case 5:
					colorLED = Color.BLUE;
					break;
				case 6:
					colorLED = 0xFF6300FF;
					break;
				}
			}
		// Set the service to the foreground
		Notification notificationBericht = new NotificationCompat.Builder(this) // Set required fields, including the small icon, title and text
		    .setContentTitle(getString(R.string.title_notification))
		    .setSmallIcon(R.drawable.bmind_icon).setContentIntent(notificationIntent())
		    .setVibrate(pattern)
		    .setAutoCancel(true)
		    .setLights(colorLED, 100, 100).build();
		// For id -1 the built notification is thrown away and null is returned.
		if (notificationId == -1)
			notificationBericht = null;

		return notificationBericht;
		}

	private PendingIntent notificationIntent()
		{
		// Start POPUP
		Intent intent = new Intent(this, BerichtShowPopup.class);
		// A fixed request code of 0 with FLAG_UPDATE_CURRENT makes each call reuse and update the
		// same PendingIntent rather than create a new one.
		PendingIntent pending = PendingIntent.getActivity(this, 0, intent,
		    PendingIntent.FLAG_UPDATE_CURRENT);
		return pending;
		}

	public void showPopup()
		{
		// Uses mode -1, where the timer path uses 1, and fills the overlay with the last stored
		// message.
		overlayView = new BerichtOverlayView(this, -1);
		overlayView.setInfo(MoRE.InstellingenInfoHolder.laatsteBericht);
		}


	private TimerTask checkForNotificationsTask = new TimerTask()
		{
		@Override
		public void run()
			{
			// TimerTask.run runs on the Timer's background thread; posting moves the check and the
			// overlay work onto the Handler's thread.
			handlerNotification.post(new Runnable()
				{
				public void run()
					{
					if (!ProcessingNotificationsStarted)
						{
						processNotifications();
						}
					}
				});
			}
		};

	public void processNotifications()
		// bepaal of er een 'interval-melding' uitgevoerd moet worden
		{
		ProcessingNotificationsStarted = true;
		// While meditation is running no message is processed, but the flag is still cleared at
		// the end.
		if (!MoRE.bezigMediteren) // als meditatie gestart is worden berichten niet verwerkt
			{
			if (MoRE.InstellingenInfoHolder.BerichtGestart)
				{
				int minuteDag;
				int dayCurrent;
				int lastMessageMinute;
				Boolean enableInterval = false;
				Boolean enableDay = false;

				// A frequency of 0 or less turns interval messages off completely.
				if (MoRE.InstellingenInfoHolder.SchemaFrequentieMin > 0)
					{
					MoRE.writeToLog(LOG_SOURCE + "processNotifications interval=" + MoRE.InstellingenInfoHolder.SchemaFrequentieMin);

					calCurrentDTT = Calendar.getInstance();
					// Minutes since midnight, for example 14:35 gives 14 * 60 + 35 = 875.
					minuteDag = (calCurrentDTT.get(Calendar.HOUR_OF_DAY) * 60) + calCurrentDTT.get(Calendar.MINUTE);
					dayCurrent = calCurrentDTT.get(Calendar.DAY_OF_WEEK);
					int monthCurrent = calCurrentDTT.get(Calendar.MONTH);
					int yearCurrent = calCurrentDTT.get(Calendar.YEAR);
					int dayOfMonthCurrent = calCurrentDTT.get(Calendar.DAY_OF_MONTH);

					// Controleer of dag gevuld is
					if (minuteDag >= MoRE.InstellingenInfoHolder.SchemaStartTimeMin && minuteDag <= MoRE.InstellingenInfoHolder.SchemaStopTimeMin)
						{
						switch (dayCurrent)
							{
							case Calendar.MONDAY:
								enableDay = MoRE.InstellingenInfoHolder.SchemaDagMA;
								break;
							case Calendar.TUESDAY:
								enableDay = MoRE.InstellingenInfoHolder.SchemaDagDI;
								break;
							case Calendar.WEDNESDAY:
								enableDay = MoRE.InstellingenInfoHolder.SchemaDagWO;
								break;
							case Calendar.THURSDAY:
								enableDay = MoRE.InstellingenInfoHolder.SchemaDagDO;
								break;
							case Calendar.FRIDAY:
								enableDay = MoRE.InstellingenInfoHolder.SchemaDagVR;
								break;
							case Calendar.SATURDAY:
								enableDay = MoRE.InstellingenInfoHolder.SchemaDagZA;
								break;
							case Calendar.SUNDAY:
								enableDay = MoRE.InstellingenInfoHolder.SchemaDagZO;
								break;
							}
						}
					if (lastMessageDTT == 0)
						{
						// As first message time is reached
						enableInterval = true;
						}
					else
						{
						// From here calCurrentDTT holds the last message time; the current values
						// were saved in locals above.
						calCurrentDTT.setTimeInMillis(lastMessageDTT);
						lastMessageMinute = (calCurrentDTT.get(Calendar.HOUR_OF_DAY) * 60) + calCurrentDTT.get(Calendar.MINUTE);
						int lastMessageDay = calCurrentDTT.get(Calendar.DAY_OF_MONTH);
						// Controleer of datum gelijk is
						int lastMessageMonth = calCurrentDTT.get(Calendar.MONTH);
						int lastMessageYear = calCurrentDTT.get(Calendar.YEAR);
						// The gap is measured in minutes of the day only when day of month, month
						// and year all match. Otherwise the interval counts as elapsed.
						if (lastMessageDay == dayOfMonthCurrent && lastMessageMonth == monthCurrent && lastMessageYear == yearCurrent)
							{
							// Controleer of interval is verstreken ten opzichte van laatste melding
							if ((minuteDag - lastMessageMinute) >= MoRE.InstellingenInfoHolder.SchemaFrequentieMin)
								{
								enableInterval = true;
								}
							}
						else
							enableInterval = true;
						}

					MoRE.writeToLog(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: " + "method=" + new Exception().getStackTrace()[0].getMethodName() + " binnenSchema=" + enableDay + " intervalBereikt=" + enableInterval);

					if (enableDay && enableInterval)
						{
						// The count and time are saved before the message is checked, so an empty
						// message still counts and restarts the interval.
						numberOfMessagesShown++;
						lastMessageDTT = System.currentTimeMillis();
						savePrefs();

						String bericht = MoRE.getInstance().getRandomSelectedBericht();
						// A blank or whitespace-only message gets no sound, notification refresh
						// or overlay.
						if (!bericht.trim().equalsIgnoreCase(""))
							{
							MoRE.InstellingenInfoHolder.laatsteBericht = bericht;
							//TODO: alleen bewaren als melding werkelijk getoond wordt!!!
							MoRE.getInstance().updateInstellingenLaatsteBericht();

							// geluid afspelen
							if (MoRE.InstellingenInfoHolder.MeldingGeluidIndex != 0)
								{
								try
									{
									MoRE.writeToLog(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: " + "method=" + new Exception().getStackTrace()[0].getMethodName() + " geluid afspelen[1] index=" + MoRE.InstellingenInfoHolder.MeldingGeluidIndex);
									// Status 2 means onPrepared already ran, so the sound plays
									// now; otherwise playSound is set and onPrepared plays it once
									// preparation finishes. An index of 0 skips sound entirely.
									if (MoRE.NotificationSoundStatus == 2) // geluid is voorbereid
									{
										MoRE.writeToLog(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: " + "method=" + new Exception().getStackTrace()[0].getMethodName() + " geluid afspelen[2] startplay index=" + MoRE.InstellingenInfoHolder.MeldingGeluidIndex);
										MoRE.getInstance().startPlaySelectedNotification();
										playSound = false;
									}
									else
									{
										playSound = true;
										MoRE.writeToLog(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: " + "method=" + new Exception().getStackTrace()[0].getMethodName() + " geluid afspelen[2] prepareSelected index=" + MoRE.InstellingenInfoHolder.MeldingGeluidIndex);
										prepareSelectedSound();
									}
									}
								catch (Exception e)
									{
									e.printStackTrace();
									}
								}


							// The previous overlay is destroyed before a new one is made; a
							// failure there is only logged, so the new overlay is still created.
							if (overlayView != null)
								{
								try
									{
									overlayView.destory();
									}
								catch (Exception x)
									{
									MoRE.writeToLog(LOG_SOURCE + "destroy overlay error=" + x.getMessage());
									}
								overlayView = null;
								}

							// Show notification all the time to update shown messages
							showSchemaNotification();

							// Controleer en start de popup
							overlayView = new BerichtOverlayView(this, 1);
							// With popups turned off the overlay is still created but set to gone,
							// so the next message can destroy it the same way.
							if (!MoRE.InstellingenInfoHolder.MeldingPopup)
								overlayView.setVisibilityGone();
							else
								overlayView.setInfo(MoRE.InstellingenInfoHolder.laatsteBericht);
							}
						}
					}
				}
			}
		ProcessingNotificationsStarted = false;
		}

	public class BerichtOverlayServiceBinder
		extends Binder
		{
		/**
		 * Lets a bound client get this running service instance and call its public methods
		 * directly.
		 */
		public BerichtOverlayService getService()
			{
			return BerichtOverlayService.this;
			}
		}

	@Override
	public IBinder onBind(Intent intent)
		{
		return mBinder;
		}

	/**
	 * Field initializers run in text order during construction, so the timer and the task above
	 * both exist before onCreate schedules them.
	 */
	private final Timer timerProcessNotifications = new Timer();


	/**
	 * A partial wake lock keeps the CPU awake with the screen off so the timer keeps firing; it is
	 * created once and reused, and any RuntimeException is logged rather than thrown.
	 */
	private void acquireWakeLock()
		{
		try
			{
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			if (pm == null)
				{
				MoRE.writeToLog(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: " + "Power manager niet gevonden!");
				}
			else
				{
				if (wakeLock == null)
					{
					wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "gpsCapture");
					if (wakeLock == null)
						{
						MoRE.writeToLog(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: " + "Kon geen wake lock creeeren (null).");
						return;
						}
					}

				if (!wakeLock.isHeld())
					{
					wakeLock.acquire();
					if (!wakeLock.isHeld())
						{
						MoRE.writeToLog(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: " + "Geen wake lock kunnen verkrijgen.");
						}
					}
				}
			}
		catch (RuntimeException ex)
			{
			MoRE.writeToLog(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: " + "Afgevangen unexpected exception: " + ex.getMessage());
			}
		}

	private void releaseWakeLock()
		{
		// Released and cleared only if held, so the next acquireWakeLock creates a new lock.
		if (wakeLock != null && wakeLock.isHeld())
			{
			wakeLock.release();
			wakeLock = null;
			}
		}

	/**
	 * Same steps as prepareSelectedSound, but the source comes from the MoRE.alarms entry at
	 * MeldingGeluidIndex instead of a stored URI.
	 */
	public void prepareSound()
	{
		try
		{
			// Status goes back to 0 first so an earlier onPrepared cannot mark the new source as
			// ready.
			MoRE.NotificationSoundStatus = 0;
			if (MoRE.MediaPlayerNotification != null)
			{
				// reset brings an existing player back to the idle state, where setDataSource is
				// allowed.
				MoRE.MediaPlayerNotification.reset();
			}
			else
			{
				MoRE.MediaPlayerNotification = new MediaPlayer();
			}
			MoRE.MediaPlayerNotification.setDataSource(getApplicationContext(), MoRE.alarms[MoRE.InstellingenInfoHolder.MeldingGeluidIndex].getUri());
			MoRE.MediaPlayerNotification.setOnPreparedListener(this);
			// Returns at once; onPrepared is called when the player is ready.
			MoRE.MediaPlayerNotification.prepareAsync();
		}
		catch (IllegalArgumentException e)
		{
			// The stack trace is written into a string so it can go into the app log.
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			String stacktrace = writer.toString();
			MoRE.writeToLog(LOG_SOURCE + "prepSound error1 e=" + stacktrace);
		}
		catch (IllegalStateException e)
		{
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			String stacktrace = writer.toString();
			MoRE.writeToLog(LOG_SOURCE + "prepSound error2 e=" + stacktrace);
		}
		catch (IOException e)
		{
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			String stacktrace = writer.toString();
			MoRE.writeToLog(LOG_SOURCE + "prepSound error3 e=" + stacktrace);
		}
	}

	public void prepareSelectedSound()
	{
		try
		{
			MoRE.NotificationSoundStatus = 0;
			if (MoRE.MediaPlayerNotification != null)
			{
				MoRE.MediaPlayerNotification.reset();
			}
			else
			{
				MoRE.MediaPlayerNotification = new MediaPlayer();
			}

			MoRE.writeToLog(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: " + "method=" + new Exception().getStackTrace()[0].getMethodName() + " geluid afspelen[5] startplay index=" + MoRE.InstellingenInfoHolder.MeldingGeluidIndex);
			MoRE.writeToLog(LOG_SOURCE + "setDatasource MoRE.InstellingenInfoHolder.MeldingGeluidUri=" + MoRE.InstellingenInfoHolder.MeldingGeluidUri);
			// The stored setting is a URI string, parsed here into a Uri for the player.
			MoRE.MediaPlayerNotification.setDataSource(getApplicationContext(), Uri.parse(MoRE.InstellingenInfoHolder.MeldingGeluidUri));
			MoRE.MediaPlayerNotification.setOnPreparedListener(this);
			MoRE.MediaPlayerNotification.prepareAsync();
		}
		catch (IllegalArgumentException e)
		{
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			String stacktrace = writer.toString();
			MoRE.writeToLog(LOG_SOURCE + "prepSound error1 e=" + stacktrace);
		}
		catch (IllegalStateException e)
		{
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			String stacktrace = writer.toString();
			MoRE.writeToLog(LOG_SOURCE + "prepSound error2 e=" + stacktrace);
		}
		catch (IOException e)
		{
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			String stacktrace = writer.toString();
			MoRE.writeToLog(LOG_SOURCE + "prepSound error3 e=" + stacktrace);
		}
	}



	@Override
	public void onPrepared(MediaPlayer player)
	{
		// Read by processNotifications to decide between playing at once and waiting for
		// preparation.
		MoRE.NotificationSoundStatus = 2; // geluid is voorbereid
		MoRE.writeToLog(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: " + "method=" + new Exception().getStackTrace()[0].getMethodName() + " geluid afspelen[6] startplay index=" + MoRE.InstellingenInfoHolder.MeldingGeluidIndex);
		if (playSound)
		{
			MoRE.writeToLog(LOG_SOURCE + "[" + Thread.currentThread().getId() + "]: " + "method=" + new Exception().getStackTrace()[0].getMethodName() + " geluid afspelen[7] startplay index=" + MoRE.InstellingenInfoHolder.MeldingGeluidIndex);
			MoRE.getInstance().startPlaySelectedNotification();
			// Cleared so a later preparation with no waiting message does not play on its own.
			playSound = false;
		}
	}

}
