/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts) and its contact
 * picker, which are the host's and not here. It holds the contacts it is given (name and numbers,
 * the first number the default one, each with a one-pixel grey photo) and answers the queries the
 * app makes: a contact by id, a phone lookup by number, a contact's numbers, and a contact's photo.
 * pick gives the result the picker hands back when the user picks a contact.
 */
package com.allaza.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsProvider extends ContentProvider {

	private static final byte[] PHOTO = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNoaGgAAAMEAYFL09IQAAAAAElFTkSuQmCC");
	private static final Pattern CONTACT_ID = Pattern.compile("contact_id\\s*=\\s*(-?\\d+)");

	private static class Contact {
		long id;
		String name;
		List<String> numbers;
	}

	private final List<Contact> contacts = new ArrayList<>();

	/** Adds a contact with its numbers; gives its id. */
	public long add(String name, String... numbers) {
		Contact contact = new Contact();
		contact.id = contacts.size() + 1;
		contact.name = name;
		contact.numbers = Arrays.asList(numbers);
		contacts.add(contact);
		return contact.id;
	}

	/** The picker's result when the user picks the contact with this name. */
	public Intent pick(String name) {
		for (Contact contact : contacts) {
			if (contact.name.equals(name)) {
				return new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.id));
			}
		}
		throw new IllegalArgumentException(name);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Contact contact : contacts) {
			if (path.size() == 3 && path.get(0).equals("contacts") && path.get(1).equals(String.valueOf(contact.id))
					&& path.get(2).equals(ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)) {
				addRow(cursor, projection, contact, null);
			} else if (path.size() == 2 && path.get(0).equals("contacts") && path.get(1).equals(String.valueOf(contact.id))) {
				addRow(cursor, projection, contact, null);
			} else if (path.size() == 2 && path.get(0).equals("phone_lookup") && has(contact, path.get(1))) {
				addRow(cursor, projection, contact, path.get(1));
			} else if (path.size() == 2 && path.get(0).equals("data") && path.get(1).equals("phones") && selection != null) {
				Matcher matcher = CONTACT_ID.matcher(selection);
				if (matcher.find() && Long.parseLong(matcher.group(1)) == contact.id) {
					for (String number : contact.numbers) {
						addRow(cursor, projection, contact, number);
					}
				}
			}
		}
		return cursor;
	}

	private static boolean has(Contact contact, String number) {
		for (String own : contact.numbers) {
			if (PhoneNumberUtils.normalizeNumber(own).equals(PhoneNumberUtils.normalizeNumber(number))) {
				return true;
			}
		}
		return false;
	}

	private static void addRow(MatrixCursor cursor, String[] projection, Contact contact, String number) {
		Object[] row = new Object[projection.length];
		for (int i = 0; i < projection.length; i++) {
			switch (projection[i]) {
				case ContactsContract.Contacts._ID:
				case ContactsContract.Data.CONTACT_ID:
					row[i] = contact.id;
					break;
				case ContactsContract.Contacts.DISPLAY_NAME:
					row[i] = contact.name;
					break;
				case ContactsContract.Contacts.STARRED:
					row[i] = 0;
					break;
				case ContactsContract.CommonDataKinds.Phone.NUMBER:
					row[i] = number;
					break;
				case ContactsContract.Contacts.Photo.PHOTO:
					row[i] = PHOTO;
					break;
				case ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY:
					row[i] = contact.numbers.indexOf(number) == 0 ? 1 : 0;
					break;
				default:
					row[i] = null;
			}
		}
		cursor.addRow(row);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
