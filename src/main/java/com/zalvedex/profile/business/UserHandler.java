/*
 * Creates a user email record only when UserManager reports that none exists yet, through one
 * shared instance reached by getInstance.
 */
package com.zalvedex.profile.business;

import com.zalvedex.profile.bean.UserEmail;
import com.zalvedex.profile.dao.UserManager;

public class UserHandler {
    private static final UserHandler INSTANCE = new UserHandler();

    private UserHandler() {
    }

    public void createUserEmail(UserEmail userEmail) throws Exception {
        // An email that already exists is skipped without an error.
        if (!UserManager.userEmailExists(userEmail)) {
            //de-dupe here on email
            UserManager.createUserEmail(userEmail);
        }
    }

    public static UserHandler getInstance() {
        return INSTANCE;
    }

}
