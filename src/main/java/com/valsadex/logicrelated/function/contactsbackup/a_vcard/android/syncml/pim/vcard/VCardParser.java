package com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.vcard;

import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.PropertyNode;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.VDataBuilder;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads vCard 2.1 and 3.0 text into a VDataBuilder.
 *
 * Handles line unfolding (3.0: a line starting with a space or tab continues the previous one and
 * loses that char; 2.1: the whitespace is kept), QUOTED-PRINTABLE soft line breaks, 2.1 BASE64
 * values that run on until a blank line, groups (item1.TEL), TYPE=a,b and bare 2.1 type
 * parameters, CHARSET for QUOTED-PRINTABLE bytes, 3.0 text escapes, and splits N, ADR and ORG into
 * their parts. Lines with no ':' are skipped.
 */
public class VCardParser
{
	private boolean v30;

	/**
	 * Parses every BEGIN ... END object in data. charset decodes QUOTED-PRINTABLE bytes that name
	 * no CHARSET. Returns false when an END has no BEGIN or an object is left open.
	 */
	public boolean parse(String data, String charset, VDataBuilder builder) throws VCardException
	{
		if (data == null || builder == null)
			throw new VCardException("Nothing to parse");
		String defaultCharset = (charset == null || charset.length() == 0) ? "UTF-8" : charset;

		boolean balanced = true;
		v30 = false;
		String[] lines = data.split("\r\n|\r|\n", -1);
		StringBuilder cur = null;
		boolean curQP = false;
		boolean curBase64 = false;

		for (String raw : lines)
		{
			if (cur != null)
			{
				if (curQP && cur.length() > 0 && cur.charAt(cur.length() - 1) == '=')
				{
					cur.setLength(cur.length() - 1);
					cur.append(raw);
					continue;
				}
				if (raw.length() > 0 && (raw.charAt(0) == ' ' || raw.charAt(0) == '\t'))
				{
					cur.append(v30 ? raw.substring(1) : raw);
					continue;
				}
				if (curBase64 && raw.length() > 0 && raw.indexOf(':') < 0)
				{
					cur.append(raw);
					continue;
				}
				balanced &= handleLine(cur.toString(), defaultCharset, builder);
				cur = null;
			}
			if (raw.trim().length() == 0)
				continue;
			cur = new StringBuilder(raw);
			String header = headerOf(raw).toUpperCase();
			curQP = header.contains("QUOTED-PRINTABLE");
			curBase64 = header.contains("BASE64") || header.contains("ENCODING=B");
		}
		if (cur != null)
			balanced &= handleLine(cur.toString(), defaultCharset, builder);

		return balanced && !builder.hasOpenRecord();
	}

	/** Hands one unfolded content line to the builder. Returns false for an END without BEGIN. */
	private boolean handleLine(String line, String defaultCharset, VDataBuilder builder) throws VCardException
	{
		int colon = indexOfUnquoted(line, ':', 0);
		if (colon < 0)
			return true;
		String header = line.substring(0, colon);
		String value = line.substring(colon + 1);

		List<String> headerParts = splitUnquoted(header, ';');
		String name = headerParts.get(0).trim();
		int dot = name.lastIndexOf('.');
		if (dot >= 0)
			name = name.substring(dot + 1);
		name = name.toUpperCase();

		if (name.equals("BEGIN"))
		{
			builder.startRecord(value.trim().toUpperCase());
			return true;
		}
		if (name.equals("END"))
		{
			return builder.endRecord();
		}
		if (name.equals("VERSION"))
		{
			String version = value.trim();
			v30 = !version.startsWith("2");
		}

		PropertyNode node = new PropertyNode();
		node.propName = name;
		String encoding = null;
		String charset = null;
		boolean uriValue = name.equals("URL") || name.equals("SOURCE");

		for (int i = 1; i < headerParts.size(); i++)
		{
			String param = headerParts.get(i).trim();
			if (param.length() == 0)
				continue;
			int eq = param.indexOf('=');
			if (eq < 0)
			{
				String bare = param.toUpperCase();
				if (bare.equals("QUOTED-PRINTABLE") || bare.equals("BASE64") || bare.equals("B")
						|| bare.equals("8BIT") || bare.equals("7BIT"))
					encoding = bare;
				else
					node.paramMap_TYPE.add(param);
				continue;
			}
			String key = param.substring(0, eq).trim().toUpperCase();
			String paramValue = param.substring(eq + 1).trim();
			if (key.equals("TYPE"))
			{
				for (String type : unquote(paramValue).split(","))
				{
					type = unquote(type.trim());
					if (type.length() > 0)
						node.paramMap_TYPE.add(type);
				}
			}
			else if (key.equals("ENCODING"))
			{
				encoding = unquote(paramValue).toUpperCase();
			}
			else if (key.equals("CHARSET"))
			{
				charset = unquote(paramValue);
			}
			else if (key.equals("VALUE"))
			{
				if (unquote(paramValue).equalsIgnoreCase("URI") || unquote(paramValue).equalsIgnoreCase("URL"))
					uriValue = true;
			}
		}

		if (encoding != null && (encoding.equals("BASE64") || encoding.equals("B")))
		{
			node.propValue = value.replaceAll("\\s", "");
			node.propValue_vector.add(node.propValue);
			builder.addProperty(node);
			return true;
		}
		if (encoding != null && encoding.equals("QUOTED-PRINTABLE"))
		{
			value = decodeQuotedPrintable(value, charset != null ? charset : defaultCharset);
			// Encoded line breaks (=0D=0A) come back as plain newlines.
			value = value.replace("\r\n", "\n");
		}

		if (uriValue)
		{
			node.propValue = value;
			node.propValue_vector.add(value);
		}
		else if (name.equals("N") || name.equals("ADR") || name.equals("ORG"))
		{
			StringBuilder joined = new StringBuilder();
			List<String> parts = splitUnescaped(value, ';');
			for (int i = 0; i < parts.size(); i++)
			{
				String part = unescape(parts.get(i));
				node.propValue_vector.add(part);
				if (i > 0)
					joined.append(';');
				joined.append(part);
			}
			node.propValue = joined.toString();
		}
		else
		{
			node.propValue = unescape(value);
			node.propValue_vector.add(node.propValue);
		}
		builder.addProperty(node);
		return true;
	}

	/** 3.0: \\ \; \, \n \N; 2.1: only \; is an escape. Other backslashes stay as they are. */
	private String unescape(String text)
	{
		if (text.indexOf('\\') < 0)
			return text;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length())
			{
				char next = text.charAt(i + 1);
				if (next == ';' || (v30 && (next == ',' || next == '\\')))
				{
					sb.append(next);
					i++;
					continue;
				}
				if (v30 && (next == 'n' || next == 'N'))
				{
					sb.append('\n');
					i++;
					continue;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	private static String decodeQuotedPrintable(String text, String charset) throws VCardException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try
		{
			for (int i = 0; i < text.length(); i++)
			{
				char c = text.charAt(i);
				if (c == '=' && i + 2 < text.length() && isHex(text.charAt(i + 1)) && isHex(text.charAt(i + 2)))
				{
					bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
					i += 2;
				}
				else
				{
					byte[] b = String.valueOf(c).getBytes(charset);
					bytes.write(b, 0, b.length);
				}
			}
			return new String(bytes.toByteArray(), charset);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new VCardException("Unknown charset: " + charset);
		}
	}

	private static boolean isHex(char c)
	{
		return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f');
	}

	/** The part of a raw line before its first ':' outside double quotes (all of it if none). */
	private static String headerOf(String line)
	{
		int colon = indexOfUnquoted(line, ':', 0);
		return colon < 0 ? line : line.substring(0, colon);
	}

	private static int indexOfUnquoted(String text, char target, int from)
	{
		boolean quoted = false;
		for (int i = from; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '"')
				quoted = !quoted;
			else if (c == target && !quoted)
				return i;
		}
		return -1;
	}

	private static List<String> splitUnquoted(String text, char separator)
	{
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int index;
		while ((index = indexOfUnquoted(text, separator, start)) >= 0)
		{
			parts.add(text.substring(start, index));
			start = index + 1;
		}
		parts.add(text.substring(start));
		return parts;
	}

	/** Splits at each separator that no backslash escapes; the parts keep their escapes. */
	private static List<String> splitUnescaped(String text, char separator)
	{
		List<String> parts = new ArrayList<String>();
		StringBuilder part = new StringBuilder();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length())
			{
				part.append(c).append(text.charAt(i + 1));
				i++;
			}
			else if (c == separator)
			{
				parts.add(part.toString());
				part.setLength(0);
			}
			else
			{
				part.append(c);
			}
		}
		parts.add(part.toString());
		return parts;
	}

	private static String unquote(String text)
	{
		if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\""))
			return text.substring(1, text.length() - 1);
		return text;
	}
}
