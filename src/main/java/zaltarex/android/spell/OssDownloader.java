/*
 * Lists and downloads sound files from a storage bucket into a local folder and reports to an
 * Android Handler. init must run first: it builds ossClient and stores the key pair that
 * OssSignatureProvider reads back at each signature. downloadFiles calls listFiles for the names
 * under a prefix and totals their sizes for a percentage. It then streams each missing file in
 * 4096-byte chunks, sending progress messages and one final status. cancel sets a volatile flag
 * that both download loops poll, so another thread may call it.
 */
package zaltarex.android.spell;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.a.a.a.b.b_2;
import com.a.a.a.b.c_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class OssDownloader {
	com.a.a.a.b.b.e ossBucket;
	b_2 ossClient;
	String accessKeyId;
	String accessKeySecret;
	private String endpoint = "oss-cn-beijing.aliyuncs.com";
	private volatile boolean cancelled;

	/**
	 * Returns SoundFileInfo entries with name, size and etag. It returns null both when nothing
	 * matches and when listing throws the library exception. With prefix "snd", "snd/a.mp3" is
	 * kept, while "snd/" and "sndx/a.mp3" are not; an empty prefix keeps every name.
	 */
	public final ArrayList listFiles(String bucketName, String prefix)	{
		ArrayList fileList = null;
		com.a.a.a.b.a.d listObject;
		
		ossBucket = ossClient.a(bucketName);
		
		listObject = new com.a.a.a.b.a.d();
		try {
			for (com.a.a.a.b.a.f so : ossBucket.a(listObject).a()) {
				String filename = so.a();
			    
				if (prefix.equals("") || 
					(filename.indexOf(prefix + "/") == 0 && filename.length() > (prefix + "/").length()))	{
					SoundFileInfo sfi = new SoundFileInfo();
					sfi.name = filename;
					sfi.size = so.c();
					sfi.etag = so.b();
					if (fileList == null)
						fileList = new ArrayList();
					fileList.add(sfi); 
				}
			}
		} 
		catch (com.a.a.a.b.a.g e) {
			e.printStackTrace();
			String errorCode = e.a();
			String requestId = e.getMessage();
			String hostId = e.toString();
			Log.i("uuuu", errorCode + "|" + requestId + "|" + hostId);
			
			e.b().printStackTrace();
			Log.i("uuuu", errorCode + "|" + requestId + "|" + hostId);
			fileList = null;
		}
		
		return fileList;
	}

	public final void cancel() {
		cancelled = true;
	}

	/**
	 * Canonical paths resolve "..", so a name such as "../x" gives false. The appended separator
	 * stops base "/d/snd" from accepting "/d/sndx/a".
	 */
	private static boolean isWithin(String base, String name) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String targetPath = new File(base + "/" + name).getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		return targetPath.startsWith(basePath);
	}

	/**
	 * Must precede listFiles and downloadFiles, which use ossClient. The stored key pair is read
	 * later by OssSignatureProvider.
	 */
	public final void init(Context context, String accessKeyId, String accessKeySecret, String endpoint)	{		
		this.accessKeyId = accessKeyId;
		this.accessKeySecret = accessKeySecret;
		this.endpoint = endpoint;
		ossClient = c_2.a();
		ossClient.a(context);
		ossClient.b(endpoint);
        ossClient.a(com.a.a.a.b.a.a_2.a);
        ossClient.b(com.a.a.a.b.a.b.b);
        ossClient.a(new OssSignatureProvider(this));
        ossClient.a(System.currentTimeMillis()/1000);
        
        com.a.a.a.b.a.c config = new com.a.a.a.b.a.c();
        config.f();
        config.h();
        config.j();
        config.b();
        ossClient.a(config);
	}
    /**
     * Status goes to h as what, with arg1 1000 done, 2000 progress, 3000 error or 4000 cancelled.
     * Progress messages carry percentage, filename and speed in a Bundle. When listing returns
     * null it returns false without sending any message. Each file is written at localPath plus
     * its full listed name, so a missing parent folder makes FileOutputStream throw.
     */
    public final boolean downloadFiles(String bucketName, String prefix, Handler h, int what, String localPath, int interval) throws IOException {
    	final int WM_STATUS_DONE = 1000;
    	final int WM_STATUS_PROGRESS = 2000;
    	final int WM_STATUS_ERROR = 3000;
    	final int WM_STATUS_CANCEL = 4000;
    	
    	// A cancel() made from here on, even during listing, stops this download.
    	cancelled = false;
    	ArrayList list = listFiles(bucketName, prefix);
    	if (list == null)
    		return false;
    	
    	boolean     complete = true;
    	
    	// all is the total of listed bytes, and cur starts at the bytes already complete, so a
    	// resumed run starts above 0%. Example: three 100-byte files with one already complete
    	// start at cur 100 of all 300.
    	int all = 0;
    	int cur = 0;
    	for (int n = 0; n < list.size(); n++)	{
    		String localFileName = localPath + "/" + ((SoundFileInfo) list.get(n)).name;
    		if (AppUtils.isDirectory(localFileName, true) && 
    				AppUtils.fileLength(localFileName) == ((SoundFileInfo) list.get(n)).size)
    			cur += ((SoundFileInfo) list.get(n)).size;
    		
    		all += ((SoundFileInfo) list.get(n)).size;
    	}
    	
    	InputStream in = null;
    	OutputStream out = null;
    	try {
    		int             count = 0;
    		int byteCount = 0;
    		ossBucket = ossClient.a(bucketName);
            for (int n = 0; n < list.size(); n++)	{
            	if (cancelled)
            		break;
            	
        		String localFileName = localPath + "/" + ((SoundFileInfo) list.get(n)).name;
        		// This is the same skip test as the tally. A file cut short by cancel or an error
        		// has a different length, so a later run downloads it again.
        		if (AppUtils.isDirectory(localFileName, true) && 
        				AppUtils.fileLength(localFileName) == ((SoundFileInfo) list.get(n)).size)
        			continue;
        		
            	String filename = ((SoundFileInfo) list.get(n)).name;
            	// A name that resolves outside localPath is skipped with no message.
            	if (!isWithin(localPath, filename))
            		continue;
            	
            	com.a.a.a.b.b.f      ossObject = ossClient.a(ossBucket, filename);
	        	localFileName = localPath + "/" + filename;
	        	Log.i("oooo", "localFileName = " + localFileName);
	        	in = ossObject.g();
	        	out = new FileOutputStream(localFileName);
	        	byte[]           buf = new byte[4096];
	        	
	        	boolean  firstTime = true;
	        	long lastByteCount = 0;
	        	// lastTime restarts for each file and firstTime is set per file, so the first
	        	// chunk of every file is reported.
	        	long lastTime = System.currentTimeMillis();
	        	while ((count = in.read(buf)) != -1)	{
	        		if (cancelled)
	        			break;
	        		
	        		long cTime = System.currentTimeMillis();

	        		out.write(buf, 0, count);
	        		cur += count;
	        		byteCount += count;
	        		// Example: cur 150 of all 300 gives 50.
	        		int percentage = (int)(((double)cur/(double)all)*100);
	        		
	        		// report progress at most once per interval, but always for the first chunk
	        		if (cTime - lastTime > interval || firstTime)	{
		        		firstTime = false;
		        		// Speed is bytes per millisecond since the last report; 40960 bytes over
		        		// 500 ms gives 81. A zero elapsed time gives 0 instead of dividing.
		        		long speed = cTime - lastTime == 0 ? 0 : (byteCount - lastByteCount)/(cTime - lastTime);
			        	
	        			lastTime = cTime;
	        			lastByteCount = byteCount;
			        	
			        	Message msg = new Message();
			        	Bundle data = new Bundle();
			        	data.putInt("percentage", percentage);
			        	data.putString("filename", filename);
			        	data.putInt("speed", (int) speed);
			        	msg.setData(data);
	
			        	msg.what = what;
		        		msg.arg1 = WM_STATUS_PROGRESS;
		        		h.sendMessage(msg);
	        		}
	        	}
	        	
	        	// The streams are closed per file, but the references stay set, so finally closes
	        	// the last pair again.
	        	in.close();
	        	out.close();
            }
        }
        catch (IOException e) {
        	e.printStackTrace();
        	Log.i("oooo", "IOEXception = " + e.getMessage());
        	complete = false;
        }
    	catch (com.a.a.a.b.a.g e) {
    		e.printStackTrace();
    		String errorCode = e.a();
    		String requestId = e.getMessage();
    		String hostId = e.toString();
    		e.b().printStackTrace();
    		Log.i("oooo", errorCode + "|" + requestId + "|" + hostId);
    		complete = false;
    	}
    	// A download that failed part way still lets go of its stream and file.
    	finally {
    		if (in != null)
    			in.close();
    		if (out != null)
    			out.close();
    	}
    	
    	// An error outranks a cancel: a failed run reports 3000 even after cancel was called.
    	Message msg = new Message();
    	msg.what = what;
    	if (!complete)
    		msg.arg1 = WM_STATUS_ERROR;
    	else if (cancelled)
    		msg.arg1 = WM_STATUS_CANCEL;
    	else msg.arg1 = WM_STATUS_DONE;
    	h.sendMessage(msg);
        
        return complete;
        
    }
	
}
