/*
 * Translates numeric code strings into display names for prepaid operators, postpaid operators and
 * service circles. Each of the three static lookups parses its argument, switches on the resulting
 * int and returns the matching name, or an empty string when no case matches. They share no state,
 * so they can be called in any order.
 */
package com.lorlevex;

public class OperatorsList {
	
/**
 * Prepaid codes run from 1 to 19; any other number falls through the switch untouched.
 */
public static String prepaidoperator(String code) {
	
	String op_name = "";
	// parseInt throws NumberFormatException for null, empty or space-padded input. A leading zero
	// or plus sign is accepted, so "07" and "+7" both reach case 7.
	int op_code = Integer.parseInt(code);
	switch (op_code) {
	case 1:
		op_name = "BSNL Topup";
		break;
	case 2:
		op_name = "BSNL Special (STV)";
		break;
	case 3:
		op_name = "Tata Indicom";
		break;
	case 4:
		op_name = "Idea";
		break;
	case 5:
		op_name = "Reliance GSM";
		break;
	case 6:
		op_name = "Aircel";
		break;
	case 7:
		op_name = "Vodafone";
		break;
	case 8:
		op_name = "MTNL Delhi";
		break;
	case 9:
		op_name = "MTNL DELHI Special";
		break;
	case 10:
		op_name = "Loop Mobile";
		break;
	case 11:
		op_name = "Tata Docomo";
		break;
	case 12:
		op_name = "Virgin GSM";
		break;
	case 13:
		op_name = "Virgin CDMA";
		break;
	case 14:
		op_name = "Videocon Special";
		break;
	case 15:
		op_name = "T24";
		break;
	case 16:
		op_name = "MTS";
		break;
	case 17:
		op_name = "Uninor";
		break;
	case 18:
		op_name = "Airtel";
		break;
	case 19:
		op_name = "Reliance CDMA";
		break;
	}
	// An unmatched code leaves op_name at its initial empty string, so callers get "" rather than
	// null or an exception.
	return op_name;
}

/**
 * Postpaid codes run from 1 to 10 and are numbered apart from the prepaid ones. For example, code
 * 3 returns a different name here than in prepaid lookup.
 */
public static String postpaidoperator(String code) {
	String op_name = "";
	int op_code = Integer.parseInt(code);
	switch (op_code) {
	case 1:
		op_name = "Vodafone";
		break;
	case 2:
		op_name = "BSNL Mobile";
		break;
	case 3:
		op_name = "Airtel";
		break;
	case 4:
		op_name = "Idea";
		break;
	case 5:
		op_name = "LOOP Mobile";
		break;
	case 6:
		op_name = "Reliance CDMA";
		break;
	case 7:
		op_name = "Reliance GSM";
		break;
	case 8:
		op_name = "Tata Docomo GSM";
		break;
	case 9:
		op_name = "Tata Indicom";
		break;
	case 10:
		op_name = "Vodafone";
		break;
	}
	return op_name;
}
/**
 * Circle codes run from 1 to 24, with the same parsing and empty-string fallback as the operator
 * lookups.
 */
public static String circlelist(String code) {
	
	String circle_name = "";
	int circle_code = Integer.parseInt(code);
	switch (circle_code) {
	case 1:
		circle_name = "Andhra Pradesh";
		break;
	case 2:
		circle_name = "Assam";
		break;
	case 3:
		circle_name = "Bihar";
		break;
	case 4:
		circle_name = "Chennai";
		break;
	case 5:
		circle_name = "Delhi";
		break;
	case 6:
		circle_name = "Gujarat";
		break;
	case 7:
		circle_name = "Haryana";
		break;
	case 8:
		circle_name = "Himachal Pradesh";
		break;
	case 9:
		circle_name = "Jammu & Kashmir";
		break;
	case 10:
		circle_name = "Karnataka";
		break;
	case 11:
		circle_name = "Kerala";
		break;
	case 12:
		circle_name = "Kolkata";
		break;
	case 13:
		circle_name = "Maharashtra & Goa (except Mumbai)";
		break;
	case 14:
		circle_name = "Madhya Pradesh & Chhattisgarh";
		break;
	case 15:
		circle_name = "Mumbai";
		break;
	case 16:
		circle_name = "North East";
		break;
	case 17:
		circle_name = "Orissa";
		break;
	case 18:
		circle_name = "Punjab";
		break;
	case 19:
		circle_name = "Rajasthan";
		break;
	case 20:
		circle_name = "Tamil Nadu";
		break;
	case 21:
		circle_name = "Uttar Pradesh - East";
		break;
	case 22:
		circle_name = "Uttar Pradesh - West";
		break;
	case 23:
		circle_name = "West Bengal";
		break;
	case 24:
		circle_name = "Jharkhand";
		break;
	
	}
	// For example, "0" or "25" matches no case and returns "".
	return circle_name;
}

}
