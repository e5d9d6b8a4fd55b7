package com.gardarel.utils;

/**
 * Packs the door payload text into the card record the door reader scans from the QR code.
 *
 * The payload is comma-separated fields, each a key letter and its value, as
 * "C1,M12,S160101080000,I160101080000,O160101082000,X0,B3,F5,R502,D1,N2". The record is a string
 * of chars 0 to 255 (one byte each, so ISO-8859-1 carries it unchanged):
 * <ul>
 * <li>one byte: the card type passed to makecard (0 for a door card);</li>
 * <li>per field: the key letter, one length byte, then the value bytes. A value made only of
 * digits is packed as BCD, two digits a byte with a leading 0 for an odd count, and its length
 * byte has bit 0x80 set; any other value is kept char by char (chars above 0xFF become '?').</li>
 * </ul>
 * "R502" thus becomes 'R', 0x82, 0x05, 0x02. Empty fields are left out.
 */
public class MakeCode {

	public String makecard(int type, String data) {
		StringBuilder record = new StringBuilder();
		record.append((char) (type & 0xFF));
		if (data == null) {
			return record.toString();
		}
		for (String field : data.split(",")) {
			String f = field.trim();
			if (f.length() == 0) {
				continue;
			}
			char key = f.charAt(0);
			String value = f.substring(1);
			record.append(key > 0xFF ? '?' : key);
			if (value.length() > 0 && value.matches("\\d+")) {
				String digits = value.length() % 2 == 1 ? "0" + value : value;
				int n = Math.min(digits.length() / 2, 0x7F);
				record.append((char) (0x80 | n));
				for (int i = 0; i < n; i++) {
					int hi = digits.charAt(2 * i) - '0';
					int lo = digits.charAt(2 * i + 1) - '0';
					record.append((char) ((hi << 4) | lo));
				}
			} else {
				int n = Math.min(value.length(), 0x7F);
				record.append((char) n);
				for (int i = 0; i < n; i++) {
					char c = value.charAt(i);
					record.append(c > 0xFF ? '?' : c);
				}
			}
		}
		return record.toString();
	}
}
