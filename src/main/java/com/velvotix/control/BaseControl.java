/*
 * Common base for the controls. Each control gets its own ActionRequester and an initial empty
 * ActionResponse, and keeps the context and handler it was built with. Subclasses register
 * themselves on requestSender, and their tasks send through it.
 */
package com.velvotix.control;

import android.content.Context;
import android.os.Handler;

import com.velvotix.json.ActionRequester;
import com.velvotix.model.ActionResponse;

/**
 * Base class of the controls. Holds the request sender, the last
 * response, the application context and the ui handler.
 *
 */
public class BaseControl 
{    
    public ActionRequester requestSender;
    
    // Last response received from the server
    public ActionResponse lastResponse;
    
    // Store the application context, helps to get network state
    public Context appContext;
    
    // The handler which dispatches messages to ui
    public Handler uiHandler;
    
    /**
     * Construct a control with the context and the ui handler.
     */
    public BaseControl(Context context, Handler handler)
    {    	
        requestSender = new ActionRequester();
        // Starts non-null, so code reading lastResponse before any reply sees an empty response
        // rather than null.
        lastResponse = new ActionResponse();

        appContext = context;
       
        uiHandler = handler;
    }
}
