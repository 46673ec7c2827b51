/*
 * Pairs a numeric mobile model value with its model data string.
 */
package com.cyvidor.app.data;

public class DataMobile {
	public int    Model;
	public String ModelData;
	
	public DataMobile() {
		super();
	}
}
