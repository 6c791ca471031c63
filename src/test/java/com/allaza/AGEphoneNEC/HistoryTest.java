/*
 * Checks the call history list and the reachability log. Setup adds Alice to a test address book,
 * launches past the first start and sends the account add. The first test fills the history with
 * two calls that the remote side ends before they are answered. It then calls one back from its
 * row menu, deletes one row and finally deletes all. The second test opens the log through the
 * app's start intent sent as a broadcast, shares it to another app and clears it. Rows are read
 * from the list's child views, so only rows the list has laid out are seen.
 */
package com.allaza.AGEphoneNEC;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.UserInterface.History.HistoryHostView;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Service.ShadowNativeInterface;
import com.allaza.contacts.ContactsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	private Host host;

	@Before
	public void launchWithRegisteredAccount() {
		host = new Host();
		// Only Alice is known, so her number shows as her name with the number in brackets, while
		// the other number shows bare.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).add("Alice", "0312345678");
		ActivationGate.firstStartFinished(host);
		host.launch();
		// behind the activation check
		ActivationGate.sendAddAccount(host);
	}

	@After
	public void close() {
		host.close();
	}

	@Test
	public void historyListsFinishedCallsCallsOneAgainDeletesOneThenAll() {
		finishedCall("0312345678");
		finishedCall("0398765432");
		tap(host.top().findViewById(R.id.ButtonHistory));
		// The newest call is listed first.
		assertEquals(List.of("0398765432", "Alice (0312345678)"), rows());

		// Row 1 is Alice's; its menu is an alert dialog titled with her name.
		tapRow(1);
		assertEquals("Alice", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
		host.choose("Call");
		assertEquals(List.of("0312345678"), ShadowNativeInterface.dialled());
		// The remote side ends the callback, after which it becomes the newest history row.
		ShadowNativeInterface.remoteHangup(ShadowNativeInterface.calls.keySet().iterator().next());
		host.idle();
		tap(host.top().findViewById(R.id.ButtonHistory));
		assertEquals(List.of("Alice (0312345678)", "0398765432", "Alice (0312345678)"), rows());

		tapRow(1);
		// Row 1 is now the 0398765432 entry, which is the one deleted.
		host.choose("Delete entry");
		assertEquals(List.of("Alice (0312345678)", "Alice (0312345678)"), rows());

		// Delete all asks for confirmation, and its positive button confirms it.
		host.menu("Delete all");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
		assertEquals(List.of(), rows());
	}

	@Test
	public void reachabilityLogOpenedByItsIntentListsTheServicesEventsSharesAndDeletesThem() {
		// A power-connected broadcast gives the log an entry to list.
		host.broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		host.broadcast(AGEphone.retrieveIntentToStartActivity(host.app, UserInterface.TAB_ID_HISTORY, HistoryHostView.HISTORY_SUBVIEW_ID_EVENT_LOG));
		assertTrue(host.top().findViewById(R.id.ReachabilityLogViewList).isShown());
		// The power event comes first, followed by the account's registration.
		assertEquals(List.of("Power connected", "Registered sip:200@example.org for 3600 s"), messages());

		host.menu("Share");
		// Sharing starts an intent with no component, which Host holds in outside; the actual
		// share intent travels inside it as EXTRA_INTENT.
		Intent shared = host.outside.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("Power connected"));
		// The share target finishes, so the history activity resumes before the next menu.
		host.finishOutside(Activity.RESULT_OK, null);

		host.menu("Delete all");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
		assertEquals(List.of(), messages());
	}

	private List<String> messages() {
		ListView list = host.top().findViewById(R.id.ReachabilityLogViewList);
		List<String> messages = new ArrayList<>();
		// Reads the laid-out child rows from top to bottom.
		for (int i = 0; i < list.getChildCount(); i++) {
			messages.add(((TextView) list.getChildAt(i).findViewById(R.id.ReachabilityLogItemMessage)).getText().toString());
		}
		return messages;
	}

	/** A remote party calls and hangs up before the call is answered. */
	private void finishedCall(String number) {
		// remoteCall returns the key that remoteHangup then ends, and the idle between them lets
		// the incoming call reach the app first.
		int call = ShadowNativeInterface.remoteCall(number);
		host.idle();
		ShadowNativeInterface.remoteHangup(call);
		host.idle();
	}

	private ListView list() {
		return host.top().findViewById(R.id.CallHistoryViewList);
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list().getChildCount(); i++) {
			rows.add(((TextView) list().getChildAt(i).findViewById(R.id.HistoryItemName)).getText().toString());
		}
		return rows;
	}

	private void tapRow(int position) {
		// performItemClick returns true only if an item click listener was called.
		assertTrue(list().performItemClick(list().getChildAt(position), position, list().getItemIdAtPosition(position)));
		host.idle();
	}


	private void tap(View view) {
		assertTrue(view.performClick());
		host.idle();
	}
}
