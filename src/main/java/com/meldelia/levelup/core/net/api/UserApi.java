package com.meldelia.levelup.core.net.api;

import com.meldelia.levelup.core.model.User;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;

/**
 * Network endpoints for the users resource.
 */
public interface UserApi {

    /**
     * Gets the current user.
     *
     * @return the user
     */
    @GET(value = "v15/users")
    Single<User> getUser();

    /**
     * Updates the current user and retrieves the updated user.
     *
     * @param user the updated user object
     * @return the user
     */
    @PUT(value = "v15/users")
    Single<User> updateUser(@Body User user);
}
