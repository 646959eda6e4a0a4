/*
 * Wraps HTTP access to the registered storage device and the local handling of the bodies it
 * returns. The constructor builds a password-check URL from the device IP and the user's
 * credentials. getHttpEntity runs that check on a new DefaultHttpClient, then sends the requested
 * GET on the same client so session cookies from the check carry over, records the body length in
 * fileSize and returns a buffered body stream. The caller passes that stream to downloadFile,
 * readByte or getBitmap. downloadFile stops early once setDownloadTempStop(true) is called, and
 * records progress in writedSize only when isChange is set.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpClientDao {

	private String loginIp = null;
	
	/**
	 * downloadFile checks this once per 1024-byte chunk, so a stop takes effect at the next chunk
	 * boundary.
	 */
	private boolean isDownloadTempStop 					= false;
	
	/**
	 * Taken from the entity's content length in getHttpEntity; HttpEntity reports a negative value
	 * when the length is unknown.
	 */
	private long fileSize								= 0;
	
	private long writedSize				                = 0;
	
	private File downfile;
	
	/**
	 * Replaced by a new client on every login check, so it always refers to the client of the most
	 * recent request.
	 */
	private DefaultHttpClient httpclient				= null;
	
	private HttpGet httpget;
	
	private HttpResponse response;
	
	private StringBuilder validUrl;
	
	private boolean isChange							= false;
	
	public HttpClientDao()
	{
		
		validUrl();
	}
	
	
	/**
	 * isChange turns on progress updates in downloadFile.
	 */
	public HttpClientDao(Handler handler,boolean isChange)
	{
		validUrl();
		this.isChange = isChange;
		
	}
	
	
	
	/**
	 * Assembles the password-check request. It reads the device IP, user name and password from
	 * the registration singleton.
	 */
	private void validUrl()
	{
		try 
		{
			validUrl = new StringBuilder();
			
			loginIp = "http://"+SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();

			validUrl.append(loginIp);
			
			//验证请求后面参数
			validUrl.append("/protocol.csp?fname=security&opt=pwdchk&name=");
			// The user name and password are URL-encoded as UTF-8 so characters such as '&' or
			// spaces cannot break the query string.
			validUrl.append(URLEncoder.encode(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName(), "UTF-8"));
			validUrl.append("&pwd1=");
			validUrl.append(URLEncoder.encode(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserPwd(), "UTF-8"));
			validUrl.append("&function=set");
			
		} catch (Exception e) 
		{
			// If any lookup throws, validUrl keeps only the parts appended before the failure.
			e.printStackTrace();
		}
		
	}
	

    //设置是否暂停下载
	public void setDownloadTempStop(boolean isDownloadTempStop) {
		this.isDownloadTempStop = isDownloadTempStop;
	}

	//返回是否暂停下载
	public boolean isDownloadTempStop() {
		return isDownloadTempStop;
	}



	//返回Url
	public String getUrl()
	{
		return validUrl.toString();
	}

	
	//http登陆验证
	private boolean httpLoginVaild()
	{
		// Uses the same monitor as getHttpEntity, which already holds it when calling here; Java
		// monitors are reentrant.
		synchronized (this) {
			httpclient = null;
			try
			{
				httpclient = new DefaultHttpClient();

			    httpget = new HttpGet(validUrl.toString());
				
				response = httpclient.execute(httpget);

				// Only a non-200 status gives false, and getHttpEntity then returns null.
				if (response.getStatusLine().getStatusCode() != 200) 
				{
					return false;
				}

				//请求返回结果转换为字符串
				LogWD.writeMsg(this, 2, "strResult = "+EntityUtils.toString(response.getEntity()));
				
			} catch (Exception e)
			{
				LogWD.writeMsg(e);
			}
			
			return true;
		}

	}
	
	
	/**
	 * @param url
	 * @param flag 
	 * @return 返回HttpEntity的输入流
	 */
	public InputStream getHttpEntity(String url, boolean flag)
	{
		synchronized (this) 
		{
			
			InputStream bufferedInputStream								= null;
			
			HttpEntity httpEntity;		//请求返回的HttpEntity
			
			try
			{
				  // The check must run first. It creates the client whose cookies authenticate the
				  // following request.
				  if(!httpLoginVaild())
				  {
					  return null;
				  }
				  
	              if(httpclient != null)
	              {

	            	    CookieStore mCookieStore = httpclient.getCookieStore();
	            	    httpclient.setCookieStore(mCookieStore);
	                  
	            		//请求URL中如果有空格转换成%20格式
	      			    url = UtilTools.strSpaceConversionTo20(url);
	
	      			    //判断是否为局域网络请求路径
	      			    if(flag)
	      			    {
	      			    	  // flag true treats url as a device path: "music/a b.mp3" becomes
	      			    	  // loginIp + "/music/a%20b.mp3". With flag false, url must already be
	      			    	  // absolute.
	      			    	  httpget = new HttpGet(loginIp+"/"+url);
	      			    }
	      			    else
	      			    {
	      			    	  httpget = new HttpGet(url);
	      			    }
	
	      			    response = httpclient.execute(httpget);
	
	                    //获取请求返回的HttpEntity
	      			    httpEntity = response.getEntity();
	      			    
	      			    //获取文件的长度
	      			    fileSize							= httpEntity.getContentLength();

		      			//获取HttpEntity 构造BufferedInputStream
		      			bufferedInputStream 				= new BufferedInputStream(httpEntity.getContent());

	              } 
	              else
	              {
					  return null;
			      }
	
			} 
			catch (ClientProtocolException e) 
			{
				LogWD.writeMsg(e);
			} 
			catch (IOException e)
			{
				LogWD.writeMsg(e);
			}
			
			// Null when the check fails or an IOException occurs. Otherwise the caller owns the
			// stream; readByte and getBitmap close it, but downloadFile does not.
			return bufferedInputStream;
		}

		
	}
	

	/**
	 * 下载文件
	 */
	public void downloadFile(InputStream inputStream,String filePath)
	{
		FileOutputStream fileOutputStream 							= null;
		
		BufferedOutputStream bufferedOutputStream				    = null;
		
		try 
		{
			 //先创建并初始化好音频下载 文件
			 if(!(downfile = new File(filePath)).exists())
			 {
				 downfile.createNewFile();
			 }
			 
			 //打开下载文件的输出流
			 fileOutputStream = new FileOutputStream(downfile);
			 
			 bufferedOutputStream = new BufferedOutputStream(fileOutputStream,1024);
			 
			 byte[] temp = new byte[1024];
			 
			 int length = 0;
			 int writtenedSize = 0;
			 // read returns -1 only at end of stream. A 0-byte read just loops and writes nothing.
			 while((length = inputStream.read(temp, 0, 1024)) >= 0)
			 {
				// The chunk already read when the stop is seen is not written.
				if(isDownloadTempStop)
		 		{
				    break;
			    }
			    
			 	if(isChange)
			 	{
			 		 if(length > 0)
			 		 {
			 		    // Running total: reads of 1024, 1024 and 300 bytes set writedSize to 1024,
			 		    // 2048 and then 2348.
			 		    writtenedSize += length;
						setWritedSize(writtenedSize);
			 		 }
			 	}
			 	bufferedOutputStream.write(temp, 0, length);
			 }
			 
		} catch (IOException e) 
		{
		    LogWD.writeMsg(e);    
		} 
		finally
		{
			try 
			{    
				//文件未能打开时没有需要关闭的流
				if(fileOutputStream != null)
				{
					fileOutputStream.flush();
					// The buffered stream is flushed before the file stream closes, so its last
					// bytes reach the file.
					bufferedOutputStream.flush();
					
					fileOutputStream.close();
					bufferedOutputStream.close();
				}

			} 
			catch (IOException e) 
			{
				LogWD.writeMsg(e);
			}
			
		}
		 
	}

    
	/**
	 * 读取inputStream中的数据
	 */
	public byte[] readByte(InputStream inputStream)
	{
		byte[] audioBitmapLrc = null;
		
		try 
		{
			if(inputStream != null)
			{
				// Fixed 512 KiB (524288-byte) buffer. Data past that size is left unread.
				audioBitmapLrc						 = new byte[512 * 1024];

				int inputLength                      = 0;
				         
			    do 
			    {   
			   	    // Each read fills only the space left after inputLength, so partial reads are
			   	    // appended in order.
			   	    int readLength                   = inputStream.read(audioBitmapLrc,inputLength,audioBitmapLrc.length-inputLength);
			   	    
			   	    //读到流末尾
			   	    if(readLength < 0)
			   	    {
			   	    	break;
			   	    }
			   	    
			   	    inputLength                      += readLength;
			   	    
			   	} 
			    while (inputLength < audioBitmapLrc.length);
			    // Trims to the bytes actually read: 300000 bytes read gives an array of length
			    // 300000. A null stream gives null.
			    audioBitmapLrc                       = Arrays.copyOf(audioBitmapLrc, inputLength);
			    
			}
			
		} 
		 catch (IOException e) 
		 {
			 LogWD.writeMsg(e);
		 }
		
		finally
		{
			try 
			{
				if(inputStream != null)
				{
					inputStream.close();
				}
			} 
			catch (IOException e)
			{
				LogWD.writeMsg(e);
			}
			
		}
		
		return audioBitmapLrc;
	}
	
	
	/**
	 * 返回Bitmap
	 * @param inputStream
	 * @return Bitmap
	 */
	public Bitmap getBitmap(InputStream inputStream)
	{
		Bitmap bitmap										= null;
		
		 try
		 {
			 BitmapFactory.Options op 					= new BitmapFactory.Options();
			 
			 op.inJustDecodeBounds 						= false;
			 
			 // Decodes at a quarter of the width and height: 1024x768 becomes 256x192, a sixteenth
			 // of the pixels.
			 op.inSampleSize 							= 4;
			 
			 // decodeStream returns null when the data cannot be decoded, and getBitmap then
			 // returns null.
			 bitmap 									= BitmapFactory.decodeStream(inputStream,null,op);
			 
			 inputStream.close();
		 }
		 catch (IllegalStateException e) 
		 {
			LogWD.writeMsg(e);
		 }
		 catch (IOException e)
		 {
		    LogWD.writeMsg(e);
		 }
		
		return bitmap;
	}
	

	/**
	 * 获取httpClient
	 */
	public DefaultHttpClient getHttpclient()
	{
		return httpclient;
	}

	/**
	 * 设置httpClient
	 */
	public void setHttpclient(DefaultHttpClient httpclient)
	{
		this.httpclient = httpclient;
	}
	

	/**
	 * 关闭Http请求
	 */
	public void httpShutdown()
	{
		if(httpclient != null)
		{
		    // After shutdown this client cannot send requests. The next getHttpEntity builds a new
		    // one anyway.
		    httpclient.getConnectionManager().shutdown();
		}
	}


	/**
	 * 设置音频文件的大小
	 */
	public void setFileSize(long fileSize)
	{
		this.fileSize = fileSize;
	}

	/**
	 * 获取音频文件的大小
	 */
	public long getFileSize()
	{
		return fileSize;
	}

	/**
	 * 设置下载文件
	 */
	public void setDownfile(File downfile)
	{
		this.downfile = downfile;
	}

	/**
	 * 返回下载文件
	 * @return downFile
	 */
	public File getDownfile() 
	{
		return downfile;
	}

	/**
	 * 设置已经下载文件大小
	 */
	public void setWritedSize(long writedSize)
	{
		// Called by downloadFile only when isChange is true.
		this.writedSize = writedSize;
	}

	/**
	 * 获取已经下载文件大小
	 * @return writedSize
	 */
	public long getWritedSize() 
	{
		return writedSize;
	}

}
