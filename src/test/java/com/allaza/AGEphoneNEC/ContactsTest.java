/*
 * Checks the contacts tab: picking address-book entries into the friend slots, calling a slot,
 * removing one by long press, calling a chosen number from the address book button, and cancelling
 * a pick. Setup fills a ContactsProvider registered under ContactsContract.AUTHORITY with two
 * entries, the second having two numbers. It then launches past the first start, sends the account
 * add and opens the tab. Pickers are other apps' activities, so Host keeps their intent in
 * outside, and finishOutside hands the result to the activity that asked for it.
 */
package com.allaza.AGEphoneNEC;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Service.ShadowNativeInterface;
import com.allaza.contacts.ContactsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	private Host host;
	/**
	 * Set up before launch, so its entries exist whenever the app reads the address book.
	 */
	private ContactsProvider contacts;

	@Before
	public void launchOnContactsTab() {
		host = new Host();
		contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		contacts.add("Alice", "0312345678");
		contacts.add("Bob", "0398765432", "09011112222");
		ActivationGate.firstStartFinished(host);
		host.launch();
		// behind the activation check
		ActivationGate.sendAddAccount(host);
		// The tab is opened last, once the account add has been sent.
		tap(host.top().findViewById(R.id.ButtonContacts));
	}

	@After
	public void close() {
		host.close();
	}

	@Test
	public void contactsPutIntoSlotsAreCalledAndDeleted() {
		// Each slot tap opens a picker, and finishOutside returns the chosen entry: Alice goes
		// into slot 1 and Bob into slot 2.
		tap(slot(R.id.ContactsViewFriendButton01));
		host.finishOutside(Activity.RESULT_OK, contacts.pick("Alice"));
		tap(slot(R.id.ContactsViewFriendButton02));
		host.finishOutside(Activity.RESULT_OK, contacts.pick("Bob"));
		assertTrue(host.texts().contains("Alice"));
		assertTrue(host.texts().contains("Bob"));

		tap(slot(R.id.ContactsViewFriendButton01));
		// Tapping a filled slot dials its one stored number straight away, with no chooser.
		assertEquals(List.of("0312345678"), ShadowNativeInterface.dialled());
		// the call shows on the dial pad; after it the user goes back to the contacts
		ShadowNativeInterface.remoteHangup(ShadowNativeInterface.calls.keySet().iterator().next());
		host.idle();
		tap(host.top().findViewById(R.id.ButtonContacts));

		// performLongClick returns true only if a long-click listener handled the press; the list
		// dialog it opens is what choose then reads.
		assertTrue(slot(R.id.ContactsViewFriendButton02).performLongClick());
		host.idle();
		host.choose("Remove contact");
		assertFalse(host.texts().contains("Bob"));
		assertTrue(host.texts().contains("Alice"));
		// Slot contacts are indexed from 0, so slot 2 is index 1, which is no longer valid after
		// removal.
		assertFalse(ActivityApplicationStatus.getContactStatus().getContact(1).isValid());
	}

	@Test
	public void contactPickedWithTheAddressBookButtonIsCalledOnTheChosenNumber() {
		tap(host.top().findViewById(R.id.ContactsViewAddressBookButton));
		// The pick intent has no component, so Host treats it as another app's activity rather
		// than creating it.
		assertEquals(Intent.ACTION_PICK, host.outside.getAction());
		host.finishOutside(Activity.RESULT_OK, contacts.pick("Bob"));
		// Bob has two numbers, so the app asks which one to call; choose taps the item with
		// exactly this text.
		host.choose("Call 09011112222");
		assertEquals(List.of("09011112222"), ShadowNativeInterface.dialled());
	}

	@Test
	public void cancelledPickerLeavesTheSlotAsItWas() {
		tap(slot(R.id.ContactsViewFriendButton01));
		// A cancelled result carries no data.
		host.finishOutside(Activity.RESULT_CANCELED, null);
		assertFalse(ActivityApplicationStatus.getContactStatus().getContact(0).isValid());
		assertEquals("", ((TextView) host.top().findViewById(R.id.ContactsViewFriendButton01).findViewById(R.id.Text)).getText().toString());
	}

	private View slot(int id) {
		// Each slot is a layout whose inner Button view takes the taps.
		return host.top().findViewById(id).findViewById(R.id.Button);
	}

	private void tap(View view) {
		// performClick returns false when the view has no click listener, which fails the test
		// here.
		assertTrue(view.performClick());
		host.idle();
	}

}
