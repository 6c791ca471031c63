/*
 * Lets the user reorder the codecs in a settings sub view. onFinishInflate finds the header and
 * the list, and initialize then builds the adapter and the tap handlers before loading the stored
 * order, so initialize must follow inflation and come before any other call that fills the list.
 * Every edit goes through showCodecs, which replaces codecsInUse and rebuilds the adapter from it.
 * The userMadeChanges flag is set by edits and by setDefaults, and it decides whether onViewClose
 * saves; applyChanges and discardChanges save or reload and then clear it.
 */
package com.allaza.AGEphone.Activity.UserInterface.Settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.ActivityApplicationStatus;
import com.allaza.AGEphone.Activity.ServiceConnector;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfileRepository;
import com.allaza.AGEphone.Activity.SipSettings.SipCodecSettings;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomListView;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHeader;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SocketViewInterface;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

/**
 * Lists the available codecs: those in use first, by rank, then the unused ones. Tapping a codec
 * moves it one rank up (an unused one becomes the last in use); a long tap takes it out of use,
 * unless it is the last one in use. The ranks are stored as the codec list of SipCodecSettings.
 */
public class CodecsView extends LinearLayout implements SettingsView.SettingsSubViewInterface {

	protected ViewHeader viewHeader;

	private CustomListView codecList;
	private ArrayAdapter<String> codecListAdapter;

	/**
	 * The codecs in use as the page shows them, highest rank first.
	 */
	private List<String> codecsInUse = new LinkedList<String>();
	/**
	 * Set by taps that change the order and by setDefaults; cleared whenever the page is loaded,
	 * saved or discarded.
	 */
	private boolean userMadeChanges;

	public CodecsView(Context context) {
		super(context);
	}

	public CodecsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		viewHeader = (ViewHeader)UserInterface.findSubViewWithAssertion(this, R.id.SettingsCodecsViewHeader);
		codecList = (CustomListView)UserInterface.findSubViewWithAssertion(this, R.id.SettingsCodecsViewList);
	}

	public void initialize(Context context) {
		viewHeader.updateHeader(StringFormatter.getString(R.string.codecs), UserInterface.getSettingsView());

		// The base adapter fills in the codec name; the rank comes from codecsInUse. With
		// codecsInUse [A, B], row B shows "2" and an unused codec shows an empty rank.
		codecListAdapter = new ArrayAdapter<String>(context, R.layout.view_settings_codecs_list_item, R.id.CodecsListItemCodecName) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View itemView = super.getView(position, convertView, parent);
				int rank = codecsInUse.indexOf(getItem(position));

				((TextView)itemView.findViewById(R.id.CodecsListItemRank)).setText(rank < 0 ? "" : String.valueOf(rank + 1));
				// Rank 0 cannot move up, so its arrow is hidden. Unused codecs (rank -1) keep the
				// arrow, because a tap adds them.
				itemView.findViewById(R.id.CodecsListItemArrow).setVisibility(rank == 0 ? INVISIBLE : VISIBLE);
				return itemView;
			}
		};
		codecList.setAdapter(codecListAdapter);

		codecList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example with codecsInUse [A, B, C]: tapping C (rank 2) removes it and inserts it
				// at 1, giving [A, C, B]; tapping an unused D appends it, giving [A, B, C, D];
				// tapping A (rank 0) changes nothing.
				String codec = codecListAdapter.getItem(position);
				int rank = codecsInUse.indexOf(codec);
				if (rank < 0) {
					codecsInUse.add(codec);
				} else if (rank > 0) {
					codecsInUse.remove(rank);
					codecsInUse.add(rank - 1, codec);
				}
				// The rank is nonzero exactly when one of the two branches above changed the list,
				// so tapping the top codec does not mark the page as changed.
				userMadeChanges |= rank != 0;
				showCodecs(codecsInUse);
			}
		});

		codecList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				String codec = codecListAdapter.getItem(position);
				// Returning false leaves the long tap unhandled. Unused codecs cannot be removed,
				// and at least one codec always stays in use.
				if (!codecsInUse.contains(codec) || codecsInUse.size() == 1) {
					return false;
				}
				codecsInUse.remove(codec);
				userMadeChanges = true;
				showCodecs(codecsInUse);
				return true;
			}
		});

		// Fills the list once at setup; onViewOpen loads it again each time the page opens.
		loadFromStorage();
	}

	public void registerSubViews(SocketViewInterface socketViewInterface) {
	}

	public void onViewOpen() {
		loadFromStorage();
		// Cleared after loading, so the reload itself does not count as a user change.
		userMadeChanges = false;
	}

	public void onViewClose() {
		if (userMadeChanges) {
			// The flag is cleared before saving, so the change is marked as handled even when
			// updateData reports no difference.
			userMadeChanges = false;
			saveToStorage();
		}
	}

	private void loadFromStorage() {
		showCodecs(ActivityApplicationStatus.getSipSettings().getCodecSettings().getCodecsInUse());
	}

	/**
	 * The profile is written and the SIP library restarted only when the order changed.
	 */
	private void saveToStorage() {
		SipCodecSettings sipCodecSettings = ActivityApplicationStatus.getSipSettings().getCodecSettings();
		// The settings get a new list built from codecsInUse, not the view's own list.
		// updateData's return value alone decides whether anything is written.
		if (sipCodecSettings.updateData(new LinkedList<String>(codecsInUse))) {
			SettingsProfileRepository.getCurrentProfile().saveSettings();
			ServiceConnector.restartSipLibrary();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return SettingsView.createSettingsSubViewOptionsMenu(this, menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// no own items
		return false;
	}

	public void applyChanges() {
		// Saves without checking the flag; updateData still skips the write when the order equals
		// the stored one.
		saveToStorage();
		userMadeChanges = false;
	}

	public void discardChanges() {
		loadFromStorage();
		userMadeChanges = false;
	}

	public void setDefaults() {
		showCodecs(ActivityApplicationStatus.getSipSettings().getCodecSettings().getDefaultCodecsInUse());
		// Marked as changed even if the defaults equal the current order; saving then costs
		// nothing, because updateData finds no difference.
		userMadeChanges = true;
	}

	public boolean hasChanges() {
		return userMadeChanges;
	}

	public boolean differsFromDefaults() {
		// Compares the order shown on the page, unsaved taps included, with the defaults.
		return ActivityApplicationStatus.getSipSettings().getCodecSettings().hasChangesToDefaultValues(codecsInUse);
	}

	/**
	 * Fills the list: the given codecs in their order, then every other available codec by name.
	 */
	private void showCodecs(List<String> codecs) {
		// Copies the given list, so later taps never change the caller's list, for example the
		// defaults or the stored settings.
		codecsInUse = new LinkedList<String>(codecs);

		// The TreeSet sorts the unused codecs by String order. removeAll drops those already in
		// use; a codec in use but not in the available set still appears among the used ones.
		TreeSet<String> unusedCodecs = new TreeSet<String>(SipCodecSettings.getAvailableCodecSet());
		unusedCodecs.removeAll(codecsInUse);

		// With notification off, clear and the two addAll calls do not each refresh the list.
		// ArrayAdapter's notifyDataSetChanged refreshes once and turns notification back on.
		codecListAdapter.setNotifyOnChange(false);
		codecListAdapter.clear();
		codecListAdapter.addAll(codecsInUse);
		codecListAdapter.addAll(unusedCodecs);
		codecListAdapter.notifyDataSetChanged();
	}
}
