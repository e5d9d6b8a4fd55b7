package com.gardarel.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Writes the XML print job that printProvider.cmdBuilder builds, in call order:
 *
 * <pre>
 * &lt;print&gt;
 *   &lt;configure printer="POS88V" output="TEXT"/&gt;
 *   &lt;pages&gt;
 *     &lt;page type="TEXT" charset="GBK"&gt;
 *       &lt;text_string width="0" height="0" underline="0" mini="0"&gt;text&lt;/text_string&gt;
 *       &lt;text_feedline lines="2"/&gt;
 *     &lt;/page&gt;
 *   &lt;/pages&gt;
 * &lt;/print&gt;
 * </pre>
 *
 * Each parameter is a {name, value} pair written as an attribute. EndAndFree closes the document;
 * getBuffer then returns the whole text.
 */
public class XMLOperator {

	private final StringWriter writer = new StringWriter();
	private XmlSerializer serializer;

	public XMLOperator() {
		serializer = Xml.newSerializer();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "print");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The printer model and its output mode (or port type).
	 */
	public void AddConfigure(String printer, String output) {
		AddNoValue("configure", new String[] { "printer", printer }, new String[] { "output", output });
	}

	/**
	 * The printer model on a serial port: port type, device and baud rate.
	 */
	public void AddConfigure(String printer, String portType, String port, int baudrate) {
		AddNoValue("configure", new String[] { "printer", printer }, new String[] { "porttype", portType },
				new String[] { "port", port }, new String[] { "baudrate", String.valueOf(baudrate) });
	}

	public void StartPages() {
		start("pages");
	}

	public void EndPages() {
		end("pages");
	}

	/**
	 * Opens a page with two attributes, as StartPage("type", "TEXT", "charset", "GBK").
	 */
	public void StartPage(String name1, String value1, String name2, String value2) {
		start("page");
		attribute(name1, value1);
		attribute(name2, value2);
	}

	public void EndPage() {
		end("page");
	}

	/**
	 * An element with attributes and the value as its text.
	 */
	public void AddValue(String node, String value, String[]... params) {
		start(node);
		attributes(params);
		try {
			serializer.text(value == null ? "" : value);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		end(node);
	}

	/**
	 * An empty element with attributes.
	 */
	public void AddNoValue(String node, String[]... params) {
		start(node);
		attributes(params);
		end(node);
	}

	/**
	 * Closes the root and the document. Later writes are ignored.
	 */
	public void EndAndFree() {
		if (serializer == null) {
			return;
		}
		try {
			serializer.endTag(null, "print");
			serializer.endDocument();
			serializer.flush();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		serializer = null;
	}

	public String getBuffer() {
		if (serializer != null) {
			try {
				serializer.flush();
			} catch (IOException e) {
			}
		}
		return writer.toString();
	}

	private void start(String node) {
		if (serializer == null) {
			return;
		}
		try {
			serializer.startTag(null, node);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void end(String node) {
		if (serializer == null) {
			return;
		}
		try {
			serializer.endTag(null, node);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void attributes(String[][] params) {
		if (params == null) {
			return;
		}
		for (String[] p : params) {
			if (p != null && p.length >= 2) {
				attribute(p[0], p[1]);
			}
		}
	}

	private void attribute(String name, String value) {
		if (serializer == null || name == null) {
			return;
		}
		try {
			serializer.attribute(null, name, value == null ? "" : value);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
