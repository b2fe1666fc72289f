/*
 * Carries a user; posted on the EventBus after the current user's coins change.
 */
package com.talvirio.yiqigouwu.events;

import com.talvirio.yiqigouwu.dto.DtoUser;

public class LoginEvent {
    private DtoUser         m_user;

    public LoginEvent ( DtoUser user )
    {
        m_user = user;
    }

    public DtoUser getUser ()
    {
        return m_user;
    }
}
