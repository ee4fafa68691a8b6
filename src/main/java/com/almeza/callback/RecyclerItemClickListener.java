package com.almeza.callback;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on RecyclerView children into ItemClickListener calls. Each call
 * carries the child view and its adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

	private GestureDetector gestureDetector;
	private RecyclerItemClickListener.ItemClickListener listener;

	public RecyclerItemClickListener(final Context context, final RecyclerView recyclerView, final RecyclerItemClickListener.ItemClickListener listener) {
		this.listener = listener;
		this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Returning true makes the detector report a completed tap, which lets the check
				// in onInterceptTouchEvent fire onItemClick.
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {

				// A long press over empty space finds no child and calls nothing.
				final View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

				if (child != null && listener != null) {
					listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
				}

			}

		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
		View childView = view.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

		// Events are fed to the detector only while a child is under the touch. Touches over empty
		// space never reach it.
		if (childView != null && this.listener != null && this.gestureDetector.onTouchEvent(motionEvent)) {
			this.listener.onItemClick(childView, view.getChildAdapterPosition(childView));
		}

		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

	}

	public interface ItemClickListener {

		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);

	}
}
