/*
 * Keeps a static registry that maps activity request codes to result handlers and routes each
 * result from the main activity to its handler. initialize must run first: it creates the handler
 * map and reports the manager to InitializationManager, and registering, launching or dispatching
 * before that dereferences a null map. Callers use one of the fixed codes or draw one from
 * getNextUniqueRequestCode, register a handler under it, launch through startActivityForResult and
 * later get the result through handleActivityResult. Unknown or reused codes are reported as
 * non-fatal errors rather than thrown.
 */
package com.allaza.AGEphone.Activity;

import android.content.Intent;

import com.allaza.AGEphone.Helper.ErrorManager;
import com.allaza.AGEphone.Helper.InitializationManager;

import java.util.HashMap;
import java.util.Map;

public class ActivityResultManager implements InitializationManager.InitializationElement {

	private static final String LOG_MODULE = "ActivityResultManager";
	
	private static ActivityResultManager instance = null;
	/**
	 * Created in initialize; keys are request codes, with at most one handler per code.
	 */
	private static Map<Integer, ActivityResultHandler> resultHandlers = null;
	
	/**
	 * The following request codes are currently in use. Before you add a new one, be sure to 
	 * check the code for conflicting not unique activity request code... 
	 * 
	 * 1 ACTIVITYRESULT_REQUESTCODE_CONTACTPICKER
	 * 2 ActivityResultManager.ACTIVITYRESULT_REQUESTCODE_FIRST_START
	 * 3 ActivityResultManager.ACTIVITYRESULT_REQUESTCODE_SHARE_REACHABILITY_LOG
	 * 4 ActivityResultManager.ACTIVITYRESULT_REQUESTCODE_SETTING_BUTTON_1
	 * 5 ActivityResultManager.ACTIVITYRESULT_REQUESTCODE_SETTING_BUTTON_2
	 * 6 ActivityResultManager.ACTIVITYRESULT_REQUESTCODE_SETTING_BUTTON_3
	 * 
	 * dynamic requestcode are added by using getNextUniqueRequestCode() and have a greater number.
	 */

	public static final int ACTIVITYRESULT_REQUESTCODE_CONTACTPICKER = android.app.Activity.RESULT_FIRST_USER;
	/**
	 * The contact picker code equals RESULT_FIRST_USER, which is 1, so the fixed codes run from 1
	 * to 6 without gaps.
	 */
	public static final int ACTIVITYRESULT_REQUESTCODE_FIRST_START = 2;
	public static final int ACTIVITYRESULT_REQUESTCODE_SHARE_REACHABILITY_LOG = 3;
	public static final int ACTIVITYRESULT_REQUESTCODE_SETTING_BUTTON_1 = 4;
	public static final int ACTIVITYRESULT_REQUESTCODE_SETTING_BUTTON_2 = 5;
	public static final int ACTIVITYRESULT_REQUESTCODE_SETTING_BUTTON_3 = 6;
	
	/**
	 * Starts well above the fixed codes; the first call to getNextUniqueRequestCode returns 51,
	 * the next 52.
	 */
	private static int uniqueRequestCode = 50;
	
	public interface ActivityResultHandler {
		void handleActivityResult(int requestCode, int resultCode, Intent data);
	}
	
	public static int getNextUniqueRequestCode() {
		uniqueRequestCode++;
		return uniqueRequestCode;
	}
	
	public static void initialize() {
		instance = new ActivityResultManager();
		resultHandlers = new HashMap<Integer, ActivityResultHandler>();
		InitializationManager.elementHasBeenInitialized(instance);
	}
	
	public static void dispose() {
		if (instance != null) {
			InitializationManager.elementHasBeenDisposed(instance);
			instance = null;
		}
	}
	
	private ActivityResultManager() {
	}
	
	public static void registerActivityResultHandler(Integer requestCode, ActivityResultHandler handler) {
		// A duplicate is only reported: the put below still replaces the earlier handler with the
		// new one.
		if (resultHandlers.containsKey(requestCode)) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "request code is already in use (%d)", requestCode);
		}
		resultHandlers.put(requestCode, handler);
	}
	
	public static void unregisterActivityResultHandler(Integer requestCode, ActivityResultHandler handlerToRemove) {
		if (!resultHandlers.containsKey(requestCode)) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "request code is not in use (%d)", requestCode);
		}
		else {
			ActivityResultHandler existingHandler = resultHandlers.get(requestCode);
			// Reference comparison: the code is removed only when the caller passes the very
			// handler object that registered it, so one owner cannot drop another owner's handler.
			if (existingHandler != handlerToRemove) {
				ErrorManager.handleInternalNotFatalError(LOG_MODULE, "request code is in use by different result handler (%d)", requestCode);
			}
			else {
				resultHandlers.remove(requestCode);
			}
		}
	}
 
	public static void startActivityForResult(Intent intent, int requestCode) {
		// Code -1 and the three fixed codes launch without a registered handler; any other code,
		// including the setting button codes 4 to 6, is expected to be registered first. For
		// example, 5 with no handler logs an error, yet the activity is still started.
		switch (requestCode) {
		case -1:
		case ACTIVITYRESULT_REQUESTCODE_CONTACTPICKER:
		case ACTIVITYRESULT_REQUESTCODE_FIRST_START:
		case ACTIVITYRESULT_REQUESTCODE_SHARE_REACHABILITY_LOG:
			break;
		default:
			if (!resultHandlers.containsKey(requestCode)) {
				ErrorManager.handleInternalNotFatalError(LOG_MODULE, String.format("activity result was called with unknown request code (%d)", requestCode));
			}
		}
		AGEphone.getActivity().startActivityForResult(intent, requestCode);
	}
	
	public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for a code with no handler, such as a contact picker result when nothing
		// registered code 1, is reported and dropped.
		if (!resultHandlers.containsKey(requestCode)) {
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, String.format("activity result was received with unknown request code (%d)", requestCode));
		}
		else {
			resultHandlers.get(requestCode).handleActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public InitializationManager.InitializationElementType getInitializationElementType() {
		return InitializationManager.InitializationElementType.ACTIVITY_RESULT_MANAGER;
	}

	@Override
	public InitializationManager.InitializationElementType[] getInitializationDependencies() {
		// Both dependency lists name only the error manager, which matches the ErrorManager calls
		// made by the registration and dispatch methods.
		return new InitializationManager.InitializationElementType[] {
				InitializationManager.InitializationElementType.ERROR_MANAGER
				};
	}
	
	@Override
	public InitializationManager.InitializationElementType[] getWorkingDependencies() {
		return new InitializationManager.InitializationElementType[] { 
				InitializationManager.InitializationElementType.ERROR_MANAGER
				};
	}

	@Override
	public boolean isInitialized() {
		return instance != null;
	}

	@Override
	public void rollbackInitialization() {
		ActivityResultManager.dispose();
	}
}
