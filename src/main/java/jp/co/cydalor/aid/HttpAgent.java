/*
 * Sends an HTTP GET on a shared background thread pool and hands the body to a subclass parser.
 * makeHttpGet builds the request with User-Agent and Accept-Language headers, startSending pairs
 * it with a new client and submits a Loader, and the Loader runs the request and passes the
 * response back to handleResponse_. Only a 200 response reaches readStream, and the client is shut
 * down after each response is handled. Call registerPackageInfo before sending if the User-Agent
 * should carry app info, and call startSending before cancel or getResult.
 */
package jp.co.cydalor.aid;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

abstract class HttpAgent<T> {

    private static PackageInfo _pkgInfo;
    private static final String _baseURL = Config.BASE_URL_;
    /**
     * Until registerPackageInfo runs, the User-Agent holds only device info.
     */
    private static String _uaAppInfoSuffix = "";	// to be overwritten on registerPackageInfo()
    private static String _baseUAString;
    
    private static ExecutorService _exec;

    static {
    	final String model = Build.MODEL;
		_baseUAString = String.format("Mrd/1.2.2L (Linux; U; Android %s; %s %s)",
				Build.VERSION.RELEASE, Build.BRAND, model);
    	// A cached pool shared by every agent, so idle threads are reused across requests.
    	_exec = Executors.newCachedThreadPool();
    }
	
    
    protected static void registerPackageInfo(PackageInfo pkgInfo) {
    	// Only the first registration takes effect, and later calls are ignored even with another
    	// package.
    	if ( _pkgInfo != null )
    		return;
    	_pkgInfo = pkgInfo;
    	// For example, package "a.b" with versionCode 12 gives " a.b/12".
    	_uaAppInfoSuffix = " " + _pkgInfo.packageName + "/" + _pkgInfo.versionCode;
    }
    
    protected static String baseURL() {
    	return _baseURL;
    }
    
    public abstract String getURLString();

    protected HttpGet makeHttpGet() {
        String url = getURLString();
        HttpGet get = new HttpGet(url);
        
        get.addHeader("User-Agent", getUserAgentString());
        
        // Accept-Language
        String lc = Locale.getDefault().toString();	// in the form like "ja_JP"
        if ( lc != null ) {
        	// Swapping the underscore gives the hyphen form, so "ja_JP" is sent as "ja-JP".
        	get.addHeader("Accept-Language", lc.replace('_', '-'));
		}
        
        return get;
    }
    
    protected boolean shouldRedirectAutomatically() {
    	return true;
    }
    
    protected int getConnectionTimeout() {
    	return 10 * 1000;	// in ms
    }
    
    protected String getUserAgentString() {
    	return _baseUAString + _uaAppInfoSuffix;
    }
    
    protected boolean isStatusLineValid(StatusLine status) {
        // Any other status, including other 2xx codes, makes handleResponse_ return null.
        return status.getStatusCode() == HttpStatus.SC_OK;
    }
    
    /**
     * The default yields null, so a subclass must override this to get a result.
     */
    protected T readStream(InputStream is) { return null; }

    protected T readContentFromResponse(HttpResponse response)
    		throws IllegalStateException, IOException, RuntimeException {
    	
    	return readStream(response.getEntity().getContent());
    }

    /**
     * Returns null on a non-200 status or on an IllegalStateException or IOException. Other
     * runtime exceptions from parsing propagate through call() and reach getResult as an
     * ExecutionException.
     */
    protected T handleResponse_(HttpResponse response, Loader<T> loader) {
        try {
            if ( isStatusLineValid(response.getStatusLine()) ) {
                return readContentFromResponse(response);
            }
        }
        catch (IllegalStateException e) {
            _handleException(e);
        }
        catch (IOException e) {
            _handleException(e);
        }
        finally {
            try {
                // Runs on every path, so each Loader's client serves only one request.
                loader.httpClient.getConnectionManager().shutdown();
            }
            catch (RuntimeException e) {
            	if ( Config.LOG_LEVEL_ > 0 )
            		Log.v(ME_TAG_, "Exception:" + e + "/" + Arrays.toString(e.getStackTrace()));
            }
        }
        return null;
    }

    private void _handleException(Exception e) {
    	if ( Config.LOG_LEVEL_ > 0 ) {
    		Log.w(ME_TAG_, "Exception on load:" + getURLString() + " ;" + e.getMessage());
    		e.printStackTrace();
    	}
    }
    
    private static class Loader <T> implements Callable <T>
    {
    	protected HttpAgent<T> parent;
        protected HttpGet request;
        protected DefaultHttpClient httpClient;
        
		@Override
		public T call() throws Exception {
			if ( Config.LOG_LEVEL_ > 1 )
				Log.v(ME_TAG_, " loader.call() ; parent:" + parent);
			
			// Exceptions from execute propagate out of call and are stored in the Future.
			HttpResponse response = httpClient.execute(request);

			if ( Config.LOG_LEVEL_ > 0 )
				Log.v(ME_TAG_, " loader.call() ; respoonse:" + response);
		    
		    return parent.handleResponse_(response, this);
		}
    }    

    private Future<T> _pendingResult = null;

    public void startSending () {

        Loader<T> loader = new Loader<T>();
        loader.request = makeHttpGet();
        loader.parent = this;
        
        final HttpParams params = new BasicHttpParams();
        HttpClientParams.setRedirecting(params, shouldRedirectAutomatically());
        final int CON_TIMEOUT = getConnectionTimeout();
        // The same value bounds both connecting and waiting for data.
        HttpConnectionParams.setSoTimeout(params, CON_TIMEOUT);
        HttpConnectionParams.setConnectionTimeout(params, CON_TIMEOUT);
		loader.httpClient = new DefaultHttpClient(params);
		
        // Replaces any earlier pending result, so cancel and getResult only see the latest send.
        _pendingResult = _exec.submit(loader);
    }
    
    public boolean cancel() {
    	if ( _pendingResult == null ) return false;
    	return _pendingResult.cancel(true);
    }
    
    public T getResult() {
        try {
            // With the default this waits 10001 ms, while connect and read may each take up to
            // 10000 ms. On a timeout it logs and returns null, and the task keeps running.
            return _pendingResult.get(getConnectionTimeout() + 1, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        	_handleException(e);
        } catch (TimeoutException e) {
        	_handleException(e);
        }
        return null;
    }
        
	private static final String ME_TAG_ = "aid";

}
