package com.alritra.gamesdk.login;

/**
 * Hook for a custom login API. One method receives the raw login result JSON with the token it was requested with, the other
 * receives a failure state and message.
 */
public interface APILoginCallbackHook {
    public void parseLoginResultCustomAPI(String json, String token);

    public void loginFailedCustomAPI(int state, String message);
}
