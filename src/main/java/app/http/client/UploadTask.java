/*
 * Uploads multipart form data and, on failure, retries against backup hosts supplied by an
 * UploadLogger from HostManager. performRequest calls startUpload, which doubles the timeout on
 * each attempt; under strategy type 2 a failure starts one pass over every usable host, otherwise
 * it recurses to the logger's current url while canSwitchHost allows. Each result is reported to
 * the logger through markFailed or markSucceeded.
 */
package app.http.client;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

import app.upload.api.UploadLogger;
import com.obvalia.utils.Logger;

public class UploadTask extends HttpTask {

	private UploadStrategy strategy;
	private boolean allowBackup = true;
	/**
	 * Form parts sent with every attempt, retries included.
	 */
	private final Collection<ApiClient.FormPart> headers2;
	/**
	 * Holds the last successful response stored by sendConcurrentRequest; it is not cleared
	 * between passes.
	 */
	private ApiClient.HttpResult lastResponse;

	/**
	 * Starts at the strategy's timeout and doubles after each serial attempt.
	 */
	private int timeout;
	public UploadTask(
			final String url,
			final ApiClient task,
			final Collection<ApiClient.FormPart> parts,
			final JSONObject extraData,
			final HttpTask.OnTaskFinishListener onTaskFinishListener
	) {
		this(url, task, parts, extraData, onTaskFinishListener, 0);
	}

	public UploadTask(
			final String url,
			final ApiClient task,
			final Collection<ApiClient.FormPart> parts,
			final JSONObject extraData,
			final HttpTask.OnTaskFinishListener onTaskFinishListener,
			final int priority
	) {
		super(url, task, extraData, onTaskFinishListener);
		this.headers2 = parts;
		this.postData = extraData;
		// The timeout is read once here, so a config loaded later does not change this task's
		// starting timeout.
		strategy = HostManager.getInstance().getStrategy();
		timeout = strategy.getTimeout();
		this.priority = priority;

		// An absolute http or https url turns off host switching, so its failures are returned
		// directly.
		if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:")) ) {
			allowBackup = false;
		}
	}

	/**
	 * Recurses to the last index before posting, so the posts run one after another from the last
	 * host back to startIndex; e.g. [a, b, c] posts c, b, a. Each success overwrites lastResponse,
	 * so the one kept is from the lowest-indexed host that succeeded.
	 */
	private void sendConcurrentRequest(final int startIndex, ArrayList<String> hostUrls, UploadLogger netSwitch) {

		String host = hostUrls.get(startIndex);
		Logger.debug("  startIndex=" + startIndex);
		int endIndex = hostUrls.size() - 1;
		final int nextIndex = startIndex + 1;
		if (endIndex > startIndex) {
			//嵌套调用, 遍历
			sendConcurrentRequest(nextIndex, hostUrls, netSwitch);
		}

		Logger.debug("concurrentRequest url: " + host);
		// Uses a fixed 60 rather than nextTimeout.
		ApiClient.HttpResult result = client.postMultipart(host, headers2, postData, 60);
		if(!result.success) {
			Logger.debug("concurrentRequest fail url: " + result.url);
			netSwitch.markFailed(result.url, result.getException());
			ErrorLogger.reportWithData("UploadTask_concurrentRequest", result, postData);
		} else {
			Logger.debug("concurrentRequest success url: " + result.url);
			netSwitch.markSucceeded(result.url);
			lastResponse = result;
		}
	}

	// 返回当前超时时间，并且增加
	private int nextTimeout() {
		// E.g. a strategy timeout of 10 gives 10, then 20, then 40 on successive attempts.
		int current = timeout;
		timeout *= 2;
		return current;
	}

	/**
	 * 依次向所有备用域名上传
	 */
	private ApiClient.HttpResult startConcurrentRequest(final String url, final UploadLogger netSwitch) {
		Logger.debug("startConcurrentRequest");
		ArrayList<String> hostUrls = netSwitch.getUsableHostUrls();
		if(hostUrls == null || hostUrls.size() == 0) {
			return null;
		}
		sendConcurrentRequest(0, hostUrls, netSwitch);
		// Returns whatever lastResponse holds after the pass, which is null only if no pass of
		// this task has succeeded.
		return lastResponse;
	}

	/**
	 * 上传操作，同时处理上传失败的情况
	 * @param netSwitch  域名容灾切换的类
	 */
	private ApiClient.HttpResult startUpload(final String url, final UploadLogger netSwitch) {
		// Every attempt, serial retries included, takes the next doubled timeout.
		ApiClient.HttpResult result = client.postMultipart(url, headers2, postData, nextTimeout());
		if(!result.success) {
			ErrorLogger.reportWithData("UploadTask_startUpload", result, postData);
			//禁用域名切换功能，或者地址不是类似域名的格式，快速返回客户端(错误)
			if (!allowBackup) return result;

			Logger.debug(" error url "+ result.url);
			netSwitch.logSwitchingAway(result.url);
			netSwitch.markFailed(result.url, result.getException());

			// Type 2 replaces the serial path; if the pass over usable hosts yields nothing, the
			// original failed result is returned.
			if(strategy.getType() == 2) {
				Logger.debug("start concurrent handle upload request");
				ApiClient.HttpResult concurrentResult = startConcurrentRequest(result.url, netSwitch);
				if (concurrentResult != null) {
					return concurrentResult;
				} else {
					Logger.debug("all concurrent handle upload request fail");
				}
			} else {
				Logger.debug("start serial handle upload request");
				if (netSwitch.canSwitchHost()) {
					String backupUrl = netSwitch.getCurrentUrl();
					Logger.debug("get backup url =" + backupUrl);
					// Recursing only to a different, non-empty url avoids retrying the same host;
					// how many times this repeats depends on canSwitchHost.
					if (!TextUtils.isEmpty(backupUrl) && !TextUtils.equals(backupUrl, result.url)) {
						return startUpload(backupUrl, netSwitch);
					}
				}
			}
		} else {
			Logger.debug(" success url "+ result.url);
			netSwitch.markSucceeded(result.url);
		}
		return result;
	}

	@Override
	protected void performRequest() {
		// A new switching helper is created for each request.
		UploadLogger hostSwitch = HostManager.getInstance().createUploadTask(url);
		response = startUpload(url, hostSwitch);
	}

}
