package com.teltario.wear.recommendedapp.web.events;

/**
 * recommended apps updated from web event
 * 
 */
public class RecAppsUpdateEvent {
    
    /**
     * constructor
     */
    public RecAppsUpdateEvent() {
        
    }
}
