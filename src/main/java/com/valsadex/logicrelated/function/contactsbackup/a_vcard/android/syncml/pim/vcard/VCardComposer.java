package com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.vcard;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a ContactStruct as one vCard, version 2.1 (the versit vCard 2.1 spec) or 3.0 (RFC 2426).
 *
 * Properties: N, FN, UID, TEL, EMAIL, ADR, ORG, NOTE, URL, X-IM and PHOTO, in the order the data
 * was added. Lines end with CRLF. In 3.0 text is escaped (\\ \; \, \n) and lines longer than 75
 * octets are folded. In 2.1 a value with non-ASCII chars or line breaks is written as
 * QUOTED-PRINTABLE with CHARSET=UTF-8, and types are bare parameters (TEL;HOME:...).
 */
public class VCardComposer
{
	public static final int VERSION_VCARD21_INT = 1;
	public static final int VERSION_VCARD30_INT = 2;

	private static final String CRLF = "\r\n";
	private static final int MAX_LINE_OCTETS = 75;
	private static final int MAX_QP_LINE = 76;

	private boolean v30;
	private StringBuilder out;

	public String createVCard(ContactStruct struct, int vcardversion) throws VCardException
	{
		if (struct == null)
			throw new VCardException("No contact to write");
		if (vcardversion != VERSION_VCARD21_INT && vcardversion != VERSION_VCARD30_INT)
			throw new VCardException("Unknown vCard version: " + vcardversion);

		v30 = (vcardversion == VERSION_VCARD30_INT);
		out = new StringBuilder();

		appendRawLine("BEGIN:VCARD");
		appendRawLine(v30 ? "VERSION:3.0" : "VERSION:2.1");

		String name = struct.name == null ? "" : struct.name;
		appendStructured("N", null, new String[] { name, "", "", "", "" });
		appendText("FN", null, name);
		appendRawLine("UID:" + struct.contactId);

		for (ContactStruct.PhoneData phone : struct.phoneList)
		{
			appendText("TEL", phoneTypes(phone.type), phone.data);
		}

		for (ContactStruct.ContactMethod method : struct.contactmethodList)
		{
			switch (method.kind)
			{
			case ContactStruct.KIND_EMAIL:
				appendText("EMAIL", emailTypes(method.type), method.data);
				break;
			case ContactStruct.KIND_POSTAL:
				// The address is one string: it goes in the street part of the seven ADR parts.
				appendStructured("ADR", placeTypes(method.type, "X-OTHER"),
						new String[] { "", "", method.data, "", "", "", "" });
				break;
			case ContactStruct.KIND_IM:
				appendText("X-IM", placeTypes(method.type, null), method.data);
				break;
			case ContactStruct.KIND_ORGANIZATION:
				appendStructured("ORG", null, new String[] { method.data });
				break;
			case ContactStruct.KIND_PHOTO:
				appendPhoto(method.data);
				break;
			case ContactStruct.KIND_NOTE:
				appendText("NOTE", null, method.data);
				break;
			case ContactStruct.KIND_WEBSITE:
				appendUri("URL", method.data);
				break;
			default:
				throw new VCardException("Unknown contact method kind: " + method.kind);
			}
		}

		appendRawLine("END:VCARD");
		return out.toString();
	}

	/** TEL types for the phone type numbers. */
	private static List<String> phoneTypes(int type)
	{
		List<String> types = new ArrayList<String>();
		switch (type)
		{
		case 1:
			types.add("HOME");
			break;
		case 2:
			types.add("CELL");
			break;
		case 3:
			types.add("WORK");
			break;
		case 4:
			types.add("WORK");
			types.add("FAX");
			break;
		case 5:
			types.add("HOME");
			types.add("FAX");
			break;
		case 6:
			types.add("PAGER");
			break;
		default:
			types.add("VOICE");
			break;
		}
		return types;
	}

	/** EMAIL types: type 3 (other) is written with no type. */
	private static List<String> emailTypes(int type)
	{
		List<String> types = new ArrayList<String>();
		switch (type)
		{
		case 1:
			types.add("HOME");
			break;
		case 2:
			types.add("WORK");
			break;
		case 3:
			break;
		case 4:
			types.add("CELL");
			break;
		default:
			types.add("X-OTHER");
			break;
		}
		return types;
	}

	/** HOME for 1, WORK for 2, otherType (or none when null) for the rest. */
	private static List<String> placeTypes(int type, String otherType)
	{
		List<String> types = new ArrayList<String>();
		if (type == 1)
			types.add("HOME");
		else if (type == 2)
			types.add("WORK");
		else if (otherType != null)
			types.add(otherType);
		return types;
	}

	private String typeParams(List<String> types)
	{
		if (types == null || types.isEmpty())
			return "";
		StringBuilder sb = new StringBuilder();
		if (v30)
		{
			sb.append(";TYPE=");
			for (int i = 0; i < types.size(); i++)
			{
				if (i > 0)
					sb.append(',');
				sb.append(types.get(i));
			}
		}
		else
		{
			for (String type : types)
				sb.append(';').append(type);
		}
		return sb.toString();
	}

	private void appendText(String name, List<String> types, String value) throws VCardException
	{
		String header = name + typeParams(types);
		if (v30)
			appendFolded(header + ":" + escape30(value));
		else
			append21(header, value == null ? "" : value);
	}

	private void appendStructured(String name, List<String> types, String[] parts) throws VCardException
	{
		String header = name + typeParams(types);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++)
		{
			if (i > 0)
				sb.append(';');
			String part = parts[i] == null ? "" : parts[i];
			sb.append(v30 ? escape30(part) : part.replace(";", "\\;"));
		}
		if (v30)
			appendFolded(header + ":" + sb);
		else
			append21(header, sb.toString());
	}

	/** A uri value: written as it is, only line breaks are dropped. */
	private void appendUri(String name, String value) throws VCardException
	{
		String uri = value.replace("\r", "").replace("\n", "");
		if (v30)
			appendFolded(name + ":" + uri);
		else
			append21(name, uri);
	}

	private void appendPhoto(String base64) throws VCardException
	{
		String data = base64.replaceAll("\\s", "");
		if (v30)
		{
			appendFolded("PHOTO;ENCODING=b;TYPE=JPEG:" + data);
			return;
		}
		// 2.1: continuation lines start with a space, and a blank line ends the value.
		StringBuilder sb = new StringBuilder("PHOTO;ENCODING=BASE64;TYPE=JPEG:");
		int first = Math.min(data.length(), MAX_LINE_OCTETS - sb.length());
		sb.append(data, 0, first).append(CRLF);
		for (int i = first; i < data.length(); i += MAX_LINE_OCTETS - 1)
		{
			sb.append(' ').append(data, i, Math.min(data.length(), i + MAX_LINE_OCTETS - 1)).append(CRLF);
		}
		sb.append(CRLF);
		out.append(sb);
	}

	/** vCard 2.1: plain when printable ASCII, else QUOTED-PRINTABLE UTF-8 with soft line breaks. */
	private void append21(String header, String value) throws VCardException
	{
		if (isPlainAscii(value))
		{
			appendRawLine(header + ":" + value);
			return;
		}
		String qpHeader = header + ";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:";
		byte[] bytes;
		try
		{
			bytes = value.replace("\r\n", "\n").replace("\n", "\r\n").getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new VCardException(e.getMessage());
		}
		StringBuilder line = new StringBuilder(qpHeader);
		for (int i = 0; i < bytes.length; i++)
		{
			int b = bytes[i] & 0xFF;
			String piece;
			boolean last = (i == bytes.length - 1);
			if (b >= 33 && b <= 126 && b != '=')
				piece = String.valueOf((char) b);
			else if ((b == ' ' || b == '\t') && !last)
				piece = String.valueOf((char) b);
			else
				piece = String.format("=%02X", b);
			// Keep room for the '=' of a soft line break.
			if (line.length() + piece.length() > MAX_QP_LINE - 1)
			{
				line.append('=');
				appendRawLine(line.toString());
				line.setLength(0);
			}
			line.append(piece);
		}
		appendRawLine(line.toString());
	}

	private static boolean isPlainAscii(String value)
	{
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c < 0x20 || c > 0x7E)
				return false;
		}
		return true;
	}

	private static String escape30(String value)
	{
		if (value == null)
			return "";
		StringBuilder sb = new StringBuilder();
		String text = value.replace("\r\n", "\n").replace('\r', '\n');
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
			case '\\':
				sb.append("\\\\");
				break;
			case ';':
				sb.append("\\;");
				break;
			case ',':
				sb.append("\\,");
				break;
			case '\n':
				sb.append("\\n");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Folds a 3.0 content line so that no physical line exceeds 75 UTF-8 octets. */
	private void appendFolded(String line)
	{
		int octets = 0;
		int i = 0;
		while (i < line.length())
		{
			int cp = line.codePointAt(i);
			int len = utf8Length(cp);
			if (octets + len > MAX_LINE_OCTETS)
			{
				out.append(CRLF).append(' ');
				octets = 1;
			}
			out.appendCodePoint(cp);
			octets += len;
			i += Character.charCount(cp);
		}
		out.append(CRLF);
	}

	private static int utf8Length(int cp)
	{
		if (cp < 0x80)
			return 1;
		if (cp < 0x800)
			return 2;
		if (cp < 0x10000)
			return 3;
		return 4;
	}

	private void appendRawLine(String line)
	{
		out.append(line).append(CRLF);
	}
}
