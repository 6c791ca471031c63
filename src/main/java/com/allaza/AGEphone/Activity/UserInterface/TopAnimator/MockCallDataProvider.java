/*
 * Call data provider that returns fixed values: an incoming ringing call from a constant number,
 * last status code OK with the text "Busy Here", isValid false, and zero for the call id, connect
 * duration and timestamp.
 */
package com.allaza.AGEphone.Activity.UserInterface.TopAnimator;

import android.content.Context;

import com.allaza.AGEphone.Activity.SipStatus.SipResponseCodes;
import com.allaza.AGEphone.Activity.UserInterface.TopAnimator.CallStatus.CallDataProvider;

public class MockCallDataProvider implements CallDataProvider
{
	Context context;

	public MockCallDataProvider(Context context)
	{
		this.context = context;
	}

	@Override
	public String getPartnerNumber()
	{
		return "05000000000";
	}

	@SuppressWarnings("static-access")
	@Override
	public CallState getCallState()
	{
		return CallDataProvider.CallState.RINGING;
	}

	@Override
	public CallDirection getCallDirection()
	{
		return CallDataProvider.CallDirection.INCOMING;
	}

	@Override
	public int getLastStatus()
	{
		return SipResponseCodes.SIP_RESPONSE_CODE_OK;
	}

	@Override
	public String getLastStatusText()
	{
		return "Busy Here";
	}

	@Override
	public boolean isValid()
	{
		return false;
	}

	@Override
	public int getCallId()
	{
		return 0;
	}

	@Override
	public int getConnectDuration()
	{
		return 0;
	}

	@Override
	public long getTimestamp()
	{
		return 0;
	}
}
