package com.alritra.gamesdk.login;

/**
 * Hook for a custom login API. One method receives the success data with its id, the other
 * receives a failure state and message.
 */
public interface APILoginCallbackHook {
    public void parseLoginResultCustomAPI(String datastring, String ty_id);

    public void loginFailedCustomAPI(int state, String message);
}
