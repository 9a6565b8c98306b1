/*
 * Declares static native methods that pass data between Java and a C++ layer: some read state,
 * numbers or strings from it, others send subscription state, events, login codes and numbers to
 * it. Each call throws UnsatisfiedLinkError unless a native library implementing it has been
 * loaded first.
 */
package com.galrovel.iap;

//JNI接口类，用于与C++层互相传递数据。
public class GalrovelJNI {
	
	/**
	 * 将订阅状态传给C++层。
	 */
	public static native int setMonthlyState(int state);
	/**
	 * 从C++层获取消耗信息。
	 */
	public static native int getSzConsume();	
	/**
	 * 从C++层获取事件状态。
	 */
	public static native int getEventState();
	/**
	 * 从C++层获取360事件编号。
	 */
	public static native int getEventBy360Id();
	/**
	 * 从C++层获取消息编号。
	 */
	public static native int getMessage();
	/**
	 * 从C++层获取事件字符串。
	 */
	public static native String  getEventString();
	/**
	 * 从C++层获取标签字符串。
	 */
	public static native String  getLabelString();
	/**
	 * 判断是否为旧版本。
	 */
	public static native boolean getIsOldVersion();
	/**
	 * 发送事件状态和事件信息给C++层。
	 * @param eventState
	 * @param event
	 */
	public static native void sendData(int eventState, String event);
	/**
	 * 发送loginCode给C++层。
	 * @param loginCode
	 */
	public static native void callBackLoginBySDK(int loginCode);


	/**
	 * Sends a message number to the C++ layer.
	 */
	public static native void sendMessage(int msg);
	/**
	 * Passes number, type and autosui together to the C++ layer in a single call.
	 */
	public static native void sendNumber(int number , int type , int autosui);
}
