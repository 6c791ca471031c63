package com.allaza.AGEphone.Helper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Tracks one application lifecycle through a single static instance: startInitialization, one
 * elementHasBeenInitialized per element, finishInitialization, then startDisposing,
 * elementHasBeenDisposed per element and finishDisposing. Every rule check only logs through
 * ManagedLog.e and then returns or carries on; nothing here throws.
 */
public class InitializationManager {

	public enum InitializationElementType {
		
		ERROR_MANAGER,
		DIALOG_MANAGER, 
		USER_INTERFACE, 
		USER_INTERFACE_COMPONENTS,
		ACCOUNT_MANAGER,
		CALL_MANAGER,
		CONVERSATION_MANAGER,
		SCREENLOCK_MANAGER,
		SERVICE_CONNECTOR,
		ACTIVITY_RESULT_MANAGER
	}
	
	public interface InitializationElement {

		/**
		 * Returns the elements which have to be initialized before this element. This is used to
		 * check if initialization involving this element makes any sense
		 */
		public InitializationElementType[] getInitializationDependencies();
		
		/**
		 * Returns whether this element is initialized (i.e. the configuration and parameters given about the element are correct)
		 * This method can be used by other elements to check if additional troubleshooting steps should be initiated.
		 * As such, it should only return whether the initialization was successful, not whether the element itself is also running.
		 */
		public boolean isInitialized();
		
		/**
		 * Rolls back the initialization of this element. Called by the manager, in reverse initialization order,
		 * when the initialization is cancelled
		 */
		public void rollbackInitialization();
		
		/**
		 * What element type the initialization element has (check for list of types)
		 */
		public InitializationElementType getInitializationElementType();
		
		
		/**
		 * Returns the elements this element needs to operate properly. These elements are
		 * marked as needed when this element has been initialized.
		 */
		public InitializationElementType[] getWorkingDependencies();
		
	}
	
	// static information
	private static final String LOG_MODULE = "InitializationManager";
	
	/**
	 * Null before startInitialization and again after finishDisposing; every static method starts
	 * by checking it.
	 */
	private static InitializationManager instance = null;
	private Map<InitializationElementType, InitializationElement> initializedElements = new HashMap<InitializationElementType, InitializationElement>();
	private Set<InitializationElementType> neededElements = new HashSet<InitializationElementType>();
	/**
	 * Kept apart from the HashMap because a map has no order; rollbackInitialization walks this
	 * list from the end.
	 */
	private LinkedList<InitializationElement> initializationOrder = new LinkedList<InitializationElement>();
	private boolean hasInitializionFinished = false;
	private boolean hasDisposingBegun = false;
	

	private InitializationManager() {
	}
	
	
	public static void startInitialization() {
		// A second start only logs; the earlier instance and all its registrations are replaced.
		if(instance != null) {
			ManagedLog.e(LOG_MODULE, "There is already an initialization instance running");
		}

		instance = new InitializationManager();
	}
	
	public static void elementHasBeenInitialized(InitializationElement element) {
		InitializationManager instance = InitializationManager.instance;

		// Check if initialization is still running
		if(instance == null) {
			ManagedLog.e(LOG_MODULE, "Trying to initialize %s, but Initialization Manager has not been initialized", element.getInitializationElementType().toString());
			return;
		}
		
		if(instance.hasInitializionFinished) {
			ManagedLog.e(LOG_MODULE, "Trying to initialize %s, but initialization has already been finished", element.getInitializationElementType().toString());
			return;
		}
		
		
		InitializationElementType elementType = element.getInitializationElementType();
		// A duplicate type is logged but still registered below, overwriting the map entry and
		// adding a second entry to the order list.
		if(instance.initializedElements.containsKey(elementType)) {
			ManagedLog.e(LOG_MODULE, "Element %s was already marked as initialized", elementType.toString());
		}
		
		// check if all needed dependencies have been resolved / initialized
		for(InitializationElementType initializationDependency : element.getInitializationDependencies()) {
			if(!instance.initializedElements.containsKey(initializationDependency)) {
				ManagedLog.e(LOG_MODULE, "Initialization of element %s failed because required dependency is missing (%s)", elementType.toString(), initializationDependency.toString());
			}
		}
		
		instance.initializedElements.put(elementType, element);
		instance.initializationOrder.add(element);
		
		// Collected here and compared against the initialized set in
		// finishInitialization(InitializationElementType[]).
		for(InitializationElementType workingDependency : element.getWorkingDependencies()) {
			instance.neededElements.add(workingDependency);
		}
	}
	
	/**
	 * Ends the initialization manager
	 * @param elementsToBeUsed before finally finishing the initialization, the elements that will be used during the alive time of this application has to be identified. If elements have been initialized, but not marked as needed, it is logged as an error
	 */
	public static void finishInitialization(InitializationElementType[] elementsToBeUsed) {
		InitializationManager instance = InitializationManager.instance;
		if(instance == null) {
			ManagedLog.e(LOG_MODULE, "Initialization Manager has not been initialized");
			return;			
		}
		
		if(instance.hasInitializionFinished) {
			ManagedLog.e(LOG_MODULE, "Initialization has already been finished");
			return;	
		}

		// Add given elements to the list of elements that are counted as needed
		for(InitializationElementType neededElement : elementsToBeUsed) {
			instance.neededElements.add(neededElement);
		}

		// Now we can check if all elements are still needed
		Set<InitializationElementType>  unneededElements = new HashSet<InitializationElementType>(instance.initializedElements.keySet());
		for(InitializationElementType element : instance.neededElements) {
			if(!unneededElements.remove(element)) {
				ManagedLog.e(LOG_MODULE, "Needed element %s has not been initialized", element.toString());
			}
		}
		for(InitializationElementType element : unneededElements) {
			ManagedLog.e(LOG_MODULE, "Element %s has been initialized but was not marked as needed", element.toString());
		}
		
		// Delegates so that the isInitialized check and the finished flag are applied in one
		// place.
		finishInitialization();
	}
	
	/**
	 * Marks the initialization as finished. All registered elements are
	 * checked if they initialized properly.
	 */
	public static void finishInitialization() {
		InitializationManager instance = InitializationManager.instance;
		if(instance == null) {
			ManagedLog.e(LOG_MODULE, "Initialization Manager has not been initialized");
			return;			
		}
		
		if(instance.hasInitializionFinished) {
			ManagedLog.e(LOG_MODULE, "Initialization has already been finished");
			return;	
		}
		
		// Check if all registered elements have been initialized properly
		for(Map.Entry<InitializationElementType, InitializationElement> element : instance.initializedElements.entrySet()) {
			// An element reporting false is only logged; initialization is still marked finished.
			if(!element.getValue().isInitialized()) {
				ManagedLog.e(LOG_MODULE, "Element %s has not been initialized properly", element.getKey().toString());
			}
		}
		
		instance.hasInitializionFinished = true;
	}
	
	public static boolean isElementInitialized(InitializationElementType elementType) {
		InitializationManager instance = InitializationManager.instance;

		// Check if initialization is still running
		if(instance == null) {
			ManagedLog.e(LOG_MODULE, "Initialization Manager has not been initialized");
			return false;
		}
		
		InitializationElement element = instance.initializedElements.get(elementType);
		
		// A registered element whose isInitialized() is false also counts as not initialized.
		return (element != null && element.isInitialized());
	}

	/**
	 * This method will be called to commence the clean-up process
	 */
	public static void startDisposing() {
		InitializationManager instance = InitializationManager.instance;

		// Check if initialization is still running
		if(instance == null) {
			ManagedLog.e(LOG_MODULE, "Initialization Manager has not been initialized");
			return;
		}
		
		// Disposing requires finished initialization; rollbackInitialization finishes it first for
		// this reason.
		if(!instance.hasInitializionFinished) {
			ManagedLog.e(LOG_MODULE, "Initialization has not been finished");
			return;
		}
		
		
		if(instance.hasDisposingBegun) {
			ManagedLog.e(LOG_MODULE, "Disposing has already been started");
			return;
		}
		
		instance.hasDisposingBegun = true;
	}
	
	
	/**
	 * To be called, when an element has been disposed
	 * @param element the disposed element
	 */
	public static void elementHasBeenDisposed(InitializationElement element) {
		InitializationManager instance = InitializationManager.instance;

		// Check if initialization is still running
		if(instance == null) {
			ManagedLog.e(LOG_MODULE, "Initialization Manager has not been initialized or has already been disposed");
			return;
		}
		
		if(!instance.hasDisposingBegun) {
			ManagedLog.e(LOG_MODULE, "Disposing has not been started");
			return;
		}
		
		// Removal goes by type only; the passed object is not compared with the registered one.
		if(instance.initializedElements.remove(element.getInitializationElementType()) == null) {
			ManagedLog.e(LOG_MODULE, "Disposed element %s was not registered as initialized before", element.getInitializationElementType().toString());
		}
	}
	
	/**
	 * Ends the cleaning up phase. All elements have to be disposed already before this method is called
	 */
	public static void finishDisposing() {
		InitializationManager instance = InitializationManager.instance;

		// Check if initialization is still running
		if(instance == null) {
			ManagedLog.e(LOG_MODULE, "Initialization Manager has not been initialized or has already been disposed");
			return;
		}
		
		if(!instance.hasDisposingBegun) {
			ManagedLog.e(LOG_MODULE, "Disposing has not been started");
			return;
		}
		
		// Every element still registered has not been disposed
		for(Map.Entry<InitializationElementType, InitializationElement> element : instance.initializedElements.entrySet()) {
			ManagedLog.e(LOG_MODULE, "Element %s has not been disposed", element.getKey().toString());
		}
		
		// Ends the lifecycle; later calls log "not initialized" until startInitialization runs
		// again.
		InitializationManager.instance = null;
	}
	
	/**
	 *  Cancels the initialization progress, for example when exception occurred
	 */
	public static void rollbackInitialization() {
		InitializationManager instance = InitializationManager.instance;
		
		// there was an initialization instance?
		if(instance == null) {
			ManagedLog.e(LOG_MODULE, "Initialization Manager has not been initialized or has already been disposed");
			return;
		}

		if(instance.hasDisposingBegun) {
			ManagedLog.e(LOG_MODULE, "Disposing has already been started");
			return;
		}
		
		// Finishing first lets startDisposing pass its hasInitializionFinished check.
		if(!instance.hasInitializionFinished) {
			InitializationManager.finishInitialization();
		}
		
		// Sets hasDisposingBegun so that finishDisposing below does not return early.
		InitializationManager.startDisposing();
		
		// de-initialize all initialized elements
		int disposeCount = instance.initializationOrder.size();
		for(int i=0; i<disposeCount; i++) {
			InitializationElement element = instance.initializationOrder.removeLast();
			element.rollbackInitialization();
		}
		
		InitializationManager.finishDisposing();
	}
}
