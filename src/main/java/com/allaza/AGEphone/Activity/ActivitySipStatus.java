/*
 * Static front for one shared SipStatus object that the activity side reads and updates.
 * initialize creates it only when it is absent, so repeated calls keep the existing state. Every
 * other method forwards to it and fails with a NullPointerException before initialize or after
 * dispose.
 */
package com.allaza.AGEphone.Activity;

import android.content.Intent;
import android.os.RemoteException;

import com.allaza.AGEphone.Activity.SipStatus.AccountData;
import com.allaza.AGEphone.Activity.SipStatus.AccountStatus;
import com.allaza.AGEphone.Activity.SipStatus.CallData;
import com.allaza.AGEphone.Activity.SipStatus.CallStatus;
import com.allaza.AGEphone.Activity.SipStatus.SipStatus;
import com.allaza.AGEphone.Service.ServiceBinderInterface;
import com.allaza.AGEphone.Service.SipServiceState;

import java.security.InvalidParameterException;

public class ActivitySipStatus {
	
	protected static SipStatus instance = null;
	
	public static void initialize()
	{
		if (instance == null)
			instance = new SipStatus();
	}
	
	public static void dispose()
	{
		instance = null;
	}
	
	public static void reset()
	{
		instance.reset();
	}
	
	public static void updateGeneralStatus()
	{
		instance.updateGeneralStatus();
	}
	
	public static void updateAccountStatus(Intent intent) throws InvalidParameterException
	{
		instance.updateAccountStatus(intent);
	}
	
	public static void updateAccountStatus(AccountData[] accountDataArray)
	{
		instance.updateAccountStatus(accountDataArray);
	}
	
	public static void updateCallStatus(Intent intent) throws InvalidParameterException
	{
		instance.updateCallStatus(intent);
	}
	
	public static void updateFromService (ServiceBinderInterface iSipService)
	{
		try {
		
			// The ready state is read first and applied only after update has taken the service's
			// SIP status, so it lands on the refreshed account status.
			SipServiceState.ReadyState readyState = iSipService.getReadyState();
			instance.update(iSipService.getSipStatus());
		
			instance.getAccountStatus().updateReadyState(readyState);
			
		} catch (RemoteException e) {
			// On a remote failure the cached status stays as it was, and ActivityApplicationStatus
			// is not reloaded.
			e.printStackTrace();
			return;
		}
		
		ActivityApplicationStatus.reload();
	}
	
	public static AccountData getAccountData(int accountId)
	{
		return instance.getAccountData(accountId);
	}
	
	public static CallData getCallData(int callId)
	{
		return instance.getCallData(callId);
	}
	
	public static void PrintToLog()
	{
		instance.PrintToLog();
	}
	
	public static AccountStatus getAccountStatus () {
		
		return instance.getAccountStatus();
	}
	
	public static CallStatus getCallStatus () {
		
		return instance.getCallStatus();
	}
		
}
