package com.norlabex.api.brokerComms;

import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

/**
 * Given the host representation in a message and memory this can translate between various forms.
 *
 */
public class TLIRepresentation {

	private InetSocketAddress m_address;

	/**
	 * Create this address representation.
	 *
	 * @param otherAddress the address in other form.
	 */
	public TLIRepresentation(InetSocketAddress otherAddress) {
		m_address = otherAddress;
	}

	/**
	 * Translate the string into the address form we use internally.
	 *
	 * @param hostRepresentation the address for this host.
	 * @throws UnknownHostException the representation is not a valid address.
	 */
	public TLIRepresentation(String hostRepresentation) throws UnknownHostException {
		// The form is "a.b.c.d.hi.lo": four address bytes, then the port as high and low byte. For
		// example, "10.0.0.1.19.136" gives port 19 * 256 + 136 = 5000.
		String[] bits = hostRepresentation.split("\\.");
		// Exactly six fields are required. A non-numeric field throws NumberFormatException from
		// getByteValue, which is not caught here.
		if (bits.length != 6) {
			throw new UnknownHostException("Invalid IP address ["+hostRepresentation+"]");
		}
		byte[] address = new byte[4];
		for (int i = 0; i < 4; i++) {
			int byteVal = getByteValue(hostRepresentation, bits[i]);
			address[i] = (byte) byteVal;
		}
		int port = getByteValue(hostRepresentation, bits[4]) * 0x100;
		port += getByteValue(hostRepresentation, bits[5]);
		// A 4-byte array yields an IPv4 address without any name lookup.
		InetAddress inetAddress = InetAddress.getByAddress(address);
		m_address = new InetSocketAddress(inetAddress, port);
	}

	/**
	 * Translate a component of an IP address, which will be a decimal number from 0 to 255.
	 *
	 * @param hostRepresentation the address for this host.
	 * @param addressComponent the component we are looking at.
	 * @return the integer value of this component.
	 * @throws NumberFormatException if the component cannot be turned into a number.
	 * @throws UnknownHostException if the component is a number out of bounds.
	 */
	private int getByteValue(String hostRepresentation, String addressComponent)
	throws NumberFormatException, UnknownHostException {
		int byteVal = Integer.parseInt(addressComponent);
		if ((byteVal >= 0) && (byteVal <= 255)) {
			return byteVal;
		}
		else {
			throw new UnknownHostException("Bad IP componenet "+hostRepresentation);
		}
	}

	/**
	 * Provide a human readable representation of this address.
	 */
	@Override
	public String toString() {
		// For IPv6 only the last four bytes are kept, so IPv4-mapped addresses print as dotted
		// IPv4. Four bytes is always a valid length, so the catch below is never reached.
		InetAddress address = m_address.getAddress();
		if (address instanceof Inet6Address) {
			Inet6Address ipv6Address = (Inet6Address) address;
			byte[] addressInBytes = ipv6Address.getAddress();
			byte[] addressInBytes4 = new byte[4];
			for (int i = 0; i < 4; i++) {
				addressInBytes4[i] = addressInBytes[i+12];
			}
			try {
				address = InetAddress.getByAddress(addressInBytes4);
			} catch (UnknownHostException e) {
				// This should never occur.
			}
		}
		int port = m_address.getPort();
		// This is the inverse of the string constructor: port 5000 is written as ".19.136".
		StringBuilder representation = new StringBuilder(address.getHostAddress());
		representation.append(".")
		.append(Integer.toString(port / 0x100))
		.append(".")
		.append(Integer.toString(port % 0x100));
		return representation.toString();
	}

	/**
	 * This representation is used in the protocol packets delivered to the broker.
	 *
	 * @return the byte array representation of this address.
	 */
	public byte[] toByteArray() {
		byte[] byteRepresentation = null;
		try {
			byteRepresentation = this.toString().getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e1) {
			// Should never happen, US-ASCII is a standard.
		}
		return byteRepresentation;
	}

	/**
	 * Get the underlying inet socket address used by java for this representation.  Something for internal
	 * use only (by the Network).
	 *
	 * @return the socket address.
	 */
	public InetSocketAddress toInetSocketAddress() {
		return m_address;
	}

}
