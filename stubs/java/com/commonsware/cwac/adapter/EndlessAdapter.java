// Stand-in for CommonsWare's cwac-endless EndlessAdapter: a small working replacement written from the
// app's use. It wraps a ListAdapter and, while more data may come, ends the list with a pending row;
// showing that row runs cacheInBackground() on a worker thread, then appendCachedData() on the UI thread.
package com.commonsware.cwac.adapter;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public abstract class EndlessAdapter extends BaseAdapter {
	private final ListAdapter wrapped;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean keepOnAppending = true;
	private boolean isLoading;
	private View pendingView;

	public EndlessAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/** Fetches the next data off the UI thread; returns whether more may follow. */
	protected abstract boolean cacheInBackground() throws Exception;

	/** Adds what cacheInBackground fetched to the wrapped adapter; runs on the UI thread. */
	protected abstract void appendCachedData();

	protected abstract View getPendingView(ViewGroup parent);

	/** Returns whether to keep appending after cacheInBackground threw. */
	protected boolean onException(View pendingView, Exception e) {
		return false;
	}

	protected ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	public int getCount() {
		return wrapped.getCount() + (keepOnAppending ? 1 : 0);
	}

	private boolean isPending(int position) {
		return keepOnAppending && position == wrapped.getCount();
	}

	public Object getItem(int position) {
		return isPending(position) ? null : wrapped.getItem(position);
	}

	public long getItemId(int position) {
		return isPending(position) ? -1 : wrapped.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return isPending(position) ? IGNORE_ITEM_VIEW_TYPE : wrapped.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isPending(position) && wrapped.isEnabled(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isPending(position))
			return wrapped.getView(position, convertView, parent);
		if (pendingView == null)
			pendingView = getPendingView(parent);
		if (!isLoading) {
			isLoading = true;
			new Thread(new Runnable() {
				public void run() {
					boolean more;
					Exception error = null;
					try {
						more = cacheInBackground();
					} catch (Exception e) {
						more = false;
						error = e;
					}
					final boolean hasMore = more;
					final Exception failure = error;
					handler.post(new Runnable() {
						public void run() {
							if (failure == null) {
								keepOnAppending = hasMore;
								appendCachedData();
							} else {
								keepOnAppending = onException(pendingView, failure);
							}
							pendingView = null;
							isLoading = false;
							notifyDataSetChanged();
						}
					});
				}
			}).start();
		}
		return pendingView;
	}
}
