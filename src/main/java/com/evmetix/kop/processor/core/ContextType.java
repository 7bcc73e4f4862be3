package com.evmetix.kop.processor.core;

/**
 * HTTP Context Type 常量
 * 
 */
public interface ContextType {
	/**
	 * XML Context type
	 */
	public final static String XML = "text/xml";
	
	/**
	 * JSON Context type
	 */
	public final static String JSON = "text/json";
	
	/**
	 * HTM HTML Context type .
	 */
	public final static String HTML = "text/html";
	
	/**
	 * CSS Context Type .
	 */
	public final static String CSS = "text/css";
	
	/**
	 * Script, flash and image types used when responses serve static resources.
	 */
	public final static String JAVASCRIPT = "application/x-javascript";
	public final static String FLASH = "application/x-shockwave-flash";
	
	public final static String JPG= "image/jpeg";
	public final static String GIF = "image/gif";
	public final static String PNG= "image/png";
}
