/*
 * Wraps the activity's managed-dialog mechanism in a static singleton that maps integer ids to
 * providers, built dialogs, dispose-after-use flags and one-shot user data. initialize must run
 * first; until then every static entry point prints a stack trace and does nothing. showDialog
 * stores the user data and asks the activity to show the id. createDialog_Instance builds the
 * dialog through the provider, and prepareDialog_Instance passes the stored data to it once.
 * Disposal removes the activity's cached dialog so the provider builds a fresh one next time,
 * while showMessageBox shows alert dialogs outside this registry.
 */
package com.allaza.AGEphone.Helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.R;

import java.util.HashMap;
import java.util.Map;

public class DialogManager implements InitializationManager.InitializationElement
{
	private static final String LOG_MODULE = "DialogManager";

	private static DialogManager instance;

	private Activity activity;

	private Map<Integer, DialogProviderInterface> mappingIdToDialogProvider = new HashMap<Integer, DialogProviderInterface>();
	/**
	 * The dialog last built for each id, used by hideDialog.
	 */
	private Map<Integer, Dialog> mappingIdToDialog = new HashMap<Integer, Dialog>();
	/**
	 * True means the dialog is removed from the activity once dismissed, so the next show builds
	 * it again.
	 */
	private Map<Integer, Boolean> mappingIdToDisposeBehavior = new HashMap<Integer, Boolean>();
	/**
	 * User data for the next preparation only; prepareDialog_Instance removes it after use.
	 */
	private Map<Integer, Object> mappingIdToUserData = new HashMap<Integer, Object>();

	/**
	 * Counter shared by the id constants below and getUniqueDialogId. Static initializers run in
	 * textual order, so it is already 500 when the constants are assigned.
	 */
	private static int dialog_id = 500;

	public static int getUniqueDialogId()
	{
		return ++dialog_id;
	}

	public interface DialogProviderInterface
	{
		Dialog createDialog(int id);

		void prepareDialog(int id, Dialog dialog, Object userData);
	}

	private DialogManager(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Replaces any existing instance and reports the new one to InitializationManager.
	 */
	public static void initialize(Activity activity)
	{
		instance = new DialogManager(activity);

		InitializationManager.elementHasBeenInitialized(instance);
	}

	public static void dispose()
	{
		if (instance != null)
		{
			InitializationManager.elementHasBeenDisposed(instance);

			instance = null;
		}
	}

	public static void registerDialog(int id, DialogProviderInterface dialogProvider)
	{
		if (instance == null)
		{
			// The exception is created and printed but not thrown, so the caller carries on as if
			// the call did nothing; the other static entry points behave the same way.
			new NullPointerException().printStackTrace();
		}
		else
		{
			instance.registerDialog_Instance(id, dialogProvider, false);
		}
	}

	public static void registerDialog(int id, boolean disposeAfterUse, DialogProviderInterface dialogProvider)
	{
		if (instance == null)
		{
			new NullPointerException().printStackTrace();
		}
		else
		{
			instance.registerDialog_Instance(id, dialogProvider, disposeAfterUse);
		}
	}

	private void registerDialog_Instance(int id, DialogProviderInterface dialogProvider, boolean disposeAfterUse)
	{
		// A duplicate id is reported as a non-fatal error, and the first provider stays
		// registered.
		if (mappingIdToDialogProvider.containsKey(id) == true)
		{
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "dialog id is already in use (%d)", id);
		}
		else
		{
			mappingIdToDialogProvider.put(id, dialogProvider);
			mappingIdToDisposeBehavior.put(id, disposeAfterUse);
		}
	}

	public static void deregisterDialog(int id)
	{
		if (instance == null)
		{
			new NullPointerException().printStackTrace();
		}
		else
		{
			// Deregistration without a flag also disposes the activity's dialog.
			instance.deregisterDialog_Instance(id, true);
		}
	}

	public static void deregisterDialog(int id, boolean disposeDialog)
	{
		if (instance == null)
		{
			new NullPointerException().printStackTrace();
		}
		else
		{
			instance.deregisterDialog_Instance(id, disposeDialog);
		}
	}

	private void deregisterDialog_Instance(int id, boolean disposeDialog)
	{
		if (mappingIdToDialogProvider.containsKey(id) == false)
		{
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "dialog id is not in use (%d)", id);
		}
		else
		{
			if (disposeDialog == true)
			{
				// Disposal runs before the provider mapping is removed, because
				// disposeDialog_Instance reports an unknown id once that entry is gone.
				disposeDialog_Instance(id);
			}

			mappingIdToDialog.remove(id);
			mappingIdToDialogProvider.remove(id);
			mappingIdToDisposeBehavior.remove(id);
			mappingIdToUserData.remove(id);
		}
	}

	public static Dialog createDialog(int id)
	{
		Dialog dialog = null;
		if (instance == null)
		{
			new NullPointerException().printStackTrace();
		}
		else
		{
			dialog = instance.createDialog_Instance(id);
		}

		return dialog;
	}

	/**
	 * Always returns a dialog. For an unknown id it reports the error and returns a blank Dialog
	 * on the main context, marked for disposal after use.
	 */
	public Dialog createDialog_Instance(int id)
	{
		DialogProviderInterface dialogProvider = mappingIdToDialogProvider.get(id);
		Dialog resultingDialog;
		boolean disposeAfterUse;
		if (dialogProvider == null)
		{
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "dialog id is not known (%d)", id);
			resultingDialog = new Dialog(AGEphone.getContext());
			disposeAfterUse = true;
		}
		else
		{
			resultingDialog = dialogProvider.createDialog(id);
			// Registration stores a flag alongside every provider and deregistration removes both,
			// so this lookup finds a value.
			disposeAfterUse = mappingIdToDisposeBehavior.get(id);
		}
		
		if (disposeAfterUse == true)
		{
			// On dismiss, the last error type is cleared and the activity drops its cached dialog
			// for this id, so the next showDialog asks the provider again.
			resultingDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					ErrorManager.clearLastErrorType();

					activity.removeDialog(id);
				}
			});
		}

		// Stored even for unknown ids, replacing any earlier dialog under the same id.
		mappingIdToDialog.put(id, resultingDialog);

		return resultingDialog;
	}

	public static void prepareDialog(int id, Dialog dialog)
	{
		if (instance == null)
		{
			new NullPointerException().printStackTrace();
		}
		else
		{
			instance.prepareDialog_Instance(id, dialog);
		}
	}

	public void prepareDialog_Instance(int id, Dialog dialog)
	{
		DialogProviderInterface dialogProvider = mappingIdToDialogProvider.get(id);
		if (dialogProvider == null)
		{
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "dialog id is not known (%d)", id);
		}
		else
		{
			// Null when showDialog(id) was called without data, or when the dialog is prepared
			// again without a new showDialog.
			Object userData = mappingIdToUserData.get(id);
			dialogProvider.prepareDialog(id, dialog, userData);

			// userdata is only valid for one dialog-showtime
			mappingIdToUserData.remove(id);
		}
	}

	public static void showDialog(int id)
	{
		if (instance == null)
		{
			new NullPointerException().printStackTrace();
		}
		else
		{
			instance.showDialog_Instance(id, null);
		}
	}

	public static void showDialog(int id, Object userData)
	{
		if (instance == null)
		{
			new NullPointerException().printStackTrace();
		}
		else
		{
			instance.showDialog_Instance(id, userData);
		}
	}
	
	private void showDialog_Instance(int id, Object userData)
	{
		if (mappingIdToDialogProvider.containsKey(id) == false)
		{
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "dialog id is not known (%d)", id);
		}
		else
		{
			// Stored before activity.showDialog so the data is already present when the dialog is
			// prepared.
			mappingIdToUserData.put(id, userData);

			activity.showDialog(id);
		}
	}

	public static void hideDialog(int id)
	{
		if (instance == null)
		{
			new NullPointerException().printStackTrace();
		}
		else
		{
			instance.hideDialog_Instance(id);
		}
	}

	private void hideDialog_Instance(int id)
	{
		// Only dialogs that have already been built can be hidden. hide() does not dismiss, so the
		// dismiss listener set in createDialog_Instance does not run.
		if (mappingIdToDialog.containsKey(id) == true)
		{
			Dialog dialog = mappingIdToDialog.get(id);

			dialog.hide();
		}
	}

	public static void disposeDialog(int id)
	{
		if (instance == null)
		{
			new NullPointerException().printStackTrace();
		}
		else
		{
			instance.disposeDialog_Instance(id);
		}
	}

	private void disposeDialog_Instance(int id)
	{
		if (mappingIdToDialogProvider.containsKey(id) == false)
		{
			ErrorManager.handleInternalNotFatalError(LOG_MODULE, "dialog id is not known (%d)", id);
		}
		else
		{
			// The registration stays in place; only the activity's cached dialog is dropped, so
			// the next show recreates it through the provider.
			activity.removeDialog(id);
		}
	}

	public static boolean isDialogIdRegistered(int id)
	{
		boolean result;

		if (instance == null)
		{
			new NullPointerException().printStackTrace();
			result = false;
		}
		else
		{
			result = instance.mappingIdToDialogProvider.containsKey(id);
		}

		return result;
	}

	/**
	 * These 18 constants take 501 through 518 in order, so the first getUniqueDialogId call
	 * returns 519 and never collides with them.
	 */
	protected static final int DIALOG_ID_SIMPLE_MESSAGE_BOX = ++dialog_id;
	public static final int DIALOG_ID_DEBUG_NOTIFICATION = ++dialog_id;
	public static final int DIALOG_ID_ERROR_NOTIFICATION = ++dialog_id;
	public static final int DIALOG_ID_EXPLANATION_BUTTON_DIALOG = ++dialog_id;
	public static final int DIALOG_ID_TOGGLEBUTTON_CONFIMRATION_DIALOG = ++dialog_id;
	public static final int DIALOG_ID_QUIT_ACTIVITY_CONFIRMATION_DIALOG = ++dialog_id;
	public static final int DIALOG_ID_CONVERSATION_GROUP_CHOICES = ++dialog_id;
	public static final int DIALOG_ID_CONVERSATION_PERSON_CHOICES = ++dialog_id;
	public static final int DIALOG_ID_CONVERSATION_PERSON_IN_GROUP_CHOICES = ++dialog_id;
	public static final int DIALOG_ID_APPLY_DEFAULT_VALUES_CONFIRMATION = ++dialog_id;
	public static final int DIALOG_ID_APPLY_PROVISIONING_CONFIRMATION = ++dialog_id;
	public static final int DIALOG_ID_CALL_HISTORY_DELETE_DIALOG = ++dialog_id;
	public static final int DIALOG_ID_EVENT_LOG_DELETE_DIALOG = ++dialog_id;
	public static final int DIALOG_ID_CHOOSE_PHONE_APPLICATION = ++dialog_id;
	public static final int DIALOG_ID_POWER_MANAGEMENT_BATTERY_CONFIRMATION = ++dialog_id;
	public static final int DIALOG_ID_POWER_MANAGEMENT_CONNECTIVITY_WARNING = ++dialog_id;
	public static final int DIALOG_ID_BRASTEL_ACTIVATION_FAILED_WRONG_LOGIN_DATA = ++dialog_id;
	public static final int DIALOG_ID_BRASTEL_ACTIVATION_FAILED_SERVER_ERROR = ++dialog_id;

	@Override
	public InitializationManager.InitializationElementType getInitializationElementType()
	{
		return InitializationManager.InitializationElementType.DIALOG_MANAGER;
	}

	@Override
	public InitializationManager.InitializationElementType[] getInitializationDependencies()
	{
		return new InitializationManager.InitializationElementType[] { };
	}
	
	@Override
	public InitializationManager.InitializationElementType[] getWorkingDependencies()
	{
		// ErrorManager is needed at run time for the errors this class reports, though not to
		// initialize it.
		return new InitializationManager.InitializationElementType[] { InitializationManager.InitializationElementType.ERROR_MANAGER };
	}	
	
	@Override
	public boolean isInitialized()
	{
		// Counts as initialized exactly while the singleton exists; rollbackInitialization
		// disposes it.
		return (instance != null);
	}

	@Override
	public void rollbackInitialization()
	{
		dispose();
	}

	
	public static void showMessageBox(String title, String message)
	{
		// Message boxes bypass the id registry and are built directly on the main context. Without
		// that context, only a warning containing the message is logged.
		Context context = AGEphone.getContext();
		
		if (context == null)
		{
			ManagedLog.w("", "Could not show message because main activity instance is not running (%s)", message);	
		}
		else
		{
			new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(StringFormatter.getString(R.string.ok), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{ }
			}).show();
		}
	}
	
	public static void showMessageBox(String title, String message, String buttonText, DialogInterface.OnClickListener buttonOnClickListener)
	{
		Context context = AGEphone.getContext();
		
		if (context == null)
		{
			ManagedLog.w("", "Could not show message because main activity instance is not running (%s)", message);	
		}
		else
		{
			new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(buttonText, buttonOnClickListener)
			.show();
		}
	}
	
	/**
	 * The left text becomes the positive button and the right text the negative button.
	 */
	public static void showMessageBox(String title, String message, String leftButtonText, DialogInterface.OnClickListener leftButtonOnClickListener, String rightButtonText, DialogInterface.OnClickListener rightButtonOnClickListener)
	{
		Context context = AGEphone.getContext();
		
		if (context == null)
		{
			ManagedLog.w("", "Could not show message because main activity instance is not running (%s)", message);	
		}
		else
		{
			new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(leftButtonText, leftButtonOnClickListener)
			.setNegativeButton(rightButtonText, rightButtonOnClickListener).show();
		}
	}
}
