/*
 * Draws a resource bitmap scaled to the view's width under a paint that carries a coloured shadow
 * layer, then lets ImageView draw its own content on top. The margins, the shadow colour and the
 * image come from the sv_ styled attributes. setImageId recycles the current bitmaps before
 * decoding a new one, and recycler releases both.
 */
package com.normenex.petroleumstudy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.normenex.petroleumstudy.R;

public class ShaderView extends ImageView {

	/**
	 * When this is null, onDraw returns at once and draws nothing, not even the ImageView content.
	 */
	private Bitmap bitmap;
	/**
	 * An alpha-only copy, created and recycled together with bitmap.
	 */
	private Bitmap bitmapAlpher;
	private Paint paint;
	private float leftMargin = 0;
	private float topMargin = 0;
	private float rightMargin = 0;
	private float bottomMargin = 0;
	private int color;

	public ShaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ShaderView);
		leftMargin = typedArray.getDimension(R.styleable.ShaderView_sv_leftMargin, 0);
		rightMargin = typedArray.getDimension(R.styleable.ShaderView_sv_rightMargin, 0);
		topMargin = typedArray.getDimension(R.styleable.ShaderView_sv_topMargin, 0);
		bottomMargin = typedArray.getDimension(R.styleable.ShaderView_sv_bottomMargin, 0);
		// Defaults to 0x00, a fully transparent colour, so the shadow is invisible unless the
		// attribute is set.
		color = typedArray.getColor(R.styleable.ShaderView_sv_shadowColor, 0x00);
		int imgId = typedArray.getResourceId(R.styleable.ShaderView_sv_shaderImg, 0);
		typedArray.recycle();
		// An id of 0 means the attribute is absent, so bitmap stays null.
		if (imgId != 0) {
			bitmap = BitmapFactory.decodeResource(getResources(), imgId);
			bitmapAlpher = bitmap.extractAlpha();
		}

		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public ShaderView(Context context) {
		// Passing null attrs chains to the three-argument constructor, where every styled
		// attribute falls back to its default.
		this(context, null);
	}

	public ShaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setImageId(int imgId) {
		recycler();
		bitmap = BitmapFactory.decodeResource(getResources(), imgId);
		bitmapAlpher = bitmap.extractAlpha();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (null == bitmap) {
			return;
		}

		final float bitWith = bitmap.getWidth();
		final float bitHeight = bitmap.getHeight();
		final int viewWith = getRight() - getLeft();

		paint.setColor(color);
		// Blur radius 8, offset 10 px right and 10 px down, in the same colour as the paint.
		paint.setShadowLayer(8, 10, 10, color);
		// The bitmap keeps its aspect ratio. A 200x100 bitmap in a 400 px wide view with 10 px
		// margins lands in the rectangle (10,10,390,190), and nothing clips it to the view's
		// height.
		canvas.drawBitmap(
				bitmap,
				null,
				new RectF(leftMargin, topMargin, viewWith - rightMargin,
						viewWith * bitHeight / bitWith - bottomMargin), paint);

		super.onDraw(canvas);
	}

	public void recycler() {
		if (bitmap != null)
			bitmap.recycle();
		if (bitmapAlpher != null)
			bitmapAlpher.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int lft, int t, int rgt, int btm) {
		// Right and bottom are recomputed from the current width and height instead of using rgt
		// and btm as given.
		super.onLayout(changed, lft, t, lft + getWidth(), t + getHeight());
	}
}
