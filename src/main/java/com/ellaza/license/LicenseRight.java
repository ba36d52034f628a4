/*
 * Holds one license right as a type code, a data-vendor string and a year and month, and prints it
 * as brace-wrapped text for logging.
 */
package com.ellaza.license;

public class LicenseRight {

	/**
	 * Its constants are compile-time, so Type.use can be read without any instance of this inner
	 * class.
	 */
	public class Type {
		public static final int invalid = 0;
		public static final int use = 1;
	}

	public int type;
	public String dataVendor;
	public int year;
	public int month;
	
	public LicenseRight() {
		type = Type.invalid;
		dataVendor = null;
		year = 0;
		month = 0;
	}
	public LicenseRight(int type, String dataVendor, int year, int month) {
		set(type, dataVendor, year, month);
	}

	private void set(int type, String dataVendor, int year, int month) {
		this.type = type;
		this.dataVendor = dataVendor;
		this.year = year;
		this.month = month;
	}
	
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("{type: ");
		// Any code other than use prints as invalid, so a type of 5 shows "type: invalid".
		if (type == Type.use) buffer.append("use");
		else buffer.append("invalid");
		buffer.append(", ");
		
		buffer.append("dataVendor: ").append(dataVendor).append(", ");
		buffer.append("year: ").append(year).append(", ");
		buffer.append("month: ").append(month).append("}");

		return buffer.toString();
	}	

}
