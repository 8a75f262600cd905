/*
 * Holds either an arbitrary object or a URL with a status, plus a flag that getFlag returns.
 */
package com.calledex.converttomp3.medialibraryvideo.mediachooser;

public class MediaModel {
	
	public String url=null;
	public boolean status=false;
	Object obj;
	
	boolean flag;
	
	public MediaModel(Object obj,boolean flag){
		this.obj=obj;
		this.flag=flag;
	}
	
	public MediaModel(String url,boolean status,boolean flag){
		this.url=url;
		this.status=status;
		this.flag=flag;
	}
	
	public boolean getFlag(){
		return flag;
	}
	
	public Object getObj(){
		return obj;
	}

}
