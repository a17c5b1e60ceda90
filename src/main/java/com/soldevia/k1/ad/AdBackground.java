/*
 * Draws an optional stretched background bitmap and an optional linear-gradient rectangle, and
 * decodes image files at a reduced sample size. Callers configure it by setting the public fields
 * directly, with -1 marking a numeric field as unset. onDraw paints the bitmap first, then the
 * gradient rectangle over it, then lets View draw. Each part is skipped unless all of its inputs
 * are present. loadBitmapByFilePath returns a decoded Bitmap that a caller can assign to
 * bmpBackground.
 */
package com.soldevia.k1.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

public class AdBackground extends View {
	/**
	 * -1 means unset. Points and the rectangle below share the same scaled units, and R, G, B and
	 * A are colour channels passed to Color.argb.
	 */
	public int nBackGradientStartX = -1;
	public int nBackGradientStartY = -1;
	public int nBackGradientStartR = -1;
	public int nBackGradientStartG = -1;
	public int nBackGradientStartB = -1;
	public int nBackGradientStartA = -1;
	public int nBackGradientEndX = -1;
	public int nBackGradientEndY = -1;
	public int nBackGradientEndR = -1;
	public int nBackGradientEndG = -1;
	public int nBackGradientEndB = -1;
	public int nBackGradientEndA = -1;
	public String szBackGroundImage = "";
	public int nBackGradientRectLeft = -1;
	public int nBackGradientRectTop = -1;
	public int nBackGradientRectRight = -1;
	public int nBackGradientRectBottom = -1;

	public Bitmap bmpBackground = null;

	public AdBackground(Context context) { super(context); }

	@Override
	protected void onDraw(Canvas canvas) {
		// The bitmap is drawn only when the image name is non-empty and a decoded bitmap exists.
		// The whole source is stretched to the full canvas without keeping its aspect ratio.
		if(szBackGroundImage.length() > 0 && bmpBackground != null) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(
					bmpBackground,
					new Rect(0, 0, bmpBackground.getWidth(), bmpBackground.getHeight()),
					new Rect(0, 0, canvas.getWidth(), canvas.getHeight()),
					paint);
		}
		// All sixteen fields must be zero or more, so leaving any single one at -1 suppresses the
		// gradient.
		if(
			nBackGradientStartX >= 0 &&
					nBackGradientStartY >= 0 &&
					nBackGradientStartR >= 0 &&
					nBackGradientStartG >= 0 &&
					nBackGradientStartB >= 0 &&
					nBackGradientStartA >= 0 &&
					nBackGradientEndX >= 0 &&
					nBackGradientEndY >= 0 &&
					nBackGradientEndR >= 0 &&
					nBackGradientEndG >= 0 &&
					nBackGradientEndB >= 0 &&
					nBackGradientEndA >= 0 &&
					nBackGradientRectLeft >= 0 &&
					nBackGradientRectTop >= 0 &&
					nBackGradientRectRight >= 0 &&
					nBackGradientRectBottom >= 0
		) {
			// Each value is divided by twice the viewport size and then scaled to the view. For
			// example, a value equal to AdView.VIEWPORT_WIDTH lands at half of getWidth().
			float fStartX = (((float)nBackGradientStartX / AdView.VIEWPORT_WIDTH / 2) * getWidth());
			float fStartY = (((float)nBackGradientStartY / AdView.VIEWPORT_HEIGHT / 2) * getHeight());
			float fEndX = (((float)nBackGradientEndX / AdView.VIEWPORT_WIDTH / 2) * getWidth());
			float fEndY = (((float)nBackGradientEndY / AdView.VIEWPORT_HEIGHT / 2) * getHeight());
			float fLeft = (((float)nBackGradientRectLeft / AdView.VIEWPORT_WIDTH / 2) * getWidth());
			float fTop = (((float)nBackGradientRectTop / AdView.VIEWPORT_HEIGHT / 2) * getHeight());
			float fRight = (((float)nBackGradientRectRight / AdView.VIEWPORT_WIDTH / 2) * getWidth());
			float fBottom = (((float)nBackGradientRectBottom / AdView.VIEWPORT_HEIGHT / 2) * getHeight());
			// CLAMP repeats the end colours past the start and end points, so the rectangle may
			// extend beyond the gradient line.
			LinearGradient grad = new LinearGradient(
					fStartX,
					fStartY,
					fEndX,
					fEndY,
					Color.argb(nBackGradientStartA, nBackGradientStartR, nBackGradientStartG, nBackGradientStartB),
					Color.argb(nBackGradientEndA, nBackGradientEndR, nBackGradientEndG, nBackGradientEndB),
					Shader.TileMode.CLAMP);
			Paint paint = new Paint();
			paint.setShader(grad);
			canvas.drawRect(new RectF(fLeft, fTop, fRight, fBottom), paint);
		}

		super.onDraw(canvas);
	}

	/**
	 * 파일 경로의 이미지 파일을 읽어들입니다.
	 * @param filename 파일 경로 이름
	 * @param width 가로 넓이
	 * @param height 세로 높이
	 */
	public Bitmap loadBitmapByFilePath(Context context, String filename, int width, int height) throws Exception, OutOfMemoryError {
		Bitmap result;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		// The bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		// 정수 나눗셈 비율로 샘플 크기 결정
		float ratioWidth = options.outWidth / width;
		float ratioHeight = options.outHeight / height;
		// Example: a 1000x600 image with a 300x300 target gives 3 and 2, so newSize is 3 and the
		// sample size is 2. A width or height of zero throws ArithmeticException.
		float newSize = Math.max(ratioWidth, ratioHeight);
		if(newSize >= 4.0F) {
			options.inSampleSize = 4;
		} else if(newSize >= 2.0F) {
			options.inSampleSize = 2;
		} else {
			options.inSampleSize = 1;
		}

		// The second decode uses the chosen sample size. BitmapFactory returns null when the file
		// cannot be decoded.
		options.inJustDecodeBounds = false;
		result = BitmapFactory.decodeFile(filename, options);

		return result;
	}
}
