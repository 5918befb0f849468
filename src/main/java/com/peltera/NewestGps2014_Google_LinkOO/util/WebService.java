/*
 * Sends one SOAP 1.1 request for a named web method and returns the text of a single reply
 * element. The constructor fixes the method, and SetProperty supplies the parameters, which are
 * sent only if it is called before Get. Get builds the envelope with buildBody and escape, posts
 * it to the address from getAddress, and reads the reply with readResult. Every failure, including
 * a non-200 status, ends in null, and the same instance can call Get again with the same
 * parameters.
 */
package com.peltera.NewestGps2014_Google_LinkOO.util;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.peltera.NewestGps2014_Google_LinkOO.model.WebServiceProperty;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * One SOAP 1.1 call of a web method. SetProperty gives the parameters, Get posts the request and
 * returns the text of the reply element, or null when the call fails.
 */
public class WebService {
	private Context contextCon;
	private String methodName;
	/**
	 * Stays null until SetProperty is called; the caller's list is kept as is, so changes made to
	 * it later show up in the next Get.
	 */
	private List<WebServiceProperty> propertyList;

	public WebService(Context context, String method) {
		contextCon = context;
		methodName = method;
	}

	/** 设置请求参数 */
	public void SetProperty(List<WebServiceProperty> list) {
		propertyList = list;
	}

	/** 调用方法，返回结果节点 resultName 的文本；失败返回 null */
	public String Get(String resultName) {
		HttpURLConnection conn = null;
		try {
			String namespace = contextCon.getString(R.string.ws_namespace);
			// The body is encoded before the connection opens so its byte length is known for
			// fixed-length streaming.
			byte[] body = buildBody(namespace).getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(getAddress()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// Namespace and method name are joined with no separator and wrapped in quotes.
			conn.setRequestProperty("SOAPAction", "\"" + namespace + methodName + "\"");
			// The length must be the UTF-8 byte count, not the character count, since non-ASCII
			// text takes more bytes.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			// Any other status returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return readResult(in, resultName);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w("WebService", methodName + ": " + e);
			return null;
		} finally {
			// Runs on every path, including the early returns and the exception path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 服务地址：AppData 的 host 不为空时用它，否则用资源 ws_url */
	private String getAddress() {
		Context app = contextCon.getApplicationContext();
		if (app instanceof AppData) {
			String host = ((AppData) app).getHost();
			// A blank host is ignored, and a used host is trimmed first.
			if (host != null && host.trim().length() > 0) {
				return host.trim();
			}
		}
		return contextCon.getString(R.string.ws_url);
	}

	private String buildBody(String namespace) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		// Only the namespace is escaped; the method name goes in as given.
		sb.append('<').append(methodName).append(" xmlns=\"").append(escape(namespace)).append("\">");
		if (propertyList != null) {
			for (WebServiceProperty p : propertyList) {
				// XML 元素名不能含空格 (如 "mapType ")
				String name = p.name.trim();
				sb.append('<').append(name).append('>');
				// A null value gives an empty element; other values go through String.valueOf, so
				// numbers are sent as their text.
				if (p.value != null) {
					sb.append(escape(String.valueOf(p.value)));
				}
				sb.append("</").append(name).append('>');
			}
		}
		sb.append("</").append(methodName).append('>');
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString();
	}

	/**
	 * Replaces the five XML special characters with entities so parameter text cannot break the
	 * envelope.
	 */
	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** 返回第一个本地名为 resultName 的元素的文本，没有则 null */
	private static String readResult(InputStream in, String resultName) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// With namespaces on, getName gives the local name, so an element written as a prefixed
		// name such as x:GetResult matches "GetResult".
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, "UTF-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG && resultName.equals(parser.getName())) {
				// nextText throws if the element has child elements; Get catches that and returns
				// null.
				return parser.nextText();
			}
			event = parser.next();
		}
		return null;
	}
}
