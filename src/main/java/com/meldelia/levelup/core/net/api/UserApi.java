package com.meldelia.levelup.core.net.api;

import com.meldelia.levelup.core.model.User;

/**
 * Network endpoints for the users resource.
 */
public interface UserApi {

    /**
     * Gets the current user.
     *
     * @return the user
     */
    @f.c.f_2(a = "v15/users")
    io.b.q<User> getUser();

    /**
     * Updates the current user and retrieves the updated user.
     *
     * @param user the updated user object
     * @return the user
     */
    @f.c.p(a = "v15/users")
    io.b.q<User> updateUser(@f.c.a_2 User user);
}
