/*
 * Counts the character classes in a password, checks them against a policy, describes what is
 * missing, generates random passwords, hashes them and reads the clock. Req holds five counts
 * (length, uppercase, digits, other characters, lowercase) and serves both as the policy and as
 * the measured result of countElements. The check methods call countElements and then compare or
 * subtract the two Req values, with the policy as the receiver and the measured counts as the
 * argument.
 */
package com.teldelio.safeguard.password;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handle password strength calculations and generation
 */
public class PasswordUtils {

	public static class Req {
		public int len = 0;
		public int cap = 0;
		public int dig = 0;
		public int spc = 0;
		public int low = 0;

		public Req(int l, int c, int d, int s, int lower) {
			len = l;
			cap = c;
			dig = d;
			spc = s;
			low = lower;
		}


		/**
		 * Asks whether obj meets this requirement: each of obj's counts must be at least the
		 * matching one here, e.g. this=(8,1,1,1,1) against obj=(10,2,0,4,4) fails only on digits.
		 */
		public boolean equalOrGreaterThanReq(Req obj) {
			return obj.len >= len && obj.cap >= cap && obj.dig >= dig
					&& obj.spc >= spc && obj.low >= low;
		}

		/**
		 * Field-wise this minus obj; callers pass measured counts as this, so a negative field is
		 * the number still missing, e.g. (6,0,1,2,3) minus (8,1,1,1,1) gives (-2,-1,0,1,2).
		 */
		public Req subtract(Req obj) {
			return new Req(len - obj.len, cap - obj.cap, dig - obj.dig, spc
					- obj.spc, low - obj.low);
		}
		
		public void printStats(){
			System.out.println("Len:"+len);
			System.out.println("Upper:"+cap);
			System.out.println("Digit:"+dig);
			System.out.println("Special:"+spc);
			System.out.println("Lower:"+low);
		}
		
		/**
		 * Fields go out as len,cap,dig,spc,low, the order fromString and fillFromString read back,
		 * e.g. "8,1,1,1,1".
		 */
		public String toString(){
			String str = "";
			str += len + ",";
			str += cap + ",";
			str += dig + ",";
			str += spc + ",";
			str += low;
			return str;
		}
		
		/**
		 * Fewer than five parts throws ArrayIndexOutOfBoundsException and a non-integer part
		 * throws NumberFormatException; extra parts are ignored.
		 */
		public static Req fromString(String str){
			String[] parts = str.split(",");
			int len = Integer.parseInt(parts[0]);
			int cap = Integer.parseInt(parts[1]);
			int dig = Integer.parseInt(parts[2]);
			int spc = Integer.parseInt(parts[3]);
			int low = Integer.parseInt(parts[4]);
			return new Req(len,cap,dig,spc,low);
		}
		
		public void fillFromString(String str){
			String[] parts = str.split(",");
			len = Integer.parseInt(parts[0]);
			cap = Integer.parseInt(parts[1]);
			dig = Integer.parseInt(parts[2]);
			spc = Integer.parseInt(parts[3]);
			low = Integer.parseInt(parts[4]);
		}

	}

	

	/**
	 * Each index adds one to len and to exactly one class, with anything not upper, lower or digit
	 * (a space, say) counted as special, so len equals the sum of the other four.
	 */
	public static Req countElements(String def) {
		Req ret = new Req(0, 0, 0, 0, 0);
		for (int i = 0; i < def.length(); i++) {
			int c = def.codePointAt(i);
			if (Character.isUpperCase(c))
				ret.cap++;
			else if (Character.isLowerCase(c))
				ret.low++;
			else if (Character.isDigit(c))
				ret.dig++;
			else
				ret.spc++;
			ret.len++;
		}
		return ret;
	}

	

	private static final String UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final String DIGITS = "0123456789";
	private static final String SPECIAL = "!@#$%^&*()-=_+";
	private static final String LOWER = "abcdefghijklmnopqrstuvwxyz";
	private static final String ALL = UPPER + DIGITS + SPECIAL + LOWER;

	/**
	 * Generate a password that satisfies the policy, followed by at least len
	 * further random characters
	 * 
	 * @param policy
	 * @param len
	 * @return the password, or null if len is not positive
	 */
	public static String generatePassword(Req policy, int len) {
		// A non-positive len gives null even if the policy alone asks for characters.
		if (len <= 0)
			return null;
		SecureRandom secureRandom = new SecureRandom();
		// get all absolute values from policy
		policy = new Req(Math.abs(policy.len), Math.abs(policy.cap), Math
				.abs(policy.dig), Math.abs(policy.spc), Math.abs(policy.low));
		// The random tail is stretched to at least the policy length: policy (8,1,1,1,1) with len
		// 4 makes len 8, giving one upper, one digit, one special and one lower, then 8 characters
		// from ALL, 12 in all.
		len = Math.max(len, policy.len);
		StringBuilder sb = new StringBuilder(len + policy.cap + policy.dig
				+ policy.spc + policy.low);

		for (int i = 0; i < policy.cap; i++) {
			sb.append(UPPER.charAt(secureRandom.nextInt(UPPER.length())));
		}

		for (int i = 0; i < policy.dig; i++) {
			sb.append(DIGITS.charAt(secureRandom.nextInt(DIGITS.length())));
		}

		for (int i = 0; i < policy.spc; i++) {
			sb.append(SPECIAL.charAt(secureRandom.nextInt(SPECIAL.length())));
		}

		for (int i = 0; i < policy.low; i++) {
			sb.append(LOWER.charAt(secureRandom.nextInt(LOWER.length())));
		}

		// The tail draws from all four sets, so it can add more of any class beyond the required
		// ones.
		for (int i = 0; i < len; i++) {
			sb.append(ALL.charAt(secureRandom.nextInt(ALL.length())));
		}

		return sb.toString();
	}

	

	// generic class that reads passwords into counting
	// and checks against passwords
	public static class Password {

		private Req stats;
		private String pass;

		public Password(String password) {
			pass = password;
			stats = countElements(pass);
		}
		public boolean meetsPolicy(Req policym) {
			return policym.equalOrGreaterThanReq(stats);
		}

		public Req getElements() {
			return stats;
		}
	}

	public static boolean meetsRequirements(String newpass, Req p) {
		Req stats = countElements(newpass);
		return p.equalOrGreaterThanReq(stats);
	}


	public static boolean meetsRequirements(Req stats, Req p) {
		return p.equalOrGreaterThanReq(stats);
	}
	
	public static Req meetsRequirementsDetailed(String newpass, Req p) {
		Req stats = countElements(newpass);
		return stats.subtract(p);
	}

	/**
	 * Lists only the negative fields of the detailed result, made positive, in the order length,
	 * uppercase, special, digits, lowercase; with nothing missing only the header and closing line
	 * remain.
	 */
	public static String meetsRequrirementsString(String newpass, Req p) {
		Req temp = meetsRequirementsDetailed(newpass, p);
		String ret = "";

		ret += "You need:\n";
		ret += (temp.len < 0) ? ("- " + Math.abs(temp.len) + " more characters in length\n") : ("");
		ret += (temp.cap < 0) ? ("- " + Math.abs(temp.cap)
				+ " more Uppercase character" + ((temp.cap > 1) ? "s" : "")
				+ "\n") : ("");
		ret += (temp.spc < 0) ? ("- " + Math.abs(temp.spc)
				+ " more Special character" + ((temp.spc > 1) ? "s" : "")
				+ "\n") : ("");
		ret += (temp.dig < 0) ? ("- " + Math.abs(temp.dig) + " more number"
				+ ((temp.dig > 1) ? "s" : "") + "\n") : ("");

		ret += (temp.low < 0) ? ("- " + Math.abs(temp.low)
				+ " more lowercase character" + ((temp.low > 1) ? "s" : "")
				+ "\n") : ("");
		ret += "in your password.";

		return ret;
	}

	public static String meetsRequirementsGenericString(Req p) {
		// Counting the empty string gives all zeros, so temp is the policy negated and every
		// positive policy field is listed, e.g. a policy length of 8 gives "- 8 characters in
		// length".
		Req temp = meetsRequirementsDetailed("", p);

		String ret = "";
		ret += "You need:\n";
		ret += (temp.len < 0) ? ("- " + Math.abs(temp.len) + " characters in length\n")
				: ("");
		ret += (temp.cap < 0) ? ("- " + Math.abs(temp.cap) + " Uppercase character"
				+ ((temp.cap > 1) ? "s" : "") + "\n")
				: ("");
		ret += (temp.spc < 0) ? ("- " + Math.abs(temp.spc) + " Special character"
				+ ((temp.spc > 1) ? "s" : "") + "\n")
				: ("");
		ret += (temp.dig < 0) ? ("- " + Math.abs(temp.dig) + " number"
				+ ((temp.dig > 1) ? "s" : "") + "\n")
				: ("");

		ret += (temp.low < 0) ? ("- " + Math.abs(temp.low) + " lowercase character"
				+ ((temp.low > 1) ? "s" : "") + "\n")
				: ("");
		ret += "in your password.";

		return ret;
	}

	/**
	 * SHA-256 hash of the password, Base64 encoded
	 * 
	 * @param password
	 * @return hashed pw
	 */
	public static String hash(String password) {
		MessageDigest md;
		String base64 = null;
		try {
			md = MessageDigest.getInstance("SHA-256");
			// getBytes uses the platform default charset; if SHA-256 is unavailable the stack
			// trace is printed and null is returned.
			md.update(password.getBytes());
			base64 = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return base64;
	}

	public static int getTimeNow(){
		// Milliseconds divided by 1000 and cast to int: whole seconds since the epoch.
		return (int)(new Date().getTime()/1000);
	}
	public static String getTimeNowString(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z");
		return df.format(new Date());
	}

}
