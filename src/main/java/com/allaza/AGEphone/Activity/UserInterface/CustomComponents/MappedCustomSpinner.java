/*
 * Pairs a CustomSpinner with two parallel arrays: the displayed items, shown through an
 * ArrayAdapter, and the mapped values at the same indexes. Callers can read or set the selection
 * by either one. initializeSpinner must run before initializeAdapter, because the adapter is
 * attached to the stored spinner. Every selection setter ends in setSelectionSilent.
 */
package com.allaza.AGEphone.Activity.UserInterface.CustomComponents;

import android.content.Context;
import android.widget.ArrayAdapter;

public class MappedCustomSpinner<X, Y>
{
    private CustomSpinner spinner;
    private ArrayAdapter<Y> arrayAdapter;
    /**
     * mappedObjects[i] belongs to adapter item i. initializeAdapter keeps this by requiring equal
     * lengths.
     */
    private X[] mappedObjects;

    public void initializeSpinner(CustomSpinner spinner)
    {
	if (spinner == null)
	{
	    throw new NullPointerException();
	}

	this.spinner = spinner;
    }

    public void initializeAdapter(Context context, int textViewResourceId, int dropDownViewResourceId, X[] mappedObjects, Y[] displayedObjects)
    {
	if ((context == null) || (mappedObjects == null) || (displayedObjects == null))
	{
	    throw new NullPointerException();
	}

	if (mappedObjects.length != displayedObjects.length)
	{
	    // Both checks run before any field is set, so a call that throws leaves the earlier
	    // mapping and adapter in place.
	    throw new RuntimeException(String.format("mapped and displayed object sizes differ (%d != %d", mappedObjects.length, displayedObjects.length));
	}

	this.mappedObjects = mappedObjects;

	arrayAdapter = new ArrayAdapter<Y>(context, textViewResourceId, displayedObjects);

	arrayAdapter.setDropDownViewResource(dropDownViewResourceId);

	spinner.setAdapter(arrayAdapter);
    }

    public CustomSpinner getSpinner()
    {
	return spinner;
    }

    public ArrayAdapter<Y> getAdapter()
    {
	return arrayAdapter;
    }

    public X getSelectedMappedItem()
    {
	int selectedItemIndex = spinner.getSelectedItemPosition();

	// The selected position indexes straight into mappedObjects. A position outside the array,
	// such as -1 when nothing is selected, throws here.
	return mappedObjects[selectedItemIndex];
    }

    public Y getSelectedDisplayedItem()
    {
	int selectedItemIndex = spinner.getSelectedItemPosition();

	return arrayAdapter.getItem(selectedItemIndex);
    }

    public void setSelectedItemPositionByMappedObject(X selectedMappedObject) throws IndexOutOfBoundsException
    {
	for (int mappedObjectIndex = 0; mappedObjectIndex < mappedObjects.length; mappedObjectIndex++)
	{
	    X currentMappedObject = mappedObjects[mappedObjectIndex];
	    // Linear search in which the first equal element wins. With mapped {"a","b"}, asking for
	    // "b" selects position 1. No match throws IndexOutOfBoundsException with the value as its
	    // message.
	    if (currentMappedObject.equals(selectedMappedObject))
	    {
		setSelectedItemPosition(mappedObjectIndex);
		return;
	    }
	}

	throw new IndexOutOfBoundsException(String.valueOf(selectedMappedObject));
    }

    public void setSelectedItemPositionByDisplayedObject(Y selectedDisplayedObject) throws IndexOutOfBoundsException
    {
	for (int arrayAdapterItemIndex = 0; arrayAdapterItemIndex < arrayAdapter.getCount(); arrayAdapterItemIndex++)
	{
	    Y currentArrayAdapterItem = arrayAdapter.getItem(arrayAdapterItemIndex);
	    // Same search over the adapter's items. A miss throws IndexOutOfBoundsException with no
	    // message.
	    if (currentArrayAdapterItem.equals(selectedDisplayedObject))
	    {
		setSelectedItemPosition(arrayAdapterItemIndex);
		return;
	    }
	}
	throw new IndexOutOfBoundsException();
    }

    public void setSelectedItemPosition(int selectedItemIndex)
    {
	spinner.setSelectionSilent(selectedItemIndex);
    }
}
