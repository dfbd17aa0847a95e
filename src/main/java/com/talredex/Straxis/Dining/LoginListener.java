package com.talredex.Straxis.Dining;

import org.xml.sax.ContentHandler;

/**
 * Told the result of a dining login: the handler that parsed the balances (null on failure) and
 * the status code.
 */
public interface LoginListener {
	void onLoginReterived(ContentHandler handler, int statusCode);
}
