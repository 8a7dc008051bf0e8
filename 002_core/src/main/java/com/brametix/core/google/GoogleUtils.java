/*
 * Sends images to Google Lens or to the older image search and pulls results out of the HTML that
 * comes back. One method only formats a Lens URL around an image URL. The main upload method posts
 * the file as multipart form data and keeps the longest AF_initDataCallback script block. It
 * parses the bracketed data after "data:" with Gson, walks the nested arrays by fixed positions
 * and by picking the longest element, prints what it finds and hands one layout to parseGroupCase.
 * Both upload methods take their host from the brametix.google.host system property and fall back
 * to a built-in default.
 */
package com.brametix.core.google;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 구글 관련해서 제작 
 */
public class GoogleUtils {

	public static final String LENS_BY_URL = "https://lens.google.com/uploadbyurl?url=%s";
	

	/**
	 * 
	 * 이미지 URL로 구글 렌즈 검색 URL을 만든다.
	 *  
	 * @param imgUrl
	 * @return
	 */
	public static String goGoogleLensUseImgur(String imgUrl) {
		// imgUrl is inserted as given with no encoding, so a URL holding its own query characters
		// must be encoded by the caller first.
		return String.format(LENS_BY_URL , imgUrl  ) ;
	}

	
	/**
	 * 
	 * 이미지를 구글 렌즈에 업로드하고, 응답에서 찾은 결과를 출력한다.
	 * 항상 빈 문자열을 리턴한다.
	 * 
	 * @param imagePath
	 * @return
	 */
	public static String goGoogleLens(String imagePath) {
		
		// The host comes from the brametix.google.host property when it is set, with /v3/upload
		// appended.
		String endpointUrl=System.getProperty("brametix.google.host", "https://lens.google.com") + "/v3/upload";	
		
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            HttpPost httpPost = new HttpPost(endpointUrl);

            // Prepare the image file
            File imageFile = new File(imagePath);
            // The whole file is read into memory. A missing or unreadable file raises IOException,
            // which the outer catch prints before the method returns an empty string.
            byte[] imageBytes = Files.readAllBytes(imageFile.toPath());

            // Create multipart entity builder
            HttpEntity multipart = MultipartEntityBuilder.create()
                    .addBinaryBody("encoded_image", imageBytes, ContentType.IMAGE_JPEG, "image.jpg")
                    .addPart("hl", new StringBody("ko", ContentType.TEXT_PLAIN))
                    .addPart("re", new StringBody("df", ContentType.TEXT_PLAIN))
                    .build();

            httpPost.setEntity(multipart);

            try (CloseableHttpResponse response = httpClient.execute(httpPost)) {
            	HttpEntity responseEntity = response.getEntity();
                String responseString = EntityUtils.toString(responseEntity);
                
                
                // Without DOTALL the dot stops at line ends, so a block matches only when its
                // callback and closing script tag share a line. The lazy group ends each match at
                // the nearest closing tag.
                Pattern p = Pattern.compile("AF_initDataCallback\\((.*?)</script>");
                Matcher m = p.matcher(responseString);
                
                String maxFindStr = "";
                
                // Keeps the longest block, and on equal lengths the first one wins. With no match
                // the string stays empty, the data pattern below finds nothing, and nothing is
                // printed.
                while (m.find()) {
                	String findStr = m.group();
                	if(findStr.length() > maxFindStr.length()) {
                		maxFindStr = findStr;
                	}
                }
                
                // The greedy inner group runs from the first "[[" after "data:" to the last "]]"
                // on that line. Group 1 keeps the outer brackets, so the text parses as one array.
                Pattern p1 = Pattern.compile("data:(\\[\\[(.*)\\]\\])");
                Matcher m1 = p1.matcher(maxFindStr);
                
                if(m1.find()) {
                	String json = m1.group(1);                	
                	
                	// Text that is not valid JSON, or is not an array, throws an unchecked Gson
                	// exception that the IOException handler does not catch.
                	JsonArray jsonArray = JsonParser.parseString(json).getAsJsonArray();
                	
                	int size = jsonArray.size();
                	
                	System.out.println("size : " + size);
                	
                	// Shorter top-level arrays are treated as an empty result, and only a message
                	// is printed.
                	if(size >= 38) {
                	
		                // Fixed path into the nested arrays: element 1, then 0, then 1, then the
		                // last element twice, then 0. Any step that is not an array or is out of
		                // range throws and ends the method.
		                JsonArray arrayLevel1 = jsonArray.get(1).getAsJsonArray();
		                JsonArray arrayLevel2 = arrayLevel1.get(0).getAsJsonArray();
		                JsonArray arrayLevel3 = arrayLevel2.get(1).getAsJsonArray();
		                JsonArray arrayLevel4 = arrayLevel3.get(arrayLevel3.size() -1).getAsJsonArray();
		                JsonArray dataArray0 = arrayLevel4.get(arrayLevel4.size() -1).getAsJsonArray();                    
		                JsonArray dataArray = dataArray0.get(0).getAsJsonArray();
		                
		                System.out.println(dataArray.size());
		                
		                // key찾는 부분 ( 좀 힘드네....)
		                JsonElement maxElement = null ;
		                // Picks the element whose JSON text is longest. The strict comparison
		                // keeps the earliest on ties, so texts of lengths 5, 12 and 12 select the
		                // second. An empty dataArray leaves maxElement null, and the next line
		                // then throws.
		                for(int i = 0 ; i < dataArray.size() ; i++  ) {
		                	JsonElement element = dataArray.get(i);
		                	if(maxElement == null) {
		                		maxElement = element;
		                	}
		                	if( maxElement.toString().length() < element.toString().length()) {
		                		maxElement = element;
		                	}
		                }
		                
		                JsonArray dataArray1 = maxElement.getAsJsonArray();
		                
		                // A single wrapped entry is unwrapped and its longest element is chosen
		                // the same way. Each array in that element's first entry is then printed.
		                if(dataArray1.size() == 1) {
		                	
		                	JsonArray innerArray = dataArray1.get(0).getAsJsonArray();
		                	
			                // key찾는 부분 ( 좀 힘드네....)
			                maxElement = null ;
			                for(int i = 0 ; i < innerArray.size() ; i++  ) {
			                	JsonElement element = innerArray.get(i);
			                	if(maxElement == null) {
			                		maxElement = element;
			                	}
			                	if( maxElement.toString().length() < element.toString().length()) {
			                		maxElement = element;
			                	}
			                }		                	
		                	
		                
		                	JsonArray extractArray = maxElement.getAsJsonArray().get(0).getAsJsonArray();
		                
		                	for(int k = 0 ; k < extractArray.size() ; k++) {		                		
	                			JsonArray itemArray = extractArray.get(k).getAsJsonArray();
	                			System.out.println(itemArray);
	
		                	}
		                }else{
		                	//  비교 할 것이 1이 아니면 3번 인덱스에 값이 있다. 
		                	JsonArray extractArray = dataArray1.get(0).getAsJsonArray();
		                	
		                	JsonElement jEle = extractArray.get(3);
		                	// The group layout is parsed only when index 3 holds an array, while
		                	// the array is printed either way.
		                	if(jEle.isJsonArray()) {
		                		
		                		parseGroupCase( extractArray );
		                	}
		                	
		                	System.out.println(jEle.isJsonArray() + ", " + extractArray  );
		                }
                	}else {
                		System.out.println("검색 결과가 없습니다.");
                	}
                }
            }

        } catch (IOException ex) {
            System.err.println("Error posting image: " + ex.getMessage());
            ex.printStackTrace();
        }
		
		
		return "";
	}
	
	/**
	 * 아주 기초적임. 
	 * @param extractArray
	 */
	private static void parseGroupCase(JsonArray extractArray) {
		
		// Arrays with fewer than ten elements are left alone. Otherwise element 7, then its
		// element 2, holds one row per result.
		if(extractArray.size() < 10) {
			return;
		}
		
		JsonArray array1 = extractArray.get(7).getAsJsonArray();
		
    	JsonArray dataArray = array1.get(2).getAsJsonArray();
    	
    	for(int i = 0 ; i < dataArray.size() ; i++  ) {
    		
    		JsonArray array = dataArray.get(i).getAsJsonArray();
    		
    		for(int k = 0 ; k < array.size() ; k++  ) {
    			
    			LensData data = new LensData();
    			
    			// Each row is read by position as text, width, height, score, image URL and source
    			// URL. A row shorter than six or holding other value types throws.
    			data.text = array.get(0).getAsString();
    			data.width = array.get(1).getAsInt();
    			data.height = array.get(2).getAsInt();
    			data.score = array.get(3).getAsFloat();
    			data.imageUrl = array.get(4).getAsString();

    			data.srcUrl = array.get(5).getAsString();
    			
    			
    			System.out.println(data.toString());
    		}
    		
    	}    	
    	
	}
	
	
	/**
	 * 이미지 파일을 업로드해서 이미지 검색 결과 URL을 얻는다.
	 *  
	 * @param file 검색할 이미지 파일
	 * @param width 사용하지 않음
	 * @param height 사용하지 않음
	 * @return 이미지 검색 결과 URL. 
	 */
	@Deprecated
	public static String getSearchUrlByImage(File file, int width , int height) {		
		// 클라이언트 생성
		CloseableHttpClient httpclient = HttpClients.createDefault();
		try {
			// The host comes from the same brametix.google.host property as the Lens upload, with
			// its own default.
			String url = System.getProperty("brametix.google.host", "https://www.google.co.jp") + "/searchbyimage/upload";
			HttpPost post = new HttpPost(url);
			
			FileBody bin = new FileBody(file);
			HttpEntity entity = MultipartEntityBuilder.create()
			        .addPart("encoded_image", bin)
			        .addPart("image_url", new StringBody("", ContentType.TEXT_PLAIN))
			        .addPart("image_content", new StringBody("", ContentType.TEXT_PLAIN))
			        .addPart("filename", new StringBody("", ContentType.TEXT_PLAIN))
			        .addPart("h1", new StringBody("ko", ContentType.TEXT_PLAIN))
			        .addPart("bih", new StringBody("437", ContentType.TEXT_PLAIN))
			        .addPart("biw", new StringBody("1916", ContentType.TEXT_PLAIN))
			        .build();
			post.setEntity(entity);
			
			// 응답 취득
			HttpResponse response = httpclient.execute(post);
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			
			String line = "";
			// Reads until the first line holding HREF past its first character, because indexOf
			// must be above 0, so a line starting with HREF is skipped. Running out of lines
			// leaves line null, and the method returns an empty string.
			while ((line = rd.readLine()) != null) {
				// HREF가 있는 줄을 찾는다.
		    	if (line.indexOf("HREF") > 0) {
		    		break;
		    	}			    	
			}

			if (line == null) {
				return "";
			}
			
			// The greedy middle spans from the first "http" to the last quote-and-bracket on that
			// line. For example, a match ending in a=1;b=2"> becomes ...a=1&b=2 after the two
			// replacements.
			Pattern p0 = Pattern.compile("(http)(.)*(\">)");
            Matcher m0 = p0.matcher(line);				
			
			if (m0.find()) {
				// 검색 URL 가로채기(;→&로 변환하고 불필요한 '">' 삭제）
				String searchUrl = m0.group();
				searchUrl = searchUrl.replace(";", "&");
				searchUrl = searchUrl.replace("\">","");
				return searchUrl;
			}else {
				return "";
			}
		} catch (ClientProtocolException cpx) {
			cpx.printStackTrace();
		} catch (IOException ioex) {
			ioex.printStackTrace();
		} finally {
			// A failure to close the client is ignored. Any protocol or IO error above is printed,
			// and the method then ends with an empty string.
			try {
				httpclient.close();
			} catch (IOException ex) {
				// next
			}
		}						
		return "";
	}
	
	
	
	/**
	 * Uploads one fixed test image through goGoogleLens and prints the returned string, which is
	 * always empty. The second assignment replaces the first path.
	 */
	public static void main(String[] args) {	
		
		String filePath = "Z:\\AI\\TestData\\b.jpg";		
		filePath = "Z:\\AI\\TestData\\x.jpg";	
		
		File file = new File(filePath);
		
		String url = goGoogleLens(filePath);
		
		System.out.println(url);
	}
	
	
	
	
}
