/*
 * Adds fade-out removal to the list adapter. removeItem finds each item's row, fades it over 500
 * ms, and on the next main-loop turn after the fade drops the item from the list and refreshes.
 * Animators are kept per item in a synchronized map so that isAnimating can report them.
 * formatView is final, so every bind passes through the animation check before the subclass's
 * formatViewData.
 */
package com.ralmelio.iliad.newstandard.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ralmelio.iliad.newstandard.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @param <T>需自写equals方法
 */
public abstract class BaseItemViewTypeAdapterAnim<T> extends BaseItemViewTypeAdapter<T> {
	
	/**
	 * Created on the constructing thread's looper, so the adapter must be built on a thread that
	 * has one.
	 */
	private Handler handler = new Handler();
	/**
	 * Keys are the items themselves, so lookups and removals depend on T's equals and hashCode.
	 */
	private Map<T, ObjectAnimator> animatorMap = Collections.synchronizedMap(new HashMap<T, ObjectAnimator>());
	
	public BaseItemViewTypeAdapterAnim(List<T> items) {
		super(items);
	}
	
	/**
	 * 是否正在执行动画
	 */
	public boolean isAnimating(T item) {
		// Having no entry and having a finished animator both count as not animating.
		ObjectAnimator oa = animatorMap.get(item);
		return oa != null && oa.isRunning();
	}
	
	public void removeItem(AbsListView parent, final T... items) {
		for (final T item : items) {
			View view;
			// With stable ids the row is found by its list index. Otherwise it is found by a view
			// whose tag is the item itself.
			if (hasStableIds()) {
				int headerCount = 0;
				if (parent instanceof ListView) {
					headerCount = ((ListView) parent).getHeaderViewsCount();
				}
				// For example, an item at index 7 with one header and first visible position 5
				// gives child 7 + 1 - 5 = 3.
				int pos = getItems().indexOf(item) + headerCount - parent.getFirstVisiblePosition(); //index among the visible children
				view = parent.getChildAt(pos);
			} else {
				view = parent.findViewWithTag(item);
			}
			
			// Off-screen items are removed at once, and the loop goes on with the later items in
			// the array.
			if (view == null) {
				getItems().remove(item);
				notifyDataSetChanged();
				continue;
			} else {
				// Fades alpha from fully opaque to transparent over 500 ms.
				ObjectAnimator oa = ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(500);
				animatorMap.put(item, oa);
				final View animatedView = view;
				oa.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationCancel(Animator animation) {
							
						}
						
						@Override
						public void onAnimationStart(Animator animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animator animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animator animation) {
							handler.post(new Runnable() {
									@Override
									public void run() {
										animatorMap.remove(item);
										getItems().remove(item);
										// Alpha is reset because the faded view can be recycled
										// for another row after the refresh.
										animatedView.setAlpha(1);
										animatedView.setTag(R.id.tag_animation, null);
										notifyDataSetChanged();
									}
								});
						}
					});
				oa.start();
			}
		}
	}
	
	@Override
	protected final void formatView(int position, View convertView, T item) {
		// If an animator is stored under tag_animation and is still running, it is ended before
		// the row is rebound.
		ObjectAnimator oa = (ObjectAnimator) convertView.getTag(R.id.tag_animation);
		if (oa != null) {
			if (oa.isRunning()) {
				oa.end();
			}
		}

		formatViewData(position, convertView, item);
	}
	
	protected abstract void formatViewData(int position, View convertView, T item);
	
}
