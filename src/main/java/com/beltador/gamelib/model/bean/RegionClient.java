/*
 * Plain holder of one int field and one String field, each with a getter and a setter.
 */
package com.beltador.gamelib.model.bean;

public class RegionClient {
	
	public int c;
    public String r;
    
	public int getC() {
		return c;
	}
	public String getR() {
		return r;
	}
	public void setC(int c) {
		this.c = c;
	}
	public void setR(String r) {
		this.r = r;
	}    
    

}
