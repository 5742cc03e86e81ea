/*
 * Wraps the UserData held under the name usuario. There is no setter, so this code never assigns
 * it.
 */
package com.app.response;

import com.app.api.response.UserData;

public class UserResponse {
    private UserData usuario;

    public UserData getUsuario() {
        return usuario;
    }
}
