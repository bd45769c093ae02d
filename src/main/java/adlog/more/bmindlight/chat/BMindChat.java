/*
 * Connects the app user to the BMIND group chat room and passes room traffic to the chat screen,
 * sharing its state with other code through the MoRE singleton (chatRoom, connectionBroken,
 * allKnownQbUsers). prepStart's timer calls startChatSession once. That method either waits for a
 * broken connection to recover or builds a session, signs in and logs in through
 * callbackSessieChat, callbackLoginChat and sessionListener, ending in a room join. processMessage
 * shows live messages at once. Messages carrying an x extension are history: they are stored in
 * MoRE, and each one can start a user lookup. The onComplete callbacks for those lookups count
 * down countHisMsgsToBeProcessed and signal finishedHistory when it reaches zero.
 */
package adlog.more.bmindlight.chat;

import adlog.more.bmindlight.BMindChatRoom;
import adlog.more.bmindlight.MoRE;
import adlog.more.bmindlight.model.ChatMessage;
import adlog.more.bmindlight.model.KnownQBUser;

import android.os.Handler;
import android.text.Html;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quickblox.core.QBCallback;
import com.quickblox.core.QBSettings;
import com.quickblox.core.result.Result;
import com.quickblox.module.auth.QBAuth;
import com.quickblox.module.auth.model.QBSession;
import com.quickblox.module.auth.model.QBSessionWrap;
import com.quickblox.module.chat.QBChatRoom;
import com.quickblox.module.chat.QBChatService;
import com.quickblox.module.chat.listeners.ChatMessageListener;
import com.quickblox.module.chat.listeners.RoomListener;
import com.quickblox.module.chat.listeners.SessionListener;
import com.quickblox.module.chat.utils.QBChatUtils;
import com.quickblox.module.users.QBUsers;
import com.quickblox.module.users.model.QBUser;
import com.quickblox.module.users.result.QBUserResult;
import com.quickblox.module.videochat.model.objects.MessageExtension;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BMindChat implements Chat, RoomListener, ChatMessageListener, QBCallback {
	/**
	 * Each waiting attempt sleeps 500 ms, so recovery waits at most 50 × 500 ms = 25 s for the
	 * chat service to report a login.
	 */
	private static final int MAX_ATTEMPTS = 50;
    private static final String DATE_FORMAT= "yyyy-MM-dd kk:mm:ss";
	public QBUser user;
    public Collection<String> usersinroom;
	public Calendar cal = Calendar.getInstance();
    /**
     * Number of QBUsers.getUser lookups still unanswered: processMessage raises it, onComplete
     * lowers it, and reaching zero ends history processing.
     */
    public int countHisMsgsToBeProcessed = 0;
    /**
     * History messages seen since the last room join; the first one starts the history progress
     * display.
     */
    public int countHisMsgs = 0;
	/**
	 * Set by parseXMLMessage from an x element's stamp attribute and reset for every incoming
	 * message.
	 */
	public String stamp = "";
    /**
     * Running sequence number given to each ChatMessage; onJoinedRoom does not reset it.
     */
    public int numberOfChatMsgs = 0;
    /**
     * True while history lookups are running; any live message clears it.
     */
    public boolean busyhistoryMsgs = false;
    public boolean disconnected = false;
    private static final String LOG_SOURCE = BMindChat.class.getSimpleName()+": ";
	public BMindChatRoom chatActivity;
	public SessionListener sessionListener = null;
	private Timer statTimer;
	private statusTimerTask statTimerTask;
	private Handler handler = new Handler();
    public BMindChat(BMindChatRoom mychatActivity) {
		super();
		this.chatActivity = mychatActivity;
	}

	@Override
	public void prepStart() {
		statTimer = new Timer();
		statTimerTask = new statusTimerTask();
		// First run after 500 ms; the task cancels the timer after startChatSession returns, so
		// the 20 s period does not recur.
		statTimer.schedule(statTimerTask, 500, 20000);
	}

	@Override
	public void startChatSession() {
		boolean QBChatServiceReady = true;
		this.user = MoRE.getInstance().getQbUser();

		// The known-user cache is rebuilt from the database so later name lookups start from
		// stored logins.
		MoRE.allKnownQbUsers.clear();
		MoRE.getInstance().setAllKnownQbUsersFromDB();

		// After a broken connection, poll the service's login state instead of starting a new
		// login at once.
		if (MoRE.getInstance().connectionBroken) {
       		chatActivity.startProcessRecover();
			int attempts=0;
        	do {
        		QBChatServiceReady = QBChatService.getInstance().isLoggedIn();
		        if (!QBChatServiceReady) {
  			      		try {
		        			Thread.sleep(500);
			        	} catch (InterruptedException e) {
		  		        	e.printStackTrace();
        		  		}			        	
		        }
		      attempts++;
	        } while (!QBChatServiceReady && attempts < MAX_ATTEMPTS);	
	        chatActivity.clearMessage();
	        chatActivity.finishedProcessRecover();
	        if (!QBChatServiceReady) {
        		chatActivity.connectionStillBroken();
	        }
		    else {
	  	  		MoRE.getInstance().connectionBroken = false;
		    }		        
		}

		// Stays true when no recovery was needed, so the normal login path runs.
		if (QBChatServiceReady) {
	
			// Any existing login is ended first, so loginWithUser below starts from a logged-out
			// state.
			if (QBChatService.getInstance().isLoggedIn()) {
		        QBChatService.getInstance().logout();
			}
			// Login user
				sessionListener = new SessionListener() {    
		            @Override
		            public void onLoginSuccess() {
		            	MoRE.writeToLog(LOG_SOURCE+"method="+new Exception().getStackTrace()[0].getMethodName()+" xxx");
		            	chatActivity.finishedProcessChatRoomlogin();		            		
		                MoRE.getInstance().chatRoom = QBChatService.getInstance().joinRoom("BMIND", BMindChat.this);
		                QBChatService.getInstance().startAutoSendPresence(60);
		            }

		            @Override
		            public void onLoginError() {
		            	MoRE.writeToLog(LOG_SOURCE+"method="+new Exception().getStackTrace()[0].getMethodName()+" xxx");
		            	chatActivity.finishedProcessChatRoomlogin();		            		
		            	chatActivity.cannotLoginToChatroom();
		            }

		            @Override
		            public void onDisconnect() {
		            	MoRE.writeToLog(LOG_SOURCE+"method="+new Exception().getStackTrace()[0].getMethodName()+" xxx");
		            	chatActivity.finishedProcessChatRoomlogin();		            		
		            }

		            @Override
		            public void onDisconnectOnError(Exception arg0) {
		            	MoRE.writeToLog(LOG_SOURCE+"method="+new Exception().getStackTrace()[0].getMethodName()+" xxx");
		            	chatActivity.finishedProcessChatRoomlogin();		            		
		            	MoRE.getInstance().connectionBroken = true;
		            	chatActivity.connectionBroken();
		            }		            
		        };
	        
		QBSession qbses = MoRE.getInstance().getQbSession();
			// Without a session or user, a session is created first; its callback signs in and
			// then calls loginWithUser, so both branches end in the same login.
			if (qbses == null || user == null) {	
		        chatActivity.startProcessSession();
			  	QBSettings.getInstance().fastConfigInit("YOUR_APP_ID", "YOUR_AUTH_KEY", "YOUR_AUTH_SECRET");
		        QBAuth.createSession(callbackSessieChat);
			} else {
		        chatActivity.startProcessChatRoomlogin();
		        QBChatService.getInstance().loginWithUser(user, sessionListener);	    
			}
	    }
	}
	
	@Override
	public void sendMessage(String str) throws XMPPException {
		// chatRoom is set only once a join has succeeded.
		if (MoRE.getInstance().chatRoom != null) {
	        Message msg = new Message(MoRE.getInstance().chatRoom.getJid(), Message.Type.groupchat);
	        QBUser mychatuser = MoRE.getInstance().getQbUser();
			// On receipt, processMessage takes the namespace of an extension named login (any
			// case) as the sender name.
			MessageExtension me = new MessageExtension("login",mychatuser.getLogin().toString());
	 		msg.setBody(str);
	 		msg.addExtension(me);         
	 		MoRE.getInstance().chatRoom.getMultiUserChat().sendMessage(msg);
	        } 
	    else {               
	        Toast.makeText(chatActivity, "Join unsuccessful", Toast.LENGTH_LONG).show();
	      }
	}
	
	@Override
	public void release() throws XMPPException {
		sessionListener = null;
	    // Presence is stopped only while online; leaving and logging out happen only while logged
	    // in, but the message listener is removed in either case.
	    if (MoRE.getInstance().isConnectedToInternet()) {
	    	QBChatService.getInstance().stopAutoSendPresence();
	    }
	    if (MoRE.getInstance().chatRoom != null) {
		    if( QBChatService.getInstance().isLoggedIn() ){
		        QBChatService.getInstance().leaveRoom( MoRE.getInstance().chatRoom );
		        QBChatService.getInstance().logout(); 	    	
		    }
	        MoRE.getInstance().chatRoom.removeMessageListener(this);
	    }
	    if (MoRE.allKnownQbUsers != null)
	    	MoRE.allKnownQbUsers.clear();
	}

	@Override
	public void onCreatedRoom(QBChatRoom qbChatRoom) {
	}

	@Override
	public void onJoinedRoom(QBChatRoom qbChatRoom) {
    	chatActivity.finishedProcessChatRoomlogin();
    	// The counters are reset so each join starts a fresh history pass and the first history
    	// message triggers startProcessHistory again.
    	countHisMsgs = 0;
		countHisMsgsToBeProcessed = 0;
        MoRE.getInstance().chatRoom = qbChatRoom;
        // From here on, group chat messages reach processMessage; accept filters out other message
        // types.
        MoRE.getInstance().chatRoom.addMessageListener(this);
	}

	@Override
	public void onError(String arg0) {
		chatActivity.finishedProcessChatRoomlogin();
		chatActivity.cannotParticipateToChatroom();
	}

	@Override
	public void processMessage(Message message) {

		// Incremented before the ChatMessage is built, so the first message gets number 1.
		this.numberOfChatMsgs++;
		Date timeDate = QBChatUtils.parseTime( message );
		long time = 0;
		long stampTime = 0;
		if(timeDate == null){
		    // With no delay time in the packet, the current time is used, cut to whole seconds:
		    // 1700000000123 becomes 1700000000000.
		    time = ((System.currentTimeMillis() / 1000) * 1000);
		} else {
		    time = timeDate.getTime();
		}
		// The room occupant nickname is the sender's numeric user id; a non-numeric nickname makes
		// parseInt throw.
		int sender = Integer.parseInt(QBChatUtils.parseRoomOccupant(message.getFrom()));
		boolean isInbound = false;
		String senderName = "";
		// Cleared so a stamp from an earlier message is never reused.
		this.stamp = "";
		boolean isSystem = false;
		
		if (sender != this.user.getId()) isInbound = true;
		for (PacketExtension pex : message.getExtensions()) {
			if (pex.getElementName().equalsIgnoreCase("Login")) senderName= pex.getNamespace();
			if (pex.getElementName().equalsIgnoreCase("x")) {
				isSystem = true;
		        String xmlpacket = pex.toXML();
		        parseXMLMessage(xmlpacket);
		        // sdf uses the default zone; sdf2 reads the stamp as UTC.
		        SimpleDateFormat  sdf = new SimpleDateFormat("yyyyMMdd'T'kk:mm:ss");
		        SimpleDateFormat  sdf2 = new SimpleDateFormat("yyyyMMdd'T'kk:mm:ss");
		        // history stamps are in UTC; convert them to the local time zone
		        sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
		        Date datum = null;
				try {
					datum = sdf2.parse(this.stamp);
				} catch (ParseException e1) {
					// an x without a stamp keeps the message's own time
					datum = new Date(time);
				}
				// The instant is formatted in cal's zone and re-parsed with sdf's default zone.
				// Calendar.getInstance gave cal the default zone, so when the two match, stampTime
				// is the stamp's UTC instant to whole seconds; if re-parsing fails, stampTime
				// stays 0.
				TimeZone tz = cal.getTimeZone();
			    SimpleDateFormat destFormat = new SimpleDateFormat("yyyyMMdd'T'kk:mm:ss");
			    destFormat.setTimeZone(tz);
			    String result = destFormat.format(datum);
				try {
					stampTime = sdf.parse(result).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		// A live message keeps its own time and ends any busy history state.
		if (!isSystem) {
			stampTime = time;
			this.busyhistoryMsgs = false;
		} else {
			if (countHisMsgs == 0) chatActivity.startProcessHistory();
            countHisMsgs++;
		}
		// For history messages the name comes from the in-memory cache, replacing any login
		// extension value.
		if (isSystem) senderName = MoRE.getInstance().getUserLoginFromMemory(sender);
		// Html.fromHtml strips markup, so the body is stored as plain text.
		ChatMessage chatMessage = new ChatMessage(Html.fromHtml( message.getBody()).toString(), sender, stampTime, isInbound, senderName,this.numberOfChatMsgs);
		if (!isSystem) chatActivity.showMessage(chatMessage);
		else MoRE.getInstance().addChatRoomMessage(Long.toString(stampTime) + Integer.toString(sender),chatMessage);
		if (isSystem) {
			boolean doit = false;
			if(!(MoRE.getInstance().canfindUser(sender)))
				doit = true;
			// A lookup starts on the first history message, for an unknown sender, for an empty
			// name, or when history is busy with no lookup pending. An unknown sender first gets a
			// placeholder entry with an empty login and database id 0, which onComplete fills in.
			if (countHisMsgs == 1 || doit  || senderName.equalsIgnoreCase("") || (this.busyhistoryMsgs && this.countHisMsgsToBeProcessed == 0)) {
				this.busyhistoryMsgs = true;
				if (doit) MoRE.getInstance().addKnownQBUsers(new KnownQBUser(sender, "", 0, false));
				this.countHisMsgsToBeProcessed++;
				// This object is the callback, so the answer arrives in the one-argument
				// onComplete.
				QBUsers.getUser(sender, this);
			}			
		}
	}

	/**
	 * Any IO or parser error is dropped, leaving stamp at whatever value it had, which is empty
	 * for a new message.
	 */
	public void parseXMLMessage(String xmlFile)	{
		try {
			XmlPullParserFactory parserFactory;
			parserFactory = XmlPullParserFactory.newInstance();
			parserFactory.setNamespaceAware(true);
			XmlPullParser parser = parserFactory.newPullParser();

		    parser.setInput(new StringReader(xmlFile));
		            
		    int eventType = parser.getEventType();
		    while (eventType != XmlPullParser.END_DOCUMENT) {
		    	switch (eventType){
	            	case XmlPullParser.START_TAG:
	                        // Only x elements are read; their stamp attribute is matched without
	                        // regard to case.
	                        if (parser.getName().equalsIgnoreCase("x")) {
	                            int attributecount = parser.getAttributeCount();
	                            for (int i = 0; i < attributecount; i++) {
		                        	if (parser.getAttributeName(i).equalsIgnoreCase("stamp")) {
	                               		this.stamp = parser.getAttributeValue(i);
	                               }
	                            }
	                        }
	                 break;
        }
        eventType = parser.next();            
      }
    
    } catch (IOException | XmlPullParserException e1) {
    }    		
	}
	
	public class statusTimerTask extends TimerTask {
		
		/**
		 * After the session start returns, the timer is cancelled and set to null, so a later
		 * prepStart must create a new one.
		 */
		private Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				startChatSession();
	            statTimer.cancel();
	            statTimer.purge();
		        statTimer = null;				
			}
		};
		
		@Override
		public void run() {
			// runs on the timer's thread, so that waiting for a broken connection does not block
			// the UI thread; the chat screen shows each step through its UI thread itself
			runnable.run();
		}
		
	}	
	
	@Override
	public boolean accept(Message.Type arg0) {
		// Only group chat messages are accepted.
		switch (arg0) {
			case groupchat:
		            return true;
			default:
		            return false;
		        }
	}
	
	@Override
	public void onComplete(Result arg0) {
		if (arg0.isSuccess()) {
            QBUserResult res = (QBUserResult)arg0;
            QBUser usr = res.getUser();
            if (usr != null) {
	        	// A login is filled in only for cached entries whose login is empty. A database id
	        	// of 0 means no stored record yet, so one is created and its id kept; any other id
	        	// is updated in place.
	        	KnownQBUser tmpKnownUser = MoRE.allKnownQbUsers.get(usr.getId());
            	if (tmpKnownUser != null) {
            		if (tmpKnownUser.getLogin().equalsIgnoreCase("")) {
            			tmpKnownUser.setLogin(usr.getLogin());
                        if (tmpKnownUser.getDBId() == 0) {
                        	//Save user record in MoRE database
                        	long recordid = MoRE.getInstance().createQBUserRecord(usr.getId(), usr.getLogin());
                        	tmpKnownUser.setDBId(recordid);
                        } else
                        	//update user record in MoRE database
                        	MoRE.getInstance().updateQBUserRecord(tmpKnownUser.getDBId(), usr.getLogin());
                        // Update or add user entry in memory cache
                        MoRE.getInstance().updateKnownQBUser(usr.getId(), tmpKnownUser);
            		}
            	}
            }
        }
		else {
			List<String> errors = arg0.getErrors();
	        int index = 0;
	        for(String ers : errors) {
	            index++;
	        	MoRE.writeToLog(LOG_SOURCE+"User gegevens NIET opgehaald, error result["+index+"]="+ers);
	          }
		}
		// Lowered after failures too, so finishedHistory fires once every lookup has been
		// answered.
		this.countHisMsgsToBeProcessed--;
		if (this.countHisMsgsToBeProcessed == 0) chatActivity.finishedHistory();
}

	/**
	 * The two-argument form is left empty; getUser here reports through the one-argument form.
	 */
	@Override
	public void onComplete(Result arg0, Object arg1) {
	}

	/**
	 * On success, Gson turns the raw response into a QBSessionWrap whose session is stored.
	 * Sign-in starts only when QuickBloxId is not -1; otherwise no chat login follows.
	 * finishedProcessSession runs in both outcomes.
	 */
	public QBCallback callbackSessieChat = new QBCallback(){
		@Override
		public void onComplete(Result result){

			if(!result.isSuccess()){
		            List<String> errors = result.getErrors();
		            int index = 0;
		            for(String ers : errors) {
		                index++;
		            	MoRE.writeToLog(LOG_SOURCE+"Chat sessie NIET gecreeerd, result["+index+"]="+ers);
		              }
		            chatActivity.cannotCreateSession();
	        }			
	        else {
	        	MoRE.writeToLog(LOG_SOURCE+"Chat Sessie sucessvol gecreeerd");
            	String stringToParse = result.getRawBody();
            	GsonBuilder gsonBuilder = new GsonBuilder();
            	Gson gson = gsonBuilder.create();
            	QBSessionWrap qbs = gson.fromJson(stringToParse, QBSessionWrap.class);
	        	MoRE.getInstance().setQbSession(qbs.getSession());
	        	if (MoRE.AccountInfoHolder.QuickBloxId != -1) {
					user = new QBUser(MoRE.AccountInfoHolder.Naam, MoRE.AccountInfoHolder.Wachtwoord);
        		    QBUsers.signIn(user, callbackLoginChat);
	        	}
	        }      
	        chatActivity.finishedProcessSession();
	      }
		@Override public void onComplete(Result result, Object context) {}
	};
	
	/**
	 * On success, the signed-in user is stored in MoRE and the chat login runs with the listener
	 * built in startChatSession.
	 */
	public QBCallback callbackLoginChat = new QBCallback(){
		@Override
		public void onComplete(Result result){

			if(!result.isSuccess()){
		            List<String> errors = result.getErrors();
		            int index = 0;
		            for(String ers : errors) {
		                index++;
		            	MoRE.writeToLog(LOG_SOURCE+"Chat login NIET gelukt, result["+index+"]="+ers);
		              }
		            chatActivity.cannotLoginToChatroom();
	        }			
	        else {
				MoRE.getInstance().setQbUser(user);
		        chatActivity.startProcessChatRoomlogin();
		        QBChatService.getInstance().loginWithUser(user, sessionListener);	    
	        }     
	      }
		@Override public void onComplete(Result result, Object context) {}
	};
	
	@Override
	public void updateOnlineUsers() {
		try {
			MoRE.getInstance().clearUsersOnline();
			usersinroom = MoRE.getInstance().chatRoom.getOnlineRoomUsers();
			for (String user : usersinroom) {
   	        	KnownQBUser tmpKnownUser = MoRE.allKnownQbUsers.get(Integer.parseInt(user));
   	        	if (tmpKnownUser != null) {
   	        		tmpKnownUser.setOnline(true);
   	        		MoRE.getInstance().updateKnownQBUser(Integer.parseInt(user), tmpKnownUser);
        		}
	        }
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}
	
}
