/*
 * Tests BMindChatRoom against QuickBlox chat with a fresh user for each test. signUp registers and
 * signs in that user, then copies its name, password and id into MoRE.AccountInfoHolder, where the
 * screen reads its account. Login and joining finish asynchronously, so wacht drains the main
 * looper every 20 ms for up to 10 seconds until a condition holds. The assert after it then
 * reports a timeout as a failure instead of a hang. MoRE.getInstance().chatRoom and
 * connectionBroken are the shared state the tests watch.
 */
package adlog.more.bmindlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adlog.more.bmindlight.data.MoREContentProvider;
import adlog.more.bmindlight.data.MoREDatabase;

import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quickblox.core.QBCallback;
import com.quickblox.core.result.Result;
import com.quickblox.module.chat.QBChatService;
import com.quickblox.module.chat.listeners.SessionListener;
import com.quickblox.module.users.QBUsers;
import com.quickblox.module.users.model.QBUser;

import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BMindChatRoomTest {
	private final String naam = "c" + System.nanoTime();

	@Before
	public void signUp() {
		// The same "geheim" password is used again later to log back in by hand.
		QBUser user = new QBUser(naam, "geheim");
		user.setEmail(naam + "@mail.nl");
		QBUsers.signUpSignInTask(user, new QBCallback() {
			public void onComplete(Result r) {}
			public void onComplete(Result r, Object o) {}
		});
		shadowOf(Looper.getMainLooper()).idle();
		MoRE.AccountInfoHolder.Naam = naam;
		MoRE.AccountInfoHolder.Wachtwoord = "geheim";
		// The id is read from user after the looper has drained, so the sign-up callback must have
		// filled it by then.
		MoRE.AccountInfoHolder.QuickBloxId = user.getId();
	}

	private static void wacht(BooleanSupplier klaar) throws InterruptedException {
		for (long eind = System.currentTimeMillis() + 10000; !klaar.getAsBoolean()
				&& System.currentTimeMillis() < eind; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the last adapter item. With an empty list this would ask for item -1, so callers wait
	 * until the count is above zero.
	 */
	private static String laatste(BMindChatRoom room) {
		ListAdapter a = ((ListView) room.findViewById(R.id.listViewBerichten)).getAdapter();
		return (String) a.getItem(a.getCount() - 1);
	}

	@Test
	public void signsInJoinsSendsAndReceives() throws Exception {
		ActivityController<BMindChatRoom> c = Robolectric.buildActivity(BMindChatRoom.class).setup();
		BMindChatRoom room = c.get();
		wacht(() -> MoRE.getInstance().chatRoom != null);
		assertNotNull(MoRE.getInstance().chatRoom);
		((EditText) room.findViewById(R.id.editTextBericht)).setText("hallo allemaal");
		room.findViewById(R.id.buttonVerstuur).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The sender's own message shows as "naam: text", and the input field is emptied after
		// sending.
		assertEquals(naam + ": hallo allemaal", laatste(room));
		assertEquals(0, room.editTextBericht.length());

		// A second screen opened after the first is destroyed must load the earlier message again.
		// The QBUSER table must still hold exactly one row for naam, so re-entering the screen
		// does not add a duplicate.
		c.destroy();
		BMindChatRoom room2 = Robolectric.buildActivity(BMindChatRoom.class).setup().get();
		wacht(() -> room2.adapter.getCount() > 0);
		assertEquals(naam + ": hallo allemaal", laatste(room2));
		try (Cursor q = room.getContentResolver().query(MoREContentProvider.CONTENT_URIQBUSER, null,
				MoREDatabase.COL_QBLOGIN + " = ?", new String[] { naam }, null)) {
			assertEquals(1, q.getCount());
		}
	}

	@Test
	public void wrongPasswordShowsLoginFailed() throws Exception {
		MoRE.AccountInfoHolder.Wachtwoord = "fout";
		BMindChatRoom room = Robolectric.buildActivity(BMindChatRoom.class).setup().get();
		TextView status = (TextView) room.findViewById(R.id.textViewStatus);
		String mislukt = MoRE.res.getString(R.string.bmindchatroom_InloggenMislukt);
		// With a wrong password the status text becomes InloggenMislukt and no chat room is set.
		wacht(() -> mislukt.equals(status.getText().toString()));
		assertEquals(mislukt, status.getText().toString());
		assertNull(MoRE.getInstance().chatRoom);
	}

	@Test
	public void aMessageWithAnXThatHasNoStampIsListed() throws Exception {
		BMindChatRoom room = Robolectric.buildActivity(BMindChatRoom.class).setup().get();
		wacht(() -> MoRE.getInstance().chatRoom != null);
		Message m = new Message(MoRE.getInstance().chatRoom.getJid(), Message.Type.groupchat);
		m.setBody("zonder stempel");
		// An x element in the jabber:x:event namespace without a stamp must still be listed with
		// the sender's name.
		m.addExtension(new DefaultPacketExtension("x", "jabber:x:event"));
		MoRE.getInstance().chatRoom.getMultiUserChat().sendMessage(m);
		wacht(() -> room.adapter.getCount() > 0 && laatste(room).endsWith("zonder stempel"));
		assertEquals(naam + ": zonder stempel", laatste(room));
	}

	@Test
	public void aBrokenConnectionIsAwaitedWhileTheScreenShowsIt() throws Exception {
		// Logging out and setting connectionBroken puts the screen into its waiting state, shown
		// by the Herstellen status.
		QBChatService.getInstance().logout();
		MoRE.getInstance().connectionBroken = true;
		BMindChatRoom room = Robolectric.buildActivity(BMindChatRoom.class).setup().get();
		TextView status = (TextView) room.findViewById(R.id.textViewStatus);
		String herstellen = MoRE.res.getString(R.string.bmindchatroom_Herstellen);
		wacht(() -> herstellen.equals(status.getText().toString()));
		assertEquals(herstellen, status.getText().toString());
		// The connection comes back while the screen waits for it.
		QBChatService.getInstance().loginWithUser(new QBUser(naam, "geheim"), new SessionListener() {
			public void onLoginSuccess() {}
			public void onLoginError() {}
			public void onDisconnect() {}
			public void onDisconnectOnError(Exception e) {}
		});
		wacht(() -> MoRE.getInstance().chatRoom != null);
		assertNotNull(MoRE.getInstance().chatRoom);
		assertFalse(MoRE.getInstance().connectionBroken);
	}
}
