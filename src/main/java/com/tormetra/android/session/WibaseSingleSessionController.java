package com.tormetra.android.session;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.session.pojo.SimpleUser;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.pojo.PersonMobile;

import java.util.List;

/**
 * Keeps the session in the database as SessionContext rows, so a login survives a restart of
 * the app. The active row is the one with active = 1; the logged-in person is the PersonMobile
 * with the row's user_id.
 */
public class WibaseSingleSessionController implements SingleSessionController {

    private static final String LOGTAG = WibaseSingleSessionController.class.getName();

    private static WibaseSingleSessionController INSTANCE;

    private final WiSQLiteOpenHelper sqlHelper;

    private WibaseSingleSessionController(WiSQLiteOpenHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
    }

    /**
     * One controller per database helper; null without a helper.
     */
    public static synchronized SingleSessionController getInstance(WiSQLiteOpenHelper sqlHelper) {
        if (sqlHelper == null) {
            return null;
        }
        if (INSTANCE == null || INSTANCE.sqlHelper != sqlHelper) {
            INSTANCE = new WibaseSingleSessionController(sqlHelper);
        }
        return INSTANCE;
    }

    @Override
    public synchronized SessionContext createContext(long userId) {
        destroyActiveContext();
        SessionContext ctx = new SessionContext();
        ctx.setUser_id(userId);
        ctx.setCreated(DatetimeUtils.currentTimeMillisUTC());
        ctx.setActive(true);
        sqlHelper.insertWithNextPositiveId(ctx);
        WiLog.d(LOGTAG, "session " + ctx.getId() + " created for person " + userId);
        return ctx;
    }

    @Override
    public synchronized SessionContext getActiveContext() {
        return sqlHelper.selectHighest(SessionContext.class, "created", "active = ?", new String[]{"1"});
    }

    @Override
    public synchronized void destroyActiveContext() {
        List<SessionContext> actives = sqlHelper.select(SessionContext.class, "active = ?", new String[]{"1"});
        if (actives != null) {
            for (SessionContext ctx : actives) {
                ctx.setActive(false);
                sqlHelper.update(ctx);
                WiLog.d(LOGTAG, "session " + ctx.getId() + " of person " + ctx.getUser_id() + " destroyed");
            }
        }
    }

    /**
     * Name from the PersonMobile of the session. A person the server has removed meanwhile stays
     * logged in under the id alone, so a running processing can still be finished.
     */
    @Override
    public synchronized SimpleUser getAuthenticatedUser() {
        SessionContext ctx = getActiveContext();
        if (ctx == null) {
            return null;
        }
        long userId = ctx.getUser_id();
        PersonMobile person = sqlHelper.select(PersonMobile.class, userId);
        if (person != null) {
            return new SimpleUser(userId, person.getFirstname(), person.getLastname());
        }
        return new SimpleUser(userId, null, null);
    }

    @Override
    public synchronized boolean isAuthenticated() {
        return getActiveContext() != null;
    }
}
