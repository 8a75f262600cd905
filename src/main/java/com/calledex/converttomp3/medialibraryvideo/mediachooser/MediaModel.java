package com.calledex.converttomp3.medialibraryvideo.mediachooser;

/**
 * Holds either an object or a URL with a status; both kinds carry a flag.
 */
public class MediaModel {
	
	public String url=null;
	public boolean status=false;
	Object ob;
	
	boolean b;
	
	public MediaModel(Object o,boolean b){
		this.ob=o;
		this.b=b;
	}
	
	public MediaModel(String s,boolean b,boolean f){
		this.url=s;
		this.status=b;
		this.b=f;
	}
	
	public boolean getFlag(){
		return b;
	}
	
	public Object getObj(){
		return ob;
	}

}
