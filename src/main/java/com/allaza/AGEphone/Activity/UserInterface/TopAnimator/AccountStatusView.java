/*
 * Shows the active account's uri, short name and a state text with an icon inside the top
 * animator. The child views are found by id after inflation. updateInterface fills them either
 * from a data provider's custom state or from two static maps keyed by the SIP service ready
 * state. boostPriority asks the top animator to raise this sub view's priority for a while.
 * Measure and layout arguments are stored so that requestLayout can redo measure and layout in
 * place instead of asking the parent.
 */
package com.allaza.AGEphone.Activity.UserInterface.TopAnimator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.ApplicationStatus.ApplicationAccountStatus;
import com.allaza.AGEphone.Activity.UserInterface.CustomComponents.CustomLinearLayout;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Helper.ManagedLog;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;
import com.allaza.AGEphone.Service.SipServiceState;

import java.util.HashMap;
import java.util.Map;

public class AccountStatusView extends CustomLinearLayout
{
	private static final String LOG_TAG = "AccountStatusView";
	
	private TextView uri;
	private TextView shortName;
	private TextView stateText;
	private ImageView stateIcon;
	
	public AccountStatusView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void initialize(final Context context)
	{
		// currently nothing to initialize
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();

		// Runs once the XML children exist; updateInterface relies on these four references, so
		// calling it before inflation finishes dereferences null.
		this.uri = (TextView)this.findViewById(R.id.AccountStatusView_Uri);
		this.shortName = (TextView)this.findViewById(R.id.AccountStatusView_ShortName);
		this.stateText = (TextView)this.findViewById(R.id.AccountStatusView_StateText);
		this.stateIcon = (ImageView)this.findViewById(R.id.AccountStatusView_StateIcon);
	}
	
	/**
	 * Image levels for the state icon are NOT_READY 0, TRYING 1 and READY 2; a ready state missing
	 * from this map yields null, which fails when it is unboxed in updateInterface.
	 */
	public static final Map<SipServiceState.ReadyState, Integer> mappingReadyStateToImageLevel;
	static 
	{
		mappingReadyStateToImageLevel = new HashMap<SipServiceState.ReadyState, Integer>();
		mappingReadyStateToImageLevel.put(SipServiceState.ReadyState.NOT_READY, 0);
		mappingReadyStateToImageLevel.put(SipServiceState.ReadyState.TRYING, 1);
		mappingReadyStateToImageLevel.put(SipServiceState.ReadyState.READY, 2);
	}
	
	/**
	 * The texts are resolved once, when the class is loaded, and kept from then on, so later calls
	 * never read the resources again.
	 */
	public static final Map<SipServiceState.ReadyState, String> mappingReadyStateToStateText;
	static 
	{
		mappingReadyStateToStateText = new HashMap<SipServiceState.ReadyState, String>();
		mappingReadyStateToStateText.put(SipServiceState.ReadyState.NOT_READY, StringFormatter.getString(R.string.sip_service_state_text_ready_state_not_ready));
		mappingReadyStateToStateText.put(SipServiceState.ReadyState.TRYING, StringFormatter.getString(R.string.sip_service_state_text_ready_state_trying));
		mappingReadyStateToStateText.put(SipServiceState.ReadyState.READY, StringFormatter.getString(R.string.sip_service_state_text_ready_state_ready));
	}
	
	/**
	 * readyState must be non-null, since the first log line dereferences it. The custom-state
	 * check decides both which icon resource is set and where the text and level come from. In the
	 * ready-state branch the account state is read only for the log message, and it must be
	 * non-null as well.
	 */
	public void updateInterface(final AccountStatusViewDataProvider dataProvider,
								  final SipServiceState.ReadyState readyState)
	{
		ManagedLog.i(LOG_TAG, "[SIP_SERVICE_STATE] updateInterface() with ready state = " + readyState.toString());
		
		String accountStateString;// only for logging

		// Add the current account infos (uri, short name, state)
		this.uri.setText(dataProvider.getActiveAccountUri());
		this.shortName.setText(dataProvider.getActiveAccountShortName());

		if(dataProvider.providesCustomAccountState())
		{
			// use the icon resource provided for the custom account state
			this.stateIcon.setImageResource(dataProvider.getCustomAccountStateIconRessourceId());
			// The scale type is set only here; the other branch leaves whatever was set last.
			this.stateIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		else
		{
			this.stateIcon.setImageResource(R.drawable.account_state_list);
		}
		
		if(dataProvider.providesCustomAccountState())
		{
			ManagedLog.i(LOG_TAG, "[SIP_SERVICE_STATE] provides custom account state.");			
			final String accountState = dataProvider.getCustomAccountState();
			this.stateText.setText(dataProvider.getAccountStatusTextForCustomAccountState(accountState));
			this.stateIcon.setImageLevel(dataProvider.getAccountStateIconImageLevelForCustomAccountState(accountState));
			
			accountStateString = accountState;
		}
		else
		{
			// For example, readyState TRYING sets the TRYING string and image level 1, whatever
			// the account state is.
			final ApplicationAccountStatus.AccountState accountState = dataProvider.getActiveAccountState();
			this.stateText.setText(mappingReadyStateToStateText.get(readyState));
			this.stateIcon.setImageLevel(mappingReadyStateToImageLevel.get(readyState));

			accountStateString = accountState.toString();
		}

		// forceLayout marks this view for a new pass, the overridden requestLayout then measures
		// and lays out with the stored values when it has them, and invalidate schedules a redraw.
		forceLayout();
		requestLayout();
		invalidate();
		ManagedLog.d(LOG_TAG, "updateInterface() with account " + dataProvider.getActiveAccountUri() + ", state = " + accountStateString);
	}	
	
	public void boostPriority()
	{
		// The default boost lasts TopAnimatorView.DURATION_SHORT milliseconds.
		this.boostPriority(TopAnimatorView.DURATION_SHORT);
	}
	public void boostPriority(int durationInMilliseconds)
	{
		UserInterface
		.getTopAnimator()
			.temporaryChangeSubViewPriority(TopAnimatorView.SubViewType.ACCOUNT_STATUS, TopAnimatorView.PRIORITY_ACCOUNT_STATUS_BOOSTED, durationInMilliseconds);
	}

	// Storage for old layout information.
	private boolean areMeasureValuesStored = false;
	private int storedWidthMeasureSpec;
	private int storedHeightMeasureSpec;
	
	private boolean areLayoutValuesStored = false;
	private int storedLayoutLeft;
	private int storedLayoutTop;
	private int storedLayoutRight;
	private int storedLayoutBottom;			
	
	
	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		// Store latest child measurements
		this.storedWidthMeasureSpec = widthMeasureSpec;;
		this.storedHeightMeasureSpec = heightMeasureSpec;
		this.areMeasureValuesStored = true;
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
	{		
		// Store latest layout information
		this.storedLayoutLeft = left;
		this.storedLayoutTop = top;
		this.storedLayoutRight = right;
		this.storedLayoutBottom = bottom;
		this.areLayoutValuesStored = true;
		
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Until one measure and one layout have been seen, this falls back to the normal request.
	 * After that it reruns measure and layout at once with the last specs and bounds and never
	 * notifies the parent, so the view keeps its previous bounds.
	 */
	@Override
	public void requestLayout()
	{		
		// If we performed at least one measure and layout, we have two sets of layout values we can use.
		if (this.areMeasureValuesStored && this.areLayoutValuesStored)
		{
			this.measure(this.storedWidthMeasureSpec, this.storedHeightMeasureSpec);
			this.layout(this.storedLayoutLeft, this.storedLayoutTop, this.storedLayoutRight, this.storedLayoutBottom);
		}
		else
		{
			super.requestLayout();
		}
	}
}
