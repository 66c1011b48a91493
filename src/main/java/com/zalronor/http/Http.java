/*
 * Moves files to and from a server over HTTP, creating a new Apache client for each call. upload
 * sends a file as one multipart part named by Info.getDb_type() and turns the JSON reply into an
 * integer code. download fetches a URL into a local file, first storing the Content-Disposition
 * file name through Info.setDb_md5. Each method shuts its client down in a finally block.
 */
package com.zalronor.http;

import com.dalronex.global.Info;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Http {

	private Info user = new Info();

	/**
	 * Checked after each chunk in download; while it is false, the copy loop runs until the stream
	 * ends.
	 */
	private boolean interceptFlag = false;
		
	
	/**
	 * Returns the integer under key json in the reply body, for example 1 for {"json":1}. The code
	 * stays 0 for a non-200 status or a missing entity. It becomes 9 when reading the reply,
	 * parsing it, consuming the entity or the protocol exchange fails.
	 */
	public int upload(String urlServer, String pathToOurFile) {
		String json = "";
		JSONObject jObj;
		int resultCode = 0;
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1); 
		HttpPost httppost = new HttpPost(urlServer);
		File file = new File(pathToOurFile);
		MultipartEntity mpEntity = new MultipartEntity(); 
		ContentBody cbFile = new FileBody(file);
		mpEntity.addPart(Info.getDb_type(), cbFile);
		httppost.setEntity(mpEntity);
		try {
			HttpResponse response = httpclient.execute(httppost);
			switch (response.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					try {
						json = EntityUtils.toString(resEntity, HTTP.UTF_8);
					} catch (ParseException e1) {
						resultCode = 9;
						e1.printStackTrace();
					} catch (IOException e1) {
						resultCode = 9;
						e1.printStackTrace();
					}
					try {
						// If reading the body failed, json is still the empty string, so this
						// parse throws and the code ends up 9.
						jObj = new JSONObject(json);
						resultCode = jObj.getInt("json");
					} catch (Exception e) {
						resultCode = 9;
						e.printStackTrace();
					}
				}
				if (resEntity != null) {
					try {
						// Consuming the entity after parsing releases the rest of the stream for
						// the connection.
						resEntity.consumeContent();
					} catch (IOException e) {
						resultCode = 9;
						e.printStackTrace();
					}
				}	
				break;
			}
		} catch (ClientProtocolException e1) {
			resultCode = 9;
			e1.printStackTrace();
		} catch (IOException e1) {
			// An I/O failure here only prints its trace and leaves resultCode as it was.
			e1.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return resultCode;
	}
	
	/**
	 * Saves the body of a 200 reply to pathfile; other statuses write nothing. I/O errors are
	 * printed rather than thrown. A null content stream raises a RuntimeException to the caller
	 * once the client is shut down.
	 */
	public void download(String serverurl,String pathfile)
	  {
		HttpClient client = new DefaultHttpClient();
		    HttpGet get = new HttpGet(serverurl);
		    try{
		      HttpResponse response = client.execute(get);
		      Header[] header= response.getHeaders("Content-Disposition");
		      // the file name from Content-Disposition is kept as the database MD5
		      if(header.length != 0){
		    	String    filename  =  header[0].getElements() [0].getParameters()[0].getValue();
		    	 
		    	 Info.setDb_md5(filename);
		      }
		      
		      switch (response.getStatusLine().getStatusCode()) {
				case HttpStatus.SC_OK:
					HttpEntity entity = response.getEntity();
				    long length = entity.getContentLength();
				    InputStream is = entity.getContent();
				    if (is != null) {
				    File file = new File(pathfile);
				    if(!file.exists())
				      file.delete();
				    FileOutputStream fileOutputStream = null;
				    try {
				      fileOutputStream = new FileOutputStream(file);
				      byte[] buf = new byte[1024];
				      int ch = -1;
				      int count = 0;
				      do {
				        // Reads up to 1024 bytes per pass; read returns -1 at end of stream, which
				        // ends the loop before anything is written.
				        ch = is.read(buf);
				        count+= ch;
				        if (ch <= 0){
				        	 System.out.println("download end");
				        	break;
				        }
				        fileOutputStream.write(buf, 0, ch);
				        
				      } while (!interceptFlag);
				    } catch (IOException e) {
				      // a dropped connection leaves no partial file for the caller to take
				      file.delete();
				      // The rethrown exception is caught by the outer IOException handler, which
				      // prints it.
				      throw e;
				    } finally {
				      try {
				        is.close();
				      } finally {
				        if (fileOutputStream != null)
				          fileOutputStream.close();
				      }
				    }
				    
				    }
				    else{
				    	throw new RuntimeException("isStream is null");
				    }
				break;
			}
		    }catch(ClientProtocolException e){
		    e.printStackTrace();
		    }catch(IOException e){
		    e.printStackTrace();
		    }finally{
		    client.getConnectionManager().shutdown();
		    }
		}
}
