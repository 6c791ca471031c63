package com.allaza.AGEphone.Activity.UserInterface.CustomComponents;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.ViewAnimator;

import com.allaza.AGEphone.Activity.UserInterface.AnimationRepository;
import com.allaza.AGEphone.Activity.UserInterface.Contacts.ContactsView;
import com.allaza.AGEphone.Activity.UserInterface.Dial.DialView;
import com.allaza.AGEphone.Activity.UserInterface.History.HistoryHostView;
import com.allaza.AGEphone.Activity.UserInterface.Settings.SettingsView;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SocketViewInterface;
import com.allaza.AGEphone.R;

/**
 * Tab host with four content views. Dial pad, contacts and history have tabs. Settings, the last,
 * is reached only through setCurrentTab.
 */
public class CustomTabHost extends TabHost {

	private ViewAnimator contentView;

	private DialView dialView;
	private ContactsView contactsView;
	private HistoryHostView historyHostView;
	private SettingsView settingsView;

	private SocketViewInterface[] socketViews;
	/**
	 * Stays -1 until the first tab is shown, so the first setCurrentTab call always runs.
	 */
	private int lastSelectedIndex = -1;

	public CustomTabHost(Context context) {
		super(context);
		this.initialize();
	}

	public CustomTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initialize();
	}

	private void initialize() {
		// setup() reads the content view again once the children are inflated.
		this.contentView = (ViewAnimator) this.getTabContentView();
	}

	@Override
	public void onFinishInflate() {

		super.onFinishInflate();

		// initialize the tabs and content views
		this.setup();

		// get all children views:
		TabWidget tabWidget = this.getTabWidget();
		// The layout's tab buttons are detached first, because a view that still has a parent
		// cannot become a tab indicator.
		View tabDialpad = this.findViewById(R.id.ButtonDialpad);
		tabWidget.removeView(tabDialpad);
		View tabContacts = this.findViewById(R.id.ButtonContacts);
		tabWidget.removeView(tabContacts);
		View tabHistory = this.findViewById(R.id.ButtonHistory);
		tabWidget.removeView(tabHistory);
		View tabSettings = this.findViewById(R.id.ButtonSettings);
		tabWidget.removeView(tabSettings);

		// add existing views as tabs to the TabWidget:
		this.addTab(this.newTabSpec("tab1").setIndicator(tabDialpad).setContent(R.id.ViewDialpad));
		// Only three tabs are added, and settings gets none.
		this.addTab(this.newTabSpec("tab2").setIndicator(tabContacts).setContent(R.id.ViewContacts));
		this.addTab(this.newTabSpec("tab3").setIndicator(tabHistory).setContent(R.id.ViewHistoryHost));

		// Sets the base class's current tab directly. The override never calls the base, so this
		// is the only place the base state is set.
		this.apiLevel7Fix();

		// set current tab:
		this.setCurrentTab(UserInterface.TAB_ID_DIALPAD);

		// Paddings and black backgrounds are applied after the tabs are added, so they reach the
		// indicator views.
		this.getTabWidget().setPadding(0, 0, 0, 0);
		this.setPadding(0, 0, 0, 0);
		this.getTabContentView().setPadding(0, 0, 0, 0);
		this.getTabWidget().setBackgroundColor(Color.BLACK);
		for(int i = 0; i < this.getTabWidget().getChildCount(); i++) {
			View v = this.getTabWidget().getChildAt(i);
			v.setBackgroundColor(Color.BLACK);
			v.setPadding(0, 0, 0, 0);
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	public void setup()
	{
		super.setup();

		this.contentView = (ViewAnimator) this.getTabContentView();

		// get contents views:
		this.dialView = (DialView) UserInterface.findSubViewWithAssertion(this.contentView, R.id.ViewDialpad);
		this.contactsView = (ContactsView) UserInterface.findSubViewWithAssertion(this.contentView, R.id.ViewContacts);
		this.historyHostView = (HistoryHostView) UserInterface.findSubViewWithAssertion(this.contentView, R.id.ViewHistoryHost);
		this.settingsView = (SettingsView) UserInterface.findSubViewWithAssertion(this.contentView, R.id.ViewSettings);

		// check number of content views:
		if(this.getTabContentView().getChildCount() != 4) {
			throw new RuntimeException();
		}

		// initialize socketViews array:
		this.socketViews = new SocketViewInterface[4];
		this.socketViews[UserInterface.TAB_ID_DIALPAD] = this.dialView;
		this.socketViews[UserInterface.TAB_ID_CONTACTS] = this.contactsView;
		this.socketViews[UserInterface.TAB_ID_HISTORY] = this.historyHostView;
		this.socketViews[UserInterface.TAB_ID_SETTINGS] = this.settingsView;

		// register onTouch event for all buttons:
		TabWidget tabWidget = this.getTabWidget();
		int tabButtonCount = tabWidget.getChildCount();
		// setup() runs before the buttons become indicators, so listeners set here stay on those
		// same views. Each listener selects the tab at its position.
		for(int i = 0; i < tabButtonCount; i++) {
			final int index = i;
			final CustomTabHost host = this;
			View tabButton = tabWidget.getChildTabViewAt(i);
			tabButton.setOnTouchListener(new OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					host.setCurrentTab(index);

					// move the focus into the tab content
					host.getTabContentView().requestFocus(View.FOCUS_FORWARD);

					// Returning false lets the default touch handling continue.
					return false;
				}

			});
		}

	}

	public void apiLevel7Fix() {
		// reset the base class to the first tab
		super.setCurrentTab(UserInterface.TAB_ID_DIALPAD);
	}

	/**
	 * index must be 0 to 3, because it is used directly as a socketViews index.
	 */
	@Override
	public void setCurrentTab(int index) throws IndexOutOfBoundsException
	{
		// only change something, if the index really has changed:
		if(index == this.lastSelectedIndex) {
			return;
		}

		// set the animiations handling the transition between previous and new
		// view and show the new view:
		if(index > this.lastSelectedIndex) {
			// A higher index slides in from the right, and a lower one from the left.
			this.contentView.setInAnimation(AnimationRepository.moveInFromRightAnimation);
			this.contentView.setOutAnimation(AnimationRepository.moveOutToLeftAnimation);
		}
		else {
			this.contentView.setInAnimation(AnimationRepository.moveInFromLeftAnimation);
			this.contentView.setOutAnimation(AnimationRepository.moveOutToRightAnimation);
		}
		this.contentView.setDisplayedChild(index);

		// activate / deactivate the socketViews:
		if(index != this.socketViews.length - 1) { // the last item is the settings View, previous items are tab views
			// the new item is a 'tab view':
			if(this.lastSelectedIndex >= 0) {
				// deactivate the current tab unless it was the settings tab
				if(this.lastSelectedIndex != this.socketViews.length - 1) {
					this.getTabWidget().getChildTabViewAt(this.lastSelectedIndex).setSelected(false);
				}
				// The previous view loses focus before the new one gains it.
				this.socketViews[this.lastSelectedIndex].onLoseFocus();
			}
			this.getTabWidget().getChildTabViewAt(index).setSelected(true);
		} else {
			// the new view is the settings view:
			this.getTabWidget().getChildTabViewAt(this.lastSelectedIndex).setSelected(false);
			if(this.lastSelectedIndex >= 0) {
				this.socketViews[this.lastSelectedIndex].onLoseFocus();
			}
		}

		// setup menu accordingly and activate:
		SocketViewInterface currentBaseView = this.socketViews[index]; 
		currentBaseView.onGetFocus();
		UserInterface.setCurrentSocketView(currentBaseView);

		// setup new lastSelectedIndex:
		this.lastSelectedIndex = index;

	}

}
