package com.tormetra.android.session;

import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.session.pojo.SimpleUser;

/**
 * At most one person is logged in at a time. The session outlives the process; it ends only when
 * destroyActiveContext is called (logout).
 */
public interface SingleSessionController {

    /**
     * Logs the person in. An active session of anyone else ends first.
     */
    SessionContext createContext(long userId);

    /**
     * The active session, or null when nobody is logged in.
     */
    SessionContext getActiveContext();

    /**
     * Logs out: the active session ends.
     */
    void destroyActiveContext();

    /**
     * The logged-in person, or null when nobody is logged in.
     */
    SimpleUser getAuthenticatedUser();

    boolean isAuthenticated();
}
