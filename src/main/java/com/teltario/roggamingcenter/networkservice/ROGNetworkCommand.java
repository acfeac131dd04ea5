/*
 * A command as an activity sends it to the service in a bundle: a command byte, a data-type byte
 * and an optional parameter.
 */
package com.teltario.roggamingcenter.networkservice;

import java.io.Serializable;

public class ROGNetworkCommand implements Serializable {
	private static final long serialVersionUID = 51525354L;
	public byte Command;
	public byte DataType;
	public Object Param;

	public ROGNetworkCommand()
	{

	}
	public ROGNetworkCommand(byte command, byte datatype, Object param) {
		Command = command;
		DataType = datatype;
		Param = param;
	}
}
