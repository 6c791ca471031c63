/*
 * Holds the general part of SipStatus. reset, update and updateStatus have empty bodies, so
 * SipStatus can call them alongside the account and call status without effect.
 */
package com.allaza.AGEphone.Activity.SipStatus;

import com.allaza.AGEphone.Helper.ManagedLog;

import java.io.Serializable;

public class GeneralStatus implements Serializable
{
    private static final long serialVersionUID = -9096446727656612040L;
    public static final String LOG_MODULE = "GeneralStatus";
    
    protected int test1 = 10;
    protected int test2 = 20;

    
    public void reset() 
    {


    }
    
    public void update(GeneralStatus otherStatus) 
    {

    }

    public void updateStatus() 
    {
    	
    }

    /**
     * Logs under the SipStatus tag so these lines sit with the rest of a SipStatus dump.
     */
    public void PrintToLog() 
    {
    	String prefix = "  ";
    	ManagedLog.d(SipStatus.LOG_MODULE, "Printing general status : ");
    	
    	ManagedLog.d(SipStatus.LOG_MODULE, prefix + "no data present");
    }
}
