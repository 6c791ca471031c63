/*
 * Builds the first-start settings screen from every repository profile that implements
 * FirstStartProfileViewProvider, in repository order. Each qualifying profile gets a hidden view
 * in profilesGroup, a button in the initial chooser and an entry in the spinner, and the same
 * index is used in all three places. With several profiles, the initial page shows the buttons and
 * labels proceed as skip. Picking a button animates to the spinner page. showProfile swaps which
 * profile view is shown and records its index, and saveToStorage later activates the profile at
 * that index. initialize must run before any other method because it fills every field.
 */
package com.allaza.AGEphone.Activity.UserInterface;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.allaza.AGEphone.Activity.AGEphoneFirstStart;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfile;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfile.FirstStartProfileViewProvider;
import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfileRepository;
import com.allaza.AGEphone.Activity.SipSettings.SipSettings;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomLinearLayout;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomSpinner;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SocketViewInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SubViewInterface;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

import java.util.LinkedList;
import java.util.List;

public class FirstStartView extends CustomLinearLayout implements SubViewInterface {

	public static final String LOG_MODULE = "FirstStartView";
	
	protected LinearLayout profileChooserGroup;
	protected LinearLayout initialProfileChooserGroup;
	protected CustomSpinner inputProfileChooser;
	protected ViewAnimator profileChooserTypeAnimator;
	protected FrameLayout profilesGroup;
	protected Button inputProceed;
	
	/**
	 * Parallel to profiles: profileViews[i] is the view of profiles[i], and spinner position i
	 * names the same profile.
	 */
	protected SettingsProfileFirstStartView[] profileViews;
	protected SettingsProfileFirstStartView currentlyVisibleProfileView;
	/**
	 * Stays 0 until showProfile runs; saveToStorage activates
	 * profiles[currentlyVisibleProfileIndex].
	 */
	protected int currentlyVisibleProfileIndex = 0;
	protected SettingsProfile.FirstStartProfileViewProvider[] profiles;
	
	public FirstStartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Throws RuntimeException when no profile qualifies, or when a provider returns a null name or
	 * view.
	 */
	public void initialize(Context context)
	{
		// Held in an effectively final local so the anonymous click listener can call the private
		// handleProceedTriggered.
		FirstStartView view = this;

		profileChooserGroup = (LinearLayout)UserInterface.findSubViewWithAssertion(this, R.id.ProfileChooserGroup);
		inputProfileChooser = (CustomSpinner)UserInterface.findSubViewWithAssertion(this, R.id.ProfileChooser);
		profileChooserTypeAnimator = (ViewAnimator)UserInterface.findSubViewWithAssertion(this, R.id.ProfileChooserTypeAnimator);
		initialProfileChooserGroup = (LinearLayout)UserInterface.findSubViewWithAssertion(this, R.id.InitialProfileChooserGroup);
		profilesGroup = (FrameLayout)UserInterface.findSubViewWithAssertion(this, R.id.ProfilesGroup);
		inputProceed = (Button)UserInterface.findSubViewWithAssertion(this, R.id.FirstStartSettingsProceed);
			
		inputProceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.handleProceedTriggered();
			}
		});

		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// find out number of profiles which are suited for first start selection
		int profileCount = SettingsProfileRepository.getProfileCount();		
		// This local list shadows the field; filtering keeps repository order. For example, with
		// three repository profiles where only 0 and 2 are providers, they land at positions 0 and
		// 1.
		List<FirstStartProfileViewProvider> profiles = new LinkedList<SettingsProfile.FirstStartProfileViewProvider>();
		for (int i=0; i < profileCount; i++) {
			SettingsProfile profile = SettingsProfileRepository.getProfile(i);
			if (profile instanceof FirstStartProfileViewProvider) {
				profiles.add((FirstStartProfileViewProvider)profile);
			}
		}
		
		// based on this, initialize views and interface elements
		profileCount = profiles.size();
		// With no candidate there is nothing to show, and later code indexes profileViews[0].
		if (profileCount == 0)
			throw new RuntimeException();
		
		String[] profileNames = new String[profileCount];
		this.profiles = new FirstStartProfileViewProvider[profileCount];
		profileViews = new SettingsProfileFirstStartView[profileCount];
		for (int i=0; i < profileCount; i++)
		{
			final FirstStartProfileViewProvider profile = profiles.get(i);
			// Final copy of the loop index, because the anonymous listener below cannot capture
			// the changing i.
			final int profileIndex = i;
			
			String name = profile.getProfileNameUsedOnFirstStartScreen();
			SettingsProfileFirstStartView profileView = profile.getViewUsedOnFirstStartScreen(layoutInflater);
			if (name == null || profileView == null)
				throw new RuntimeException();
			
			profileNames[i] = name;
			this.profiles[i] = profile;
			profileViews[i] = profileView;
			
			// add profile view as (initially invisible) view
			profilesGroup.addView(profileView);
			// Every profile view starts hidden, and only showProfile makes one visible.
			profileView.setVisibility(View.GONE);
			
			// add profile button to initial selection
			Button initialViewProfileButton = new Button(context);
			initialViewProfileButton.setText(name);
			initialViewProfileButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A button always starts the animated transition, since the buttons exist only
					// while the initial page is shown.
					endInitialView(true, profileIndex);
				}
			});
			initialProfileChooserGroup.addView(initialViewProfileButton);
		}
		
		// initialize spinner adapter containing all profiles
		ArrayAdapter<String> inputProfileChooserAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, profileNames);
		inputProfileChooserAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		inputProfileChooser.setAdapter(inputProfileChooserAdapter);
		inputProfileChooser.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView,
					int position, long id) {
				// The spinner position maps directly into profileViews, because the adapter holds
				// profileNames in the same order.
				if (position != AdapterView.INVALID_POSITION)
					showProfile(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// hide overall profile chooser view if there is only one alternative available 
		if (profileViews.length <= 1)
		{
			// With a single profile there is no choice to make, so the chooser is hidden and
			// profile 0 opens without animation.
			profileChooserGroup.setVisibility(View.GONE);
			endInitialView(false, 0);
		}
		else {
			showInitialView();
		}
	}
	
	/**
	 * Forces a measure and layout at display size, for callers that need sizes before the view is
	 * attached. profilesGroup is then laid out at the exact display width and a height of
	 * 10,000,000 px, so its content height is never cut to the screen.
	 */
	public void conductInitialLayout()
	{
		this.measure(
				MeasureSpec.makeMeasureSpec(UserInterface.getDisplayWidth(), MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(UserInterface.getDisplayHeight(), MeasureSpec.UNSPECIFIED)
			);
		
		this.layout(0, 0, UserInterface.getDisplayWidth(), UserInterface.getDisplayHeight());

		int width = UserInterface.getDisplayWidth();
		int height = 10000000;
		profilesGroup.measure(
				MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED)
			);
	
		profilesGroup.layout(0, 0, width, height);
	}
	
	protected void showInitialView()
	{
		// While the profile buttons are offered, proceed is labeled as skip.
		inputProceed.setText(StringFormatter.getString(R.string.skip));
		
		profileChooserGroup.setVisibility(View.VISIBLE);
		profilesGroup.setVisibility(View.GONE);
		// Animations are cleared so that switching to child 0 happens instantly.
		profileChooserTypeAnimator.setInAnimation(null);
		profileChooserTypeAnimator.setOutAnimation(null);
		profileChooserTypeAnimator.setDisplayedChild(0);
	}
	
	/**
	 * Switches the animator to child 1, the spinner page, and shows the chosen profile. When the
	 * initial page was visible, the old child fades, squashes vertically and slides down by half
	 * the spinner height over 300 ms. For example, a spinner 80 px high slides 40 px. The
	 * visibility changes wait until the animation ends.
	 */
	protected void endInitialView(boolean initialViewWasVisible, int profileIndexToShow)
	{
		if (initialViewWasVisible) {
			int duration = 300;
			// dynamically prepare animations
			AlphaAnimation inAnimation = new AlphaAnimation(0, 1); 
			inAnimation.setDuration(duration);

			AnimationSet outAnimation = new AnimationSet(true);
				AlphaAnimation outAlphaAnimation = new AlphaAnimation(1, 0);
				outAlphaAnimation.setDuration(duration);
				TranslateAnimation outTranslateAnimation = new TranslateAnimation(0, 0, 0, inputProfileChooser.getHeight()*0.5f);
				outTranslateAnimation.setDuration(duration);
				ScaleAnimation outScaleAnimation = new ScaleAnimation(1, 1, 1, 0);
				outScaleAnimation.setDuration(duration);
				outAnimation.addAnimation(outAlphaAnimation);
				outAnimation.addAnimation(outScaleAnimation);
				outAnimation.addAnimation(outTranslateAnimation);
				outAnimation.setDuration(duration);
			profileChooserTypeAnimator.setInAnimation(inAnimation);
			profileChooserTypeAnimator.setOutAnimation(outAnimation);
			
			outAnimation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Measuring only the visible child lets the animator shrink to the spinner
					// page instead of keeping the taller button page's height.
					profileChooserTypeAnimator.setMeasureAllChildren(false);
					profilesGroup.setMeasureAllChildren(false);
					
					profilesGroup.setVisibility(View.VISIBLE);
					
					initialProfileChooserGroup.setVisibility(View.GONE);
					inputProceed.setText(StringFormatter.getString(R.string.proceed));
					
					// A layout pass is needed because the initial group changed to GONE after the
					// switch.
					profileChooserTypeAnimator.invalidate();
					profileChooserTypeAnimator.requestLayout();
				}
			});
		}
		else {
			// dynamically disable animations
			profileChooserTypeAnimator.setInAnimation(null);
			profileChooserTypeAnimator.setOutAnimation(null);
			
			profileChooserTypeAnimator.setMeasureAllChildren(false);
			profilesGroup.setMeasureAllChildren(false);
			profilesGroup.setVisibility(View.VISIBLE);
			inputProceed.setText(StringFormatter.getString(R.string.proceed));
		}
		
		// show profile
		inputProfileChooser.setSelectionSilent(profileIndexToShow);
		profileChooserTypeAnimator.setDisplayedChild(1);
		showProfile(profileIndexToShow);
	}
	
	protected void showProfile(int visibleProfileIndex)
	{
		// An index outside 0..profileViews.length-1 throws ArrayIndexOutOfBoundsException here
		// before the null check.
		SettingsProfileFirstStartView view = profileViews[visibleProfileIndex];
		
		if (view == null) {
			ManagedLog.e(LOG_MODULE, Log.getStackTraceString(new Throwable("invalid profile index")));
			return;
		}
		
		// The previous view is hidden and gets onViewClose before the new one gets onViewOpen, so
		// two profile views are never open at once.
		if (currentlyVisibleProfileView != null) {
			currentlyVisibleProfileView.setVisibility(View.GONE);
			currentlyVisibleProfileView.onViewClose();
		}
		
		currentlyVisibleProfileView = view;
		currentlyVisibleProfileIndex = visibleProfileIndex;
		currentlyVisibleProfileView.onViewOpen();
		currentlyVisibleProfileView.setVisibility(View.VISIBLE);
	}
	
	/*
	 * SubViewInterface
	 */
	
  	@Override
	public void registerSubViews(SocketViewInterface subViewHolder) {
	}
  	
  	@Override
	public boolean	onCreateOptionsMenu(Menu menu) {
  		return false;
	}
	
  	@Override
	public boolean	onOptionsItemSelected(MenuItem item) {
  		return false;
	}
	
  	@Override
	public void onViewOpen() {
	}

	@Override
	public void onViewClose() {
		// Closing the screen stores values even when proceed was never pressed.
		saveToStorage();
	}
	
	private void handleProceedTriggered()
	{
		// Values are stored before AGEphoneFirstStart.proceed runs.
		saveToStorage();
		AGEphoneFirstStart.proceed();
	}
	
	/**
	 * Every provider stores values from its own view, not just the visible one. The profile last
	 * shown is then activated. The cast holds because each provider came from the repository as a
	 * SettingsProfile.
	 */
	protected void saveToStorage()
	{
		for (int i=0; i < profiles.length; i++) {
			profiles[i].storeFirstStartScreenValues(profileViews[i]);
		}
		SettingsProfileRepository.activateProfile((SettingsProfile) profiles[currentlyVisibleProfileIndex], false);
	}
	
	
	
	
	/*
	 * Sub view interface for first start screen views of profile (implementation required in profile)
	 */
	
	public static abstract class SettingsProfileFirstStartView extends CustomLinearLayout
	{

		public SettingsProfileFirstStartView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		public abstract void saveToProfile(SettingsProfile profile, SipSettings sipSettings);
		
		/**
		 * showProfile calls this on the newly shown profile view and calls onViewClose on the view
		 * it hides.
		 */
		@Override
		public abstract void onViewOpen();
		
		@Override
		public abstract void onViewClose();
		
	}
	
	
	
	
	/*
	 * Getters and setters
	 */
	
	public ViewAnimator getProfileChooserTypeAnimator() {
		return profileChooserTypeAnimator;
	}
	
	public FrameLayout getProfilesGroup() {
		return profilesGroup;
	}
}
