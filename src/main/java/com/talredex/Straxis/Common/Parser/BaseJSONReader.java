package com.talredex.Straxis.Common.Parser;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStream;

/**
 * Streaming JSON reader used by DownloadOrRetreiveTask (FeedType.JSON_READER).
 */
public abstract class BaseJSONReader<T> {

	public abstract void readJsonStream(InputStream inputStream) throws Exception;

	public abstract T getData();

	/**
	 * Walks the document until a member called name holds an array, and leaves the reader just
	 * before that array. Returns false when the document ends first.
	 */
	protected boolean findArray(JsonReader reader, String name) throws IOException {
		while (true) {
			JsonToken token = reader.peek();
			switch (token) {
			case BEGIN_OBJECT:
				reader.beginObject();
				break;
			case END_OBJECT:
				reader.endObject();
				break;
			case BEGIN_ARRAY:
				reader.beginArray();
				break;
			case END_ARRAY:
				reader.endArray();
				break;
			case NAME:
				if (reader.nextName().equals(name) && reader.peek() == JsonToken.BEGIN_ARRAY)
					return true;
				break;
			case END_DOCUMENT:
				return false;
			default:
				reader.skipValue();
			}
		}
	}
}
