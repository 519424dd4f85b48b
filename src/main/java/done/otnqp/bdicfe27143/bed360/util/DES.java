package done.otnqp.bdicfe27143.bed360.util;

/**
 * Stand-in for the DES cipher that PinLunUtil uses on the hidden comment file "pl". By the
 * owner's rule that file is neither decoded nor written, so this stand-in decodes nothing:
 * decode always gives null, and the articles start with no seeded comments.
 */
public class DES {

	public DES(String key) {
	}

	public String decode(String data) {
		// Always null, whatever the key or the data.
		return null;
	}
}
