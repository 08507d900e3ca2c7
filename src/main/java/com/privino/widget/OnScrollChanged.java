/*
 * Two no-op methods, down and up, whose bodies are empty.
 */
package com.privino.widget;

public class OnScrollChanged {
	public void down(){

	};
	public void up(){
		
	};
}
