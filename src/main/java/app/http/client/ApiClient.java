/*
 * Sends the app's HTTP traffic through one shared OkHttp client: blocking and queued JSON calls,
 * server-sent events, multipart and byte uploads, file downloads and raw streams. Relative paths
 * are joined to baseUrl, and upload paths may be moved to uploadHost. JSON bodies get common
 * params from a ParamsProcessor and a sign query parameter, and each call is tagged with its
 * timeout for TimeoutInterceptor. Responses pass through parseResponse into an HttpResult, which
 * turns network, HTTP and server "ret" failures into an errorCode and a localized errorMessage.
 * Static maps shared by the interceptors and the senders record call start times, each call's
 * remote IP, and when an IP last timed out; reporter and listener hooks receive success, failure
 * and DNS events.
 */
package app.http.client;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.obvalia.network.statistics.StatisticsManager;
import com.obvalia.utils.AppUtils;
import com.obvalia.utils.ByteUtils;
import com.obvalia.utils.FileUtils;
import com.obvalia.utils.Logger;
import com.obvalia.utils.jni.StringKit;

import app.upload.api.UploadLogger;
import i.q.g.sse.EventSourceImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Connection;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.sse.EventSourceListener;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

	/**
	 * Used for signed JSON request bodies and for the optional POST body of downloadFile.
	 */
	private static final MediaType jsonMediaType = MediaType.parse("application/json");
	private static final MediaType octetMediaType = MediaType.parse("application/octet-stream");
	private static final MediaType jpegMediaType = MediaType.parse("image/jpeg");
	private static final MediaType amrMediaType = MediaType.parse("audio/amr");
    /**
     * A single shared instance, registered as a network interceptor by newClientBuilder so that it
     * can read the live connection.
     */
    private static final StatisticsInterceptor statisticsInterceptor = new StatisticsInterceptor();
    /**
     * Registered as an application interceptor, where OkHttp still accepts per-call timeout
     * changes.
     */
    private static final TimeoutInterceptor timeoutInterceptor = new TimeoutInterceptor();
    /**
     * Shared by every instance and every request. Because an OkHttpClient cannot be changed, the
     * add and remove interceptor methods replace this reference with a rebuilt client. Calls
     * already created keep the old client.
     */
    public volatile static OkHttpClient client;
	/**
	 * Created at most once by initDns. It stays null while requests are disabled, so a client
	 * built then uses the system DNS until replaceDns patches the resolver in.
	 */
	public static volatile HttpDnsResolver dnsResolver = null;
	private static volatile ApiClient instance = null;
	/**
	 * Assigned by setPreResolveHosts, and only for a non-empty list.
	 */
	public static ArrayList<String> preResolveHosts;
	/**
	 * Filled by the event listener in newClientBuilder as each call starts, keyed by the Call
	 * object.
	 */
	public static Map<Call, Long> callStartTimes = new ConcurrentHashMap<>();
	/**
	 * The remote IP of each call, written by StatisticsInterceptor once a connection exists. The
	 * reporters and the timeout handling read it, and the send paths delete the entry after their
	 * callback runs.
	 */
	public static Map<Call, String> callHostMap = new ConcurrentHashMap<>();
    /**
     * Maps an IP to the time in milliseconds of its last timeout. StatisticsInterceptor clears an
     * entry when a later call reaches that IP at least 30 minutes after that time.
     */
    public static Map<String, Long> hostFailureTimes = new ConcurrentHashMap<>();
	/**
	 * Holds the last timeout given to executeRequest or enqueueRequestWithTimeout. Untagged calls,
	 * such as those from downloadFile, getCdnResource, getHtml and the SSE path, inherit whatever
	 * value was stored last.
	 */
	private static int timeoutSeconds = 60;
	private static ErrorLogger errorLogger;

    /**
     * If baseUrl stays empty, buildUrl only prefixes an empty string, so relative paths are sent
     * as given.
     */
    private String baseUrl = "";
	/**
	 * resolveUploadUrl puts this host in place of baseUrl's host for paths listed in uploadPaths.
	 */
	private String uploadHost = "upload.appservice.example";
	/**
	 * Passed to the resolver when it is built. False makes shouldDegradeHttpDNS return true for
	 * every host.
	 */
	private boolean httpDnsEnabled = true;

	/** Matches the web links in a text (SpanUtils makes them tappable). */
	public static final java.util.regex.Pattern LINK_PATTERN = android.util.Patterns.WEB_URL;

	/**
	 * Matched by suffix in isUploadPath, so "/v2/upload/photo" also counts as an upload path
	 * because it ends with "/upload/photo".
	 */
	public static final String[] uploadPaths = new String[]{
			"/base/storage/upload/video/once",
			"/upload/daltenix/audio",
			"/upload/onceaudio",
			"/upload/oncepic",
			"/upload/once",
			"/upload/photo",
			"/upload/blockdata",
			"/upload/liveaudio",
			"/upload/file",
			"/upload/curriculum/cover",
			"/upload/avatar",
            "/upload/multiroom/audio",
			"/upload/base/report/crashfile",
			"/account/set_avatar"
	};

	/**
	 * When true, upload paths stay on baseUrl's host.
	 */
	private static Boolean uploadHostDisabled = false;
	/**
	 * When false, attachCommonParams returns null, queued requests are dropped before sending, and
	 * the constructor skips creating the DNS resolver.
	 */
	private static boolean requestEnabled = true;
	private static Boolean statsEnabled = false;
	/**
	 * When true, addHeaders puts "connection: close" on every request built through it.
	 */
	private static Boolean connectionCloseEnabled = false;
    private static networkLister networkLister;
    private static requestReporter requestReporter;
    private static BaseUrlListener baseUrlListener;

    public static class TimeoutInterceptor implements Interceptor {
		@NonNull
        @Override
		public Response intercept(@NonNull Chain chain) throws IOException {
			Request request = chain.request();
			String url = request.url().toString();

			// These overrides must stay in an application interceptor (addInterceptor), because
			// OkHttp rejects timeout changes from a network interceptor once a connection exists.
			// The timeout tagged on the request by executeRequest or enqueueRequestWithTimeout
			// replaces the 60-second builder defaults. Untagged requests use the static
			// timeoutSeconds last stored.
			Integer tagged = request.tag(Integer.class);
			// For example, a request tagged with 15 gets 15-second connect, read and write
			// timeouts for that call only.
			int seconds = tagged != null ? tagged : timeoutSeconds;
			chain = chain.withConnectTimeout(seconds, TimeUnit.SECONDS)
					.withReadTimeout(seconds, TimeUnit.SECONDS)
					.withWriteTimeout(seconds, TimeUnit.SECONDS);
			return chain.proceed(request);
		}
	}

    /**
     * Runs once for each network attempt. It records the remote IP, clears an old timeout mark for
     * that IP, and notifies networkLister of success or failure. For URLs under baseUrl, it also
     * adds a timing record to StatisticsManager.
     */
    private static class StatisticsInterceptor implements Interceptor {
        @NonNull
		@Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            // This is wrapped so that a failure while reading the socket address only gets logged
            // and never stops the request.
            try {
                Connection connection = chain.connection();
                if (connection != null) {
                    String ip = connection.socket().getInetAddress().getHostAddress();
                    if (! TextUtils.isEmpty(ip)) {
                        callHostMap.put(chain.call(), ip);
                        if (hostFailureTimes.containsKey(ip)) {
                            long lastFailureTime = hostFailureTimes.get(ip);
                            // 1000 * 60 * 30 is 1,800,000 ms, which is 30 minutes. An IP that
                            // timed out at time T is forgotten when a call connects to it at T +
                            // 30 minutes or later.
                            if (System.currentTimeMillis() - lastFailureTime >= 1000 * 60 * 30) {
                                hostFailureTimes.remove(ip);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Request request = chain.request();

            String api = request.url().toString();
            if (!TextUtils.isEmpty(api)) {
                if (! (instance != null && api.contains(instance.baseUrl))) {
                    api = "";
                } else {
                    api = api.replace(instance.baseUrl, "");
                    if (api.contains("?")) {
                        api = api.substring(0, api.indexOf("?"));
                    }
                }
            }

			long startTIme = System.currentTimeMillis();
			try {

                Response response = chain.proceed(request);

				if (networkLister != null) {
					// The last argument passed here is always 0.
					networkLister.onCallFinished(chain.call(), response, chain.connection(), 0);
				}

                if (!TextUtils.isEmpty(api)) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("apiname", api);
                        // Record type 1 is a success, timed from the moment the request was sent
                        // to the moment the response arrived, as OkHttp reports them.
                        StatisticsManager.getInstance().addRecord(
                                1,
                                (int) (response.receivedResponseAtMillis() - response.sentRequestAtMillis()), obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

				return response;
			} catch (IOException e) {
				long currentTime = System.currentTimeMillis();
				// On failure there is no response timestamp, so the elapsed wall time since
				// entering the interceptor is used instead and recorded below as type 2.
				int timeTaken = (int) (currentTime - startTIme);

				if (networkLister != null) {
					networkLister.onCallFailed(startTIme, chain.call(), request, chain.connection(), timeTaken, e);
				}

                if (!TextUtils.isEmpty(api)) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("apiname", api);
                        StatisticsManager.getInstance().addRecord(2, timeTaken, obj);
                    } catch (JSONException ee) {
                        ee.printStackTrace();
                    }
                }
				// Rethrown so that OkHttp's retry logic and the caller still see the original
				// failure.
				throw e;
			}
		}
	}

	/**
	 * Serves as OkHttp's Dns and as the HttpDNS SDK's degradation filter. Lookups prefer addresses
	 * from the HttpDNS service and fall back to the system resolver.
	 */
	private static class HttpDnsResolver implements Dns, DegradationFilter {
		HttpDnsService httpDnsService;
		private volatile boolean httpDnsEnabled;

		public HttpDnsResolver(Context context, boolean httpDnsEnabled) {
			httpDnsService = HttpDns.getService(context.getApplicationContext(), "YOUR_HTTPDNS_ACCOUNT_ID");
			// Allows expired cached IPs to be returned, and hands each degrade decision to
			// shouldDegradeHttpDNS on this object.
			httpDnsService.setExpiredIPEnabled(true);
			httpDnsService.setDegradationFilter(this);
			// These three hosts are resolved ahead of time as soon as the resolver is created.
			httpDnsService.setPreResolveHosts(new ArrayList<String>(Arrays.asList(new String[]{
					"m.appservice.example",
					"daltenix.appservice.example",
					"www.appservice.example"})));
			this.httpDnsEnabled = httpDnsEnabled;
		}

		/**
		 * Given IP literals, InetAddress.getByName parses them without a network lookup. Any entry
		 * that fails is skipped, so the list can end up shorter than the input or empty.
		 */
		public static List<InetAddress> toInetAddresses(String[] ips) {
			List<InetAddress> addresses = new ArrayList<>();
			for (String ip : ips) {
				try {
					addresses.add(InetAddress.getByName(ip));
				} catch (Exception e) {
					// 无法解析的IP直接跳过
				}
			}
			return addresses;
		}

		public void setCachedIpEnabled(boolean enabled, boolean autoCleanCache) {
			httpDnsService.setCachedIPEnabled(enabled, autoCleanCache);
		}

		/**
		 * A null or empty list is ignored. When ipv6 is true, IPv6 addresses are requested
		 * instead.
		 */
		public void setPreResolveHosts(ArrayList<String> hosts, boolean ipv6) {
			if (hosts != null && hosts.size() != 0) {
				if (ipv6) {
					httpDnsService.setPreResolveHosts(hosts, RequestIpType.v6);
				} else {
					httpDnsService.setPreResolveHosts(hosts);
				}
			}
		}

		@NonNull
		@Override
		public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
			long startTime = System.currentTimeMillis();
			List<InetAddress> addresses = null;
			try {
				String[] ips = httpDnsService.getIpsByHostAsync(hostname);
				String method = "ali-httpdns";
				if (ips != null && ips.length > 0) {
					addresses = toInetAddresses(ips);
				}
				// HttpDNS没有结果时回退到系统DNS
				if (addresses == null || addresses.size() == 0) {
					addresses = Dns.SYSTEM.lookup(hostname);
					method = "local";
				}
				int timeTaken = (int) (System.currentTimeMillis() - startTime);
				if (networkLister != null) {
					networkLister.onDnsResolved(hostname, addresses, timeTaken, null, method);
				}
				return addresses;
			} catch (Exception e) {
				int timeTaken = (int) (System.currentTimeMillis() - startTime);
				if (networkLister != null) {
					networkLister.onDnsResolved(hostname, null, timeTaken, e.getMessage(), "local");
				}
				if (e instanceof UnknownHostException) {
					throw (UnknownHostException) e;
				}
				throw new UnknownHostException(hostname + ":" + e.getMessage());
			}
		}

		@Override
		public boolean shouldDegradeHttpDNS(String hostName) {
			// True when both JVM proxy properties are set, or when HttpDNS was disabled at
			// construction.
			return isProxyEnabled() || !httpDnsEnabled;
		}
	}

    /**
     * Describes one file field of a multipart form. The part's filename is the file's own name,
     * and the MIME type defaults to application/octet-stream.
     */
    public static class FormPart {
		public final File file;
		public final String name;
		public final String mimeType;
		
		public FormPart(File file, String name) {
			this(file, name, "application/octet-stream");
		}
		
		public FormPart(File file, String name, String mimeType) {
			this.file = file;
			this.name = name;
			this.mimeType = mimeType;
		}
	}
	
	/**
	 * Holds the outcome of one request. setException or parseResult fill it in, and a non-null
	 * errorMessage marks a failure that parseResult will not override.
	 */
	public static class HttpResult {
		private String errorMessage;
		private Throwable exception;
		private String msg;
		
		/**
		 * Starts as an empty object so that the opt lookups in parseResult never meet null when
		 * the body was absent or was not JSON.
		 */
		public JSONObject json = new JSONObject();
		/**
		 * Set to true only by parseRet seeing ret == 1, or by a 2xx status when there is no ret.
		 */
		public boolean success;
		public Headers headers;
		/**
		 * Filled only in hasRet mode. Otherwise the body is stored in bytes.
		 */
		public String rawBody;
		public String url;
        public byte[] bytes;

        /**
         * Set only by downloadFile, and may carry an extension taken from the content type.
         */
        public String filePath;
        public String contentType;
		/**
		 * HTTP回包
		 */
		public int statusCode;
		/**
		 * app服务器返回的错误类型
		 */
		public ErrorCategory errorCategory = ErrorCategory.kErrorCateDefault;
		/**
		 * app服务器返回的错误码
		 */
		public int errorCode = 0;
		/**
		 * API中返回的错误描述
		 */
		public String details;
		/**
		 * API数据负载信息
		 */
		public JSONObject data;
		
		private String getMsg() {
			return json.optString("msg");
		}
		
		private int parseRet() {
			// A missing "ret" reads as 0. Only an explicit 1 sets success, and nothing here ever
			// sets it back to false.
			int ret = json != null? json.optInt("ret"): 0;
			if (1 == ret) {
				success = true;
			}
			
			return ret;
		}
		
		/**
		 * Classifies a transport failure. Offline gives code 1001, an unknown host gives 1002, and
		 * everything else gives 1000. The message is localized and, for socket, interrupt, SSL and
		 * DNS errors, ends with the exception's class name.
		 */
		private void setException(Call call, Throwable throwable) {
			exception = throwable;
			Logger.error(throwable.toString());
			
			// ConnectivityMonitor is checked first, so an offline device always gets 1001,
			// whatever the exception.
			if (!ConnectivityMonitor.isConnected()) {
				errorCode = 1001;
				errorMessage = AppUtils.isChineseLocale()?
						"您的网络状况较差，请检查网络连接~":
						"Your network connection is poor, please check it.";
				
			} else {
                // Other exceptions, such as EOFException, keep just the class simple name as their
                // message.
                String message = throwable.getClass().getSimpleName();
				if (throwable instanceof SocketTimeoutException ||
						throwable instanceof ConnectTimeoutException) {
					message = AppUtils.isChineseLocale()?
							"网络连接超时":
							"Connection timeout";

					// A timeout marks the IP of this call in hostFailureTimes;
					// StatisticsInterceptor clears the mark after 30 minutes.
					if (callHostMap.containsKey(call)) {
					    String ip = callHostMap.get(call);
					    if (!TextUtils.isEmpty(ip)) {
                            hostFailureTimes.put(ip, System.currentTimeMillis());
                        }
					}
				} else if (throwable instanceof SocketException ||
					throwable instanceof InterruptedException ||
					throwable instanceof SSLException ||
					throwable instanceof UnknownHostException) {
					
					message = (AppUtils.isChineseLocale()?
							"网络连接异常，请检查网络后重试: ":
							"Network exception, please check it: ") + message;
				}

				if (throwable instanceof UnknownHostException) {
					errorCode = 1002;
				} else {
					errorCode = 1000;
				}
				// An anonymous exception class has an empty simple name, so a generic message is
				// used in its place.
				if (TextUtils.isEmpty(message)) {
                    message = AppUtils.isChineseLocale() ?
                            "网络连接异常，请检查网络后重试" :
                            "Network exception, please check it.";
                }
                errorMessage = message;
			}
		}
		
		/**
		 * Worked example: HTTP 200 with hasRet and body {"ret":-11,"msg":"m"}. parseRet leaves
		 * success false. The device is online and the status is 2xx, so the last branch runs:
		 * errorCategory becomes kErrorCateServerRet, errorCode becomes -11 and errorMessage
		 * becomes "m".
		 */
		public void parseResult(boolean hasRet) {
			// 如果在流中读取时出现异常，该结果是错误的，不需要再解析
			if (errorMessage != null) {
				return;
			}
			
			if (hasRet) {
				parseRet();
				
			} else {
				success = isHttpSuccess();
			}
			
			if (!success) {
				// 本地网络状况较差
				if (!ConnectivityMonitor.isConnected()) {
					errorCode = 1001;
					errorMessage = AppUtils.isChineseLocale()?
							"您的网络状况较差，请检查网络连接~":
							"Your network connection is poor, please check it.";
					
					data = new JSONObject();
				
				// 服务器发生异常
				} else if (!isHttpSuccess()) {
					if (TextUtils.isEmpty(rawBody)) {
						errorCode = statusCode;
						errorMessage = buildErrorMessage(hasRet);
						data = new JSONObject();
						
					} else {
						data = json.optJSONObject("data");
						details = json.optString("details");
						errorCode = json.optInt("code");
						errorMessage = getMsg();
						if (data == null) {
							data = new JSONObject();
						}
					}
					
				} else {
					errorCategory = ErrorCategory.kErrorCateServerRet;
					errorCode = json.optInt("ret");
					errorMessage = getMsg();
					data = json.optJSONObject("data");
					details = json.optString("details");
					if (data == null) {
						data = new JSONObject();
					}
				}
			} else if (hasRet) {
				// On success the payload is taken from "data", or is an empty object if "data" is
				// absent, so callers can read data without a null check.
				data = json.optJSONObject("data");
				msg = json.optString("msg");
				if (data == null) {
					data = new JSONObject();
				}
			}
		}
		
		/**
		 * The 404 wording depends on mode: hasRet calls report a missing service, and raw
		 * downloads report a missing document.
		 */
		private String buildErrorMessage(boolean hasRet) {
			String _errorMessage;
			
			if (401 == statusCode) {
				_errorMessage = AppUtils.isChineseLocale()?
						"服务器认证失败": " Server authorization failure";
				
			} else if (400 == statusCode) {
				_errorMessage = AppUtils.isChineseLocale()?
						"请求参数错误": "Requested parameters error";
				
			} else if (404 == statusCode) {
				_errorMessage = hasRet? (AppUtils.isChineseLocale()?
						"请求服务不存在": "non-existent requested service"):
						(AppUtils.isChineseLocale()?
								"请求文件不存在": "non-existent requested doc");
			} else {
				_errorMessage = (AppUtils.isChineseLocale()?
						"服务器处理失败，错误码: ": "Server process error, msg: ") +
						statusCode;
			}
			
			return _errorMessage;
		}
		
		public enum ErrorCategory {
			/**
			 * 默认的异常类型：HTTP异常类型
			 */
			kErrorCateDefault,
			/**
			 * APP服务器返回的异常类型：http协议返回2xx，但json中的"ret"字段不为1的情况
			 */
			kErrorCateServerRet
		};		
		
		public String getErrorMessage() {
			return errorMessage;
		}
		
		public Throwable getException() {
			return exception;
		}
		
		public String getDetails() {
			return details;
		}
		
		public int getErrorCode() {
			// Reduces codes to -11, -12 or -1. An HTTP-category 401, or a server ret of -11, gives
			// -11. A server ret of -12 gives -12. Anything else, including success, gives -1.
			if (ErrorCategory.kErrorCateDefault == errorCategory && 401 == errorCode ||
				ErrorCategory.kErrorCateServerRet == errorCategory && -11 == errorCode ||
				ErrorCategory.kErrorCateServerRet == errorCategory && -12 == errorCode) {
				
				if (-12 == errorCode) {
					return -12;
				} else {
					return -11;
				}
			}
			return -1;
		}
		
		public boolean isHttpSuccess() {
			// Relies on integer division: 204 / 100 is 2, so it succeeds. 304 gives 3, and a
			// status never set (0) gives 0, so both fail.
			return 2 == statusCode / 100;
		}
		
		public void setErrorMessage(String _errorMessage) {
			errorMessage = _errorMessage;
		}
	}
	
	/**
	 * Pairs an OkHttp Request with its optional callback. The Call is created and stored only when
	 * the request is sent.
	 */
	public static class HttpRequest {

		private Call call;
		private Request request;
        public HttpResult.ErrorCategory errorCategory = HttpResult.ErrorCategory.kErrorCateDefault;
		private ResponseCallback callback;
        /**
         * Read by the queued failure path, which skips reporting and the callback when this is
         * set.
         */
        private volatile boolean cancelled = false;

		public interface ResponseCallback {
			void onComplete(final HttpResult respond);
		}

		public boolean isCancelled() {
			return cancelled;
		}

		/**
		 * @param request 请求
		 */
		public HttpRequest(Request request) {
			this.request = request;
		}
		
		/**
		 * @param request 请求
		 * @param callback 回调
		 */
		public HttpRequest(Request request, ResponseCallback callback) {
			this.request = request;
			this.callback = callback;
			System.currentTimeMillis();
		}
	}

	public interface ErrorLogger {
    	void log(String error);
	}

	public interface ParamsProcessor {
    	void addCommonParams(JSONObject jsonObject);
	}

	public interface BaseUrlListener {
    	void onBaseUrlChanged(String baseUrl);
	}
	/**
	 * Receives the scheme and host parsed from the request URL, plus the call's IP from
	 * callHostMap, or "" if none was recorded.
	 */
	public interface requestReporter {
		void reportFailure(String schema, String host, String ip);
		void onSuccess(String schema, String host, String ip);
	}

	/**
	 * Gets per-call events. onResponseParsed's final int receives the body length, or -1 when the
	 * body was streamed.
	 */
	public interface networkLister {
		void onCallFailed(long startTime, Call call, Request request,
						  Connection connection, int timeTaken,
						  IOException e);
		void onCallFinished(Call call, Response response, Connection connection, int startTime);
		void onResponseParsed(Call call, Response response, int startTime, String errorMessage);
		void onDnsResolved(String host, List<InetAddress> addresses, int timeTaken, String exception, String method);
	}

	/**
	 * Set per instance, and applied by attachCommonParams to every JSON body and to query
	 * parameters.
	 */
	private ParamsProcessor paramsProcessor;
    /**
     * The DNS resolver is created before initClient so that newClientBuilder can install it. While
     * requests are disabled the client is built without it, and setRequestEnabled later patches it
     * in.
     */
    ApiClient(Context context) {
		ConnectivityMonitor.register(context);


    	if (requestEnabled) {
			initDns(context, httpDnsEnabled);
		}

		initClient();
	}

    /**
     * Uses double-checked locking on the class, so concurrent callers create only one resolver.
     * Later calls ignore their httpDnsEnabled argument.
     */
    private static void initDns(Context context, boolean httpDnsEnabled) {
		if (dnsResolver != null) {
			return;
		}
		synchronized (ApiClient.class) {
			if (dnsResolver != null) {
				return;
			}

			dnsResolver = new HttpDnsResolver(context, httpDnsEnabled);
		}
	}

	/**
	 * Builds the shared client once for all instances. It raises the dispatcher's per-host limit
	 * for queued calls to 16, from OkHttp's default of 5.
	 */
	private void initClient() {
        if (client != null) {
            return;
        }

        synchronized (ApiClient.class) {
            if (client != null) {
                return;
            }
            client = newClientBuilder().build();
            client.dispatcher().setMaxRequestsPerHost(16);
        }
    }

	private String buildUrl(String requestUrl, boolean upload) {
		if (baseUrl == null) {
			return requestUrl;
		}

		if (requestUrl == null || requestUrl.length() == 0) {
			return baseUrl;
		}
		Logger.info("======mBaseUrl " + baseUrl);
		if (!(requestUrl.startsWith("http:") || requestUrl.startsWith("https:"))) {
			if (upload) {
				requestUrl = resolveUploadUrl(requestUrl);
			} else {
				if (baseUrl.endsWith("/") && requestUrl.startsWith("/")){
					requestUrl = baseUrl + requestUrl.substring(1);
				} else {
					requestUrl = baseUrl + requestUrl;
				}
			}
		}
		return requestUrl;
	}

	private String resolveUploadUrl(String path) {
		if (!path.startsWith("/")){
			path = "/" + path;
		}

		if (!isUploadPath(path) || uploadHostDisabled || !TextUtils.isEmpty(HostChecker.getOverrideHost())) {
			return baseUrl + path;
		}

		String url;
		if (baseUrl.endsWith("/")) {
			url = baseUrl.substring(0, baseUrl.length() - 1) + path;
		} else {
			url = baseUrl + path;
		}

		// String.replace swaps every occurrence of baseUrl's host text in the URL, not only the
		// authority part.
		url = url.replace(Uri.parse(baseUrl).getHost(), uploadHost);

		return url;
	}

	private boolean isUploadPath(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		for (String uploadPath : uploadPaths) {
			if (!TextUtils.isEmpty(url) && url.endsWith(uploadPath)) {
				return true;
			}
		}

		return false;
	}

	public static void setErrorLogger(ErrorLogger logger) {
		errorLogger = logger;
	}

	public static void setUploadHostDisabled(boolean disabled) {
		uploadHostDisabled = disabled;
	}

	public static void setBaseUrlListener(BaseUrlListener baseUrlListener) {
		ApiClient.baseUrlListener = baseUrlListener;
	}

	/**
	 * Needs both http.proxyHost and a numeric http.proxyPort. A non-numeric port makes parseInt
	 * throw NumberFormatException.
	 */
	public static boolean isProxyEnabled() {
		String proxyHost = System.getProperty("http.proxyHost");
		String proxyPort = System.getProperty("http.proxyPort");
		int port = Integer.parseInt(proxyPort == null ? "-1" : proxyPort);
		return proxyHost != null && port != -1;
	}

	private static File tempFile(String path) {
		// This is the fixed name that resumable downloads reuse between attempts.
		return new File(path + ".tmp");
	}

	private void logError(String error) {
    	if (errorLogger != null) {
    		errorLogger.log(error);
		}
	}

	/**
	 * getAsync uses the result as hasRet. A relative path, a host known to HostChecker, or a URL
	 * containing ".appservice.example" gives true. Any other absolute URL gives false, so its body
	 * is kept as bytes and success depends only on a 2xx status.
	 */
	private boolean shouldUseHttpDns(String url) {
    	if (url == null) {
    		return false;
		}

    	if (!(url.startsWith("http:") || url.startsWith("https:"))) {
    		return true;
		}

    	if (HostChecker.isKnownHost(url)) {
    		return true;
		}

    	return url.contains(".appservice.example");
	}

		public static ApiClient getInstance(Context context) {
			initInstance(context);
			return instance;
		}

	/**
	 * Throws until initInstance or getInstance has created the singleton.
	 */
	public static ApiClient requireInstance() {
    	if (instance == null) {
    		throw new RuntimeException("Should call init before call getInstance");
		}
    	return instance;
	}

	public static boolean isRequestEnabled() {
		return requestEnabled;
	}

	public static boolean isUploadHostDisabled() {
		return uploadHostDisabled;
	}

	public static boolean isStatsEnabled() {
		return statsEnabled;
	}

	/**
	 * Double-checked creation of the singleton from the application context, so no Activity
	 * context is retained.
	 */
	public static void initInstance(Context context) {
		if (instance == null) {
			synchronized (ApiClient.class) {
				if (instance == null) {
					instance = new HttpManager(context.getApplicationContext());
				}
			}
		}
	}

	/**
	 * An OkHttpClient's Dns is fixed once it is built, so reflection writes the resolver into the
	 * existing client's "dns" field. If that fails, the client keeps its previous Dns and only a
	 * log line is written.
	 */
	private static void replaceDns() {
		if (client == null) {
			return;
		}
		if (dnsResolver == null) {
			return;
		}
		synchronized (ApiClient.class) {
            if (client == null) {
				return;
			}
			try {
				Field field = client.getClass().getDeclaredField("dns");
				field.setAccessible(true);
				field.set(client, dnsResolver);
                Logger.info("replace dns sucess");
			} catch (Exception e) {
				e.printStackTrace();
                Logger.info("replace dns error");
			}
		}
	}

	public static void setNetworkLister(networkLister lister) {
		networkLister = lister;
	}

	public static void setRequestReporter(requestReporter _requestReporter) {
    	requestReporter = _requestReporter;
	}


    /**
     * Runs a call on the current thread and blocks. It stores the timeout and tags the request,
     * then classifies the call for HostChecker and the reporter. After that it parses the body,
     * adds timing fields to data, calls the callback on this thread, and finally drops the call's
     * IP entry.
     */
    private HttpResult executeRequest(HttpRequest request, boolean hasRet, int timeoutSeconds, StreamCallback callback) {
		if (request.request == null) {
			throw new InvalidParameterException("should set mRawRequest for req parameter");
		}

		// This static value is shared, so a concurrent caller's timeout becomes the default for
		// later untagged calls.
		ApiClient.timeoutSeconds = timeoutSeconds;


        // The Integer tag is what TimeoutInterceptor reads, so this call gets exactly
        // timeoutSeconds.
        request.call = client.newCall(request.request.newBuilder().tag(Integer.class, timeoutSeconds).build());
		long startTime = System.currentTimeMillis();

		HttpResult respond;

		try {
			Response response = request.call.execute();

			// A call slower than 3,000 ms, or a 5xx status, counts as a host failure even when its
			// body parses successfully. For example, a 200 that took 3.5 s is reported as a
			// failure.
			if (System.currentTimeMillis() - startTime > 1000 * 3 || isServerError(response)) {
				HostChecker.recordHostFailure(request.call.request().url().toString());
				reportFailedRequest(request.call);
			} else {
				reportSuccessRequest(request.call);
			}

			long callback1 = System.currentTimeMillis();
			// parseResponse rethrows body-read IOExceptions unchecked, and the IOException catch
			// below still receives them at runtime.
			respond = parseResponse(request.call, response, hasRet, callback);
            try{
                // data can still be null here when errorMessage was set before parsing, because
                // parseResult then returns early without assigning it.
                if (respond.data == null) {
                    respond.data = new JSONObject();
                }
                respond.data.put("okhttpRequestTime", response.sentRequestAtMillis());
                respond.data.put("okhttpResponseTime", response.receivedResponseAtMillis());
                respond.data.put("executeCallTime", startTime);
                respond.data.put("executeCallBackTime", callback1);
                respond.data.put("parseResponseTimeTake", System.currentTimeMillis() - callback1);
            } catch (Exception ee) {
            	ee.printStackTrace();
            }
            respond.url = request.request.url().toString();
		} catch (SSLHandshakeException ex) {
			respond = new HttpResult();
			respond.setException(request.call, ex);
            respond.url = request.request.url().toString();
            HostChecker.recordHostFailure(request.call.request().url().toString());
            reportFailedRequest(request.call);
		} catch (IOException ex) {
			respond = new HttpResult();
			respond.setException(request.call, ex);
            respond.url = request.request.url().toString();
            HostChecker.recordHostFailure(request.call.request().url().toString());
            reportFailedRequest(request.call);
		}

		// Unlike the queued path, the callback runs on the calling thread and before the IP entry
		// is removed.
		if (request.callback != null) {
			request.callback.onComplete(respond);
		}

		// This removal runs after reportSuccessRequest or reportFailedRequest, so those calls
		// could still read the IP.
		if (callHostMap.containsKey(request.call)) {
			callHostMap.remove(request.call);
		}

		return respond;
	}

	/**
	 * Starts the event source on whichever client is current. The request carries no timeout tag,
	 * so TimeoutInterceptor applies the last stored timeoutSeconds.
	 */
	private EventSourceImpl createSseCall(HttpRequest request, boolean hasRet, EventSourceListener callback) {
		if (request.request == null) {
			throw new InvalidParameterException("should set mRawRequest for req parameter");
		}
		OkHttpClient client = ApiClient.client;
		EventSourceImpl eventSource = new EventSourceImpl(request.request, callback);
		eventSource.start(client);
		return eventSource;
	}

    /**
     * 发送请求
     * @param req 请求
     * @param hasRet 返回值
     */
	private HttpResult executeDefault(HttpRequest req, boolean hasRet) {
    	return executeRequest(req, hasRet, 60, null);
	}

	private HttpResult execute2(HttpRequest request, boolean hasRet, int timeout) {
		return executeRequest(request, hasRet, timeout, null);
    }

    /**
     * 异步发送请求
     * @param req 请求
     * @param hasRet 返回值
     */
	private void enqueueRequest(HttpRequest req, final boolean hasRet) {
    	enqueueRequestWithTimeout(req, hasRet, 60);
	}

	/**
	 * Sends the call on OkHttp's dispatcher threads and delivers the HttpResult on the main
	 * looper. While requests are disabled it returns immediately, without sending and without
	 * calling the callback.
	 */
	private void enqueueRequestWithTimeout(final HttpRequest req, final boolean hasRet, int timeout) {
		if (req.request == null) {
			throw new InvalidParameterException("should set mRawRequest for req parameter");
		}

    	if (!requestEnabled) {
    		reportFailedRequest(null);
    		// 请求不可用，直接返回
            Logger.info("enqueueRequest disable");
			return;
		}

    	// Same shared static as in executeRequest: the last timeout set becomes the default for
    	// untagged calls.
    	ApiClient.timeoutSeconds = timeout;
        Logger.info("enqueueRequest enable");

        req.call = client.newCall(req.request.newBuilder().tag(Integer.class, timeout).build());
		final long startTime = System.currentTimeMillis();
		req.call.enqueue(new Callback() {
			@Override
			public void onFailure(@NonNull final Call call, final IOException ex) {

                if (req.isCancelled()) {
					return;
				}



				if (null != ex) {

					HostChecker.recordHostFailure(call.request().url().toString());

					reportFailedRequest(call);
				} else {

				    reportSuccessRequest(call);
				}

				// setException sets errorMessage, so the parseResult call below returns at once,
				// and the result carries only the transport error and its code.
				final HttpResult respond = new HttpResult();
				if (null != ex) {
					respond.setException(call, ex);
				}
				respond.parseResult(hasRet);
                respond.url = req.request.url().toString();

				if (req.callback != null) {
                    // If already on the main thread, the callback runs inline. Otherwise it is
                    // posted through a new main-looper Handler.
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        req.callback.onComplete(respond);
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                req.callback.onComplete(respond);
                            }
                        });
                    }
				}


                // A connect or socket timeout stamps the call's IP in hostFailureTimes.
                if (ex instanceof SocketTimeoutException || ex instanceof ConnectTimeoutException) {
                    if (callHostMap.containsKey(call)) {
                        String ip = callHostMap.get(call);
                        if (!TextUtils.isEmpty(ip)) {
                            hostFailureTimes.put(ip, System.currentTimeMillis());
                        }
                    }
                }

				if (callHostMap.containsKey(call)) {
					callHostMap.remove(call);
				}
			}

            @Override
			public void onResponse(Call call, final Response response) throws UnsupportedEncodingException {

				// Uses the same rule as the blocking path: slower than 3 s, or a 5xx status, is
				// reported as a host failure.
				if (System.currentTimeMillis() - startTime > 1000 * 3 || isServerError(response)) {
					HostChecker.recordHostFailure(call.request().url().toString());
					reportFailedRequest(call);
				} else {
                    reportSuccessRequest(call);
                }
                // No StreamCallback is passed, so the whole body is read into memory on the
                // dispatcher thread.
                final HttpResult respond = parseResponse(call, response, hasRet, null);

				if (req.callback != null) {
                    // url is filled in only when there is a callback to receive the result.
                    respond.url = req.request.url().toString();

                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        req.callback.onComplete(respond);
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                req.callback.onComplete(respond);
                            }
                        });
                    }
				}



				if (callHostMap.containsKey(call)) {
					callHostMap.remove(call);
				}
			}
		});
	}

	/**
	 * Sends one file through postMultipart with a 60-second timeout.
	 */
	public HttpResult postSingleFilePart(String url, ApiClient.FormPart fileData, JSONObject params) {
		ArrayList<ApiClient.FormPart> partList = new ArrayList<>(1);
		partList.add(fileData);
		return postMultipart(url, partList, params, 60);
	}

	/**
	 *
	 * @param url 请求地址
	 * @param fileData 文件列表
	 * @param params 参数
	 * @param timeOut 超时时间
	 */
	public HttpResult postMultipart(String url, Collection<ApiClient.FormPart> fileData, JSONObject params, int timeOut)
	{
		// attachCommonParams returns null while requests are disabled, and the form is then sent
		// without its "json" part.
		params = attachCommonParams(params);

		return postMultipartWithTimeout(url, fileData, params, timeOut);
	}

	/**
	 * The path goes through upload host resolution. File parts are added in the collection's
	 * order, followed by a "json" part holding params. An empty url, or any exception while
	 * building or sending, returns null.
	 */
	public HttpResult postMultipartWithTimeout(String url, Collection<ApiClient.FormPart> fileData, JSONObject params, int timeOut) {
		try {
			if (TextUtils.isEmpty(url)) {
				Logger.warn("url is null, please check");
				return null;
			}

			url = buildUrl(url, true);

			final MultipartBody.Builder multipartBody = new MultipartBody.Builder();
			Request.Builder reqBuilder = new Request.Builder();

			multipartBody.setType(MultipartBody.FORM);

			if (fileData != null) {
				for (FormPart formPart : fileData) {
					multipartBody.addFormDataPart(
							formPart.name,
							formPart.file.getName(),
							RequestBody.create(
									MediaType.parse(formPart.mimeType),
									formPart.file
							)
					);
				}
			}

			if (params != null) {
				multipartBody.addFormDataPart("json", params.toString());
			}
			reqBuilder.url(url);
			reqBuilder.post(multipartBody.build());

			// Responses are parsed in ret mode, so success requires "ret": 1 in the JSON body.
			return execute2(new HttpRequest(reqBuilder.build()), true, timeOut);
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Also used when rebuilding the client. The timeout interceptor is an application interceptor
	 * and statistics is a network interceptor, so statistics runs for each network attempt and
	 * sees the connection. The resolver is installed only if it already exists.
	 */
	public OkHttpClient.Builder newClientBuilder() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.addInterceptor(timeoutInterceptor);

		builder.connectTimeout(60, TimeUnit.SECONDS);
		builder.readTimeout(60, TimeUnit.SECONDS);
		builder.writeTimeout(60, TimeUnit.SECONDS);
		builder.retryOnConnectionFailure(true);

		if (dnsResolver != null) {
			builder.dns(dnsResolver);
		}

		HostnameVerifier verifier = HostnameVerifierFactory.createHostnameVerifier();
		builder.hostnameVerifier(verifier);
		builder.addNetworkInterceptor(statisticsInterceptor);

		// The client is built once, so all requests share this single cookie store.
		builder.cookieJar(new CookieStore());
		builder.eventListenerFactory(new EventListener.Factory() {
			@NonNull
            @Override
			public EventListener create(@NonNull Call call) {
				return new EventListener() {
					@Override
					public void callStart(@NonNull Call call) {
						// Stamps the call's start time in callStartTimes.
						callStartTimes.put(call, System.currentTimeMillis());
					}
				};
			}
		});

		return builder;
	}

	public HttpResult getWithParams(String url, boolean hasRet, LinkedHashMap<String, String> headers) {
		return getWithParamsFlag(url, hasRet, headers, true);
	}

	/**
	 * When atta is true, common params are appended as a query string. For example, "/feed"
	 * becomes baseUrl + "feed?uid=5", and "/feed?a=1" becomes "...?a=1&uid=5". While requests are
	 * disabled nothing is added after the separator.
	 */
	public HttpResult getWithParamsFlag(String url, boolean hasRet, LinkedHashMap<String, String> headers, boolean atta) {

		if (TextUtils.isEmpty(url)) {
			Logger.warn("url is null, please check");
			return null;
		}
		try {

			url = resolveUrl(url);

			Request.Builder reqBuilder = new Request.Builder();

			if (atta) {
				if (!url.contains("?")) {
					url = url + "?";
				} else if (!url.endsWith("&")){
					url = url + "&";
				}
				url = url + toQueryString(attachCommonParams(null));
			}
			reqBuilder.url(url);
			reqBuilder.get();

			addHeaders(reqBuilder, headers);

			// Sent in blocking mode with the 60-second default.
			return executeDefault(new HttpRequest(reqBuilder.build(), null), hasRet);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public HttpRequest getAsync(String url, LinkedHashMap<String, String> headers, HttpRequest.ResponseCallback callback) {
		if (TextUtils.isEmpty(url)) {
			Logger.warn("url is null, please check");
			return null;
		}
		try {

			url = resolveUrl(url);

			// hasRet follows shouldUseHttpDns, so third-party absolute URLs are judged only by
			// their HTTP status.
			boolean hasRet = shouldUseHttpDns(url);

			Request.Builder reqBuilder = new Request.Builder();


			reqBuilder.url(url);
			reqBuilder.get();

			addHeaders(reqBuilder, headers);
			
			HttpRequest req = new HttpRequest(reqBuilder.build(), callback);
			enqueueRequest(req, hasRet);

			return req;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fetches a resource through the shared client and returns the raw Response, which the caller
	 * must close. The caller's headers are added as given. If the request fails, it retries once
	 * on HostSwitcher's current alternative URL. It returns null when that alternative is empty or
	 * is the same URL.
	 */
	public Response getCdnResource(String url, Map<String, String> headers) {
        UploadLogger hostSwitch = HostSwitcher.getInstance().createTask(url);
        if (hostSwitch.canSwitchHost()) {
            url = hostSwitch.getCurrentUrl();
        }

        Response response = null;
		try {
			Request.Builder reqBuilder = new Request.Builder();

			if (headers != null && !headers.isEmpty()) {
				Set<String> keys = headers.keySet();
				for (String key : keys) {
					reqBuilder.addHeader(key, headers.get(key));
				}
            }
            // No timeout tag is set, so the last stored timeoutSeconds applies.
            response = client.newCall(reqBuilder.url(url).get().build()).execute();
            Log.d("PFWebResourceProxy", "get cdn url success " + url);
		} catch (Exception e) {
            Log.d("PFWebResourceProxy", "get cdn url error " + url);
            hostSwitch.markFailed(url, e);
            if (hostSwitch.canSwitchHost()) {
                String backupUrl = hostSwitch.getCurrentUrl();
                if (!TextUtils.isEmpty(backupUrl) && !TextUtils.equals(backupUrl, url)) {
                    // A failure retries once against the switch's alternative URL. The recursion
                    // stops when that URL equals the one just tried.
                    return getCdnResource(backupUrl, headers);
                }
            }
		}
		return response;
	}

	/**
	 * Loads a page from baseUrl's host first by swapping the URL's host, and falls back to the
	 * original URL if that throws. The returned Response must be closed by the caller.
	 */
	public Response getHtml(String url, Map<String, String> headers) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}

		String schemaHost = Uri.parse(url).getHost();
		String baseHost = Uri.parse(baseUrl).getHost();
		String htmlUrl = url.replaceFirst(schemaHost, baseHost);

		Request.Builder reqBuilder = new Request.Builder();

		if (headers != null && !headers.isEmpty()) {
		     Set<String> keys = headers.keySet();
		    for (String key : keys) {
		        reqBuilder.addHeader(key, headers.get(key));
            }
		}

		Response response = null;
		try {
			Call call = client.newCall(reqBuilder.url(htmlUrl).get().build());
			Log.d("PFWebResourceProxy", "get html url success " + htmlUrl);
			response = call.execute();
		} catch (Exception e) {
		    Log.d("PFWebResourceProxy", "get html url error " + htmlUrl);
			e.printStackTrace();

            try {
                response = client.newCall(reqBuilder.url(url).get().build()).execute();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
		}
		return response;
	}

	/**
	 * @param url 发送地址
	 * @param params 参数
	 */
	public HttpResult postJson(String url, JSONObject params) {
		return postJsonWithOptions(url, params, 60, null);
	}

	public HttpResult postJsonWithOptions(String url, JSONObject params, int timeout, LinkedHashMap<String, String> headers) {
		return postJsonFull(url, params, timeout, headers, true, null);
	}

	/**
	 *
	 * @param url api名称
	 * @param params json
	 * @param timeout 超时时间
	 * @param headers 包头
	 * @param hasResult 请求是否有返回值 对于cos等服务{hasResult:false}
	 * @param callback 返回流
	 */
	public HttpResult postJsonFull(String url, JSONObject params, int timeout, LinkedHashMap<String, String> headers,
								   boolean hasResult, StreamCallback callback)
	{
		if (TextUtils.isEmpty(url)) {
			Logger.warn("url is null, please check");
			return null;
		}

		try {
			url = resolveUrl(url);
			params = attachCommonParams(params);

			String content;
			// params is null only when requests are disabled, and the body then falls back to
			// "{}".
			if (params == null) {
				content = "{}";
			} else {
				content = params.toString();
			}
			Request.Builder reqBuilder = new Request.Builder();
			url = appendSign(url, md5(content));

			reqBuilder.url(url)
					.post(RequestBody.create(jsonMediaType, content));

			addHeaders(reqBuilder, headers);

			HttpRequest req = new HttpRequest(reqBuilder.build());
			return executeRequest(req, hasResult, timeout, callback);
		}  catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

    public HttpResult postJsonWithHeaders(String url, JSONObject data, LinkedHashMap<String, String> headers) {
	    return postJsonWithOptions(url, data, 60, headers);
    }

	/**
	 * 上传二进制流
	 * @param url 发送地址
	 * @param data byte
	 * @param timeout 超时时间
	 * @param headers 包头
	 */
    public HttpResult postBytes(String url, byte[] data, int timeout, LinkedHashMap<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            Logger.warn("url is null, please check");
            return null;
        }

        try {
            url = resolveUrl(url);
            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url(url);
            reqBuilder.post(RequestBody.create(octetMediaType, data));
            addHeaders(reqBuilder, headers);

            return execute2(new HttpRequest(reqBuilder.build()), true, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

	/**
	 * 上传请求（请求返回值在callback对象中）
	 * @param url 发送地址
	 * @param params	请求参数
	 * @param callback 请求结果回调
	 */
	public HttpRequest postJsonAsync(String url, JSONObject params, HttpRequest.ResponseCallback callback) {
		try {
			if (TextUtils.isEmpty(url)) {
				Logger.warn("url is null, please check");
				return null;
			}

			url = resolveUrl(url);
			params = attachCommonParams(params);

			Request.Builder reqBuilder = new Request.Builder();

            String content;
			if (params == null) {
                content = "{}";
			} else {
                content = params.toString();
			}

            url = appendSign(url, md5(content));
			reqBuilder.url(url)
					.post(RequestBody.create(jsonMediaType, content));

			HttpRequest req = new HttpRequest(reqBuilder.build(), callback);
			enqueueRequest(req, true);
			return req;
		}  catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Queued with the caller's timeout. Nothing happens for an empty url, and exceptions while
	 * building the request are only logged.
	 */
	public void postBytesAsync(String url, byte[] data, HttpRequest.ResponseCallback callback, int timeout, LinkedHashMap<String, String> headers) {
		if (TextUtils.isEmpty(url)) {
			Logger.warn("url is null, please check");
			return;
		}

		try {
			url = resolveUrl(url);

			Request.Builder reqBuilder = new Request.Builder();

            reqBuilder.url(url);
            reqBuilder.post(RequestBody.create(octetMediaType, data));
            addHeaders(reqBuilder, headers);

            HttpRequest req = new HttpRequest(reqBuilder.build(), callback);
            enqueueRequestWithTimeout(req, true, timeout);

		}  catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Signed the same way as postJsonFull. The returned event source is already started, and null
	 * is returned if building fails.
	 */
	public EventSourceImpl postSse(String url, JSONObject params, LinkedHashMap<String, String> headers,
							   EventSourceListener listener) {
		try {

			url = resolveUrl(url);

			params = attachCommonParams(params);

            String content;
			if (params == null) {
                content = "{}";
			} else {
                content = params.toString();
			}

			Request.Builder reqBuilder = new Request.Builder();
            url = appendSign(url, md5(content));
			reqBuilder.url(url)
					.post(RequestBody.create(jsonMediaType, content));

            addHeaders(reqBuilder, headers);

			HttpRequest req = new HttpRequest(reqBuilder.build());
			return createSseCall(req, true, listener);
		}  catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public String resolveUrl(String path) {
	    return buildUrl(path, false);
	}

	private boolean isServerError(Response response) {
		if (response == null) {
			return false;
		}
		int code = response.code();
		// Only 500 through 599 count. 4xx responses are treated as host successes.
		return code >= 500 && code <= 599;
	}

	/**
	 * Keys are written raw and values are URL-encoded as UTF-8, in the JSONObject's iteration
	 * order. For example, {"a":"x y","b":1} becomes "a=x+y&b=1". If an error occurs, whatever had
	 * been built so far is returned.
	 */
	private static String toQueryString(JSONObject params) {
		if (params == null) {
			return "";
		}

		Iterator<String> keys = params.keys();
		StringBuilder builder = new StringBuilder();
		try {
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = params.opt(key);
				builder.append(key);
				builder.append('=');
				builder.append(URLEncoder.encode(value.toString(), "utf-8"));
				if (keys.hasNext()) {
					builder.append('&');
				}
			}
		} catch (Exception e) {
			// 出错时返回已拼接的部分
		}
		return builder.toString();
	}

	/**
	 * Adds a pfl-trace-id made of a random UUID, "-", and the current millis, unless the caller
	 * supplied one. A caller's map receives these entries directly. addHeader appends, so names
	 * already on the builder are not replaced.
	 */
	private static void addHeaders(Request.Builder reqBuilder, LinkedHashMap<String, String> headers) {
		if (headers == null) {
        	headers = new LinkedHashMap<>();
        	headers.put("pfl-trace-id", UUID.randomUUID().toString() + "-" + System.currentTimeMillis());
		} else {
        	if (!headers.containsKey("pfl-trace-id")) {
				headers.put("pfl-trace-id", UUID.randomUUID().toString() + "-" + System.currentTimeMillis());
			}
		}

		if (connectionCloseEnabled) {
        	headers.put("connection", "close");
		}

		for (Map.Entry<String, String> entry : headers.entrySet()) {
			reqBuilder.addHeader(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Appended after timeoutInterceptor as an application interceptor. The rebuilt client shares
	 * the old one's pools, but calls created earlier keep the old client.
	 */
	public void addInterceptor2(AppInterceptor interceptor) {
    	if (interceptor == null) {
    		return;
		}

    	if (client == null) {
    		initClient();
		}

    	client = client.newBuilder().addInterceptor(interceptor).build();
	}

	/**
	 * Only the network interceptor list is searched, so this undoes addNetworkInterceptor2.
	 */
	public void removeInterceptor(AppInterceptor interceptor) {
		if (interceptor == null) {
			return;
		}

		if (client == null) {
			initClient();
		}

		OkHttpClient.Builder builder = client.newBuilder();
		builder.networkInterceptors().remove(interceptor);
		client = builder.build();
	}

	/**
	 * The map is read again on each request, so later changes to it affect later calls. Entries
	 * with an empty key or value are skipped.
	 */
	public void addHeaderInterceptor(final HashMap<String, String> headers) {
		addInterceptor2(new AppInterceptor() {
			@NonNull
            @Override
			public Response intercept(@NonNull Chain chain) throws IOException {
				try {
					Request request = chain.request();
					if (request != null) {
						Request.Builder newBuilder = request.newBuilder();
						if (headers != null) {
							for (HashMap.Entry<String, String> entry : headers.entrySet()) {
								if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
									continue;
								}
								newBuilder.addHeader(entry.getKey(), entry.getValue());
							}
						}

						return chain.proceed(newBuilder.build());
					}
				} catch (Exception e) {
					// 出错时按原请求继续
				}
				return chain.proceed(chain.request());
			}
		});
	}

	/**
	 * Listeners are notified on every set, even when the value has not changed.
	 */
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
		if (baseUrlListener != null) {
			baseUrlListener.onBaseUrlChanged(baseUrl);
		}
	}

	public void setCachedIpEnabled(boolean required, boolean persistent) {
		if (dnsResolver != null) {
			dnsResolver.setCachedIpEnabled(required, persistent);
		}
	}

	public void addNetworkInterceptor2(AppInterceptor interceptor) {
		if (interceptor == null) {
			return;
		}

		if (client == null) {
			initClient();
		}

		client = client.newBuilder().addNetworkInterceptor(interceptor).build();
	}

	/**
	 * While requests are disabled this returns null. Otherwise it mutates and returns the same
	 * object, so the caller's JSONObject gains the common params.
	 */
	public JSONObject attachCommonParams(JSONObject params) {
		if (!requestEnabled) {
			Logger.info("mHttpRequestEnable is disable");
			return null;
		}

		if (params == null) {
			params = new JSONObject();
		}

		if (paramsProcessor != null) {
			paramsProcessor.addCommonParams(params);
		}

		return params;
	}

	public String appendSign(String url, String sign) {
		return url.contains("?") ? url + "&sign=" + sign + "&v=1" : url + "?sign=" + sign + "&v=1";
	}

	/**
	 * 下载文件
	 * @param url 下载地址
	 * @param filePath 文件名称
	 * @param postBody post请求数据
	 * @param resumeFromExisting 刚开始传输是否使用现有文件
	 * @param checkHeader 是否校验头data
	 * @param appendContentType 是否根据类型添加文件
	 * @param progressListener 进度监听
	 * @param intervalMil 进度回调时间间隔(毫秒)
	 * @return HttpResult
	 */
	public HttpResult downloadFile(String url, final String filePath, JSONObject postBody, boolean resumeFromExisting,
								   boolean checkHeader, boolean appendContentType,
								   ProgressListenerHolder.ProgressListener progressListener, int intervalMil) {
		FileOutputStream fos = null;
		InputStream inputStream = null;
		
		if (TextUtils.isEmpty(url)) {
			Logger.warn("url is null, please check");
			return null;
		}

		url = resolveUrl(url);
		
		File tempFile = null;
		// A resumable download reuses path.tmp. Otherwise a random suffix from 0 to 999 is used,
		// and any stale file with that name is removed first.
		if (resumeFromExisting) {
			tempFile = tempFile(filePath);
		} else {
			tempFile = new File(filePath + ".tmp." + (int)(Math.random() * 1000));
			tempFile.delete();
		}
		
		File dirFile = tempFile.getParentFile();
		if (dirFile != null && !dirFile.exists()) {
			dirFile.mkdirs();
		}
		
		Request.Builder reqBuilder = new Request.Builder();
		
		reqBuilder.url(url);
		if (postBody == null) {
			reqBuilder.get();
		} else {
			reqBuilder.post(RequestBody.create(jsonMediaType, postBody.toString()));
		}
		
		long existingFileSize = 0;
		
		if (resumeFromExisting && 0 < (existingFileSize = tempFile.length())) {
			// For example, a 4,096-byte partial file sends "Range: bytes=4096-".
			reqBuilder.header("Range", "bytes=" + existingFileSize + "-");
		}
		
		HttpResult respond = new HttpResult();
        // The request is untagged, so the last stored timeoutSeconds applies.
        Call call = client.newCall(reqBuilder.build());

		try {

			Response httpResponse = call.execute();
			respond.statusCode = httpResponse.code();
			respond.headers = httpResponse.headers();
			boolean httpSuccess = respond.isHttpSuccess();
			// Only the presence of an sdserververify header is required. Its value is not
			// examined.
			if (httpSuccess && checkHeader) {
				// 头部校验
				List<String> verifyHeaders = httpResponse.headers("sdserververify");
				if (verifyHeaders == null || verifyHeaders.size() == 0) {
					respond.setErrorMessage("响应头校验失败");
					httpSuccess = false;
				}
			}
            String fileMD5 = null;
            String contentLength = null;
            boolean gzip = false;
            String imageType = null;
            if (respond.headers != null) {
                // Header names are compared case-insensitively. Any Content-Encoding header,
                // whatever its value, turns off the Content-Length comparison further down.
                for (String header : respond.headers.names()){
                    if (header != null) {
                        if (TextUtils.equals(header.toLowerCase(), "content-md5")) {
                            fileMD5 = respond.headers.get(header);
                        }
                        if (TextUtils.equals(header.toLowerCase(), "content-length")) {
                            contentLength = respond.headers.get(header);
                        }
                        if (TextUtils.equals(header.toLowerCase(), "content-encoding")) {
                            gzip = true;
                        }
                        if (TextUtils.equals(header.toLowerCase(), "content-type")) {
                            imageType = respond.headers.get(header);
                        }
                    }
                }
            }

			if (httpSuccess) {

				List<String> contentRange = httpResponse.headers("Content-Range");

				// 如果指定了Range头，但返回头不正确，删除之
				if (tempFile.length() > 0 && (contentRange == null || 0 == contentRange.size())) {
					tempFile.delete();
				}

				final ResponseBody responseBody = httpResponse.body();
				
				if (responseBody != null) {
					// 假设服务器在回包时会返回真实的文件大小
					long downloadedBytes = tempFile.length();
					// For example, 4,096 bytes already present plus a body of 10,000 gives a total
					// of 14,096. An unknown body length (-1) makes the total one less than the
					// bytes present.
					long fileSize = responseBody.contentLength() + downloadedBytes;
					
					if (progressListener != null) {
						progressListener.onProgress((int)fileSize, (int)downloadedBytes);
					}
					
					// Append mode is used only when resuming, so new bytes follow the existing
					// partial data.
					fos = new FileOutputStream(tempFile, resumeFromExisting);
					inputStream = responseBody.byteStream();
					byte[] buffer = new byte[16384];
					int len = 0;
					long lastProgressTime = 0;
					long currentTime = 0;
					while (-1 != (len = inputStream.read(buffer))) {
						fos.write(buffer, 0, len);

						if (progressListener != null) {
							downloadedBytes += len;
							currentTime= System.currentTimeMillis();  
							// The first chunk always reports, because lastProgressTime starts at
							// 0. After that, with intervalMil 500, reports come at most every 500
							// ms.
							if (currentTime > lastProgressTime + intervalMil) {
								progressListener.onProgress((int)fileSize, (int)downloadedBytes);  
								lastProgressTime = currentTime;  
							}
						}
					}
				}
				
				if (0 == tempFile.length()) {
					// An empty result is recorded as status 404, so parseResult(false) reports it
					// with the missing-document message.
					respond.statusCode = 404;
					
				} else {
				    File finalFile = null;
                    // For example, "image/png" with appendContentType adds ".png" unless filePath
                    // already ends with it. respond.filePath reports the name actually used.
                    if (!TextUtils.isEmpty(imageType) && appendContentType) {
                        String[] contentTypes = imageType.split("/");
                        if (contentTypes.length == 2) {
                            String fileType = "." + contentTypes[1];
                            if (!filePath.endsWith(fileType)) {
                                finalFile = new File(filePath + fileType);
                                respond.filePath = filePath + fileType;
                                respond.contentType = imageType;
                            } else {
                                finalFile = new File(filePath);
                                respond.filePath = filePath;
                                respond.contentType = imageType;
                            }
                        } else {
                            finalFile = new File(filePath);
                            respond.filePath = filePath;
                            respond.contentType = imageType;
                        }
                    } else {
                        finalFile = new File(filePath);
                        respond.filePath = filePath;
                        respond.contentType = imageType;
                    }
                    // Any existing target is deleted first, because File.renameTo may fail when
                    // the destination exists.
                    finalFile.delete();
					if (tempFile.renameTo(finalFile) == false) {
						respond.setErrorMessage("重命名文件失败");
					} else {
                        // When Content-MD5 is present, it is compared against the Base64 of the
                        // saved file's MD5 digest. A mismatch deletes the file. If the local value is empty,
                        // the length check is used instead.
                        if (!TextUtils.isEmpty(fileMD5)) {
                            String localMD5 = fileMd5ToBase64(finalFile);
                            if (!TextUtils.isEmpty(localMD5)) {
                                if (!TextUtils.equals(fileMD5.trim(),localMD5.trim())) {
                                    respond.setErrorMessage("文件MD5校验失败");
                                    if(!finalFile.delete()) {
                                        Log.e("download", "delete file failure: " + finalFile.getAbsolutePath());
                                    }
                                    Log.i("download", "check failure");
                                    logError("getFile response data MD5 error, fileUrl: " + url + ", data length: " +
                                            finalFile.length() + ", responseMD5: " + fileMD5 + ", fileMD5:" + localMD5.trim());
                                } else {
                                    Log.i("download", "check success");
                                }
                            } else if (!gzip && !TextUtils.isEmpty(contentLength) && (TextUtils.isDigitsOnly(contentLength) && !TextUtils.equals(contentLength, String.valueOf(finalFile.length())))) {
                                finalFile.delete();
                                respond.setErrorMessage("文件大小不匹配");
                                logError("getFile response data error, fileUrl: " + url +
                                        ", download length: " + (finalFile.length()) + ", Content-Length: " + contentLength);
                            }
                        } else if (!gzip && !TextUtils.isEmpty(contentLength) && (TextUtils.isDigitsOnly(contentLength) && !TextUtils.equals(contentLength, String.valueOf(finalFile.length())))) {
                            finalFile.delete();
                            respond.setErrorMessage("文件大小不匹配");
                            logError("getFile response data error, fileUrl: " + url +
                                    ", download length: " + (finalFile.length()) + ", Content-Length: " + contentLength);
                        }
					}
				}
			} else {
				// Closing a non-success response releases its connection for reuse.
				httpResponse.close();
			}
			
		} catch(IOException e) {			
			Log.e(this.getClass().getSimpleName(), e.getMessage());
			respond.setErrorMessage(e.getMessage());
			// setException replaces the raw message just set with its localized one and sets
			// errorCode.
			respond.setException(call, e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// A non-resume temp file is always deleted; after a successful rename this does nothing. A
		// resumable temp file is kept for the next attempt.
		if (!resumeFromExisting) {
			tempFile.delete();
		}
		// Any errorMessage set above makes parseResult return at once, leaving success false even
		// with a 200 status.
		respond.parseResult(false);

		return respond;
	}

	/**
	 * On a 2xx status, returns the open body stream, and the caller must close it to free the
	 * connection. Other statuses, and IO errors, give null.
	 */
	public InputStream openStream(String url) {
		if (TextUtils.isEmpty(url)) {
			Logger.warn("url is null, please check");
			return null;
		}

        url = resolveUrl(url);

        Request.Builder reqBuilder = new Request.Builder();
		reqBuilder.url(url);
		reqBuilder.get();

		HttpResult respond = new HttpResult();
		Call call = client.newCall(reqBuilder.build());

		try {

			Response httpResponse = call.execute();
			respond.statusCode = httpResponse.code();
			respond.headers = httpResponse.headers();

			if(respond.isHttpSuccess()) {
				final ResponseBody responseBody = httpResponse.body(); 

				if (responseBody != null) {
					return responseBody.byteStream();
				}
			} else {
				// 响应失败需要关闭Response再返回
				httpResponse.close();
			}
		} catch(IOException e) {
			e.printStackTrace();
		} 

		return null;
	}

	public void setParamsProcessor(ParamsProcessor paramsProcessor) {
		this.paramsProcessor = paramsProcessor;
	}

	/**
	 * Same as openStream, except that transport IOExceptions propagate to the caller.
	 */
	public InputStream openStreamSync(String url) throws IOException {

		if (TextUtils.isEmpty(url)) {
			Logger.warn("url is null, please check");
			return null;
		}

        url = resolveUrl(url);

		Request.Builder reqBuilder = new Request.Builder();
		reqBuilder.url(url);
		reqBuilder.get();

		HttpResult respond = new HttpResult();

		Response httpResponse = client.newCall(reqBuilder.build()).execute();
		respond.statusCode = httpResponse.code();
		respond.headers = httpResponse.headers();

		if (respond.isHttpSuccess()) {
			final ResponseBody responseBody = httpResponse.body();

			if (responseBody != null) {
				return responseBody.byteStream();
			}
		} else {
			// 响应失败需要关闭Response再返回
			httpResponse.close();
		}

		return null;
	}

	/**
	 * A null call, which the disabled queued path passes, is ignored. The IP is "" when
	 * callHostMap has no entry for the call.
	 */
	private void reportFailedRequest(Call call) {
    	if (call == null) {
    		return;
		}
		if (requestReporter != null) {
    		String schema = getProtocol2(call.request().url().toString());
    		String host = getHostFromUrl(call.request().url().toString());
			requestReporter.reportFailure(schema, host, callHostMap.containsKey(call)? callHostMap.get(call) : "");
		}
	}

	private void reportSuccessRequest(Call call) {
    	if (call == null) {
    		return;
		}
		if (requestReporter != null) {
			String schema = getProtocol2(call.request().url().toString());
			String host = getHostFromUrl(call.request().url().toString());
			requestReporter.onSuccess(schema, host, callHostMap.containsKey(call)? callHostMap.get(call) : "");
		}
	}

	/**
	 * Returns "" for an empty or malformed URL.
	 */
	private String getHostFromUrl(final String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}

		URL u = null;
		try {
			u = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return "";
		}
		return u.getHost();
	}

	/**
	 * Falls back to "https" when the URL is empty or cannot be parsed.
	 */
	private String getProtocol2(final String url) {
		if (TextUtils.isEmpty(url)) {
			return "https";
		}

		URL u = null;
		try {
			u = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return "https";
		}
		return u.getProtocol();
	}
	/**
	 * 解析HTTP回包
	 */
	private static HttpResult parseResponse(
			Call call,
			Response response,
			boolean hasRet,
			StreamCallback callback) throws UnsupportedEncodingException {
		try {
			HttpResult respond = new HttpResult();
			respond.statusCode = response.code();
			respond.headers = response.headers();
			
			ResponseBody responseBody = response.body();

			int length = -1;

			if (responseBody != null) {
	        	if (callback != null) {
					InputStream is = responseBody.byteStream();
					int len = -1;
					byte[] bytes = new byte[16384];
					while ((len = is.read(bytes)) != -1) {
						// Each chunk is copied into an array of exactly len bytes, at most 16,384,
						// so the callback may keep it after the buffer is reused.
						byte[] b = new byte[len];
						System.arraycopy(bytes, 0, b, 0, len);
						// Returning false from readChunk stops reading early. The end signal below
						// is still sent.
						boolean goon = callback.readChunk(b, false);
						if (!goon){
							break;
						}
					}
				} else {
					byte[] bytes = responseBody.bytes();
					length = bytes.length;
					MediaType mediaType = responseBody.contentType();
					Charset charset;
					if (mediaType != null) {
						// Uses the charset from Content-Type, for example "text/plain;
						// charset=GBK", and UTF-8 when none is given.
						charset = mediaType.charset(StandardCharsets.UTF_8);
					} else {
						charset = StandardCharsets.UTF_8;
					}
					if (charset == null) {
						charset = StandardCharsets.UTF_8;
					}
					if (hasRet) {
						respond.rawBody = new String(bytes, charset.name());
					} else {
						respond.bytes = bytes;
					}
				}

				if (callback != null) {
					callback.readChunk(null, true);
				}
				responseBody.close();
			}
	        // In stream mode rawBody stays null, so json remains an empty object and the result
	        // depends on the status and parseResult's defaults.
	        if (!TextUtils.isEmpty(respond.rawBody) && hasRet) {
	            try {
	                respond.json = new JSONObject(respond.rawBody);
	            } catch (JSONException e) {
	                respond.json = new JSONObject();
	                Logger.error("json parse fail, _respondStr: " + respond.rawBody);
	                // Setting errorMessage makes parseResult return early, so a non-JSON body
	                // leaves success false whatever the status.
	                respond.setErrorMessage("响应解析失败");
	            }
	        }

			respond.parseResult(hasRet);

			// Failures are reported with the body length, or -1 when the body was streamed.
			if (!respond.success && networkLister != null) {
	            networkLister.onResponseParsed(call, response, length, respond.errorMessage);
	        }
	        return respond;
		} catch (UnsupportedEncodingException e) {
			throw e;
		} catch (IOException e) {
			// 读取失败的IOException按原样抛给调用方
			throw ApiClient.<RuntimeException>sneakyThrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	public void preResolveHosts(ArrayList<String> hosts) {
		// Always requests IPv4 results, and does nothing before the resolver exists.
		if (dnsResolver != null) {
			dnsResolver.setPreResolveHosts(hosts, false);
		}
	}

	public static void setRequestEnabled(Context context, boolean requestEnabled) {
		// Only the change from disabled to enabled creates the resolver and patches it into the
		// existing client, in that order. Disabling keeps the resolver in place.
		if (!ApiClient.requestEnabled && requestEnabled) {
			initDns(context.getApplicationContext(), true);
			replaceDns();
		}
		ApiClient.requestEnabled = requestEnabled;
	}

	public static void setStatsEnabled(boolean statsEnabled) {
		ApiClient.statsEnabled = statsEnabled;
	}

	public static void setConnectionClose(boolean close) {
    	connectionCloseEnabled = close;
	}

	public void setPreResolveHosts(ArrayList<String> hosts) {
		if (hosts != null && hosts.size() > 0) {
			preResolveHosts = hosts;
		}
	}


	/**
	 * Base64编码
	 * @param file 文件
	 */
	private String fileToBase64(File file) {
		String base64 = null;
		
		try {
			if (file != null) {
				base64 = Base64.encodeToString(ByteUtils.toBytes(FileUtils.readBytes(file)), Base64.DEFAULT);
			}
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		if (null == base64) {
			base64 = "";
		}
		
		return base64;
	}

	private String fileMd5ToBase64(File file) {
		// Digests the file in 16 KB chunks. NO_WRAP keeps the Base64 on one line for comparison
		// with the header. Any failure returns "", which makes downloadFile fall back to its
		// length check.
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[16384];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public String md5(String text) {
		// The result serves as the sign value appended by appendSign.
		return new String((new StringKit()).encodeMD5Native(text));
	}

	/**
	 * Puts the "json" part first, then data as field fieldName with filename "file". It sends
	 * through the upload host resolution, with a 60-second timeout and ret-mode parsing.
	 */
	public HttpResult uploadFile(String url, String fieldName, byte[] data, JSONObject params) {
		try {
			if (TextUtils.isEmpty(url)) {
				Logger.warn("url is null, please check");
				return null;
			}

			url = buildUrl(url, true);
			params = attachCommonParams(params);

			final MultipartBody.Builder	multipartBody = new MultipartBody.Builder();
			Request.Builder reqBuilder = new Request.Builder();
			multipartBody.setType(MultipartBody.FORM);

			if (params != null) {
				multipartBody.addFormDataPart("json", params.toString());
			}

			multipartBody.addFormDataPart(fieldName, "file", RequestBody.create(octetMediaType, data));

			reqBuilder.url(url);
			reqBuilder.post(multipartBody.build());
			return executeDefault(new HttpRequest(reqBuilder.build()), true);

		}  catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Marks interceptors that addInterceptor2, addNetworkInterceptor2 and removeInterceptor
	 * accept.
	 */
	public interface AppInterceptor extends Interceptor {

	}

	public interface StreamCallback {
		/**
		 * Returns whether reading should continue. After the body ends or reading stops, it is
		 * called once more with null and true.
		 */
		boolean readChunk(byte[] bytes, boolean isEnd);
	}
}
