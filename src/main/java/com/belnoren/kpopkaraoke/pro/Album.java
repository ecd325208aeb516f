/*
 * Serializable value object for one album, holding id, artist, title and image as strings; each
 * field has a no-argument getter and a one-argument setter that share the field's capitalised
 * name.
 */
package com.belnoren.kpopkaraoke.pro;

import java.io.Serializable;

public class Album implements Serializable {
	
		/**
		 * A fixed serial version keeps streams written before compatible class changes readable.
		 */
		private static final long serialVersionUID = 1L;
		private String  _id;
	    private String _artist;
	    private String _title;
	    private String _image;

	    public Album(String _id, String _artist, String _title, String _image) {
	        this._id = _id;
	        this._artist = _artist;
	        this._title = _title;
	        this._image = _image;
	    }

	    
	    
	    public String Id(){
	    	return this._id;
	    }
	    
	    public void Id (String  _id){
	    	this._id = _id;
	    }
	    
	    public String Artist(){
	    	return this._artist;
	    }
	    
	    public void Artist (String _artist){
	    	this._artist = _artist;
	    }
	    
	    public String Title(){
	    	return this._title;
	    }
	    
	    public void Title (String _title){
	    	this._title = _title;
	    }
	    
	    public String Image(){
	    	return this._image;
	    }
	    
	    public void Image (String _image){
	    	this._image = _image;
	    }
	    
	
	    @Override
	    public String toString() {
	        // Fields appear in the order id, title, image, artist, not in constructor order.
	        return "Album [id=" + _id + ", title=" + _title + ", image=" + _image
	                 + ", artist=" + _artist +  "]";
	    }
	}
