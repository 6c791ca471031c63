/*
 * Gathers general, account and call status into one object. It is refreshed from Intents or arrays
 * and passed between components as a Parcelable. Intent-based updates of account and call status
 * also dump every part to the log when AGEphoneProfile.isDebug() is true. Parceling writes the
 * whole object as one Serializable, so every field it holds must be Serializable as well.
 */
package com.allaza.AGEphone.Activity.SipStatus;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.allaza.AGEphone.Activity.AGEphoneProfile;

import java.io.Serializable;
import java.security.InvalidParameterException;

/**
 * Holds the status of the sip component, i.e. the latest information that has been received
 */
public class SipStatus implements Parcelable, Serializable
{
    private static final long serialVersionUID = -7158588729066622810L;
    public static final String LOG_MODULE = "SipStatus";

	protected GeneralStatus generalStatus;
	protected AccountStatus accountStatus;
	protected CallStatus callStatus;

    public SipStatus() 
	{
		generalStatus = new GeneralStatus();
		accountStatus = new AccountStatus();
		callStatus = new CallStatus();
	}
 	
	public void reset() 
	{
		generalStatus.reset();
		accountStatus.reset();
		callStatus.reset();
	}

	/**
	 * Each part takes its values from the matching part of the other status; GeneralStatus.update
	 * has an empty body.
	 */
	public void update(SipStatus otherSipStatus) 
	{
		generalStatus.update(otherSipStatus.generalStatus);
		accountStatus.update(otherSipStatus.accountStatus);
		callStatus.update(otherSipStatus.callStatus);
	}

	
	public void updateGeneralStatus() 
	{
		generalStatus.updateStatus();
	}

	
	public void updateAccountStatus(Intent intent) throws InvalidParameterException 
	{
		accountStatus.updateStatus(intent);
		if (AGEphoneProfile.isDebug()) {
			PrintToLog();
		}
	}
	
	public void updateAccountStatus(final AccountData[] data) 
	{
		accountStatus.updateStatus(data);
	}
	
	
	public void updateCallStatus(Intent intent) throws InvalidParameterException 
	{
		// CallStatus.readFromIntent builds a separate status from the intent. That status is then
		// handed to update on the existing callStatus instead of replacing the field.
		callStatus.update(CallStatus.readFromIntent(intent));
		if (AGEphoneProfile.isDebug()) {
			PrintToLog();
		}
	}

	public AccountData getAccountData(int accountId) 
	{
		return accountStatus.getData(accountId);
	}
	
	public CallData getCallData(int callId)
	{
		return callStatus.getData(callId);
	}

	public void PrintToLog()
	{
		generalStatus.PrintToLog();
		accountStatus.PrintToLog();
		callStatus.PrintToLog();
	}

	public AccountStatus getAccountStatus() 
	{
		return accountStatus;
	}

	public CallStatus getCallStatus() 
	{
		return callStatus;
	}

	/* interface implementation Parcelable */

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel targetParcel, int flags) 
	{
		// Uses Java serialization of this whole object; createFromParcel below reverses it with
		// readSerializable and a cast.
		targetParcel.writeSerializable(this);
	}

	/**
	 * Android looks up this public static CREATOR field by name when unparceling.
	 */
	public static final Parcelable.Creator<SipStatus> CREATOR
	= new Parcelable.Creator<SipStatus>() 
	{
		@Override
		public SipStatus[] newArray(int size) 
		{
	       return new SipStatus[size];
	   }
	
	   @Override
	   public SipStatus createFromParcel(Parcel sourceParcel) 
	   {
	       return (SipStatus) sourceParcel.readSerializable();
	   }
	};

}
