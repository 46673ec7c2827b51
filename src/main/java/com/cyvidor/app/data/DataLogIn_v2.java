/*
 * Reads a login reply's Token and ErrorMessage and sorts the reply into one of the codes listed
 * above Type.
 */
package com.cyvidor.app.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataLogIn_v2 implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("Token")
	private String Token;

	@SerializedName("ErrorMessage")
	private String ErrorMessage;
	
	/*
	 * 1 : Success
	 * 2 : Change Password
	 * -1 : Something Wrong 
	 * 0 : No token and no error
	 */
	public int Type() {
		// A non-empty error wins over any token: token "abc" with ErrorMessage "chgpwd_cd" gives 2
		// and with "bad" gives -1; the token counts only when the error is null or empty.
		if (ErrorMessage != null && !ErrorMessage.equals("")) {
			if (ErrorMessage.equals("chgpwd_cd"))
				return 2;
			else 
				return -1;
		}
		else if (Token != null && !Token.equals("")) {
			return 1;
		}
		else {
			return 0;		
		}
	}

	public String getToken() { 
		return Token;
	}
	public String getErrorMessage() { 
		return ErrorMessage;
	}	
}
