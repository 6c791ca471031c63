/*
 * Keeps one process-wide instance that turns error reports into a single shared error dialog,
 * which DialogManager learns about when initialize() constructs the instance. Service errors
 * arrive as Intents in handleServiceError. That method filters them by log type and status code,
 * stores the message and asks DialogManager to show the dialog, and prepareDialog then copies the
 * stored message into it. Internal errors are logged and, except for the Silent variants, shown
 * through the same dialog. hideNetworkError and clearLastErrorType reset the filtering state, and
 * closing the dialog also cancels the error notification in the status bar.
 */
package com.allaza.AGEphone.Helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Activity.AGEphoneProfile;
import com.allaza.AGEphone.Activity.Data.Reachability.ReachabilityAccessor;
import com.allaza.AGEphone.Activity.SipStatus.SipTypes;
import com.allaza.AGEphone.Messaging.MessagingSystem;
import com.allaza.AGEphone.R;

import java.security.InvalidParameterException;

public class ErrorManager implements DialogManager.DialogProviderInterface, InitializationManager.InitializationElement
{
	private static String LOG_TAG = "ErrorManager";

	/**
	 * Null until initialize() and again after dispose(); every non-silent static method reads or
	 * writes state through it.
	 */
	private static ErrorManager instance = null;

	private ErrorManager()
	{
		// Registering here needs DialogManager to be ready already, which is why DIALOG_MANAGER is
		// returned as a dependency below.
		DialogManager.registerDialog(DialogManager.DIALOG_ID_ERROR_NOTIFICATION, this);

		clearFlag = true;
	}

	public static void initialize()
	{
		instance = new ErrorManager();

		// Readiness is reported only after the instance is assigned, so isInitialized() already
		// returns true when InitializationManager is told.
		InitializationManager.elementHasBeenInitialized(instance);
	}

	public static void dispose()
	{
		if(instance != null)
		{
			InitializationManager.elementHasBeenDisposed(instance);

			instance = null;
		}
	}

	/**
	 * Status code of the last error shown as a dialog; it is 0 after construction and after
	 * clearLastErrorCode().
	 */
	private int lastStatusCode = 0;

	public static synchronized void clearLastErrorCode()
	{
		if(instance != null)
		{
			try
			{
				instance.lastStatusCode = 0;
			}
			catch(Exception e)
			{
				ManagedLog.e(LOG_TAG, "clearLastErrorCode() Exception caught!");
				e.printStackTrace();
			}
		}
		else
		{
			ManagedLog.w(LOG_TAG, "clearLastErrorCode() Tried to access ErrorManager, but ErrorManager was not initialized");
		}
	}

	/**
	 * While true, the next service error starts a new priority window: handleServiceError records
	 * that error's type as lastErrorType and drops the flag until clearLastErrorType raises it
	 * again.
	 */
	private boolean clearFlag = true;
	/**
	 * Priority type: while it is LOG_TYPE_NETWORK and clearFlag is false, non-network service
	 * errors are not shown.
	 */
	private ReachabilityAccessor.LogType lastErrorType;
	/**
	 * Type and message of the error most recently handed to the dialog; prepareDialog displays
	 * currentErrorMessage.
	 */
	private ReachabilityAccessor.LogType currentErrorType;
	private String currentErrorMessage;

	public static synchronized void clearLastErrorType()
	{
		if(instance != null)
		{
			try
			{
				// Reopens the priority window, so the type of the next service error becomes
				// lastErrorType; hideNetworkError calls this before hiding the dialog.
				instance.clearFlag = true;
				instance.lastErrorType = instance.currentErrorType;
			}
			catch(Exception e)
			{
				ManagedLog.e(LOG_TAG, "clearLastErrorType() Exception caught!");
				e.printStackTrace();
			}
		}
		else
		{
			ManagedLog.w(LOG_TAG, "clearLastErrorType() Tried to access ErrorManager, but ErrorManager was not initialized");
		}
	}

	/**
	 * Example: after a clear, a LOG_TYPE_NETWORK error sets lastErrorType to network and drops
	 * clearFlag but shows nothing, because the last branch excludes network errors. A following
	 * non-network error is then skipped by the first check until clearLastErrorType sets clearFlag
	 * again.
	 */
	public static void handleServiceError(Intent intentFromService)
	{
		try
		{		
			// Reads the extras logType, popupMessage and statusCode; an InvalidParameterException
			// raised anywhere in this try block is rethrown as a RuntimeException.
			int logTypeInt = MessagingSystem.getInt(intentFromService, "logType");
			ReachabilityAccessor.LogType currentErrorType = ReachabilityAccessor.logTypeFromInt(logTypeInt);	

			String currentErrorMessage = MessagingSystem.getString(intentFromService, "popupMessage");
			
			int currentStatusCode = MessagingSystem.getInt(intentFromService, "statusCode");
			
			String logMessage = "handleServiceError()\n";
			logMessage += "lastErrorType = " + instance.lastErrorType + "\n";
			logMessage += "currentErrorType = " + currentErrorType + "\n";
			logMessage += "lastErrorMessage = " + instance.currentErrorMessage + "\n";
			logMessage += "currentErrorMessage = " + currentErrorMessage + "\n";
			ManagedLog.i(LOG_TAG, logMessage);
			
			// A pending network error suppresses other types only while the window is closed;
			// network errors themselves always pass this check.
			if((instance.lastErrorType == ReachabilityAccessor.LogType.LOG_TYPE_NETWORK)
					&& (currentErrorType != ReachabilityAccessor.LogType.LOG_TYPE_NETWORK) && (instance.clearFlag == false))
			{
				ManagedLog.i(LOG_TAG, "handleServiceError() Skipped displaying error dialog because the previous error of type LOG_TYPE_NETWORK takes priority.");
			}
			else
			{
				// The first error after a clear sets the priority type, even if it is later
				// filtered out by status code.
				if(instance.clearFlag == true)
				{
					ManagedLog.i(LOG_TAG, "handleServiceError() clearing last error");

					instance.clearFlag = false;
					instance.lastErrorType = currentErrorType;
				}
				else
				{
					// Without a clear, the priority type falls back to the type of the last dialog
					// shown.
					instance.lastErrorType = instance.currentErrorType;
				}

				// These status codes are only logged and never reach the dialog, so repeats of
				// them cannot keep popping it up.
				if(currentStatusCode == SipTypes.SIP_MANAGER_ERROR_CODE_DTMF_2833_UNSUPPORTED_BY_REMOTE)
				{
					ManagedLog.i(LOG_TAG, "handleServiceError() skipping repetetive DTMF error");
				}
				else if(currentStatusCode == SipTypes.SIP_MANAGER_ERROR_CODE_SESSION_TERMINATED)
				{
					ManagedLog.i(LOG_TAG, "handleServiceError() skipping repetetive SIP_MANAGER_ERROR_CODE_SESSION_TERMINATED error");
				}
				else if(currentStatusCode == SipTypes.SIP_MANAGER_ERROR_CODE_NETWORK_UNREACHABLE)
				{
					ManagedLog.i(LOG_TAG, "handleServiceError() skipping repetetive SIP_MANAGER_ERROR_CODE_NETWORK_UNREACHABLE error");
				}
				else if(currentStatusCode == SipTypes.SIP_MANAGER_ERROR_CODE_EINVALIDOP)
				{
					ManagedLog.i(LOG_TAG, "handleServiceError() skipping repetetive SIP_MANAGER_ERROR_CODE_EINVALIDOP error");
				}
				else if(currentStatusCode == SipTypes.SIP_MANAGER_ERROR_EINVAL)
				{
					ManagedLog.i(LOG_TAG, "handleServiceError() skipping repetetive SIP_MANAGER_ERROR_EINVAL error");			
				}	
				else if(currentErrorType != ReachabilityAccessor.LogType.LOG_TYPE_NETWORK)
				{
					// Only a non-network error with an unfiltered status code gets here; the
					// message is stored before showDialog so prepareDialog can read it.
					instance.lastStatusCode = currentStatusCode;
					instance.currentErrorType = currentErrorType;
					instance.currentErrorMessage = currentErrorMessage;
					DialogManager.showDialog(DialogManager.DIALOG_ID_ERROR_NOTIFICATION);
				}
			}
		}
		catch(InvalidParameterException e)
		{
			throw new RuntimeException();
		}
	}

	@Override
	public Dialog createDialog(int dialogId)
	{
		// Built on AGEphone's context; both the Return button and cancelling the dialog remove the
		// error notification from the status bar.
		AlertDialog errorDialog = new AlertDialog.Builder(AGEphone.getContext()).create();
		errorDialog.setTitle(StringFormatter.getString(R.string.error_heading));
		errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, StringFormatter.getString(R.string.return_string), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						ErrorManager.hideErrorNotificationInNotificationBar();
					}
				});
		// A non-null placeholder keeps the AlertDialog's message view in its layout, so the later
		// setMessage in prepareDialog has somewhere to appear.
		errorDialog.setMessage("-");
		
		DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog)
			{
				ErrorManager.hideErrorNotificationInNotificationBar();
			}
		};
		errorDialog.setOnCancelListener(onCancelListener);
		
		return errorDialog;
	}

	@Override
	public void prepareDialog(int dialogId, Dialog dialog, Object userData)
	{
		AlertDialog errorDialog = (AlertDialog)dialog;
		errorDialog.setMessage(currentErrorMessage);
	}

	/**
	 * Shows the dialog whatever the service-error filtering state is, replacing the stored message
	 * but not the stored type or status code.
	 */
	public static void handleInternalNotFatalError(String logModule, String errorMessage)
	{
		ManagedLog.e(logModule, errorMessage);
		
		try
		{
			instance.currentErrorMessage = errorMessage;
			DialogManager.showDialog(DialogManager.DIALOG_ID_ERROR_NOTIFICATION);
		}
		catch(InvalidParameterException e)
		{
			throw new RuntimeException();
		}
		
		if(AGEphoneProfile.isDebug())
		{
			// A new Throwable captures the current call stack, so the debug log shows where the
			// error was reported without anything being thrown.
			ManagedLog.e(logModule, Log.getStackTraceString(new Throwable(errorMessage)));
		}
	}
	
	public static void handleInternalNotFatalError(String logModule, String errorMessage, Object... args)
	{
		ManagedLog.e(logModule, errorMessage, args);
		
		// errorMessage is a String.format pattern; if it doesn't match args, String.format throws
		// here, after logging but before the dialog is shown.
		String formattedErrorMessage = String.format(errorMessage, args);
		
		try
		{
			instance.currentErrorMessage = formattedErrorMessage;
			DialogManager.showDialog(DialogManager.DIALOG_ID_ERROR_NOTIFICATION);
		}
		catch(InvalidParameterException e)
		{
			throw new RuntimeException();
		}
		
		if(AGEphoneProfile.isDebug())
		{
			ManagedLog.e(logModule, Log.getStackTraceString(new Throwable(formattedErrorMessage)));
		}
	}
	
	/**
	 * Logs only and never touches the instance, so this works even before initialize().
	 */
	public static void handleInternalNotFatalErrorSilent(String logModule, String errorMessage)
	{
		ManagedLog.e(logModule, errorMessage);

		if(AGEphoneProfile.isDebug())
		{
			ManagedLog.e(logModule, Log.getStackTraceString(new Throwable(errorMessage)));
		}
	}
	
	public static void handleInternalNotFatalErrorSilent(String logModule, String errorMessage, Object... args)
	{
		ManagedLog.e(logModule, errorMessage, args);
		
		if(AGEphoneProfile.isDebug())
		{
			// Formatting happens only when the debug trace needs the text.
			String formattedErrorMessage = String.format(errorMessage, args);
			
			ManagedLog.e(logModule, Log.getStackTraceString(new Throwable(formattedErrorMessage)));
		}
	}

	private static void hideErrorNotificationInNotificationBar()
	{
		NotificationManager notificationManager = (NotificationManager)AGEphone.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// The app's own NotificationManager class shares the Android service's name, so the app's
		// class is written in full and only its error notification ID is used.
		notificationManager.cancel(com.allaza.AGEphone.Service.NotificationManager.NOTIFICATION_ID_ERROR);
	}

	public static void hideNetworkError()
	{
		if(instance == null)
		{
			ManagedLog.e(LOG_TAG, "[NOTIFICATION] hideNetworkError() instance is null");

			// Prints the caller's stack trace without throwing, so the caller keeps running.
			new NullPointerException().printStackTrace();
		}
		else
		{
			ManagedLog.v(LOG_TAG, "[NOTIFICATION] hideNetworkError() currentErrorType = " + instance.currentErrorType +
					", lastErrorType = " + instance.lastErrorType);

			// Acts if either the shown type or the priority type is network; otherwise the dialog
			// on screen belongs to another error and stays up.
			if((instance.currentErrorType == ReachabilityAccessor.LogType.LOG_TYPE_NETWORK)
					|| (instance.lastErrorType == ReachabilityAccessor.LogType.LOG_TYPE_NETWORK))
			{
				ManagedLog.v(LOG_TAG, "[NOTIFICATION] hideNetworkError() hiding error notification");

				// The window is reopened before hiding, so the next service error sets a fresh
				// priority type.
				clearLastErrorType();

				DialogManager.hideDialog(DialogManager.DIALOG_ID_ERROR_NOTIFICATION);
				hideErrorNotificationInNotificationBar();
			}
			else
			{
				ManagedLog.v(LOG_TAG, "[NOTIFICATION] hideNetworkError() skipped hiding error notification");
			}
		}
	}
	
	@Override
	public InitializationManager.InitializationElementType getInitializationElementType()
	{
		return InitializationManager.InitializationElementType.ERROR_MANAGER;
	}

	@Override
	public InitializationManager.InitializationElementType[] getInitializationDependencies()
	{		
		// DialogManager is needed both to construct this element and while it works.
		return new InitializationManager.InitializationElementType[] {
				InitializationManager.InitializationElementType.DIALOG_MANAGER
		};
	}

	@Override
	public InitializationManager.InitializationElementType[] getWorkingDependencies()
	{
		return new InitializationManager.InitializationElementType[] {
				InitializationManager.InitializationElementType.DIALOG_MANAGER
		};
	}

	@Override
	public boolean isInitialized()
	{
		// True from initialize() until dispose().
		return (instance != null);
	}

	@Override
	public void rollbackInitialization()
	{
		// Rollback releases the instance the same way a normal dispose does.
		dispose();
	}	
}
