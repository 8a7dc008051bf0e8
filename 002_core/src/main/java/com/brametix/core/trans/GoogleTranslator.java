/*
 * Batches texts for machine translation over an HTTP endpoint and pairs each original with its
 * translation. Callers add texts with addTargetText, which normalizes them and drops duplicates
 * into textList, and then call translate(fromLang, toLang). translate wraps each text in
 * parentheses, sends batches of about 12000 URL-encoded characters, and parses the JSON sentences
 * back into TransJsonObj pairs, using the parentheses as boundaries. The pairs become a
 * TransResult keyed through TransResult.makeOrgKey. inputVerifyText strips parentheses from inputs
 * so the markers stay unambiguous, and outputVerifyText cleans the returned pieces.
 */
package com.brametix.core.trans;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.TransLangType;
import com.brametix.util.NetworkUtil;
import com.brametix.util.PatternUtil;
import com.brametix.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jsoup.Jsoup;

public class GoogleTranslator {
	/**
	 * #FROM and #TO are placeholders that the private translate replaces with language codes; the
	 * text itself is not part of this template.
	 */
	public static String API_URL = "https://clients5.google.com/translate_a/single?dj=1&dt=t&dt=sp&dt=ld&dt=bd&client=gtx&sl=#FROM&tl=#TO";
	
	/**
	 * Threshold on the running URL-encoded length of a batch. A batch is sent only once the
	 * threshold is exceeded, so it can overrun the threshold by the size of its last text.
	 */
	static long LIMIT_LENGTH = 12000;
	String fromLang = TransLangType.AUTO.getCode();
	String toLang = TransLangType.KOREAN.getCode();
	
	/**
	 * Texts to translate in insertion order, already normalized and free of duplicates. It is
	 * never cleared, so a second translate call resends them all.
	 */
	List<String> textList;
	
	public GoogleTranslator() {
		this.textList = new ArrayList<>();
	}

	public void addTargetText(List<String> list) {
		for (String s : list) {
			addTargetText(s);
		}
	}
	
	public void addTargetText(String text) {
		if (Utils.isEmpty(text)) {
			return;
		}
		text = inputVerifyText(text);
		// Duplicates are checked after normalization, so a-b and a_b both become "a b" and are
		// kept only once.
		if (!this.textList.contains(text)) {
			this.textList.add(text);
		}
	}
	
	/**
	 * Removing parentheses keeps the ( and ) markers that translate adds unique to text
	 * boundaries. Full-width 。 and 、 become . and , and hyphens and underscores become spaces.
	 */
	public static String inputVerifyText(String text) {
		text = text.replaceAll("(\\(|\\))", "");
		text = text.replace("\n", "");
		text = text.replace("。", ".");
		text = text.replace("、", ",");
		text = text.replace("-", " ");
		text = text.replace("_", " ");
		text = text.replace("\uFFFD", "");
		text = text.trim();
		return text;
	}
	
	public static String outputVerifyText(String text) {
		if (Utils.isEmpty(text)) {
			return "";
		}
		// Escapes are decoded first, so an escaped parenthesis in the response is also removed by
		// the next step.
		text = unescapeUnicode(text);
		text = text.replaceAll("(\\(|\\))", "");
		text = text.replace("\n", "");
		text = text.trim();
		return text;
	}
	
	private static String unescapeUnicode(String input) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (ch == '\\' && i + 1 < input.length() && input.charAt(i + 1) == 'u' && i + 5 < input.length()) {
                String unicode = input.substring(i + 2, i + 6);
                try {
                    int code = Integer.parseInt(unicode, 16);
                    builder.append((char) code);
                    i += 5;
                } catch (NumberFormatException e) {
                    builder.append(ch);
                }
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }
	
	/**
	 * Uses its parameters, not the fields of the same name, for every batch and for the returned
	 * TransResult.
	 */
	public TransResult translate(String fromLang, String toLang) {
		List<TransJsonObj> totalTranResultList = new ArrayList<>();
		
		long totalLength = 0;
		
		StringBuffer sb = new StringBuffer();
		for (String text : this.textList) {
			text = text.trim();
			
			// Each text is framed as (text) plus a newline, so abc becomes (abc) followed by a
			// newline. This lets the parser find where one text starts and ends even when the
			// response splits it into several sentences.
			text = "(" + text + ")";
			
			if (!text.endsWith("\n")) {
				text = text + "\n";
			}
			
			// The length is measured URL-encoded because Jsoup's default GET request carries the
			// batch in the query string. For example (abc) plus a newline counts 12 characters:
			// three for each of (, ) and the newline, and three for abc.
			totalLength += URLEncoder.encode(text, StandardCharsets.UTF_8).length();
			sb.append(text);
			
			// After a batch is sent, the counter and the buffer restart and the thread pauses 100
			// ms; an interrupt during the pause is ignored.
			if (totalLength > LIMIT_LENGTH) {
				totalLength = 0;
				List<TransJsonObj> tranResultList = translate(fromLang, toLang, sb.toString());
				if (!Utils.isEmpty(tranResultList)) {
					totalTranResultList.addAll(tranResultList);
				}
				
				sb = new StringBuffer();
				
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		}
	
		// Sends whatever is left after the loop. An empty text list sends no request and yields an
		// empty TransResult.
		if (!sb.isEmpty()) {
			List<TransJsonObj> tranResultList = translate(fromLang, toLang, sb.toString());
			if (!Utils.isEmpty(tranResultList)) {
				totalTranResultList.addAll(tranResultList);
			}
		}
	
		return new TransResult(totalTranResultList, fromLang, toLang);
	}

	int callNo = 1;
	/**
	 * Returns null when the response has no sentences field, and both callers skip that case. An
	 * IOException from the request is printed and rethrown unchecked, which ends the whole public
	 * translate call.
	 */
	private List<TransJsonObj> translate(String fromLang, String toLang, String text) {
		try {
	        String url = API_URL.replace("#FROM", fromLang)
	        	.replace("#TO", toLang)
	        	;
	        
	        String response = Jsoup
		        .connect(url)
		        .data("q", text)
		        .userAgent(NetworkUtil.USER_AGENT)
		        .header("content-type", "application/json;charset=UTF-8")
		        .ignoreContentType(true)
		        .execute()
		        .body();
	        
	        JsonElement element =  JsonParser.parseString(response);
	        
	        JsonElement sentencesEle = element.getAsJsonObject().get("sentences");
	        if (sentencesEle == null) {
	        	return null;
	        }
	        
			JsonArray jsonArray = sentencesEle.getAsJsonArray();
			Gson gson = new GsonBuilder().disableHtmlEscaping().create();
			Type listType = new TypeToken<ArrayList<TransJsonObj>>(){}.getType();
			List<TransJsonObj> list = gson.fromJson(jsonArray, listType);
			
			List<TransJsonObj> newList = new LinkedList<>();
			
			
			String origFullText = "";
			String transFullText = "";
			TransJsonObj newEntity = null;
			// A sentence that both starts and ends with a parenthesis is a whole text. Otherwise
			// the pieces from an opening sentence to a closing sentence are joined with spaces
			// into one pair. Pieces that arrive with no open text still accumulate, and a closing
			// sentence with no open text is dropped.
			for (TransJsonObj entity : list) {
				String orig = entity.getOrig();
				String trans = entity.getTrans();
				orig = orig.replace("\n", "").trim();
				trans = trans.replace("\n", "").trim();
				
				if (orig.startsWith("(") && orig.endsWith(")")) {
					orig = outputVerifyText(orig);
					trans = outputVerifyText(trans);
					
					entity.setOrig(orig);
					entity.setTrans(trans);
					
					newList.add(entity);
					continue;
				}
				
				// a text split over several sentences: collect until the closing ")"
				if (orig.startsWith("(")) {
					newEntity = new TransJsonObj();
					origFullText = orig;
					transFullText = trans;
					continue;
				}
				
				if (orig.endsWith(")")) {
					origFullText = origFullText + " " + orig;
					transFullText = transFullText + " " + trans;
					
					origFullText = outputVerifyText(origFullText);
					transFullText = outputVerifyText(transFullText);
					
					if (newEntity != null) {
						newEntity.setOrig(origFullText);
						newEntity.setTrans(transFullText);
						
						newList.add(newEntity);
					}
					
					newEntity = null;
					continue;
				}
				origFullText = origFullText + " " + orig;
				transFullText = transFullText + " " + trans;
			}
			
			return newList;
		} catch (IOException e) {
	       	e.printStackTrace();
	       	// a failed batch is passed to the caller instead of leaving its texts untranslated
	       	throw new UncheckedIOException(e);
		}
	}
	
	/**
	 * Classifies a string by its script: any Hangul gives Korean, otherwise any Japanese gives
	 * Japanese, and everything else gives English.
	 */
	public static TransLangType getLangType(String lang) {
		if (PatternUtil.isIncludeHangul(lang)) {
			return TransLangType.KOREAN;
		}
		if (PatternUtil.isIncludeJapanese(lang)) {
			return TransLangType.JAPANESE;
		}
		return TransLangType.ENGLISH;
	}
	
	/**
	 * Loads adult media files, queues up to 501 titles of at least 100 characters, and translates
	 * them from English to Korean; the result is not stored.
	 */
	public static void main(String[] args) {

		List<MovieFileEntity> list = AMDB.getMovieFileDB().getMovieFileAllExceptImage(MediaType.Adult);
		
		GoogleTranslator t = new GoogleTranslator();
		
		int i = 0;
		for (MovieFileEntity entity : list) {
			String title = entity.getTitle();
			
			if (Utils.isEmpty(title)) {
				continue;
			}
			
			if (title.length() < 100) {
				continue;
			}
			
			if (i > 500) {
				break;
			}
			
			t.addTargetText(title);
			
			i++;
		}
		
		t.translate("en", "ko");	
		
	}
}
