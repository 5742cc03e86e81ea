/*
 * Read-only holder of one user record: seven strings, each with a getter and no setter, so nothing
 * in this code assigns them. UserResponse carries one instance of it under the name usuario.
 */
package com.app.api.response;

/** A device's state and config as the server writes it. */
public class UserData {
    private String isValid;
    private String comment;
    private String idUser;
    private String pin;
    private String idioma;
    private String subtitulo;
    private String nombre;

    public String getIsValid() {
        return isValid;
    }

    public String getComment() {
        return comment;
    }

    public String getIdUser() {
        return idUser;
    }

    public String getPin() {
        return pin;
    }

    public String getIdioma() {
        return idioma;
    }

    public String getSubtitulo() {
        return subtitulo;
    }

    public String getNombre() {
        return nombre;
    }
}
