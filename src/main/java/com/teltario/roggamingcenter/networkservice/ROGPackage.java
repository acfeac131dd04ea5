/*
 * Builds and parses the fixed-size header of a packet: the header string in UTF-16LE, then four
 * one-byte fields and a four-byte length.
 */
package com.teltario.roggamingcenter.networkservice;

import com.teltario.roggamingcenter.HelperClass;
import com.teltario.roggamingcenter.Out_BytesBuffer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class ROGPackage {
	public final static String PACKAGE_HEADER = "ASUS_ROG_GAMING_CENTER";
	private final static byte[] PackageHeaderArray = ROGPackage.PACKAGE_HEADER
			.getBytes(StandardCharsets.UTF_16LE);
	public byte Command;
	public byte ReplyCommand;
	public byte AckType;
	public byte DataType;
	public int Length;

	/**
	 * Header bytes plus 8: for the 22-character header, 44 + 4 + 4 = 52.
	 */
	public static int PackageFieldSize() {
		return (ROGPackage.PackageHeaderArray != null) ? ROGPackage.PackageHeaderArray.length + 8
				: 0;
	}

	/**
	 * The result goes into the buffer's buffer field; any exception leaves it null.
	 */
	public void Serialize(Out_BytesBuffer infopkgArray) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PackageHeaderArray, 0, PackageHeaderArray.length);
			// Each write(int) keeps only the low byte of its value.
			baos.write(Command);
			baos.write(ReplyCommand);
			baos.write(AckType);
			baos.write(DataType);
			byte[] intArray = HelperClass.putIntbyLittleEndia(Length);
			baos.write(intArray, 0, 4);
			infopkgArray.buffer = baos.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
			infopkgArray.buffer = null;
		}

	}

	/**
	 * Returns false when the header does not match, or when the array is too short for it, because
	 * arraycopy then throws and the exception is caught; the fields stay as they were.
	 */
	public boolean Deserialize(byte[] fileinfopkgArray) {
		try {
			int offset = PackageHeaderArray.length;
			byte[] headerStr = new byte[offset];
			System.arraycopy(fileinfopkgArray, 0, headerStr, 0, offset);
			if (new String(headerStr, StandardCharsets.UTF_16LE)
					.equals(ROGPackage.PACKAGE_HEADER)) {
				Command = fileinfopkgArray[offset++];
				ReplyCommand = fileinfopkgArray[offset++];
				AckType = fileinfopkgArray[offset++];
				DataType = fileinfopkgArray[offset++];
				Length = HelperClass.getIntbyLittleEndian(fileinfopkgArray,
						offset);
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
