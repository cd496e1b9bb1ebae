/*
 * Sends HTTP requests through a DefaultHttpClient subclass that follows redirects itself and,
 * through interceptors registered in initialize, routes, encrypts, signs and decrypts traffic. The
 * sgExecute overloads that return an HttpResponse go through startExecute, which switches off the
 * library's own redirect handling and lets doExecute recurse on 301, 302, 303 and 307 responses;
 * the overloads taking a ResponseHandler call execute directly and skip this. Request interceptors
 * run in the order added: a fresh IV is stored in the HttpContext first, then, only when a secret
 * key was loaded, the URL is moved into an sz-url header and the body is AES-encrypted, then
 * signing headers are added and the authorization header is encrypted. Interceptors read the
 * per-request IV back through currentIv, while response interceptors write a timestamp file,
 * decrypt bodies and log 418 errors.
 */
package com.teldelio.safeguard.proxy;

import android.util.Base64;

import com.teldelio.safeguard.Log;
import com.teldelio.safeguard.SZSecurityLibFactory;
import com.teldelio.safeguard.fs.SGEnvironment;
import com.teldelio.safeguard.fs.SGFile;
import com.teldelio.safeguard.fs.SGFileOutputStream;
import com.teldelio.safeguard.http.SGHttpGet;
import com.teldelio.safeguard.http.SGHttpHead;
import com.teldelio.safeguard.password.PasswordUtils;
import com.teldelio.safeguard.util.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.spec.SecretKeySpec;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.EntityEnclosingRequestWrapper;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class SGHttpClient extends DefaultHttpClient {

    protected static final String TAG = "SGHttpClient";

    /**
     * Upper bound on redirect hops in doExecute; the check runs after each execute, so the request
     * made at depth 100 is still sent, then its body is consumed and a ClientProtocolException is
     * thrown whatever its status.
     */
    private static final int MAX_REDIRECT_DEPTH = 100;
    private static final String HTTP_HEADER_LOCATION = "Location";
    private static final String HTTP_HEADER_HOST = "Host";
    /**
     * HttpContext attribute key under which assignRequestIv stores the per-request IV that
     * currentIv reads back.
     */
    private static final String IV_ATTRIBUTE = "com.teldelio.safeguard.proxy.request-iv";
    /**
     * Shared by all instances and threads; supplies the random bytes for each per-request IV.
     */
    private static final SecureRandom IV_RANDOM = new SecureRandom();

    /**
     * Status code errorInterceptor watches for before logging the response's sz-error headers.
     */
    protected static final int SZ_ERROR_CODE = 418;

    /**
     * Path substring that identifies an ActiveSync request.
     */
    protected static final String ACTIVE_SYNC_PATH_PATTERN =
            "microsoft-server-activesync";

    public SGHttpClient() {
        initialize();
    }

    public SGHttpClient(HttpParams params) {
        super(params);
        initialize();
    }

    public SGHttpClient(ClientConnectionManager conman, HttpParams params) {
        super(conman, params);
        Log.d(TAG, "Entered SGHttpClient...");
        initialize();
    }

    /**
     * The overloads returning HttpResponse all end in startExecute and so get the manual redirect
     * handling; a relative request URI gives a null target here.
     */
    public final HttpResponse sgExecute(HttpUriRequest request)
            throws IOException {
        Log.i(TAG, "sgExecute(HttpUriRequest) called");
        return sgExecute(determineTarget(request), request, (HttpContext) null);
    }

    /**
     * Calls the library execute directly, so redirects here follow HANDLE_REDIRECTS as the library
     * handles it, not doExecute.
     */
    public <T> T sgExecute(HttpUriRequest request,
            ResponseHandler<? extends T> responseHandler, HttpContext context)
            throws IOException, ClientProtocolException {
        return execute(request, responseHandler, context);
    }

    public final HttpResponse sgExecute(HttpUriRequest request,
            HttpContext context) throws IOException {
        Log.i(TAG, "sgExecute(HttpUriRequest, HttpContext) called");
        return sgExecute(determineTarget(request), request, context);
    }

    public <T> T sgExecute(HttpHost target, HttpRequest request,
            ResponseHandler<? extends T> responseHandler)
            throws IOException, ClientProtocolException {
        return execute(target, request, responseHandler);
    }

    public final HttpResponse sgExecute(HttpHost target, HttpRequest request)
            throws IOException {
        Log.i(TAG, "sgExecute(HttpHost, HttpRequest) called");
        return sgExecute(target, request, (HttpContext) null);
    }

    public final HttpResponse sgExecute(HttpHost target, HttpRequest request,
            HttpContext context) throws IOException {
        Log.i(TAG, "sgExecute(HttpHost, HttpRequest, HttpContext) called");
        return startExecute(target, request, context);
    }

    public <T> T sgExecute(HttpHost target, HttpRequest request,
            ResponseHandler<? extends T> responseHandler, HttpContext context)
            throws IOException, ClientProtocolException {
        return execute(target, request, responseHandler, context);
    }

    /**
     * Reads the handle-redirects parameter.
     * 
     * @return the handle-redirects parameter, or true if it is not set.
     */
    private boolean getRedirectRequests(HttpParams params) {
        if (params == null)
            throw new IllegalArgumentException("HttpParams cannot be null.");

        Object paramObj = params
                .getParameter(ClientPNames.HANDLE_REDIRECTS);
        boolean followRedirects = true;

        // A value that is not a Boolean fails the cast below; the assert only fires when
        // assertions are enabled.
        if (paramObj != null) {
            assert(paramObj instanceof Boolean);
            followRedirects = (Boolean) paramObj;
        }
        return followRedirects;
    }

    private HttpHost determineTarget(HttpUriRequest request) {
        // A null target may be acceptable if there is a default target.
        // Otherwise, the null target is detected in the director.
        HttpHost target = null;

        URI requestURI = request.getURI();
        // Only an absolute URI yields a host; getPort returns -1 when the URI names no port, which
        // HttpHost takes as the scheme's default.
        if (requestURI.isAbsolute()) {
            target = new HttpHost(
                    requestURI.getHost(),
                    requestURI.getPort(),
                    requestURI.getScheme());
        }
        return target;
    }

    private String resolveLocation(HttpHost target, HttpUriRequest request, String location) {
        // Behind the gateway the request URI is the gateway's, and the real target travels in sz-url.
        Header szUrl = request.getFirstHeader("sz-url");
        // Location is resolved against the sz-url value when the request carries one, else against
        // the request URI; a still-relative base is first made absolute from the target host.
        // Example: a base with path /a/b resolves Location c to /a/c, while an absolute Location
        // replaces the base entirely.
        URI base = szUrl != null ? URI.create(szUrl.getValue()) : request.getURI();
        if (!base.isAbsolute() && target != null) {
            base = URI.create(target.toURI()).resolve(base);
        }
        return base.resolve(location).toString();
    }

    public <T> T sgExecute(HttpUriRequest request,
            ResponseHandler<? extends T> responseHandler)
            throws IOException, ClientProtocolException {
        return execute(request, responseHandler);
    }

    private HttpResponse startExecute(HttpHost target,
            HttpRequest request,
            HttpContext context) throws IOException {
        // Example: with the client parameter false and none on the request, originalRedirectsReq
        // still comes back true because unset means true, but the null check makes the second term
        // false, so doRedirects is false; an explicit true on the request turns it back on.
        boolean originalRedirectsCfg = getRedirectRequests(getParams());
        boolean originalRedirectsReq =
                getRedirectRequests(request.getParams());

        boolean doRedirects = originalRedirectsCfg
                || (request.getParams().getParameter(ClientPNames.HANDLE_REDIRECTS) != null
                        && originalRedirectsReq);

        // Disable redirect. We need to intercept and redirect.
        getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, false);
        // The request's own parameter is cleared too because, in the library, a request-level
        // value takes precedence over the client's.
        request.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, false);

        HttpResponse response;
        try {
            response = doExecute(target, request, context, doRedirects, 0);
        } finally {
            // Only the client parameter is restored; the request keeps HANDLE_REDIRECTS set to
            // false after the call.
            getParams().setParameter(ClientPNames.HANDLE_REDIRECTS,
                    originalRedirectsCfg);
        }

        return response;
    }

    private HttpResponse doExecute(HttpHost target, HttpRequest request,
            HttpContext context, boolean doRedirects,
            int redirectCount) throws IOException {
        Log.i(TAG, "doExecute(HttpHost, HttpRequest, HttpContext, int) called");
        // Each hop is a full execute, so every request and response interceptor runs again for the
        // redirected request, including a new IV and, with a secret key, a new sz-url rewrite of
        // the fresh request.
        HttpResponse response = execute(target, request, context);

        if (redirectCount >= MAX_REDIRECT_DEPTH) {
            // Consuming the body releases the connection before the exception leaves.
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
            throw new ClientProtocolException(
                    "Maximum number of redirects reached.");
        }

        int responseStatus = response.getStatusLine().getStatusCode();
        switch (responseStatus) {
            case 301:
                // Moved permanently, 302 Moved Temporarily, 303 See Other
                // (POST-GET), 307 Temporary Redirect
            case 302:
            case 303:
            case 307:
                // When doRedirects is false, every 3xx is returned to the caller unchanged.
                if (doRedirects) {
                    if (request instanceof HttpGet || request instanceof HttpHead) {
                        // GET and HEAD requests follow the redirect with the same method.
                        if (response.getHeaders(HTTP_HEADER_LOCATION) != null
                                && response.getHeaders(HTTP_HEADER_LOCATION).length > 0) {
                            // The old body is consumed before recursing so its connection can
                            // serve the next hop.
                            if (response.getEntity() != null) {
                                response.getEntity().consumeContent();
                            }
                            HttpUriRequest redirected;
                            // The cast holds because HttpGet and HttpHead implement
                            // HttpUriRequest; only the first Location header is used.
                            String location = resolveLocation(target, (HttpUriRequest) request,
                                    response.getHeaders(HTTP_HEADER_LOCATION)[0].getValue());
                            if (request instanceof HttpHead) {
                                // Only the resolved location is passed to the new request, so
                                // headers set on the original request are not carried over.
                                redirected = new SGHttpHead(location);
                            } else {
                                redirected = new SGHttpGet(location);
                            }
                            // determineTarget re-derives the host from the resolved absolute
                            // location, so the hop may go to a different host than target.
                            response = doExecute(determineTarget(redirected), redirected, context,
                                    doRedirects, redirectCount + 1);
                        }
                    } else if (request instanceof HttpPost &&
                            responseStatus == 303 &&
                            response.getHeaders(HTTP_HEADER_LOCATION) != null &&
                            response.getHeaders(HTTP_HEADER_LOCATION).length > 0) {
                        // A POST answered with See Other continues as a GET.
                        if (response.getEntity() != null) {
                            response.getEntity().consumeContent();
                        }
                        // Only 303 turns a POST into a GET, and the new GET sends no body; a POST
                        // answered with 301, 302 or 307, and any other method, gets the 3xx
                        // response back as is.
                        HttpUriRequest getRequest = new SGHttpGet(resolveLocation(target,
                                (HttpUriRequest) request,
                                response.getHeaders(HTTP_HEADER_LOCATION)[0].getValue()));
                        response = doExecute(determineTarget(getRequest), getRequest, context,
                                doRedirects,
                                redirectCount + 1);
                    }
                }
                break;
            default:
                // Always return the response to the caller when other statuses
                // are received.
                break;
        }
        return response;
    }

    /**
     * Case-insensitive substring match on the path only; a null URI or null path gives false, and
     * a match in the host or query does not count.
     */
    private boolean isASRequest(URI requestURI) {
        if (requestURI != null) {
            String path = requestURI.getPath();
            if (path != null &&
                    path.toLowerCase().contains(ACTIVE_SYNC_PATH_PATTERN)) {
                return true;
            }
        }
        return false;
    }

    /** Secret key for AES encryption of HTTP request and responses */
    SecretKeySpec secretKey;
    /**
     * Client-wide IV made at the end of initialize; its length sets the size of each per-request
     * IV, and currentIv falls back to it when the context holds none.
     */
    byte[] miv;

    /** RSA keys used to sign requests */
    KeyPair keyPair;
    /**
     * privateKey signs request bodies in sign(); publicKey is sent Base64-encoded in the
     * sz-publickey header.
     */
    PrivateKey privateKey;
    PublicKey publicKey;

    /**
     * Sent in the sz-containerid header to the host that HttpUtils.getTVSHostHack() names.
     */
    String containerId;

    /**
     * Every constructor calls this after the superclass is set up. The order of registration here
     * is the order of processing: aesEncrypt comes before addSZAuthHeaders, so the signed entity
     * is the encrypting wrapper, and aesDecrypt runs after logTimestamp but before
     * errorInterceptor. Keys, container id and miv are loaded after registration; interceptors
     * only read these fields when a request runs, after the constructor has returned.
     */
    private void initialize() {
        try {
            // Each request gets its own IV
            this.addRequestInterceptor(assignRequestIv);

            // Use AES encryption if there is a secret key present
            secretKey = SZSecurityLibFactory.getSqlCipherManager().getSecretKey();
            if (secretKey != null) {
                Log.d(TAG, "Secret Key is present");
                Log.d(TAG, "Using AES");

                // Add interceptors
                this.addRequestInterceptor(addSZURL);
                this.addRequestInterceptor(aesEncrypt);
                this.addResponseInterceptor(logTimestamp);
                this.addResponseInterceptor(aesDecrypt);
                this.addResponseInterceptor(errorInterceptor);
            } else {
                Log.d(TAG, "Not using AES");

                this.addResponseInterceptor(logTimestamp);
                this.addResponseInterceptor(errorInterceptor);
            }
            this.addRequestInterceptor(addSZAuthHeaders);
            this.addRequestInterceptor(encryptExchangeAuthHeaders);

            privateKey = SZSecurityLibFactory.getSqlCipherManager().getPrivateKey();
            publicKey = SZSecurityLibFactory.getSqlCipherManager().getPublicKey();
            containerId = SZSecurityLibFactory.getSqlCipherManager().getContainerId();

            // Generate IV
            miv = AesUtility.generateIv();

        } catch (Exception e) {
            Log.d(TAG, "Error: ", e);
            // Any failure is logged and rethrown as a plain checked Exception that the
            // constructors do not declare; the original exception is not attached as its cause.
            throw sneakyThrow(new Exception("Error initializing SGHttpClient"));
        }
    }

    /** Returns the IV assigned to the request being processed. */
    private byte[] currentIv(HttpContext context) {
        // A null context, or one without a byte[] under IV_ATTRIBUTE, gets the shared miv instead,
        // so such requests reuse the same IV.
        Object iv = context != null ? context.getAttribute(IV_ATTRIBUTE) : null;
        return iv instanceof byte[] ? (byte[]) iv : miv;
    }

    HttpRequestInterceptor assignRequestIv = new HttpRequestInterceptor() {

        @Override
        public void process(HttpRequest request, HttpContext context) {
            // Nothing is stored without a context or before miv exists; the new IV has miv's
            // length and replaces any IV left in the context by an earlier hop.
            if (context != null && miv != null) {
                byte[] iv = new byte[miv.length];
                IV_RANDOM.nextBytes(iv);
                context.setAttribute(IV_ATTRIBUTE, iv);
            }
        }

    };

    /** Throws a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so any Throwable, checked or not, leaves through
        // a method that declares only T; the RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Finds the app management service by reflection and asks isLocked; any lookup or invocation
     * failure, or a non-Boolean result, counts as unlocked.
     */
    public static boolean checkContainerLocked() {
        Object locked = null;
        try {

            Class<?> factory = Class
                    .forName("com.teldelio.safeguard.android.SZAndroidClientFactory");
            Method method = factory.getMethod("getAppManagementService");
            Object service = method.invoke(null);
            Class<?> serviceClass = Class
                    .forName("com.teldelio.safeguard.android.IAppManagementService");
            Method isLockedMethod = serviceClass.getMethod("isLocked");
            locked = isLockedMethod.invoke(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (locked instanceof Boolean) {
            return (Boolean) locked;
        } else {
            return false;
        }
    }

    /**
     * Overwrites the file ts in external storage with the current time from
     * PasswordUtils.getTimeNow as decimal text, only while the container is not locked; failures
     * are logged and swallowed.
     */
    public static void saveTimebomb() {
        if (!checkContainerLocked()) {
            File inactivityTimestamp =
                    SGFile.get(SGEnvironment.getExternalStorageDirectory(), "ts");
            try {
                FileOutputStream f =
                        SGFileOutputStream.create(inactivityTimestamp,
                                false);
                f.write(Integer
                        .toString(PasswordUtils.getTimeNow())
                        .getBytes());
                f.close();
                Log.d(TAG, "Timestamp file updated");
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Timestamp file update failed");
                e.printStackTrace();
            } catch (IOException e) {
                Log.e(TAG, "Timestamp file update failed");
                e.printStackTrace();
            }
        }
    }

    /**
     * Refreshes the timestamp file on each response that has a body, including each redirect hop
     * that has one.
     */
    HttpResponseInterceptor logTimestamp = new HttpResponseInterceptor() {

        @Override
        public void process(HttpResponse response, HttpContext context) {
            if (response.getEntity() != null) {
                saveTimebomb();
            }
        }

    };

    HttpResponseInterceptor errorInterceptor = new HttpResponseInterceptor() {

        @Override
        public void process(HttpResponse response, HttpContext context) {
            if (response.getStatusLine().getStatusCode() == SZ_ERROR_CODE) {
                // Only logs; the 418 response still reaches the caller unchanged.
                Header[] errorHeaders = response.getHeaders("sz-error");
                for (Header header : errorHeaders) {
                    Log.i(TAG, "SZ-ERROR: " + header.getValue());
                }
            }
        }

    };

    /**
     * Wraps any response body in TestLoggingEntity, which buffers it and logs it as Base64 when
     * first read.
     */
    HttpResponseInterceptor logResponse = new HttpResponseInterceptor() {

        @Override
        public void process(HttpResponse response, HttpContext context) {
            Log.d(TAG, "Interceptor: logResponse");
            if (response.getEntity() != null) {
                response.setEntity(new TestLoggingEntity(response.getEntity()));
            }
        }
    };

    /**
     * Only bodies that arrive with an sz-iv header are decrypted: the first such header's Base64
     * value is the IV, and the entity is replaced by a decrypting wrapper using the client's
     * secretKey. Responses without sz-iv pass through unchanged.
     */
    HttpResponseInterceptor aesDecrypt = new HttpResponseInterceptor() {
        @Override
        public void process(HttpResponse response, HttpContext context) {
            Log.d(TAG, "Interceptor: aes decrypt");
            if (response.getEntity() != null &&
                    response.containsHeader("sz-iv")) {
                Header ivHeader = response.getHeaders("sz-iv")[0];
                byte[] iv = Base64.decode(ivHeader.getValue(), Base64.DEFAULT);
                Log.d(TAG, "iv header is: " + ivHeader);
                if (null != ivHeader) {
                    response.setEntity(new AesDecryptEntity(response.getEntity(),
                            secretKey,
                            iv));
                }
            }
        }

    };

    HttpRequestInterceptor encryptExchangeAuthHeaders = new HttpRequestInterceptor() {

        /*
         * Encrypts the authorization header and converts SZB-auth to authorization.
         */
        @Override
        public void process(HttpRequest request, HttpContext context) {

            Log.i(TAG, "Interceptor: encryptExchangeAuthHeaders + SecureBrowsingTransformAuthHeader");

            if (request instanceof RequestWrapper) {
                // The first authorization value is encrypted under the per-request IV and sent as
                // as-Auth, every authorization header is removed, and the IV goes out as Base64 in
                // sz-iv so the receiver can decrypt.
                if (request.containsHeader("authorization")) {
                    String encAuthHeader;
                    byte[] iv = currentIv(context);
                    try {
                        OpensslAesUtility aesUtility = new OpensslAesUtility(secretKey, iv);
                        encAuthHeader = aesUtility.encryptString(
                                request.getHeaders("authorization")[0].getValue());
                    } catch (Exception e) {
                        // On any failure building or using the cipher, the request keeps its plain
                        // authorization header and the SZB-auth conversion below is skipped as
                        // well.
                        Log.d(TAG, "Unable to use OpensslAesUtility instance: " + e.getMessage());
                        return;
                    }
                    request.removeHeaders("authorization");
                    request.setHeader("as-Auth", encAuthHeader);
                    request.setHeader("sz-iv", Base64.encodeToString(
                            iv,
                            Base64.NO_WRAP));

                }

                // convert our specific sz-auth to authorization
                if (request.containsHeader("SZB-auth")) {
                    // This conversion runs after the encryption step, so an authorization header
                    // made from SZB-auth is sent as is; only the first SZB-auth value is kept.
                    Log.e(TAG, "Untransformed auth header");
                    Header szauth = request.getHeaders("SZB-auth")[0];
                    String authHeader = szauth.getValue();
                    request.removeHeaders("SZB-auth");
                    request.setHeader("authorization", authHeader);

                }
            }
        }
    };

    HttpRequestInterceptor addSZAuthHeaders = new HttpRequestInterceptor() {

        /*
         * Add HTTP headers necessary for sign on.
         */
        @Override
        public void process(HttpRequest request, HttpContext context) throws IOException {
            // Signature of the request body
            SignResult sign = new SignResult("", 0);
            Log.d(TAG, "Interceptor: szauth headers");
            // Only entity-enclosing requests are signed; every other request takes the else branch
            // and can only get the IV and container headers.
            if (request instanceof EntityEnclosingRequestWrapper) {
                // HttpPost: sign request
                EntityEnclosingRequestWrapper enclosingRequest =
                        (EntityEnclosingRequestWrapper) request;
                if (enclosingRequest.getEntity() != null) {
                    HttpEntity entity = enclosingRequest.getEntity();
                    // A body already wrapped by aesEncrypt is left alone; any other non-repeatable
                    // body is buffered so it can be read once for signing and again for sending.
                    if (!(entity instanceof AesEncryptEntity)) {
                        if (!entity.isRepeatable()) {
                            enclosingRequest.setEntity(new SGBufferedHttpEntity(entity));
                        }
                    }
                    sign = sign(enclosingRequest.getEntity());
                } else {
                    // A request with an empty body slot is signed over an empty byte array, and
                    // its content length stays 0.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] nothing = baos.toByteArray();
                    baos.close();
                    String signBase64 =
                            sign(nothing);
                    sign.setSignatureBase64(signBase64);
                }

                // Add headers
                String publicKeyAsString = Base64.encodeToString(publicKey.getEncoded(),
                        Base64.NO_WRAP);
                String miv64 = Base64.encodeToString(currentIv(context), Base64.NO_WRAP);
                // The fixed prefix is stripped so sz-publickey carries only the rest of the
                // encoded key; isSignatureVerified adds the same prefix back.
                if (publicKeyAsString.startsWith("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8A")) {
                    publicKeyAsString = publicKeyAsString.replace(
                            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8A",
                            "");
                }

                // Expects a Host header to be present already; signing headers are added only when
                // it equals HttpUtils.getTVSHostHack(), so requests to other hosts go out
                // unsigned.
                String toServer = request.getFirstHeader(HTTP_HEADER_HOST).getValue();
                if (HttpUtils.getTVSHostHack().equals(toServer)) {
                    // An empty signature means signing failed or caught an exception, so the
                    // request is aborted with IOException.
                    if (sign.getSignatureBase64().length() == 0) {
                        throw new IOException("Unable to sign request");
                    }
                    request.setHeader("sz-signature", sign.getSignatureBase64());
                    request.setHeader("sz-publickey", publicKeyAsString);
                    request.setHeader("sz-iv", miv64);
                    request.setHeader("sz-containerid", containerId);
                    // content-length is set to the number of bytes counted while signing, not to
                    // any length the entity reports.
                    request.setHeader("content-length", "" + sign.getContentLength());
                }
            } else {
                // HttpGet: simply send IV Header
                Log.e(TAG, "SGHttpClient received a non-POST");
                String miv64 = Base64.encodeToString(currentIv(context), Base64.NO_WRAP);
                String toServer = request.getFirstHeader(HTTP_HEADER_HOST).getValue();

                if (HttpUtils.getTVSHostHack().equals(toServer)) {
                    request.setHeader("sz-iv", miv64);
                    request.setHeader("sz-containerid", containerId);
                }
            }
        }

    };

    HttpRequestInterceptor addSZURL = new HttpRequestInterceptor() {

        /*
         * Sends the request to the TVS host and keeps the original URL
         * in the sz-url header.
         *
         * @param request
         * @param context
         */
        @Override
        public void process(HttpRequest request, HttpContext context) {
            Log.d(TAG, "Interceptor: addSZURL");
            // Requests already carrying sz-url are skipped, so the original URL is never replaced
            // by the gateway URI; if HttpUtils.getHost() fails or returns null, the request goes
            // out unchanged.
            if (request instanceof RequestWrapper && !request.containsHeader("sz-url")) {
                String hostname = null;
                try {
                    hostname = HttpUtils.getHost();
                } catch (Exception e) {
                    Log.e(TAG, "Can't obtain hostname of TVS");
                }
                if (hostname != null) {
                    // The URL recorded comes from the original request behind the wrapper.
                    HttpRequest origReq = ((RequestWrapper) request).getOriginal();
                    if (origReq instanceof HttpRequestBase) {
                        HttpRequestBase httpRequest = (HttpRequestBase) origReq;

                        request.addHeader("sz-url", httpRequest.getURI().toString());
                        // Host is replaced by the authority of the gateway URI and the wrapper's
                        // URI set to it, so the request line and Host name the gateway while
                        // sz-url names the real target.
                        request.removeHeaders(HTTP_HEADER_HOST);
                        URI requestURI = URI.create(hostname);
                        request.addHeader(HTTP_HEADER_HOST,
                                requestURI.getAuthority());
                        ((RequestWrapper) request).setURI(requestURI);
                    }
                }
            }
        }

    };

    HttpRequestInterceptor aesEncrypt = new HttpRequestInterceptor() {

        @Override
        public void process(HttpRequest request, HttpContext context) {
            Log.d(TAG, "Interceptor: aes encrpyting");
            // Replaces the body of an entity-enclosing request with an AesEncryptEntity keyed by
            // secretKey and the per-request IV; requests without a body are unchanged.
            if (request instanceof EntityEnclosingRequestWrapper) {
                EntityEnclosingRequestWrapper wrapper = (EntityEnclosingRequestWrapper) request;
                if (wrapper.getEntity() != null) {
                    wrapper.setEntity(new AesEncryptEntity(wrapper.getEntity(),
                            secretKey, currentIv(context)));
                }
            }
        }

    };

    /**
     * Pairs a Base64 signature with the number of body bytes that were signed; an empty string
     * means no signature was made.
     */
    class SignResult {

        public SignResult(String signatureBase64, long contentLength) {
            this.signatureBase64 = signatureBase64;
            this.contentLength = contentLength;
        }

        public long getContentLength() {
            return contentLength;
        }

        public String getSignatureBase64() {
            return signatureBase64;
        }

        public void setSignatureBase64(String signatureBase64) {
            this.signatureBase64 = signatureBase64;
        }

        String signatureBase64;
        long contentLength;
    }


    /**
     * Streams the entity through a SignatureOutputStream with no target stream, so the bytes only
     * feed the SHA1withRSA Signature and are counted. A null entity yields an empty signature and
     * length 0, and on any exception the signature stays empty.
     */
    private SignResult sign(HttpEntity entity) {
        String signatureBase64 = "";
        long contentLength = 0;
        try {
            if (entity == null) {
                return new SignResult(signatureBase64, contentLength);
            }
            Signature dsa = Signature.getInstance("SHA1withRSA");
            dsa.initSign(privateKey);
            SignatureOutputStream sos = new SignatureOutputStream(null, dsa);
            entity.writeTo(sos);
            contentLength = sos.getContentLength();
            Log.d(TAG, "sig-new-length=" + contentLength);
            byte[] signature = dsa.sign();
            signatureBase64 = Base64.encodeToString(signature, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "sign(HttpEntity entity) error: " + e.toString());
        }
        return new SignResult(signatureBase64, contentLength);
    }

    /**
     * Signs the whole array in one update; on any exception, including a missing private key, the
     * empty string is returned.
     */
    private String sign(byte[] content) {
        String signatureBase64 = "";
        try {
            Signature dsa = Signature.getInstance("SHA1withRSA");

            dsa.initSign(privateKey);
            dsa.update(content);
            byte[] signature = dsa.sign();
            signatureBase64 = Base64.encodeToString(signature, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "sig error: " + e.toString());
        }
        return signatureBase64;
    }

    /**
     * Rebuilds the RSA public key by putting back the fixed prefix that addSZAuthHeaders strips,
     * then checks a SHA1withRSA signature over the data; malformed Base64, key or signature gives
     * false instead of an exception.
     */
    private boolean isSignatureVerified(String headerSig, String headerKey, byte[] dataBytes) {
        // base64 of the encoded RSA public key without its header prefix
        String keyBase64 = headerKey;
        // base64 of the signature output
        String sigBase64 = headerSig;

        // original document to verify
        byte[] data = dataBytes;

        boolean verified = false;

        try {
            // constant X.509 header prefix that is stripped from the
            // public key sent in the request headers
            String keyHeader = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8A";
            keyBase64 = keyHeader + keyBase64;
            byte[] keyBytes = Base64.decode(keyBase64, Base64.DEFAULT);
            X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PublicKey pubKey = kf.generatePublic(spec);
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(pubKey);
            // signature bytes decoded from base64
            byte[] sigBytes = Base64.decode(sigBase64, Base64.DEFAULT);

            sig.update(data);
            verified = sig.verify(sigBytes);
            return verified;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
