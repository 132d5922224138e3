/*
 * Draws the letters in equal slices of the view height and turns touches into slice indexes.
 * chosen holds the highlighted index for both onDraw and onTouchEvent, and -1 means none.
 * setLetters resets the highlight and sets the text size.
 */
package com.jalladex.custom.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import res.R;

import com.jalladex.custom.color.ThemeHelper;

import java.util.ArrayList;

/**
 * A vertical strip of letters; touching or sliding over it reports the letter under the finger.
 */
public class QuickLetterView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter);
	}

	private ArrayList<String> letters = new ArrayList<String>();
	private OnTouchingLetterChangedListener listener;
	private int chosen = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public QuickLetterView(Context context) {
		super(context);
	}

	public QuickLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuickLetterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLetters(Context context, ArrayList<String> letters) {
		this.letters = letters;
		paint.setTextSize(context.getResources().getDimension(R.dimen.city_letter_text_size));
		chosen = -1;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.isEmpty()) {
			return;
		}
		// Each letter gets height divided by count; 26 letters on 520 px gives 20 px slices.
		float itemHeight = (float) getHeight() / letters.size();
		for (int i = 0; i < letters.size(); i++) {
			String letter = letters.get(i);
			paint.setColor(ThemeHelper.getColor(i == chosen ? 11 : 16));
			float x = (getWidth() - paint.measureText(letter)) / 2;
			// Centres the text in its slice. Ascent is negative, so (itemHeight - ascent -
			// descent) / 2 places the baseline so the glyph sits midway.
			float y = itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(letter, x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// There is nothing to pick, and this check also guards the division by the height below.
		if (letters.isEmpty() || getHeight() == 0) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Lifting or cancelling clears the highlight without telling the listener.
			chosen = -1;
			invalidate();
			return true;
		}
		// The letter is the one whose equal share of the height holds the touch.
		int index = (int) (event.getY() / getHeight() * letters.size());
		// A touch below the strip gives an index past the end and is ignored, and staying in the
		// same slice sends nothing again. For example, y=250 on 520 px with 26 letters gives 12.5,
		// truncated to index 12.
		if (index >= 0 && index < letters.size() && index != chosen) {
			chosen = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(letters.get(index));
			}
			invalidate();
		}
		return true;
	}
}
