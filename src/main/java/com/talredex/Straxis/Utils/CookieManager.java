package com.talredex.Straxis.Utils;

import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Session cookies the app received from its servers, by domain, so web views can be given them.
 */
public class CookieManager {

	private final Map<String, Map<String, String>> store = new HashMap<String, Map<String, String>>();

	/** Keeps the Set-Cookie headers of a response, under their domain attribute or the host. */
	public synchronized void storeCookies(URLConnection conn) {
		String host = conn.getURL().getHost();
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			if (header.getKey() == null || !header.getKey().equalsIgnoreCase("Set-Cookie"))
				continue;
			for (String value : header.getValue()) {
				String[] parts = value.split(";");
				int eq = parts[0].indexOf('=');
				if (eq <= 0)
					continue;
				String domain = host;
				for (int i = 1; i < parts.length; i++) {
					String attr = parts[i].trim();
					if (attr.toLowerCase().startsWith("domain="))
						domain = attr.substring(7).trim();
				}
				domain = domain.startsWith(".") ? domain.substring(1) : domain;
				Map<String, String> cookies = store.get(domain);
				if (cookies == null) {
					cookies = new LinkedHashMap<String, String>();
					store.put(domain, cookies);
				}
				cookies.put(parts[0].substring(0, eq).trim(), value);
			}
		}
	}

	/**
	 * The stored cookies of domain (and its subdomains) when url lies in domain, else null.
	 */
	public synchronized List<String> getCookies(String url, String domain) {
		String host;
		try {
			host = new URI(url).getHost();
		} catch (Exception e) {
			return null;
		}
		if (host == null || domain == null || !inDomain(host, domain))
			return null;
		List<String> result = new ArrayList<String>();
		for (Map.Entry<String, Map<String, String>> entry : store.entrySet())
			if (inDomain(entry.getKey(), domain) && inDomain(host, entry.getKey()))
				result.addAll(entry.getValue().values());
		return result.isEmpty() ? null : result;
	}

	private static boolean inDomain(String host, String domain) {
		return host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain.toLowerCase());
	}
}
