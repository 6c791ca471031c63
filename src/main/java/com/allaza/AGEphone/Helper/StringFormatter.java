/*
 * Fetches Android string resources and rewrites each one with a table of replacement pairs loaded
 * by initialize, which must run before any getter. All state is static and shared by every caller.
 * Without initialize, the getters print a NotInitializedException trace and return an empty
 * string, or null for arrays.
 */
package com.allaza.AGEphone.Helper;

import android.content.Context;
import android.content.res.Resources;

import com.allaza.AGEphone.R;

public class StringFormatter
{
	private final static String LOG_TAG = StringFormatter.class.getName();
	private static Context context = null;
	/**
	 * Parallel arrays: formatterKeys[i] is replaced by formatterValues[i], so both resource arrays
	 * must line up by index.
	 */
	private static String[] formatterKeys = new String[] {};
	private static String[] formatterValues = new String[] {};


	public static void initialize(Context context)
	{
		StringFormatter.context = context;
		StringFormatter.formatterKeys = StringFormatter.context.getResources().getStringArray(R.array.formatter_keys);
		StringFormatter.formatterValues = StringFormatter.context.getResources().getStringArray(R.array.formatter_values);
	}

	public static String getString(int resId)
	{
		String result = "";

		if (StringFormatter.context == null)
		{
			NotInitializedException e = new NotInitializedException();
			e.printStackTrace();
		}
		else
		{
			try
			{
				String string = StringFormatter.context.getString(resId);

				result = replaceFormatterKeysWithFormatterValues(string);
			}
			catch (Resources.NotFoundException e)
			{
				// A resource id that does not exist is caught here and yields an empty string.
				e.printStackTrace();
			}
		}
		return result;
	}
	
	// Looks up a string resource by its name, e.g. getStringByKey("example") for R.string.example
	public static String getStringByKey(String key)
	{
		String result = "";
		int resourceID = -1;

		if (StringFormatter.context == null)
		{
			NotInitializedException e = new NotInitializedException();
			e.printStackTrace();
		}
		else
		{
			Resources resources = StringFormatter.context.getResources();

			resourceID = resources.getIdentifier(key, "string", StringFormatter.context.getPackageName());

			// getIdentifier returns 0 when no string resource has that name, which leaves the
			// result empty.
			if (resourceID == 0)
			{
				ManagedLog.w(LOG_TAG, "getStringByKey() " + "String with key \"" + key + "\" not found.");
			}
			else
			{
				String stringAsRaw = getString(resourceID);

				if (stringAsRaw != null)
					result = stringAsRaw;
			}
		}

		return result;
	}

	public static String[] getStringArray(int resId)
	{
		String[] result = null;

		if (StringFormatter.context != null)
		{
			Resources res = StringFormatter.context.getResources();
	
			result = res.getStringArray(resId);
			
			for (int i = 0; i < result.length; i++)
			{
				String string = result[i];
				
				// Each element is rewritten in place in the array returned by Resources.
				string = replaceFormatterKeysWithFormatterValues(string);
				
				result[i] = string;
			}
		}
		else
		{
			NotInitializedException e = new NotInitializedException();
			e.printStackTrace();
		}

		return result;
	}

	public static String getString(int id, Object... args)
	{
		String result = "";

		if (StringFormatter.context == null)
		{
			NotInitializedException e = new NotInitializedException();
			e.printStackTrace();
		}
		else
		{
			// Format arguments are inserted before the replacement, so keys inside argument values
			// are replaced too; unlike getString(int), a missing resource is not caught here.
			String string = StringFormatter.context.getString(id, args);

			result = replaceFormatterKeysWithFormatterValues(string);
		}

		return result;
	}

	public static String replaceFormatterKeysWithFormatterValues(String string)
	{
		String result = string;
		
		try
		{
			// Pairs are applied in order, so a value containing a later key is rewritten again:
			// keys [A, B] with values [B, C] turn "A" into "C".
			for (int i = 0; i < StringFormatter.formatterKeys.length; i++)
				result = result.replace(StringFormatter.formatterKeys[i], StringFormatter.formatterValues[i]);
		}
		catch (NullPointerException e)
		{
			// A null string, key or value raises a NullPointerException that is printed, and the
			// text replaced so far is returned, or null for a null input.
			e.printStackTrace();
		}

		return result;
	}
}
