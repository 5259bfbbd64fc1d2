/*
 * Signs storage requests with the key pair held by an OssDownloader. It reads the pair at each
 * call, so the values passed to init apply.
 */
package zaltarex.android.spell;

final class OssSignatureProvider extends com.a.a.a.b.a.r {
	final OssDownloader owner;

	OssSignatureProvider(OssDownloader downloader) {
		super();
		owner = downloader;
	}

	@Override
	public final String a(String verb, String contentMD5, String contentType,
			String date, String xOssHeader, String resource) {
		
	    // The fields are joined by newlines, except that xOssHeader runs straight into resource.
	    String signStr = verb + "\n" + contentMD5+"\n"+contentType+"\n" 
	                   + date+"\n"+xOssHeader + resource;
	    
	    // sign
	    return com.a.a.a.b.c.b.a(owner.accessKeyId, owner.accessKeySecret, signStr);
	}
	
}
