/*
 * Sends GET and POST requests through one static AsyncHttpClient and reports each result to a
 * PostExecuteListener. Each call optionally shows the waiting dialog, then posts the send to
 * mHandler; the runnable stores the listener and creates an AsyncResponseHandler, which copies it.
 * On success the body is parsed as BasePojo: result code "000000" caches the JSON on a background
 * thread and reports CODE_SUCCESS, while any other code toasts resultMsg and reports CODE_REFUSED.
 * Transport and HTTP errors toast a message and report CODE_FAILURE. The action string passed back
 * is read from the handler through reflection.
 */
package com.privino.task;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.privino.app.Application;
import com.privino.config.CONST;
import com.privino.db.JsonCacheDAO;
import com.privino.pojo.BasePojo;
import com.privino.utils.LogUtil;
import com.privino.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.lang.reflect.Field;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class HttpAsyncTask
{
	/**
	 * Connect timeout in milliseconds (20 seconds), reapplied to the shared client by every
	 * constructor call.
	 */
	public static final int TIMEOUT_INTERVAL	= 20000;

	/**
	 * Result codes given to PostExecuteListener: CODE_SUCCESS for server code "000000",
	 * CODE_REFUSED for any other parsed reply, CODE_FAILURE for transport or HTTP errors.
	 */
	public static final int CODE_SUCCESS		= 200;
	public static final int CODE_FAILURE		= 255;
	public static final int CODE_REFUSED		= 167;

	/**
	 * A zero delay still defers each send to a later pass of mHandler's message queue.
	 */
	private static final int DELAY_TIME			= 0;

	/**
	 * Shared by every instance, so the timeout set in any constructor applies to all of them.
	 */
	private static final AsyncHttpClient mAsyncClient = new AsyncHttpClient();

	private WaitingDialog mWaitingDialog;

	private JsonCacheDAO mJsonCacheDao;

	private Handler mHandler;

	private PostExecuteListener mListener;

	private Context mContext;

	public HttpAsyncTask(Context context)
	{
		mContext = context;
		// Bound to the looper of the thread that constructs this object; every send runs there.
		mHandler = new Handler();
		mAsyncClient.setConnectTimeout(TIMEOUT_INTERVAL);
		mWaitingDialog = new WaitingDialog(context, R.style.WaitingDialogTheme);
		mJsonCacheDao = JsonCacheDAO.getInstance(context);
	}

	public void getMethod(final String action, final PostExecuteListener listener)
	{
		getMethod(action, listener, true);
	}

	/**
	 * The dialog is shown only when show is true and it is not already up; onSuccess or onFailure
	 * dismisses it.
	 */
	public void getMethod(final String action, final PostExecuteListener listener, boolean show)
	{
		if (show && mWaitingDialog != null && !mWaitingDialog.isShowing())
			mWaitingDialog.show();

		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Must be assigned before the AsyncResponseHandler is built on the next line,
				// because the handler copies this field when it is constructed; a later request
				// that overwrites the field therefore cannot change which listener this request
				// answers.
				mListener = listener;
				mAsyncClient.get(mContext, action, new AsyncResponseHandler());
			}
		}, DELAY_TIME);
	}

	public void getMethod(final String action, final PostExecuteListener listener, final RequestParams... params)
	{
		getMethod(action, listener, true, params);
	}

	/**
	 * A null params array falls back to the plain GET; otherwise only params[0] is sent and any
	 * further entries are ignored.
	 */
	public void getMethod(final String action, final PostExecuteListener listener, boolean show,
			final RequestParams... params)
	{
		if (params == null)
		{
			getMethod(action, listener, show);
		} else
		{
			if (show && mWaitingDialog != null && !mWaitingDialog.isShowing())
				mWaitingDialog.show();
		
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					mListener = listener;
					mAsyncClient.get(mContext, action, params[0], new AsyncResponseHandler());
				}
			}, DELAY_TIME);
		}
	}

	public void postMethod(final String action, final PostExecuteListener listener, final RequestParams params)
	{
		postMethod(action, listener, params, true);
	}

	public void postMethod(final String action, final PostExecuteListener listener, final RequestParams params,
			boolean show)
	{
		if (show && mWaitingDialog != null && !mWaitingDialog.isShowing())
			mWaitingDialog.show();

		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mListener = listener;
				mAsyncClient.post(mContext, action, params, new AsyncResponseHandler());
			}
		}, DELAY_TIME);
	}

	/**
	 * Cancels every request the shared client holds for mContext, interrupting any that are
	 * already running.
	 */
	public void interruptTasks()
	{
		mAsyncClient.cancelRequests(mContext, true);
	}

	private class AsyncResponseHandler extends AsyncHttpResponseHandler
	{
		/** The listener of the request this handler answers, taken when the request is sent. */
		private final PostExecuteListener mListener = HttpAsyncTask.this.mListener;

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
		{
			// Dismissed before the listener check, so the dialog closes even when no listener was
			// given.
			if (mWaitingDialog != null && mWaitingDialog.isShowing())
				mWaitingDialog.dismiss();

			final String action = getCurrentAction(this);
			if (mListener != null)
			{
				final String response = new String(responseBody);
				BasePojo entity = Application.getInstance()
											 .getObject(response, BasePojo.class);
				// The body is parsed as BasePojo even for refused replies, and "000000" is the
				// only result code treated as success.
				if ("000000".equals(entity.getResultCode()))
				{

					// The cache row keyed by the action string is written off the calling thread,
					// and the listener is called without waiting for that write.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							mJsonCacheDao.update(new JsonCacheDAO.JsonCache(0, action, response));
						}
					}).start();

					mListener.onPostExecute(CODE_SUCCESS, action, response, null);
				} else
				{
					// Shows the server's resultMsg, then still hands the raw body to the listener.
					ToastUtil.showCenter(mContext, entity.resultMsg);
					mListener.onPostExecute(CODE_REFUSED, action, response, null);
				}

                LogUtil.i("Request:" + stripQuery(action));
                LogUtil.i("Response:" + response);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable)
		{
			if (mWaitingDialog != null && mWaitingDialog.isShowing())
				mWaitingDialog.dismiss();

			String action = getCurrentAction(this);

			if (mListener != null)
			{
				// The exception type picks the toast text; the listener then gets the throwable as
				// obj and the body, which may be null.
				if (throwable instanceof HttpHostConnectException)
				{
					ToastUtil.showCenter(mContext, "网络连接异常");
				} else if (throwable instanceof ConnectTimeoutException)
				{
					ToastUtil.showCenter(mContext, "网络连接超时");
				} else if (throwable instanceof HttpResponseException)
				{
					ToastUtil.showCenter(mContext, "服务器内部错误");
				} else if (throwable instanceof SocketTimeoutException)
				{
					ToastUtil.showCenter(mContext, "网络请求超时");
				} else
				{
					ToastUtil.showCenter(mContext, "未捕获的异常");
				}

				String result = responseBody != null ? new String(responseBody) : null;
				mListener.onPostExecute(CODE_FAILURE, action, result, throwable);
				
                LogUtil.e("Request:" + stripQuery(action));
                LogUtil.e("Throwable:" + throwable);
			}

		}
	}

	public interface PostExecuteListener
	{
		public void onPostExecute(int resultCode, String action, String resultJson, Object obj);
	}

	/** True when the request, a GET whose query carries "page", asked for that page. */
	public static boolean asksForPage(String action, int page)
	{
		// For action "list?page=2" and page 2, the query value "2" matches and the result is true;
		// with no page parameter getQueryParameter yields null and the result is false.
		return String.valueOf(page).equals(Uri.parse(action).getQueryParameter("page"));
	}

	/** Drops the query string so that parameters such as passwords are not logged. */
	private static String stripQuery(String action)
	{
		if (action == null)
			return null;
		int index = action.indexOf('?');
		// For example "login?mobile=1&password=x" becomes "login"; an action without '?' is
		// returned unchanged.
		return index < 0 ? action : action.substring(0, index);
	}

	private String getCurrentAction(AsyncHttpResponseHandler httpResponseHandler)
	{
		Field field;
		try
		{
			// The class and field names come from CONST; the field's toString becomes the action
			// given to the listener and used as the cache key, and any lookup failure returns
			// null.
			field = Class.forName(CONST.ASYNC_HANDLER)
						 .getDeclaredField(CONST.ASYNC_FIELD);
			field.setAccessible(true);
			return field.get(httpResponseHandler)
						.toString();
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		} catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}

		return null;
	}
}
