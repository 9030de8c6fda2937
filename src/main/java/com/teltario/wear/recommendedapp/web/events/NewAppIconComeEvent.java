/*
 * Wraps one RecApp so it can be passed around as an event; getIconRecApp returns the exact object
 * given to the constructor, null included.
 */
package com.teltario.wear.recommendedapp.web.events;

import com.teltario.wear.recommendedapp.web.model.RecApp;

public class NewAppIconComeEvent {

    //
    // member variables
    //
    private RecApp mRecApp;
    
    
    //
    // constructor
    //
    
    public NewAppIconComeEvent(RecApp iconRecApp) {
        
        mRecApp = iconRecApp;

    }


    //
    // normal methods area
    //
    
    public RecApp getIconRecApp(){
        return mRecApp;
    }
    
}
