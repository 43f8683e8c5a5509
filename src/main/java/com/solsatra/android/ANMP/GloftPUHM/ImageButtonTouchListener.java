/*
 * Gives an image button a pressed look and closes the IGP activity on release. ACTION_DOWN tints
 * it with a translucent black filter. ACTION_MOVE keeps the tint only while the finger stays
 * inside the view. ACTION_UP closes the activity when released inside, or clears the tint when
 * released outside. Other actions are reported as unhandled.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

class ImageButtonTouchListener implements View.OnTouchListener
{
	final IGPFreemiumActivity activity;
	
	ImageButtonTouchListener(final IGPFreemiumActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean processed = true;

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction())
		{
			case MotionEvent.ACTION_UP:
				// Event coordinates are relative to the view, so outside means negative or beyond
				// width or height; for example, releasing at x = -3 only clears the tint.
				if (x < 0 || x > v.getWidth() || y < 0 || y > v.getHeight() )
				{
					((ImageButton) v).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
				}
				else
				{
					activity.closeActivity();
				}

				break;
			case MotionEvent.ACTION_DOWN:
				((ImageButton) v).setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
				break;
			case MotionEvent.ACTION_MOVE:
				if ( x < 0 || x > v.getWidth() || y < 0 || y > v.getHeight() )
				{
					((ImageButton) v).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
				}
				else
				{
					((ImageButton) v).setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
				}

				break;
			default:
				// Returning false lets other handlers process actions such as ACTION_CANCEL.
				processed = false;
		}

		return processed;
	}
}
