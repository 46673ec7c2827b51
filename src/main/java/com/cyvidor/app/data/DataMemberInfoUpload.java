/*
 * Bundles an email address and bank details for upload, as public fields with matching getters.
 */
package com.cyvidor.app.data;

public class DataMemberInfoUpload {
	
	public String email;
	public String bankId;
	public String bankAcc;
	
	public String getEmail() {
		return email;
	}
	public String getBankId() {
		return bankId;
	}
	public String getBankAcc() {
		return bankAcc;
	}

}
