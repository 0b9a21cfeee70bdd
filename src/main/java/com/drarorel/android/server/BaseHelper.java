/*
 * Runs HTTP requests asynchronously on an OkHttpClient and reports each outcome to a listener
 * through a DataHolder. Each job type supplies its request body via createBody. doJob copies the
 * job's headers, posts that body if there is one and otherwise sends a GET, enqueues the call, and
 * fills the holder's error, status code, headers and body text or stream before calling the
 * listener. dozipJob is a second path for Job that also treats a JSON reply whose boolean "result"
 * is false as a server error. DataHolder.getString turns each error type into a checked exception,
 * and runOnUiThread moves work onto the main thread.
 */
package com.drarorel.android.server;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.requestbody.ProgressBody;
import com.drarorel.android.uoicagent.CollectAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class BaseHelper {

	/**
	 * doJob sets NETWORK_UNREACHABLE when the call fails, SERVER_ERROR for a non-2xx status,
	 * NETWORK_READ_ERROR when handling the response throws, and JOB_QUEUE_FULL when enqueue is
	 * rejected. NETWORK_TIMEOUT is set only by dozipJob. NONE means the body field holds the
	 * result.
	 */
	public enum ERROR_TYPE {
		NONE, NETWORK_UNREACHABLE, NETWORK_TIMEOUT, NETWORK_READ_ERROR, SERVER_ERROR, JOB_QUEUE_FULL
	};

	/**
	 * Shared by all instances and created on the first getMain call.
	 */
	private static Handler MAIN_THREAD_HANDLER;
	private OkHttpClient client;

	public interface OnDataListener {
		void onData(DataHolder data);
	}

	/**
	 * Outcome of one job, written by the callbacks in doJob or dozipJob before the listener runs.
	 * The listener receives the same instance the job was built with, so the obj passed to the job
	 * constructor comes back unchanged in the callback.
	 */
	public class DataHolder {
		private ERROR_TYPE error = ERROR_TYPE.NONE;
		private String error_msg = "";
		private String body = null;
		private Object obj = null;
		private Map<String, List<String>> headers = null;
		/**
		 * Stays 0 when no response arrived, such as on a network failure.
		 */
		private int code;
		public DataHolder(Object obj) {
			this.obj = obj;
		}

		public Object getObj() {
			return obj;
		}
		
		public Map<String, List<String>> getHeaders() {
			return headers;
		}
		
		public int getCode() {
			return this.code;
		}
		
		/**
		 * Throws the exception that matches the error type instead of returning text, and
		 * NETWORK_READ_ERROR shares NetworkUnreachableException with NETWORK_UNREACHABLE. Even
		 * with no error, a null or empty body throws NullOrEmptyException, so a 2xx reply with an
		 * empty body never yields a string here.
		 */
		public String getString()
				throws NullOrEmptyException, NetworkUnreachableException,
				NetworkTimeoutException, ServerErrorException,
				RejectedExecutionException {
			switch (error) {
			case SERVER_ERROR:
				throw new ServerErrorException(error_msg);
			case NETWORK_UNREACHABLE:
			case NETWORK_READ_ERROR:
				throw new NetworkUnreachableException(error_msg);
			case NETWORK_TIMEOUT:
				throw new NetworkTimeoutException(error_msg);
			case JOB_QUEUE_FULL:
				throw new RejectedExecutionException(error_msg);
			case NONE:
				if (TextUtils.isEmpty(body)) {
					throw new NullOrEmptyException();
				} else {
					return body;
				}
			}
			// Every error type has a case above; this line only satisfies the compiler.
			return body;
		}
		
	} 

	/**
	 * Used only by StreamJob: doJob stores the response's byte stream here instead of reading the
	 * body. body therefore stays null, and getString throws NullOrEmptyException even on success.
	 * The stream is left open for the listener to read.
	 */
	public class StreamDataHolder extends DataHolder {
		private InputStream mInputStream = null;
		public StreamDataHolder(Object obj) {
			super(obj);
		}
		
		public InputStream getInputStream() {
			return mInputStream;
		}
	} 

	/**
	 * Carries what doJob needs for one request. createBody returns a RequestBody or null, and null
	 * makes doJob send a GET.
	 */
	private abstract class BaseJob {
		protected String url;//  下载url
		protected byte[] postDataBin;  // post 二进制数据
		protected Map<String, String> headers; // 请求头
		protected DataHolder holder; // 响应Body体包
		protected OnDataListener listener; // 下载回调
		public abstract <T> T createBody();   // 创建相应的body
	}

	/**
	 * Sends postData as a text/plain body; when postData is null or empty, doJob sends a GET.
	 * postDataBin is ignored by createBody and is read only by dozipJob.
	 */
	public class Job extends BaseJob {
		private String postData;
		Job(String url, Map<String, String> headers, OnDataListener listener,
				Object obj) {
			this.url = url;
			this.headers = headers;
			this.listener = listener;
			holder = new DataHolder(obj);
		}

		public Job(String url, Map<String, String> headers, byte[] postDataBin,
				OnDataListener listener, Object obj) {
			this.url = url;
			this.postDataBin = postDataBin;
			this.headers = headers;
			this.listener = listener;
			holder = new DataHolder(obj);
		}

		Job(String url, Map<String, String> headers, String postData,
				OnDataListener listener, Object obj) {
			this.url = url;
			this.postData = postData;
			this.headers = headers;
			this.listener = listener;
			holder = new DataHolder(obj);
		}
		
		@Override
		public <T> T createBody() {
			if (!TextUtils.isEmpty(postData)) {
				return (T) RequestBody.create(MediaType.parse("text/plain"), postData);
			}
			return null;
		}
	}
	
	/**
	 * Posts the byte block as the raw body under a multipart/form-data media type. Without a
	 * block, doJob sends a GET.
	 */
	public class FileBlockJob extends BaseJob {
		private byte[] block;

		FileBlockJob(String url, Map<String, String> headers,
				OnDataListener listener, Object obj) {
			this.url = url;
			this.headers = headers;
			this.listener = listener;
			holder = new DataHolder(obj);
		}

		FileBlockJob(String url, Map<String, String> headers, byte[] block,
				OnDataListener listener, Object obj) {
			this.url = url;
			this.block = block;
			this.headers = headers;
			this.listener = listener;
			holder = new DataHolder(obj);
		}

		
		@Override
		public <T> T createBody() {
			if (block != null) {
				return (T) RequestBody.create(
						MediaType.parse("multipart/form-data"), block);
			}
			return null;
		}
	}

	/**
	 * Builds a one-part form whose field is named "file" and whose file name is the last path
	 * segment, so "/data/books/a.caj" is sent as "a.caj". The file's bytes are read only when
	 * OkHttp writes the body.
	 */
	public class FileMultiPartJob extends BaseJob {
		private String file;

		FileMultiPartJob(String url, Map<String, String> headers,
				OnDataListener listener, Object obj) {
			this.url = url;
			this.headers = headers;
			this.listener = listener;
			holder = new DataHolder(obj);
		}

		FileMultiPartJob(String url, Map<String, String> headers, String file,
				OnDataListener listener, Object obj) {
			this.url = url;
			this.file = file;
			this.headers = headers;
			this.listener = listener;
			holder = new DataHolder(obj);
		}

		@Override
		public <T> T createBody() {
			if (!TextUtils.isEmpty(file)) {
				return (T) new MultipartBody.Builder()
						.setType(MultipartBody.FORM)
						.addFormDataPart(
								"file",
								new File(file).getName(),
								RequestBody.create(
										MediaType
												.parse("multipart/form-data"),
										new File(file))).build();
			}
			return null;
		}
	}
	
	/**
	 * Sends the file as application/octet-stream, wrapped in a ProgressBody that is given
	 * mUploadListener. An empty path leaves doJob sending a GET.
	 */
	public class FileOctetStreamJob extends BaseJob {
		private String file;
		private ProgressBody.ProgressListener mUploadListener;
		
		FileOctetStreamJob(String url, Map<String, String> headers,
				OnDataListener listener, Object obj, ProgressBody.ProgressListener uploadListener) {
			this.url = url;
			this.headers = headers;
			this.listener = listener;
			this.holder = new DataHolder(obj);
			this.mUploadListener = uploadListener;
		}

		FileOctetStreamJob(String url, Map<String, String> headers, String file,
				OnDataListener listener, Object obj, ProgressBody.ProgressListener uploadListener) {
			this.url = url;
			this.file = file;
			this.headers = headers;
			this.listener = listener;
			this.holder = new DataHolder(obj);
			this.mUploadListener = uploadListener;
		}

		@Override
		public <T> T createBody() {
			if (!TextUtils.isEmpty(file)) {
				return (T) new ProgressBody(new File(file), "application/octet-stream", mUploadListener);
			}
			return null;
		}
	}

	
	/**
	 * Always a GET. doJob's instanceof check uses this type to keep the reply body as a stream.
	 */
	public class StreamJob extends BaseJob {

		StreamJob(String url, Map<String, String> headers,
				OnDataListener listener, Object obj) {
			this.url = url;
			this.headers = headers;
			this.listener = listener;
			this.holder = new StreamDataHolder(obj);
		}
		
		@Override
		public <T> T createBody() {
			return null;
		}
	}
	/**
	 * Bound to the main looper, so posted runnables run on the main thread.
	 */
	public static Handler getMain() {
		if (MAIN_THREAD_HANDLER == null) {
			MAIN_THREAD_HANDLER = new Handler(Looper.getMainLooper());
		}
		return MAIN_THREAD_HANDLER;
	}

	/**
	 * Runs the task synchronously when already on the main thread. Otherwise it posts the task, so
	 * this method returns before the task runs.
	 */
	public static void runOnUiThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			getMain().post(runnable);
		}
	}

	/**
	 * These exception classes are inner, not static, so each instance needs an enclosing
	 * BaseHelper. getString can create them because DataHolder is itself inner.
	 */
	public class NullOrEmptyException extends Exception {
		public NullOrEmptyException() {
			super();
		}

		public NullOrEmptyException(String detailMessage) {
			super(detailMessage);
		}
	}

	public class NetworkUnreachableException extends Exception {
		public NetworkUnreachableException() {
			super();
		}

		public NetworkUnreachableException(String detailMessage) {
			super(detailMessage);
		}
	}

	public class NetworkTimeoutException extends Exception {
		public NetworkTimeoutException() {
			super();
		}

		public NetworkTimeoutException(String detailMessage) {
			super(detailMessage);
		}
	}

	public class RejectedExecutionException extends Exception {
		public RejectedExecutionException() {
			super();
		}

		public RejectedExecutionException(String detailMessage) {
			super(detailMessage);
		}
	}

	public class ServerErrorException extends Exception {
		public ServerErrorException() {
			super();
		}

		public ServerErrorException(String detailMessage) {
			super(detailMessage);
		}
	}

	public BaseHelper(OkHttpClient client) {
		this.client = client;
	}

	/**
	 * Both calls act on the client passed to the constructor, so any other holder of that same
	 * client is affected as well.
	 */
	public void shutdown() {
		client.dispatcher().executorService().shutdown();
		client.connectionPool().evictAll();
	}
	
	/**
	 * A null job is ignored without calling any listener.
	 */
	protected void doJob(final BaseJob job) {
		if (job == null) {
			return;
		}
		Request.Builder builder = new Request.Builder();
		// job.headers is iterated directly, so it must not be null.
		for (Map.Entry<String, String> header : job.headers.entrySet()) {
			builder.addHeader(header.getKey(), header.getValue());
		}
		if (job.createBody() != null) {
			builder.post((RequestBody) job.createBody());
		}
		Request request = builder.url(job.url).build();
		MyLog.v("orgasso", "url = " + job.url);
		Call call = client.newCall(request);
		try {
			// enqueue returns at once, and the listener is later called from an OkHttp worker
			// thread, not the caller's thread.
			call.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					// Every IOException here, timeouts included, is reported as
					// NETWORK_UNREACHABLE.
					job.holder.error = ERROR_TYPE.NETWORK_UNREACHABLE;
					job.holder.error_msg = e.getMessage();
					if (job.listener != null) {
						job.listener.onData(job.holder);
					}
				}
				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					try {
						// A non-2xx reply is still read. For a 404, the holder ends with
						// SERVER_ERROR, error_msg "404", code 404, the headers and the body text,
						// though getString throws ServerErrorException.
						if (!response.isSuccessful()) {
							job.holder.error = ERROR_TYPE.SERVER_ERROR;
							job.holder.error_msg = String.valueOf(response.code());
						}
						job.holder.code = response.code();
						Headers resHeader = response.headers();
						if (resHeader != null) {
							job.holder.headers = resHeader.toMultimap();
						}
						// Reading the whole body with string() also closes the response, while the
						// StreamJob branch leaves it open for the listener.
						if (job instanceof StreamJob) {
							((StreamDataHolder) job.holder).mInputStream = response.body().byteStream();
						} else {
							job.holder.body = response.body().string();
						}
						if (job.listener != null) {
							job.listener.onData(job.holder);
						}
					} catch (Exception e) {
						job.holder.error = ERROR_TYPE.NETWORK_READ_ERROR;
						job.holder.error_msg = e.getMessage();
						if (job.listener != null) {
							job.listener.onData(job.holder);
						}
					}
				}
			});
		} catch (java.util.concurrent.RejectedExecutionException e) {
			job.holder.error = ERROR_TYPE.JOB_QUEUE_FULL;
			job.holder.error_msg = e.getMessage();
			if (job.listener != null) {
				job.listener.onData(job.holder);
			}
		}
	}
	
	/**
	 * Unlike doJob, this needs a non-null listener and headers. It sends postData as text/plain,
	 * or else a non-empty postDataBin as application/octet-stream. It counts a reply as successful
	 * only when it is 2xx and its JSON has "result" true.
	 */
	protected void dozipJob(final Job job) {
		Request.Builder builder = new Request.Builder();
		for (Map.Entry<String, String> header : job.headers.entrySet()) {
			builder.addHeader(header.getKey(), header.getValue());
		}
		

		if (!TextUtils.isEmpty(job.postData))
			builder.post(RequestBody.create(MediaType.parse("text/plain"),
					job.postData));
		else if (job.postDataBin != null && job.postDataBin.length > 0) {
			builder.post(RequestBody.create(
					MediaType.parse("application/octet-stream"), job.postDataBin));
		}
		Request request = builder.url(job.url).build();
		Call call = client.newCall(request);
			call.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
				    // Compares the exact class name, so only java.net.SocketTimeoutException
				    // itself becomes NETWORK_TIMEOUT, and every other failure becomes
				    // NETWORK_UNREACHABLE.
				    if(e.getClass().getName().equals("java.net.SocketTimeoutException"))
                    {
                        job.holder.error = ERROR_TYPE.NETWORK_TIMEOUT;
                    }else{
                        job.holder.error = ERROR_TYPE.NETWORK_UNREACHABLE;
                    }
					
					job.holder.error_msg = e.getMessage();
					job.listener.onData(job.holder);
				}

				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					try {
						if (response.isSuccessful()) {

							try {
								String body=response.body().string();
								// A reply such as {"result":false} sets SERVER_ERROR with a fixed
								// message. A body that isn't JSON or lacks a boolean result leaves
								// error NONE and body null, so getString throws
								// NullOrEmptyException.
								JSONObject jsonObject=new JSONObject(body);
								boolean bool =jsonObject.getBoolean("result");
								CollectAgent.LOG(body+"返回的json");
								if(bool)
								job.holder.body = body;
								else
								{
								job.holder.error = ERROR_TYPE.SERVER_ERROR;
								job.holder.error_msg = "数据错误";
								}
							} catch (Exception e) {

							}

						} else {
							job.holder.error = ERROR_TYPE.SERVER_ERROR;
							job.holder.error_msg = String.valueOf(response.code());
						}
							// Called once here for both the success and the error branch.
							job.listener.onData(job.holder);

					} catch (Exception e) {

						// Reached when handling the response or the listener throws. The same
						// class-name test separates timeouts from NETWORK_READ_ERROR.
						if(e.getClass().getName().equals("java.net.SocketTimeoutException"))
						{
							job.holder.error = ERROR_TYPE.NETWORK_TIMEOUT;
						}else{
							job.holder.error = ERROR_TYPE.NETWORK_READ_ERROR;
						}
						job.holder.error_msg = e.getMessage();
						job.listener.onData(job.holder);
					}
				}
			});
	}

}
