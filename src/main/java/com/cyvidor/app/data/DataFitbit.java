/*
 * Plain public string holder for an access-token response, with no methods or parsing.
 */
package com.cyvidor.app.data;

public class DataFitbit {
    public String AccessToken;
    public String UserId;
    public String ExpiresIn;
    public String TokenType;
    public String Scope;
}
