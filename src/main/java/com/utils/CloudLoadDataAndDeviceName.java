package com.utils;

/**
 * The bytes of a loaded snapshot and the name of the device that saved it.
 */
public class CloudLoadDataAndDeviceName {
	/**
	 * Both fields stay null until whoever builds the object assigns them.
	 */
	public byte[] mData;
	public String mDeviceName;
}
